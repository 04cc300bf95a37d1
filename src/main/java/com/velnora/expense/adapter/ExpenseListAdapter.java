/*
 * Backs a paginated list of expense records with three parallel arrays: display dates, names and
 * internal ids, all read by the same row position. The constructor joins the initial JSON array
 * into a comma-separated string and turns the grouped map into date strings. onNextPageRequested
 * fetches the next page off the main thread, appends the new ids, names and dates, rebuilds the
 * arrays and tells the base class whether more pages may follow. getAmazingView binds a row from
 * the arrays and opens the detail screen when the row is tapped, so the three arrays must stay
 * equal in length and order.
 */
package com.velnora.expense.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.common.activity.R;
import com.velnora.common.adapter.PaginationAdapter;
import com.velnora.common.adapter.PaginationListView;
import com.velnora.common.util.Connection;
import com.velnora.common.util.ExpenseData;
import com.velnora.expense.activity.ExpenseDetailsActivity;
import com.velnora.expense.activity.ExpenseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class ExpenseListAdapter extends PaginationAdapter{
	 private Context mctx;
	 private String expenselistJson = "";
	 private String sort="";
	 /**
	  * Comma-joined JSON text of every top-level element of the initial list, later extended with
	  * each fetched element that has neither an "entity" nor an "entityid" key.
	  */
	 private String exp_json = "";
	 private HashMap<String, ArrayList<String>> addHashMap;
	 private ArrayList<String> namelist = new ArrayList<String>();//To set the converted name to the Adapter
	 private ArrayList<String> value =new ArrayList<String>();//To set the converted Time to the Adapter
	 private ArrayList<String> internalid = new ArrayList<String>();
	 private LayoutInflater inflater = null;
	 private String record_count="";
	 private ArrayList<String> newly_edited=new ArrayList<String>();
	 private String username;
	 private String password;
	 private String[] datearray;
	 private String[] namearray;
	 private String[] internal_id;
	 /**
	  * Set by each page fetch and read right after it to choose between notifyMayHaveMorePages and
	  * notifyNoMorePages; it starts false.
	  */
	 private boolean loading_flag;
	 private PaginationListView list;
	 private String room;

 public ExpenseListAdapter(final Context ctx,final HashMap<String, ArrayList<String>> map,final String name,final String pass,
		 final ArrayList<String> id,final String json_str,final ArrayList<String> keylist,final String record_count,
		 final String sort,final PaginationListView list,final String room)
{
	this.mctx = ctx;
	this.internalid = id;
	this.username = name;
	this.password = pass;
	this.namelist = keylist;
	this.record_count = record_count;
	this.sort = sort;
	this.list = list;
	this.room = room;
	this.expenselistJson = json_str;
	this.addHashMap = map;
	total_item_expense = new ArrayList<String>();
    try {
    	final JSONArray j_arr = new JSONArray(expenselistJson);
		// Elements are joined without the surrounding brackets, e.g. elements {"a":1} and {"b":2}
		// become {"a":1},{"b":2}; the empty-string check keeps a leading comma off the first
		// element.
		for(int s=0;s<j_arr.length();s++){
			if(exp_json.equals(""))
				exp_json = j_arr.getString(s);
			else
				exp_json = exp_json+","+j_arr.getString(s);
		}
	} catch (final JSONException e) {
		// On malformed JSON the joined text stops at the failing element and construction still
		// goes on.
		e.printStackTrace();
	}
	value =  new ExpenseData().getAdapterValue(addHashMap); //Converts the entries into the date strings shown in the list
	// The arrays are snapshots of the lists, so they are rebuilt whenever the lists grow during
	// paging.
	datearray = new String[value.size()];
    datearray = value.toArray(datearray);
    namearray = new String[namelist.size()];
    namearray = namelist.toArray(namearray);		    
    internal_id = new String[internalid.size()];
    internal_id = internalid.toArray(internal_id);
}
 
    @Override
    public int getCount() {
        // Row count comes from the id array alone, so the date and name arrays must be at least
        // this long or binding a row throws.
        return internal_id.length;
    }

    @Override
    public Object getItem(final int position) {
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }
  private AsyncTask<Integer, Void, String> backgroundTask;  
	/**
	 * cancel(false) does not interrupt a running fetch, but a cancelled AsyncTask skips
	 * onPostExecute, so only the latest request appends rows.
	 */
	@Override protected void onNextPageRequested(final int page) {
		Log.d(TAG, "Got onNextPageRequested page=" + page);
		if (backgroundTask != null) {
			backgroundTask.cancel(false);
		}
		backgroundTask = new AsyncTask<Integer, Void, String>() {
			@Override
			protected String doInBackground(final Integer... params) {
		    	// The request uses record_count, which is replaced after each successful page; the
		    	// page number itself is not sent.
		    	final String new_json = new ExpenseData().getServerValue(mctx,record_count,username,password,sort);  
				 return new_json;
			}
			@Override
			protected void onPostExecute(final String new_json) {
				ArrayList<String> result = new ArrayList<String>();
				if(new_json !=null && !new_json.equals("")){
					 try {
							final JSONArray j_arr = new JSONArray(new_json);
							for(int s=0;s<j_arr.length();s++){
								final JSONObject listout_obj= j_arr.getJSONObject(s);
								// Entity objects are left out so exp_json collects only record
								// elements; a non-object element throws and ends the loop early.
								if(!listout_obj.has("entity") && !listout_obj.has("entityid"))
									exp_json = exp_json+","+j_arr.getString(s);
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}
				}
			      try {
						// A null response is parsed as "", which throws JSONException, so
						// loading_flag keeps its previous value and no rows are added.
						final JSONArray jarray = new JSONArray(new_json == null ? "" : new_json);
						final int json_length = jarray.length();
						// A response of exactly one element is taken as the end of the data:
						// nothing is appended and paging stops.
						if(json_length == 1)
						{loading_flag = false;}
						else
						{
							loading_flag =true;
							final ArrayList<Object> total = new ExpenseData().getExpenseListData(new_json);
							// getExpenseListData returns, in order, the grouped map, the new ids,
							// the new names and the next record count.
							addHashMap = (LinkedHashMap<String, ArrayList<String>>) total.get(0);
							// These are the same list objects passed to the constructor, so the
							// caller's lists grow too.
							internalid.addAll((ArrayList<String>) total.get(1));
							namelist.addAll((ArrayList<String>) total.get(2));
							record_count = (String) total.get(3);
							// addHashMap now holds only the new page, so result holds dates for
							// the new rows only and is appended below.
							result = new ExpenseData().getAdapterValue(addHashMap);
						}
						} catch (final JSONException e) {
						e.printStackTrace();
					}
			      // Rebuilding all three arrays together keeps ids, names and dates aligned, e.g.
			      // 20 old rows plus 10 new gives arrays of 30.
			      if(!result.isEmpty()){
				value.addAll(result);
			    namearray = new String[namelist.size()];
				namearray = namelist.toArray(namearray);		    
			    internal_id = new String[internalid.size()];
			    internal_id = internalid.toArray(internal_id);
			    datearray = new String[value.size()];
			    datearray = value.toArray(datearray);
				nextPage();
			    list.requestLayout();//To recreate layout when data added in Amazing list view.
			    }
		      // More pages are offered only if the last fetch returned more than one element.
		      if(loading_flag)
			        notifyMayHaveMorePages();
			      else
			        notifyNoMorePages();
			}
		}.execute(page);
	}
    private ArrayList<String>  total_item_expense;
	@Override
    public View getAmazingView(final int position, View convertView, final ViewGroup parent) {
	  	// A new row is inflated only when there is no recycled view; the holder in the tag avoids
	  	// repeated findViewById calls.
	  	inflater = (LayoutInflater) mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	final ViewHolder holder;
        if (convertView == null) {
    		convertView = inflater.inflate(R.layout.expenselistadapter,null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.textdate = (TextView) convertView.findViewById(R.id.text_date);
            holder.rel = (RelativeLayout) convertView.findViewById(R.id.timelayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Ids found in total_item_expense get the clicked background; all others get the normal
        // one.
        if(!total_item_expense.contains(internal_id[position])){
 		// Typefaces are loaded from assets on every bind in both branches.
 		final        Typeface semiboldTypeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
		final		Typeface accordTypeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
		holder.text.setTypeface(accordTypeFace);
		holder.text.setTextSize(15);
		holder.textdate.setTypeface(semiboldTypeFace);
		holder.textdate.setTextSize(13);
		holder.textdate.setText(datearray[position]);
		holder.text.setText(namearray[position]);
		final Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg);
	    holder.rel.setBackgroundDrawable(drawable);
	    // setBackgroundColor replaces the drawable set just above, so a newly edited row shows the
	    // solid color instead.
	    if(newly_edited.contains(internal_id[position]))
	    	holder.rel.setBackgroundColor(Color.parseColor("#00FF00")); 
        }else{
        	final        Typeface semiboldTypeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
    		final		Typeface accordTypeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
    		holder.text.setTypeface(accordTypeFace);
    		holder.text.setTextSize(15);
    		holder.textdate.setTypeface(semiboldTypeFace);
    		holder.textdate.setTextSize(13);
    		holder.textdate.setText(datearray[position]);
    		holder.text.setText(namearray[position]);
    		final Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg_clicked);
		    holder.rel.setBackgroundDrawable(drawable);
        }
	    holder.rel.setOnClickListener(new View.OnClickListener(){
			@Override @SuppressLint("InlinedApi") public void onClick(final View v)
			{
				// Tapping a row first closes the shared sort menu if it is open and records that
				// on the activity's static flag.
				if(ExpenseListActivity.sortmenu_rel_exp.isShown())
				{
					ExpenseListActivity.sortmenu_rel_exp.setVisibility(View.GONE);
					ExpenseListActivity.sort_indicator_exp =true;
				}
				if(Connection.checkConnection(mctx))
				{
					final Intent intent = new Intent(mctx,ExpenseDetailsActivity.class);
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					intent.putExtra("room",room);
					// The detail screen gets the JSON passed to the constructor, not the rows
					// loaded by later pages.
					intent.putExtra("ExpenseListJson", expenselistJson);
					intent.putExtra("internalid", internal_id[position]);
					intent.addFlags(1 << 15);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity) mctx).overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
					// mctx must be an Activity, because the current screen is cast and finished
					// after the detail screen starts.
					mctx.startActivity(intent); 
					((Activity)mctx).finish();
				}
				else
				{
					Toast.makeText(mctx, "Connection Not Available", Toast.LENGTH_LONG).show();
				}
			}
	    	});
	    
        return convertView;
    }

    /**
     * Caches the row's two text views and its clickable layout in the view's tag.
     */
    private static class ViewHolder {
        public TextView textdate;
        public RelativeLayout rel;
        public TextView text;
    }
}

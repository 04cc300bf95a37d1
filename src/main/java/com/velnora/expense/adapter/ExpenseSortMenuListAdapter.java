/*
 * Shows sort fields as a menu list and, after the user confirms, reopens the expense list sorted
 * by the chosen field. When room is "menu" the sorting is done by the server: MyTask sends the
 * field name with ascending order and hands the raw response to a fresh list screen. Otherwise the
 * records in expjson are sorted locally: each record is keyed by its lowercased field value plus
 * its record key, ordered and renumbered by sorting(), and wrapped back with the entity object.
 * Both paths hide the shared sort menu and restart ExpenseListActivity with clear-top.
 */
package com.velnora.expense.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;
import com.velnora.expense.activity.ExpenseListActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseSortMenuListAdapter extends ArrayAdapter<String> {
	 /**
	  * Set by the confirm handler before MyTask starts; doInBackground and onPostExecute both read
	  * it.
	  */
	 private String select_item;
     private LayoutInflater inflater;
     private Context ctx;
     private String[] menuitem;
     private String username;
     private String pass;
     private String expjson;
     private String typename;
     private String room;
public  ExpenseSortMenuListAdapter(final Context context, final int textViewResourceId,final String[] objects,final String name,
		final String pass,final String typename,final String expjson,final String room){
       super(context, textViewResourceId, objects);
	   ctx = context;
	   menuitem = objects;
	   this.username = name;
	   this.pass = pass;
	   this.expjson = expjson;
	   this.typename = typename;
	   this.room = room;
}
      @Override
	 public int getCount() {
			// Count comes from the same array given to the ArrayAdapter superclass.
			return menuitem.length;
		}
      @Override
public View getView(final int position, final View convertView, final ViewGroup parent) {
	 final int size = menuitem.length;
	 inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 // A fresh row is inflated on every call; convertView is not reused.
	 final View view = inflater.inflate(R.layout.sortmenutextview,parent,false);
	 final RelativeLayout tab_rel = (RelativeLayout) view.findViewById(R.id.tab_rel);
	 // Only the first row gets the top drawable; every other row, including the last, uses the
	 // middle drawable. With one item the first branch wins.
	 if(position == 0)
	 {
	 final Drawable drawable = ctx.getResources().getDrawable(R.drawable.menu_top);
	 tab_rel.setBackgroundDrawable(drawable);
	 final TextView text_view = (TextView) view.findViewById(R.id.text_view);
	 final Typeface typeFace=Typeface.createFromAsset(ctx.getAssets(),"fonts/AccordAltBold.otf");
	 text_view.setTypeface(typeFace);
	 text_view.setTextColor(Color.WHITE);
	 text_view.setTextSize(14);
	 text_view.setText("By : "+menuitem[position]);
	 }
	 else if(position == size-1)
	 {
	 final Drawable drawable = ctx.getResources().getDrawable(R.drawable.menu_middle);
	 tab_rel.setBackgroundDrawable(drawable);
	 final TextView text_view = (TextView) view.findViewById(R.id.text_view);
	 final Typeface typeFace=Typeface.createFromAsset(ctx.getAssets(),"fonts/AccordAltBold.otf");
	 text_view.setTypeface(typeFace);
	 text_view.setTextColor(Color.WHITE);
	 text_view.setTextSize(14);
	 text_view.setText("By : "+menuitem[position]);
	 }
	 else
	 {
	 final Drawable drawable = ctx.getResources().getDrawable(R.drawable.menu_middle);
	 tab_rel.setBackgroundDrawable(drawable);
	 final TextView text_view = (TextView) view.findViewById(R.id.text_view);
	 final Typeface typeFace=Typeface.createFromAsset(ctx.getAssets(),"fonts/AccordAltBold.otf");
	 text_view.setTypeface(typeFace);
	 text_view.setTextSize(14);
	 text_view.setTextColor(Color.WHITE); 
	 text_view.setText("By : "+menuitem[position]);
	 }	 
	 tab_rel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(final View v) {
				// position is captured so the dialog names the row that was tapped.
				displayDialog(position);
			}

		}
	 );
	    return view;
      }
/*To get sorted Json..
 */
public String sorting(final LinkedHashMap<String, JSONObject> hash_map)
{
	String make_json="";
	int s=0;
	JSONObject make_obj = null;
	  final Object[] keys = hash_map.keySet().toArray();
      Arrays.sort(keys);
      for (final Object key : keys) {
      	try {
      		// Reparsing the text gives a new object, so SortPriority is not written into the map's
      		// own objects.
      		make_obj = new JSONObject(hash_map.get(key).toString());
      		make_obj.put("SortPriority", s);
		} catch (final JSONException e) {
			e.printStackTrace();
		}	   	
      	// The output name is the record key, the part after "----".
      	if(make_json.equals(""))
      		make_json = "\""+key.toString().split("----")[1]+"\":"+make_obj;
      	else
      		make_json =make_json+",\""+key.toString().split("----")[1]+"\":"+make_obj;
      	// s counts keys in sorted order, so SortPriority equals each record's sorted position.
      	s++; 
      }
      Log.i("JSON_NEW---",make_json.toString());
return make_json;
}
/*
 *To show alert to confirm to sort items..
 */
protected void displayDialog(final int position) {	 
  // Only the positive button acts; Cancel just closes the dialog.
  DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    public void onClick(final DialogInterface dialog, final int which) {
    	JSONObject exter_obj = new JSONObject();
    	String sortby="";
        switch (which){
        case DialogInterface.BUTTON_POSITIVE:
        	   final SharedPreferenceForMenu sharedpreferenceformenu = new SharedPreferenceForMenu(ctx);
	   			   final boolean offline_online = Boolean.valueOf(sharedpreferenceformenu.readOnlineOfflineFlag());
	   				if(ExpenseListActivity.sortmenu_rel_exp.isShown())
	   				{
	   					ExpenseListActivity.sortmenu_rel_exp.setVisibility(View.GONE);
	   					ExpenseListActivity.sort_indicator_exp =true;
	   				}
			// In the "menu" room the server sorts the data; any other room sorts expjson locally.
			if(room.equals("menu"))
			{
				sortby = menuitem[position];
				select_item = sortby ;
				final MyProgressDialogActivity progress = new MyProgressDialogActivity(ctx);
				// show indeterminate progress dialog
				 new MyTask(progress).execute();	
			}
			else
				{
				String make_json = "";
				final LinkedHashMap<String, JSONObject> map = new LinkedHashMap<String, JSONObject>();
				try {					
					// expjson is an array of objects: an object holding "entity" or "entityid" is
					// kept whole as exter_obj, with the last one winning, and each other name maps
					// to a record stored as JSON text.
					final JSONArray j_arr = new JSONArray(expjson);
					for(int i=0;i<j_arr.length();i++)
					{
						final JSONObject j_obj = j_arr.getJSONObject(i);
						final JSONArray arr = j_obj.names();
						for(int j=0; j<arr.length(); j++)
						{
							if(arr.get(j).equals("entity") || arr.get(j).equals("entityid"))
								exter_obj = j_arr.getJSONObject(i);
							if(!arr.get(j).equals("entity") && !arr.get(j).equals("entityid")){
									JSONObject obj = new JSONObject(j_obj.getString(arr.getString(j)));
									final JSONArray inner_arr = obj.names();
									for(int d=0; d<inner_arr.length(); d++)
									{
									 // A record without the chosen field is keyed with a single
									 // space, which sorts before any letter or digit, so such
									 // records come first.
									 if(obj.has(menuitem[position])){
										 // Names equal to "key" are skipped; the field is matched
										 // case-insensitively and its lowercased value becomes the
										 // sort key.
										 if(!inner_arr.getString(d).equalsIgnoreCase("key"))
									{	
											 if(inner_arr.getString(d).equalsIgnoreCase(menuitem[position])){
										 map.put(obj.getString(inner_arr.getString(d)).toLowerCase()+"----"+arr.getString(j),obj);}	
								 }
                        }else{
                        		map.put(" "+"----"+arr.getString(j),obj);}
								}
								}}}}
				catch (final JSONException e) 
					{e.printStackTrace();}
				make_json = sorting(map);
   			    final Intent intent = new Intent(ctx, ExpenseListActivity.class);
   			 	intent.putExtra("Username",username);
   			 	intent.putExtra("Password",pass);
   			 	intent.putExtra("Typename",typename);
   			 	intent.putExtra("room",room);
   			 	// Rebuilds a two-element array: one object holding the sorted records, then the
   			 	// entity object, which stays {} if none was found.
   			 	intent.putExtra("ExpenseListJson","[{"+make_json+"}"+","+exter_obj+"]");
   			 	intent.putExtra("Flag", false);
   				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   				ctx.startActivity(intent);
				}
            break;

        case DialogInterface.BUTTON_NEGATIVE:
            //No button clicked
            break;
        }
    }
};

AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
String message = "Do you want to sort by "+menuitem[position]+"?";
// The title text is scaled horizontally to 80 percent of its normal width.
ScaleXSpan span1 = new ScaleXSpan(0.8f);
SpannableStringBuilder ssBuilser = new SpannableStringBuilder(message);
ssBuilser.setSpan(span1, 0 , message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
builder.setTitle(ssBuilser);
builder.setPositiveButton("Ok", dialogClickListener)
    .setNegativeButton("Cancel", dialogClickListener).show();
}
/**
 * Shows a progress dialog, requests the list sorted by select_item from the server, then opens the
 * list screen with the response.
 */
public class MyTask extends AsyncTask<MyProgressDialogActivity,Integer,String>
{private MyProgressDialogActivity progress;
public MyTask(final MyProgressDialogActivity progress)
{this.progress = progress;}
@Override
public void onPreExecute()
{progress.show(ctx,"", "", progress);}
@SuppressWarnings("deprecation")
@Override
public String doInBackground(final MyProgressDialogActivity... unused){
	String result="";
	  	String queryString="";
		final ArrayList<String> type = new ArrayList<String>();
		type.add("j_type");
		type.add("j_sortfieldname");
		type.add("j_sortfieldvalue");
		type.add("j_fromdate");
		type.add("j_todate");
		type.add("j_customerid");
		final ArrayList<String> sname = new ArrayList<String>();
		sname.add("expensereport");
		sname.add(select_item);
		sname.add("ASC");
		sname.add("");
		sname.add("");
		sname.add("");
		try {
			// Every parameter is URL-encoded with Util.charset; the date range and customer id are
			// sent empty and the order is always ascending.
			queryString = "customer_type="+URLEncoder.encode("expensereport",Util.charset)+"&todate="+URLEncoder.encode("",Util.charset)+"&fromdate="+URLEncoder.encode("",Util.charset)+"&customerid="+URLEncoder.encode("",Util.charset)+"&sortfieldname="+URLEncoder.encode(select_item,Util.charset)+"&sortfieldvalue="+URLEncoder.encode("ASC",Util.charset)+"&id="+URLEncoder.encode(Util.expenseListSavedSearchId, Util.charset);
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			// On failure the error is only logged, result stays "", and that empty text is still
			// passed to the list screen.
			result = Connection.queryUrl(ctx,username,pass,Util.serverUrlExpense,queryString);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	return result;
}
@Override
public void onPostExecute(final String result){
   	final Intent intent = new Intent(ctx, ExpenseListActivity.class);
	intent.putExtra("Username",username);
	intent.putExtra("Password",pass);
	intent.putExtra("Typename",typename);
	// The raw server response is passed on unparsed, and SORT carries the chosen field name.
	intent.putExtra("ExpenseListJson", result);
	intent.putExtra("Flag", false);
	intent.putExtra("room",room);
    intent.putExtra("SORT", select_item);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	ctx.startActivity(intent);
	// The progress dialog is dismissed only after the next screen has been started.
	progress.dismiss();
    
}}
}

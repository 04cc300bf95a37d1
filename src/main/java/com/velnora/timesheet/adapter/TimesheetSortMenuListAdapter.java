/*
 * Builds the rows of a timesheet sort menu and, once a tapped row is confirmed in a dialog,
 * reopens TimeSheetListActivity with timesheet JSON ordered by hours. The dialog takes one of two
 * paths depending on room. When room is "menu", an AsyncTask asks the server for the list sorted
 * by hours ascending and passes the response on. Otherwise the held timesheet JSON is parsed,
 * keyed by its hours values, ordered locally by sortingNumber and wrapped back into an array. Both
 * paths first hide the shared static time sort panel and send the same credentials, date, employee
 * and flag extras.
 */
package com.velnora.timesheet.adapter;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;
import com.velnora.timesheet.activity.TimeSheetListActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimesheetSortMenuListAdapter extends ArrayAdapter<String>{

	private Context ctx;
	/**
	 * Row labels; each is also named in the confirmation dialog title.
	 */
	private String[] menuitem;
	private LayoutInflater inflater;
	private String username;
	private String pass;
	private String typename;
	private String dateto;
	private String employee;
	private String value;
	private String dayname;
	private String room;
	/**
	 * JSON array whose objects hold members that are themselves objects with an hours field; only
	 * read on the local sort path.
	 */
	private String timejson="";
	
	/**
	 * Stores every argument unchanged; name becomes username and name1 becomes dayname, both later
	 * sent as extras.
	 */
	public TimesheetSortMenuListAdapter(Context context,
			int textViewResourceId, String[] objects,String name,String pass,
			String typename,String tjson,String dateto,String employee,String value,String name1,String room) {
		super(context, textViewResourceId, objects);
		ctx=context;
		menuitem=objects;
		username=name;
		this.pass=pass;
		this.typename=typename;
		this.dateto=dateto;
		this.dayname=name1;
		this.value=value;
		this.employee=employee;
		this.timejson=tjson;
		this.room=room;
	}

	@Override
	public int getCount() {
		return menuitem.length;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int size=menuitem.length;
		
		// Inflates a fresh view on every call and ignores convertView, so nothing from a recycled
		// row carries over.
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=inflater.inflate(R.layout.sortmenutextview, parent, false);
		RelativeLayout tab_rel=(RelativeLayout) v.findViewById(R.id.tab_rel);
		
		// The first row gets the menu_top background and every other row gets menu_middle. With a
		// single item, position 0 is both first and last and takes this branch.
		if(position==0){
			Drawable drw_top=ctx.getResources().getDrawable(R.drawable.menu_top);
			tab_rel.setBackgroundDrawable(drw_top);
			TextView text_view=(TextView) v.findViewById(R.id.text_view);
			// The typeface is loaded from assets again each time a row is built.
			Typeface font_type = Typeface.createFromAsset(ctx.getAssets(),"fonts/AccordAltBold.otf");
			text_view.setTypeface(font_type);
			text_view.setTextColor(Color.WHITE);
			text_view.setTextSize(14);
			text_view.setText("By : "+menuitem[position]);
		}
		else if(position==(size-1)){
			Drawable drw_top=ctx.getResources().getDrawable(R.drawable.menu_middle);
			tab_rel.setBackgroundDrawable(drw_top);
			TextView text_view=(TextView) v.findViewById(R.id.text_view);
			Typeface font_type = Typeface.createFromAsset(ctx.getAssets(),"fonts/AccordAltBold.otf");
			text_view.setTypeface(font_type);
			text_view.setTextColor(Color.WHITE);
			text_view.setTextSize(14);
			text_view.setText("By : "+menuitem[position]);
		}
		else{
			Drawable drw_top=ctx.getResources().getDrawable(R.drawable.menu_middle);
			tab_rel.setBackgroundDrawable(drw_top);
			TextView text_view=(TextView) v.findViewById(R.id.text_view);
			Typeface font_type = Typeface.createFromAsset(ctx.getAssets(),"fonts/AccordAltBold.otf");
			text_view.setTypeface(font_type);
			text_view.setTextSize(14);
			text_view.setTextColor(Color.WHITE);
			text_view.setText("By : "+menuitem[position]);
		}
		
		// The listener covers the whole row layout, and the final position makes each row's dialog
		// name its own label.
		tab_rel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				displayDialog(position);
			}
		});
		return v;
	}
	
	// Orders the entries by their "h:mm" hours value and joins them as JSON members carrying a SortPriority
	public String sortingNumber(LinkedHashMap<String, JSONObject> hash_map)
	{
		// Keeps every key under its minute total in insertion order, so ties stay in map order.
		// numberarrlist below holds each distinct total once.
		ListMultimap<Integer, String> idAmountMap = ArrayListMultimap.create();
		ArrayList<Integer> numberarrlist=new ArrayList<Integer>();
		String make_json="";
		JSONObject make_obj=null;
		int s=0;
		for(Object obj:hash_map.keySet().toArray())
		{
			String key=obj.toString();
			String[] arr=key.split("----");
			String[] timeArr=arr[0].split(":");
			// Keys look like "h:mm----id", or "h----id" for whole hours; a non-numeric part throws
			// here. Example: "2:05----17" gives 2*60+5 = 125 minutes.
			int timeSec=(Integer.parseInt(timeArr[0])*60)+(timeArr.length>1?Integer.parseInt(timeArr[1]):0);							
			if(!numberarrlist.contains(timeSec))
			{
				numberarrlist.add(timeSec);
			}
			idAmountMap.put(timeSec,key);
		}
		Integer[] numberarr=new Integer[numberarrlist.size()];
		Integer[] numberarr1=numberarrlist.toArray(numberarr);
		// Ascending minutes. Example: keys "1:30----a", "0:45----b" and "1:30----c" give 90, 45
		// and 90, which sort to [45, 90] and produce b=0, a=1, c=2.
		Arrays.sort(numberarr1);									
		
		for(int time:numberarr1)
		{
			List<String> idlist=idAmountMap.get(time);
			for(int k=0;k<idlist.size();k++)
			{
				// The key is taken as stored in the map, so forms such as "02:05" or "2:5" still
				// match the lookup.
				String key=idlist.get(k);
				
				
	    		try {
		    			// Builds a new object from the stored one's string form, so adding
		    			// SortPriority leaves the map's objects unchanged.
		    			make_obj=new JSONObject(hash_map.get(key)+"");
						make_obj.put("SortPriority", s);													
					}	
					 catch (JSONException e) {						
						e.printStackTrace();
				}
				
				if(make_json.equals(""))
				{
					
					// The id after "----" becomes the member name. No braces are added and an
					// empty map returns "", so the caller supplies the enclosing object.
					make_json="\""+key.toString().split("----")[1]+"\":"+make_obj;	
				}
				else
				{
					
					make_json=make_json+",\""+key.toString().split("----")[1]+"\":"+make_obj;	
				}
				// Counts across all ids, so priorities run 0 to n-1 with no gaps.
				s++;
			}
		}
		return make_json;
	}
	
	protected void displayDialog(final int position) {
		DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	// Hides the static time sort panel and sets its indicator before either sort
		        	// path runs.
		        	if(TimeSheetListActivity.sortmenu_rel_time.isShown())
		        	{
		        		TimeSheetListActivity.sortmenu_rel_time.setVisibility(View.GONE);
		        		TimeSheetListActivity.sort_indicator_time=true;
		        	}
		        	if(room.equals("menu"))
		        	{
		        		MyProgressDialogActivity progress=new MyProgressDialogActivity(ctx);
		        		new MyTask(progress).execute();
		        	}
		        	else
		        	{
		        		
		        		
		        		// Keys take the form "lowercased hours----member name". Example:
		        		// {"17":{"hours":"2:05"}} gives "2:05----17". An entry with the same hours
		        		// and name as an earlier one replaces it.
		        		LinkedHashMap<String, JSONObject> map=new LinkedHashMap<String, JSONObject>();
				 		JSONArray j_arr;
						try {
							j_arr = new JSONArray(timejson);
							
							for(int i=0;i<j_arr.length();i++)
					 		{
					 			JSONObject j_obj=j_arr.getJSONObject(i);
					 			JSONArray arr=j_obj.names();
					 			
					 			for(int j=0;j<arr.length();j++)
					 			{
					 				JSONObject obj=new JSONObject(j_obj.getString(arr.getString(j)));
					 				JSONArray inner_arr=obj.names();
					 				
					 				for(int d=0;d<inner_arr.length();d++)
					 				{
					 					// Only a name equal to "hours", ignoring case, passes both
					 					// tests.
					 					if(!inner_arr.getString(d).equalsIgnoreCase("key"))
					 					if(inner_arr.getString(d).equalsIgnoreCase("hours"))
					 					{
					 						map.put(obj.getString(inner_arr.getString(d)).toLowerCase()+"----"+arr.getString(j),obj);
					 					}
					 				}
					 			}					 		
					 		}
						} catch (JSONException e) {							
							// If parsing fails partway, the entries gathered before the error are
							// still sorted and sent.
							e.printStackTrace();
						}
				 		
				 		String make_json=sortingNumber(map);
				 		
		        		Intent intent=new Intent(ctx,TimeSheetListActivity.class);
		        		intent.putExtra("Username", username);
		        		intent.putExtra("Password", pass);	   
		        		intent.putExtra("DATE", dateto);
		        		intent.putExtra("Employee", employee);
		        		intent.putExtra("Value", value);
		        		intent.putExtra("DAYNAME", dayname);
		        		// Wraps the joined members into a one-element array holding a single
		        		// object.
		        		intent.putExtra("NEWJSON", "["+"{"+make_json+"}]");
		        		intent.putExtra("FLAG", false);
		        		intent.putExtra("room",room);
		        		// NEW_TASK lets ctx start the activity even when it is not an Activity,
		        		// and CLEAR_TOP returns to an instance already on the stack rather than
		        		// stacking another.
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
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
		String str="Do you want to sort by "+menuitem[position]+"?";				
		// Squeezes the whole title to 80% width.
		final ScaleXSpan span1=new ScaleXSpan(0.8f);
		SpannableStringBuilder ssBuilser=new SpannableStringBuilder(str);
		ssBuilser.setSpan(span1, 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder1.setTitle(ssBuilser);                
		builder1.setPositiveButton("Ok", dialogClickListener1);
		// Both buttons share one listener, which switches on the button id.
		builder1.setNegativeButton("Cancel", dialogClickListener1).show();
	}

	/**
	 * Runs the server sort: onPreExecute shows the progress dialog, doInBackground posts the form
	 * query, and onPostExecute relaunches the list and dismisses the dialog.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String>
	{
		private MyProgressDialogActivity progress;
		public MyTask(MyProgressDialogActivity progress)
		{
			this.progress=progress;
		}
		
		@Override
		public void onPreExecute() {
			progress.show(ctx,"","", progress);
		}
		@Override
		public String doInBackground(MyProgressDialogActivity... params) {
			String resultLogin="";
			String data="";
			try {
				// fromdate and customerid are sent empty. The sort field is fixed to hours
				// ascending, and the saved search id comes from Util.
				data = "customer_type=" + URLEncoder.encode(typename, Util.charset)+ "&todate="+ URLEncoder.encode(dateto, Util.charset)+ "&fromdate="+ URLEncoder.encode("", Util.charset)+ "&customerid="+ URLEncoder.encode("", Util.charset)+ "&sortfieldname="+ URLEncoder.encode("hours", Util.charset)+ "&sortfieldvalue="+ URLEncoder.encode("ASC", Util.charset)+"&id="+ URLEncoder.encode(Util.timesheetListSavedSearchId, Util.charset);
			} catch (UnsupportedEncodingException e1) {									
				// If encoding fails, data stays "" and the request is still sent.
				e1.printStackTrace();
			}
			String response="";
			try {
				// Any failure leaves resultLogin as "", and that empty string is passed on as
				// NEWJSON.
				response=Connection.queryUrl(ctx, username,pass, Util.serverUrlTimeSheetJson, data);
				resultLogin=response;
			} catch (Exception e) {				
				e.printStackTrace();
			}
			Log.d("timesheet sort===", resultLogin);
		   return resultLogin;
		}

		@Override
		public void onPostExecute(String result) {
			Intent intent=new Intent(ctx,TimeSheetListActivity.class);
			intent.putExtra("Username", username);
			intent.putExtra("Password", pass);	   
			intent.putExtra("DATE", dateto);
			intent.putExtra("Employee", employee);
			intent.putExtra("Value", value);
			intent.putExtra("DAYNAME", dayname);
			// The raw server response is passed unchanged, while the local path builds its own
			// array.
			intent.putExtra("NEWJSON", result);
			intent.putExtra("FLAG", false);
			intent.putExtra("room",room);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(intent);
			// Dismissed only after the new activity has been started.
			progress.dismiss();
		}
		
	}
}

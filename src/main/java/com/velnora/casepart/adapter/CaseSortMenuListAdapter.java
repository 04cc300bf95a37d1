/*
 * Shows a list of sort fields as "By : <field>" rows, and asks for confirmation when a row is
 * tapped. On OK it either sorts the cached case JSON on the device or asks the server to sort,
 * then restarts CaseListActivity with the sorted JSON. The local path keys every case by its
 * lowercased field value plus "----" plus its case key, sorts those keys and stamps each case with
 * a SortPriority. The server path stores the chosen field in select_item and runs MyTask. Both
 * paths forward username, pass, room and opencase as intent extras.
 */
package com.velnora.casepart.adapter;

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

import com.velnora.casepart.activity.CaseListActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseSortMenuListAdapter extends ArrayAdapter<String> {
	private LayoutInflater inflater;
	private Context ctx;
	private String username;
	private String pass;
	private String[] menuitem;
	/**
	 * A JSON array of objects whose values are case objects; it is parsed only by the local sort
	 * in displayDialog.
	 */
	private String caseJson;
	private String room;
	/**
	 * Set on the UI thread before MyTask starts, then read by doInBackground for the request and
	 * by onPostExecute for the SORT extra.
	 */
	private String select_item;
	private boolean opencase;

	public CaseSortMenuListAdapter(Context context, int TextViewResourceId, String[] objects, String name,
			String passwd,String caseJsonString, String caseJsondata,String room, boolean opencase ) {
		super(context, TextViewResourceId, objects);
		ctx = context;
		menuitem = objects;
		username = name;
		pass = passwd;
		caseJson = caseJsondata;
		this.room = room;
		this.opencase = opencase;
	}

	@Override
	public int getCount() {
		return menuitem.length;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		// size marks the last row; the first row gets menu_top and every other row gets
		// menu_middle, and a one-item list takes the position 0 branch.
		int size = menuitem.length;
		// Every call inflates a fresh row, because convertView is not reused.
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sortmenutextview, parent, false);
		RelativeLayout tab_rel = (RelativeLayout) view.findViewById(R.id.tab_rel);
		if (position == 0) {
			Drawable drawable = ctx.getResources().getDrawable(R.drawable.menu_top);
			tab_rel.setBackgroundDrawable(drawable);
			TextView text_view = (TextView) view.findViewById(R.id.text_view);
			Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(),"fonts/AccordAltBold.otf"); 

			text_view.setTypeface(typeFace);
			text_view.setTextColor(Color.WHITE);
			text_view.setTextSize(14);
			text_view.setText("By : " + menuitem[position]);

		} else if (position == (size - 1)) {
			Drawable drawable = ctx.getResources().getDrawable(R.drawable.menu_middle);
			tab_rel.setBackgroundDrawable(drawable);
			TextView text_view = (TextView) view.findViewById(R.id.text_view);
			Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(),"fonts/AccordAltBold.otf"); 

			text_view.setTypeface(typeFace);
			text_view.setTextColor(Color.WHITE);
			text_view.setTextSize(14);
			text_view.setText("By : " + menuitem[position]);
		} else {
			Drawable drawable = ctx.getResources().getDrawable(R.drawable.menu_middle);
			tab_rel.setBackgroundDrawable(drawable);
			TextView text_view = (TextView) view.findViewById(R.id.text_view);
			Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(),"fonts/AccordAltBold.otf"); 

			text_view.setTypeface(typeFace);
			text_view.setTextSize(14);
			text_view.setTextColor(Color.WHITE);
			text_view.setText("By : " + menuitem[position]);
		}
		// The whole row is the tap target, and the position captured here decides which field the
		// dialog offers.
		tab_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayDialog(position);
			}
		});
		return view;
	}
	
	/**
	 * Sorts the map's keys in natural, case-sensitive String order and joins the entries into a
	 * body without braces. For example, keys "open----c12" and "closed----c7" give
	 * "\"c7\":{...,\"SortPriority\":0},\"c12\":{...,\"SortPriority\":1}". An empty map returns "",
	 * and each key must contain "----".
	 */
	public String sorting(LinkedHashMap<String,JSONObject> hash_map){
		int s=0;
		String make_json="";
		JSONObject make_obj = null;
	
		Object[] sortedKeys = hash_map.keySet().toArray();
		Arrays.sort(sortedKeys);
		for(Object key : sortedKeys){
			try {
				// Copying the case through its string form means SortPriority is added to the
				// copy, not to the object held in the map.
				make_obj =new JSONObject(hash_map.get(key).toString());
				make_obj.put("SortPriority", s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only the first entry goes in without a leading comma; the caller adds the
			// surrounding "[{" and "}]".
			if(make_json.equals("")){
				make_json = "\""+key.toString().split("----")[1]+"\":"+make_obj;
			}else{
				make_json = make_json+",\""+key.toString().split("----")[1]+"\":"+make_obj;
			}
			s++;
		}
		Log.i("JSON_NEW---",make_json.toString());
		return make_json;
	}

	protected void displayDialog(final int position) {
		DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE: {
					
					// Hides the sort panel and sets the static flag on CaseListActivity before
					// either sort path runs.
					if (CaseListActivity.sortmenu_rel_case.isShown()) 
												
					{
						CaseListActivity.sortmenu_rel_case.setVisibility(8);
						CaseListActivity.sort_indicator_case = true; 						}
					
					//Sorting locally									
					if(!room.equals("menu") && !opencase){
						
						String make_json = "";
						JSONArray j_arr;
						JSONObject obj, j_obj;
						LinkedHashMap<String, JSONObject> map = new LinkedHashMap<String, JSONObject>();
						try {
							j_arr = new JSONArray(caseJson);
							for (int i = 0; i < j_arr.length(); i++) {

								j_obj = j_arr.getJSONObject(i);
								JSONArray arr = j_obj.names();
								for (int j = 0; j < arr.length(); j++) {
									obj = new JSONObject(j_obj.getString(arr.getString(j)));
									JSONArray inner_arr = obj.names();

									// For a case that has the chosen field, only that field (and
									// never "key") adds an entry, for example status "Open" on c3
									// gives "open----c3". A case without the field is keyed "
									// ----c3", and since a space sorts before letters and digits,
									// such cases come first. Repeated puts of the same key simply
									// overwrite it.
									for (int d = 0; d < inner_arr.length(); d++) {
										if (obj.has(menuitem[position])) {
											
											if(!inner_arr.getString(d).equalsIgnoreCase("key") && inner_arr.getString(d).equalsIgnoreCase(menuitem[position])){
												map.put(obj.getString(inner_arr.getString(d)).toLowerCase()+"----" + arr.getString(j),obj);
											}
										}else {
											map.put(" ----" + arr.getString(j), obj);
										}

									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						make_json = sorting(map);
						//startActivity
						Intent intent = new Intent(ctx,CaseListActivity.class);
						intent.putExtra("Username", username);
						intent.putExtra("Password", pass);
						// Wrapping the result as a one-object array matches the shape that
						// caseJson was parsed from.
						intent.putExtra("NEWJSON", "[{" + make_json + "}]");
						intent.putExtra("FLAG", false);
						intent.putExtra("room", room);
						intent.putExtra("opencase", opencase);
						// NEW_TASK is needed to start an activity from a non-Activity context.
						// CLEAR_TOP finishes any activities above an existing CaseListActivity in
						// the task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ctx.startActivity(intent);

					}else{
						//Sorting server side						
						select_item = menuitem[position];
						MyProgressDialogActivity pro = new MyProgressDialogActivity(ctx);
						new MyTask(pro).execute();
					}
					
				}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
		String str = "Do you want to sort by " + (menuitem[position]) + "?";
		// Narrows the dialog title horizontally to 80% of its normal width across the whole
		// string.
		ScaleXSpan span1 = new ScaleXSpan((float) 0.8);
		SpannableStringBuilder ssBuilser = new SpannableStringBuilder(str);
		ssBuilser.setSpan(span1, 0, str.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder1.setTitle(ssBuilser);
		builder1.setPositiveButton("Ok", dialogClickListener1);
		builder1.setNegativeButton("Cancel", dialogClickListener1).show();
	}

	/**
	 * Shows the progress dialog, posts the sort request off the UI thread, then restarts
	 * CaseListActivity with the response and dismisses the progress.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {
		private MyProgressDialogActivity progress;
		public MyTask(MyProgressDialogActivity progress){
			this.progress=progress;
		}

		// can use UI thread here
		@Override
		public void onPreExecute() {
			progress.show(ctx, "", "", progress);
		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		public String doInBackground(final MyProgressDialogActivity... args) {
			String casejson="";
			StringBuilder postData = new StringBuilder();
			try {

				// Builds a form-encoded body with a fixed type, the chosen field, ascending order
				// and the saved search id; opencase=1 is added only for open cases.
				postData.append("customer_type=" +  URLEncoder.encode("supportcase", Util.charset));
				postData.append("&" +"sortfieldname=" +  URLEncoder.encode(select_item, Util.charset));
				postData.append("&" +"sortfieldvalue=" +  URLEncoder.encode("ASC", Util.charset));
				postData.append("&" +"id=" +  URLEncoder.encode(Util.caseListSavedSearchId, Util.charset));
				if(opencase){
				postData.append("&" +"opencase=" +  URLEncoder.encode("1", Util.charset));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				// If the request throws, casejson stays "" and onPostExecute still starts the
				// activity, passing an empty NEWJSON.
				casejson = Connection.queryUrl(ctx, username, pass, Util.serverUrlCase, postData.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return casejson;
		}

		// can use UI thread here
		@Override
		public void onPostExecute(String casejson) {
			Intent i = new Intent(ctx, CaseListActivity.class);
			i.putExtra("Username", username);
			i.putExtra("Password", pass);
			i.putExtra("NEWJSON", casejson);
			i.putExtra("FLAG", false);
			i.putExtra("room", room);
			i.putExtra("opencase", opencase);
			i.putExtra("SORT", select_item);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(i);
			progress.dismiss();
		}
	}

}

/*
 * An adapter that shows each sort field as a "By : <field>" row in a popup menu; tapping a row
 * asks the user to confirm sorting by that field. On Ok, if the room is "dashadapter", or the room
 * is "menu" and the stored online flag is false, the JSON in json is sorted on the device and
 * OrdersListActivity is relaunched with the rebuilt list. If the room is "menu" and the flag is
 * true, MyTask asks the server for a list sorted by that field and relaunches with the response.
 * The dialog sets select_item before the task starts, and the task reads it in both its background
 * and result steps.
 */
package com.velnora.orders.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;
import com.velnora.orders.activity.OrdersListActivity;
import com.velnora.orders.fragments.OrdersBottomPaddingFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersSortMenuListAdapter extends ArrayAdapter<String> {
	private Context ctx;
	private LayoutInflater inflater;
	private String[] menuitem;
	/**
	 * json is the JSON array text that the local sort parses; select_item holds the chosen field
	 * for MyTask.
	 */
	private String json, typename, select_item ;
	private String username, pass, room;
	private String customerid = "", customerJson = "";

	public OrdersSortMenuListAdapter(Context context, int layoutResourceId, String[] data, String result, String username, String pass, String room, String typename, String customerid, String customerJson) {
		super(context, layoutResourceId, data);
		this.ctx = context;
		this.menuitem = data;
		this.json=result;
		this.username = username;
		this.pass = pass;
		this.room = room;
		this.typename = typename;
		this.customerid = customerid;
		this.customerJson = customerJson;
	}

	@Override
	public int getCount() {
		return menuitem.length;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// size is used only to detect the last row; the first row gets the menu_top background and
		// every other row gets menu_middle.
		final int size = getCount();

		inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// convertView is ignored, so each call inflates a new row and attaches its own click
		// listener.
		final View view = inflater.inflate(R.layout.sortmenutextview, parent,false);

		RelativeLayout tab_rel = (RelativeLayout) view.findViewById(R.id.tab_rel);

		if (position == 0) {

			Drawable drawable = ctx.getResources().getDrawable(R.drawable.menu_top);
			tab_rel.setBackgroundDrawable(drawable);
			TextView text_view = (TextView) view.findViewById(R.id.text_view);
			Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(), "fonts/AccordAltBold.otf");
			text_view.setTypeface(typeFace);

			text_view.setTextColor(Color.WHITE);
			text_view.setTextSize(14);
			text_view.setText("By : "+menuitem[position]);

		}  else if (position == size-1) {

			Drawable drawable = ctx.getResources().getDrawable(R.drawable.menu_middle);
			tab_rel.setBackgroundDrawable(drawable);
			TextView text_view = (TextView) view.findViewById(R.id.text_view);
			Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(), "fonts/AccordAltBold.otf");
			text_view.setTypeface(typeFace);

			text_view.setTextColor(Color.WHITE);
			text_view.setTextSize(14);
			text_view.setText("By : "+menuitem[position]);
		} else {
			Drawable drawable = ctx.getResources().getDrawable(R.drawable.menu_middle);
			tab_rel.setBackgroundDrawable(drawable);
			TextView text_view = (TextView) view.findViewById(R.id.text_view);
			Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(), "fonts/AccordAltBold.otf");
			text_view.setTypeface(typeFace);
			text_view.setTextSize(14);
			text_view.setTextColor(Color.WHITE);

			text_view.setText("By : "+menuitem[position]);
		}

		tab_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured from this getView call, so the dialog sorts by the field
				// shown on this row.
				displayDialog(position);
			}
		});
		return view;
	}
	/**
	 * Keys have the form "value----id". The Object[] of strings is sorted by natural String order,
	 * so the lowercased value decides the order and the id breaks ties. A blank " ----id" key
	 * sorts before letters and digits because a space compares lower. Each object gets its 0-based
	 * rank as SortPriority and is written as "id":{...}; entries are comma-joined without braces,
	 * and an empty map gives "". Example: "beta----7" and "alpha----3" give "3" with priority 0,
	 * then "7" with priority 1.
	 */
	public String sorting(LinkedHashMap<String, JSONObject> hash_map) {
		String make_json = "";
		int s = 0;
		JSONObject make_obj = null;
		Object[] keys = hash_map.keySet().toArray();
		Arrays.sort(keys);
		for (Object itemKey : keys) {
			try {
				make_obj = new JSONObject(hash_map.get(itemKey).toString());
				make_obj.put("SortPriority", s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (make_json.equals("")) {
				// split("----")[1] takes the text after the first separator, which is the outer
				// JSON name the object came from.
				make_json = "\""+itemKey.toString().split("----")[1]+"\":"+make_obj;
			} else
				make_json = make_json + ",\""+itemKey.toString().split("----")[1]+"\":"+make_obj;
			s = s + 1;
		}
		return make_json;
	}
	/**
	 * Keys are grouped by amount in a multimap and ordered by ascending amount. Keys with the same
	 * rounded amount keep the map's insertion order, because ArrayListMultimap keeps per-key
	 * insertion order. Example: "10.5----a", "2----b", "10.499----c" become 10.50, 2.00 and 10.50,
	 * so the output order is b, a, c with priorities 0, 1, 2.
	 */
	public String sortingNumber(LinkedHashMap<String, JSONObject> hash_map) {
		ListMultimap<Double, String> idAmountMap = ArrayListMultimap.create();
		ArrayList<Double> numberarrlist = new ArrayList<Double>();
		String make_json = "";
		int s = 0;
		JSONObject make_obj = null;
		String[] keys = hash_map.keySet().toArray(new String[0]);
		for (String itemKey : keys) {
			String[] arr = itemKey.split("----");
			// The value is rounded to two decimals for grouping and ordering; the original key is
			// kept for the lookup later. A value that is not a number sorts before all amounts.
			String amt = String.format(Locale.US, "%.2f", parseAmount(arr[0]));
			// numberarrlist collects each distinct rounded amount once; Double equality decides
			// duplicates.
			if(!numberarrlist.contains(Double.parseDouble(amt))){
				numberarrlist.add(Double.parseDouble(amt));
			}
			idAmountMap.put(Double.parseDouble(amt), itemKey);
		}

		Log.i("idlist----", idAmountMap+"");
		Double[] numberarr = new Double[numberarrlist.size()];
		Double[] numberarr1=numberarrlist.toArray(numberarr);
		// Ascending sort of the distinct amounts sets the group order used below.
		Arrays.sort(numberarr1);

		for(double amount : numberarr1){
			List<String> idlist = idAmountMap.get(amount);
			for(int k=0;k<idlist.size();k++){
				String key = idlist.get(k);
				try {
					// a missing entry yields "null", which fails to parse and is caught below
					make_obj = new JSONObject(String.valueOf(hash_map.get(key)));
					make_obj.put("SortPriority", s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (make_json.equals("")) {
					make_json = "\""+key.toString().split("----")[1]+"\":"+make_obj;
				} else
					make_json = make_json + ",\""+key.toString().split("----")[1]+"\":"+make_obj;
				s = s + 1;
				
			}
			
		}
		Log.i("json---", make_json);
		return make_json;
	}

	private static double parseAmount(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return Double.NEGATIVE_INFINITY;
		}
	}


	protected void displayDialog(final int position) {
		DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The online flag is read when Ok is tapped, so it picks the local or server
					// path at that moment.
					Boolean readjsonFlag = new SharedPreferenceForMenu(ctx).readOnlineOfflineFlag();
					// The open sort panel is hidden and its fragment indicator is set, so the
					// bottom bar reflects the closed menu.
					if(OrdersListActivity.sortmenu_rel_order.isShown()){
						OrdersListActivity.sortmenu_rel_order.setVisibility(View.GONE);
						OrdersBottomPaddingFragment.sort_indicator_order = true;
					}

					// Any other room value does nothing here beyond hiding the panel.
					if (room.equals("dashadapter") 
							|| (room.equals("menu") && !readjsonFlag)) {
						LinkedHashMap<String, JSONObject> map = new LinkedHashMap<String, JSONObject>();
						try {
							// json is an array of objects whose names are ids and whose values are
							// strings holding an inner object. For each inner field, when the
							// inner object has the selected field, only the field matching it
							// case-insensitively adds the key "lowercased value----id". Otherwise
							// the key " ----id" is used. Example: id "12" with {"Name":"Bob"}
							// sorted by Name gives "bob----12".
							JSONArray j_arr = new JSONArray(json);
							for (int i = 0; i < j_arr.length(); i++) {
								JSONObject j_obj = j_arr.getJSONObject(i);
								JSONArray arr = j_obj.names();
								for (int j = 0; j < arr.length(); j++) {
									JSONObject obj = new JSONObject(j_obj.getString(arr.getString(j)));

									JSONArray inner_arr = obj.names();
									for (int d = 0; d < inner_arr.length(); d++) {

										if (obj.has(menuitem[position])) {

											if (!inner_arr.getString(d).equalsIgnoreCase("key")) {
												if ((inner_arr.getString(d).equalsIgnoreCase(menuitem[position]))) {
													String key = obj.getString(inner_arr.getString(d)).toLowerCase() + "----" + arr.getString(j);
													// Equal keys overwrite, so duplicates within one id
													// collapse; different ids stay separate.
													map.put(key, obj);
												}
											}

										} else
											map.put(" ----" + arr.getString(j), obj);
									}

								}
							}
						} catch (JSONException e) {
							// A JSONException stops the parse, and the entries gathered so far are
							// still sorted.
							e.printStackTrace();
						}
						String make_json;
						// Only the field named exactly "Amount" gets the numeric order; every
						// other field is compared as text.
						if(menuitem[position].equals("Amount")){
							make_json = sortingNumber(map);
						}else{
							make_json = sorting(map);
						}

						Intent intent = new Intent(ctx, OrdersListActivity.class);
						int image = R.drawable.orders_normal;

						intent.putExtra("image", image);
						intent.putExtra("room", room);
						intent.putExtra("jsonname", "customer");
						intent.putExtra("typename", typename);
						intent.putExtra("Username", username);
						intent.putExtra("Password", pass);
						intent.putExtra("customerid", customerid);

						// The comma-joined entries are wrapped into a one-object array, the same
						// shape as the input json.
						intent.putExtra("NEWJSON", "[{"+make_json+"}]");


						intent.putExtra("FLAG", false);
						// NEW_TASK allows starting from a non-Activity context; CLEAR_TOP brings
						// an existing OrdersListActivity to the front and removes the activities
						// above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ctx.startActivity(intent);
					} else if (room.equals("menu") && readjsonFlag) {
						// select_item must be set before execute, since doInBackground encodes it
						// into the query.
						select_item = menuitem[position];
						MyProgressDialogActivity progress = new MyProgressDialogActivity(ctx);
						new MyTask(progress).execute();
					}

					break;

				case DialogInterface.BUTTON_NEGATIVE:

					break;

				}
			}

		};

		AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);

		String str="Do you want to sort by "+menuitem[position]+"?";
		ScaleXSpan span1 = new ScaleXSpan((float) 0.8);
		SpannableStringBuilder ssBuilser = new SpannableStringBuilder(str);

		ssBuilser.setSpan(span1, 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		builder1.setTitle(ssBuilser);
		builder1.setPositiveButton("Ok", dialogClickListener1);
		builder1.setNegativeButton("Cancel", dialogClickListener1).show();
	}


	/**
	 * Shows a progress dialog, fetches the sorted list off the main thread, then relaunches
	 * OrdersListActivity with the response and dismisses the dialog.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {

		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			progress.show(ctx, "", "", progress);


		}

		@Override
		public String doInBackground(MyProgressDialogActivity... unused) {
			String result = "";

			// Only the "menu" room sends a request; for any other room result stays "".
			if (room.equals("menu")) {
				String url = "";
				String searchtype = "";
				String id2 = "";
				String id = "";
				if (!customerid.equals(""))
					id2 = customerid;
				// typename picks the endpoint, the search type and the saved search id; any other
				// typename leaves url and id empty.
				if (typename.equals("salesorder")) {
					url = Util.ordersListUrl;
					searchtype = "SalesOrd";
					id = Util.orderListSavedSearchId;
				} else if (typename.equals("opportunity")) {
					url =  Util.opportunitysListUrl;
					searchtype = "opprtnty";
					id = Util.opportunityListSavedSearchId;
				} else if (typename.equals("estimate")) {
					url =  Util.quotesListUrl;
					searchtype = "Estimate";
					id = Util.quoteListSavedSearchId;
				} 
	
				String query = "";
				try {
					// Every value is URL-encoded with Util.charset, and the sort direction is
					// always "ASC".
					query = "customer_type=" + URLEncoder.encode(typename, Util.charset) 
							+ "&searchtype=" + URLEncoder.encode(searchtype, Util.charset) 
							+ "&customerid=" + URLEncoder.encode(id2, Util.charset) 
							+ "&sortfieldname=" + URLEncoder.encode(select_item, Util.charset) 
							+ "&sortfieldvalue=" + URLEncoder.encode("ASC", Util.charset) 
							+ "&id=" + URLEncoder.encode(id, Util.charset);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				try {
					// On any exception result stays "", and that empty string is still passed on
					// in onPostExecute.
					result = Connection.queryUrl(ctx, username, pass, url, query);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			Intent intent = new Intent(ctx, OrdersListActivity.class);
			int image = R.drawable.orders_normal;

			intent.putExtra("image", image);
			intent.putExtra("room", room);
			intent.putExtra("jsonname", "customer");
			intent.putExtra("typename", typename);
			intent.putExtra("Username", username);
			intent.putExtra("Password", pass);
			intent.putExtra("customerid", customerid);

			// The server response is passed as-is, unlike the local path, which wraps its output
			// in an array.
			intent.putExtra("NEWJSON", result);

			intent.putExtra("FLAG", false);
			// SORT and CustomerDetailJSON are sent only on the server path.
			intent.putExtra("SORT", select_item);
			intent.putExtra("CustomerDetailJSON", customerJson);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(intent);
			progress.dismiss();
		}
	}
}

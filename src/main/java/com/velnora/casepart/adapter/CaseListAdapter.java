/*
 * Feeds a paged list of support cases from five parallel string arrays holding title, name, id,
 * status label and status value, which CaseData builds from a header and a map of rows.
 * onNextPageRequested fetches each page in the background and appends it to the first* lists,
 * which hold every case loaded so far. Typing in CaseListActivity's search field filters those
 * lists locally through search. Tapping the empty-result row runs MyTask, a server search whose
 * results replace the working lists and put the adapter in search mode until the text is cleared.
 * Tapping a case row opens CaseDetailsActivity for that case's id.
 */
package com.velnora.casepart.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.casepart.activity.CaseDetailsActivity;
import com.velnora.casepart.activity.CaseListActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.adapter.PaginationAdapter;
import com.velnora.common.adapter.PaginationListView;
import com.velnora.common.util.CaseData;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CaseListAdapter extends PaginationAdapter {

	MyProgressDialogActivity mpd;
	private boolean opencase;
	/**
	 * Sent with each page request and replaced by the count returned with that page, so the
	 * server's value carries from one request to the next.
	 */
	private String record_count = "";
	private String sort = "";
	private PaginationListView list;
	private String room;
	private boolean loading_flag;
	/**
	 * Only the latest page fetch is kept, because a new request cancels the previous one before
	 * starting.
	 */
	private AsyncTask<Integer, Void, String> backgroundTask;
	private LayoutInflater inflater = null;
	/**
	 * Holds the elements of every loaded page's JSON array, joined with commas and without
	 * brackets.
	 */
	public String cus_json = "";
	/**
	 * Built the same way from server search results, and it keeps growing with each server search.
	 */
	public String search_json = "";
	private ArrayList<String> newly_edited = new ArrayList<String>();
	private ArrayList<String> value = new ArrayList<String>();
	/**
	 * After construction these are the same list objects as the first* lists. MyTask replaces them
	 * with server-search results, and search filters them while searchFlag is set.
	 */
	private ArrayList<String> top = new ArrayList<String>();
	private ArrayList<String> status = new ArrayList<String>();
	private ArrayList<String> statusvalue = new ArrayList<String>();
	private ArrayList<String> stringidList = new ArrayList<String>();

	/**
	 * Every case loaded so far across pages. Local filtering reads from these lists while
	 * searchFlag is off.
	 */
	private ArrayList<String> firstvalue = new ArrayList<String>();
	private ArrayList<String> firsttop = new ArrayList<String>();
	private ArrayList<String> firststatus = new ArrayList<String>();
	private ArrayList<String> firststatusvalue = new ArrayList<String>();
	private ArrayList<String> firststringidList = new ArrayList<String>();

	private ArrayList<Object> tol = new ArrayList<Object>();
	private Context mctx;
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
	private String headder;
	public String json;
	private String username;
	private String password;
	private ArrayList<String> total_item_case;
	/**
	 * Set once server-search results are shown. search clears it when the text is empty.
	 */
	private boolean searchFlag = false;
	/**
	 * Read once from SharedPreferenceForMenu. It decides whether the empty row can start a server
	 * search and whether paging resumes after the search is cleared.
	 */
	private boolean readjsonFlag;
	public CaseListAdapter(Context ctx, HashMap hashMap, String header,
			String username, String password, String Jsonname,
			String record_count, String sort, PaginationListView list,
			String room, boolean opencase) {

		mctx = ctx;
		addHashMap = hashMap;
		this.username = username;
		this.password = password;
		json = Jsonname;
		headder = header;
		this.record_count = record_count;
		this.sort = sort;
		this.list = list;
		this.room = room;
		this.opencase = opencase;

		// An array holding elements x and y becomes "x,y". A parse failure is only logged, and
		// cus_json keeps whatever was joined before it.
		try {
			JSONArray j_arr = new JSONArray(json);
			for (int s = 0; s < j_arr.length(); s++) {
				if(cus_json.equals("")){
				cus_json = j_arr.getString(s);
				}else{
				cus_json = cus_json + "," + j_arr.getString(s);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// getAdapterValue returns five parallel lists by index: 0 titles, 1 names, 2 ids, 3 status
		// labels, 4 status values. Index i in each list describes the same case.
		tol = new CaseData().getAdapterValue(addHashMap, headder);
		top = (ArrayList<String>) tol.get(0);
		value = (ArrayList<String>) tol.get(1);
		stringidList = (ArrayList<String>) tol.get(2);
		status = (ArrayList<String>) tol.get(3);
		statusvalue = (ArrayList<String>) tol.get(4);

		// These assignments share the lists rather than copy them, so firsttop and top stay one
		// list until MyTask replaces top.
		firsttop = top;
		firststatus = status;
		firststatusvalue = statusvalue;
		firstvalue = value;
		firststringidList = stringidList;

		// The arrays read by getAmazingView are snapshots of the lists, so they must be rebuilt
		// whenever the lists change.
		total_item_case = new ArrayList<String>();
		toper = new String[top.size()];
		toper = top.toArray(toper);

		name = new String[value.size()];
		name = value.toArray(name);

		jid = new String[stringidList.size()];
		jid = stringidList.toArray(jid);

		statusarray = new String[status.size()];
		statusarray = status.toArray(statusarray);

		statusvaluearray = new String[statusvalue.size()];
		statusvaluearray = statusvalue.toArray(statusvaluearray);
		SharedPreferenceForMenu shared = new SharedPreferenceForMenu(mctx);
		readjsonFlag = shared.readOnlineOfflineFlag();

		// The watcher is attached to CaseListActivity's static search field. Each edit hides an
		// open sort menu and reruns search on the lowercased, trimmed text.
		CaseListActivity.view.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable cs) {
				if (CaseListActivity.sortmenu_rel_case.isShown()) {
					CaseListActivity.sortmenu_rel_case.setVisibility(View.GONE);
					CaseListActivity.sort_indicator_case = true;
				}
				searchString = CaseListActivity.view
						.getText().toString().toLowerCase().trim();
				search(searchString);
			}
		});

	}

	public int getCount() {
		// With no ids, position 0 is drawn as the no-results row by getAmazingView instead of
		// indexing the empty arrays.
		return jid.length == 0 ? 1 :jid.length; //returns 1 if there is no data
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	protected void onNextPageRequested(final int page) {
		Log.d(TAG, "Got onNextPageRequested page=" + page);

		// cancel(false) does not interrupt a fetch that is already running. A cancelled AsyncTask
		// gets onCancelled instead of onPostExecute, so its result is dropped.
		if (backgroundTask != null) {
			backgroundTask.cancel(false);
		}
		backgroundTask = new AsyncTask<Integer, Void, String>() {

			@Override
			protected String doInBackground(Integer... args) {

				// Runs off the UI thread. The current record_count, sort and room select the page.
				String new_json = new CaseData().getServerValue(mctx,
						record_count, username, password, sort, room);

				return new_json;
			}

			@Override
			protected void onPostExecute(String new_json) {
				ArrayList<Object> tol = new ArrayList<Object>();
				// Each element of the page is appended after a comma, extending the string built
				// in the constructor.
				if (!new_json.equals("") && new_json != null) {
					try {
						JSONArray j_arr = new JSONArray(new_json);
						for (int s = 0; s < j_arr.length(); s++) {

							cus_json = cus_json + "," + j_arr.getString(s);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// An empty string or "[]" means no further page. In that case loading_flag goes
				// false and tol stays empty, so nothing is appended. Otherwise getCaseListData
				// supplies the page's map, header and new record_count at indexes 0, 1 and 2.
				if (!new_json.equals("") && new_json != null && !new_json.equals("[]")) {
					loading_flag = true;

					tol = new CaseData().getCaseListData(mctx, new_json);
					addHashMap = (LinkedHashMap<String, ArrayList<ArrayList<String>>>) tol
							.get(0);
					headder = (String) tol.get(1);
					record_count = (String) tol.get(2);
					tol = new CaseData().getAdapterValue(addHashMap, headder);
				} else {
					loading_flag = false;
				}
				
				// While the first* lists are still the same objects as top and the others,
				// appending here grows those lists too.
				if (!tol.isEmpty()) {
					firsttop.addAll((ArrayList<String>) tol.get(0));
					firstvalue.addAll((ArrayList<String>) tol.get(1));
					firststringidList.addAll((ArrayList<String>) tol.get(2));
					firststatus.addAll((ArrayList<String>) tol.get(3));
					firststatusvalue.addAll((ArrayList<String>) tol.get(4));					
					Log.i("firsttop===", "" + firsttop.size() + ">>");
					// The arrays are rebuilt from the grown first* lists, so they cover every page
					// loaded so far, unless a search is shown.
					if (!searchFlag && (searchString == null || searchString.equals(""))) {
						toper = new String[firsttop.size()];
						toper = firsttop.toArray(toper);
						name = new String[firstvalue.size()];
						name = firstvalue.toArray(name);

						jid = new String[firststringidList.size()];
						jid = firststringidList.toArray(jid);

						statusarray = new String[firststatus.size()];
						statusarray = firststatus.toArray(statusarray);

						statusvaluearray = new String[firststatusvalue.size()];
						statusvaluearray = firststatusvalue
								.toArray(statusvaluearray);
					}
					// nextPage and requestLayout run whether or not the arrays were rebuilt above.
					nextPage();
					list.requestLayout();
				}

				// More pages are offered only after a non-empty page with no search shown. An
				// empty page or an active search stops paging. search turns paging back on when
				// the text is cleared, provided the readjsonFlag and room conditions hold.
				if (loading_flag && !searchFlag && (searchString == null || searchString.equals(""))) {
					notifyMayHaveMorePages();
				} else {
					notifyNoMorePages();
				}

			}

		}.execute(page);
	}

	/**
	 * Draws one row, either a case taken from the parallel arrays at position or, when jid is
	 * empty, the no-results message.
	 */
	public View getAmazingView(final int position, View convertView,
			ViewGroup parent) {
		inflater = (LayoutInflater) mctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		Resources res = mctx.getResources();
		// A recycled row may have been the no-results row, so both visibility states are reset on
		// every reuse.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.caselistadapter, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.text1 = ((TextView) convertView.findViewById(R.id.text1));
			holder.text2 = ((TextView) convertView.findViewById(R.id.text2));
			holder.text3 = ((TextView) convertView.findViewById(R.id.text3));
			holder.search_view = (TextView) convertView.findViewById(R.id.searchtext);
			holder.search_view.setVisibility(View.GONE);
			holder.li = (RelativeLayout) convertView.findViewById(R.id.malayout);
			holder.li.setVisibility(View.VISIBLE);
			holder.image = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.search_view.setVisibility(View.GONE);
			holder.li.setVisibility(View.VISIBLE);
		}
		
		if(jid.length != 0){
		// Ids in total_item_case get the clicked background. Other ids get the normal background,
		// with a green fill for ids in newly_edited.
		if (!total_item_case.contains(jid[position])) {
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			holder.text.setTypeface(typeFace);
			holder.text.setTextSize(16);
			Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);

			holder.li.setBackgroundDrawable(drawable);
			if (newly_edited.contains(jid[position])) {

				holder.li.setBackgroundColor(Color.parseColor("#00FF00"));
			}

			// A status value of "pending", in any letter case, gets the failure icon and red text.
			// Any other value gets the success icon and green text.
			if (statusvaluearray[position].equalsIgnoreCase("pending")) {
				Drawable drawable1 = res.getDrawable(R.drawable.case_failure);
				holder.image.setImageDrawable(drawable1);
			} else {
				Drawable drawable1 = res.getDrawable(R.drawable.case_success);
				holder.image.setImageDrawable(drawable1);
			}

			holder.text.setText(toper[position]);
			holder.text1.setText(name[position]);
			holder.text2.setText(statusarray[position]);
			holder.text3.setText(statusvaluearray[position]);
			if (statusvaluearray[position].equalsIgnoreCase("pending"))
				holder.text3.setTextColor(Color.RED);
			else
				holder.text3.setTextColor(Color.parseColor("#80b60c"));

			holder.text3.setTextSize(12);
			holder.text2.setTextSize(12);
			holder.text1.setTextSize(12);
		} else {

			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			holder.text.setTypeface(typeFace);
			holder.text.setTextSize(16);
			Drawable drawable = res
					.getDrawable(R.drawable.detail_list_bg_clicked);

			holder.li.setBackgroundDrawable(drawable);

			if (statusvaluearray[position].equalsIgnoreCase("pending")) {
				Drawable drawable1 = res.getDrawable(R.drawable.case_failure);;
				holder.image.setImageDrawable(drawable1);
			} else {

				Drawable drawable1 = res.getDrawable(R.drawable.case_success);
				holder.image.setImageDrawable(drawable1);
			}
			holder.text.setText(toper[position]);
			holder.text1.setText(name[position]);
			holder.text2.setText(statusarray[position]);
			holder.text3.setText(statusvaluearray[position]);
			if (statusvaluearray[position].equalsIgnoreCase("pending"))
				holder.text3.setTextColor(Color.RED);
			else
				holder.text3.setTextColor(Color.parseColor("#80b60c"));

			holder.text3.setTextSize(12);
			holder.text2.setTextSize(12);
			holder.text1.setTextSize(12);
		}
		} else {
			// position is 0 here, because getCount returns 1 for an empty list.
			holder.li.setVisibility(View.GONE);
			holder.search_view.setVisibility(View.VISIBLE);
			Typeface semiboldTypeface = Typeface.createFromAsset(mctx.getAssets(),
                    "fonts/OpenSans-Semibold.ttf");
            holder.search_view.setTypeface(semiboldTypeface);
            holder.search_view.setTextSize(15);
            // The message depends on the mode. Before a server search, in the menu room or with
            // opencase, it invites a server search. In dashadapter without opencase it reports a
            // plain local miss. After a server search it reports no server results.
            if(!searchFlag && (room.equals("menu") || opencase == true)){
            	holder.search_view.setText("No results found. Continue search on server.");
            	holder.search_view.setTextColor(Color.BLUE);
            } else if(room.equals("dashadapter") && !opencase){
            	holder.search_view.setText("No results found.");
            	holder.search_view.setTextColor(Color.RED);
            } else {
            	holder.search_view.setText("No results found on server.");
            	holder.search_view.setTextColor(Color.RED);
            }
			
		}
		
		// The listener is set on every row but acts only when a server search is possible: none
		// shown yet, readjsonFlag set, and room is menu or dashadapter with opencase. Each tap
		// starts a new MyTask with its own progress dialog.
		holder.search_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!searchFlag && readjsonFlag && (room.equals("menu") || (room.equals("dashadapter") && opencase == true))){
					MyProgressDialogActivity progress = new MyProgressDialogActivity(mctx);
	            	MyTask task = new MyTask(progress);
					task.execute();
				}
			}
		});

		// jid[position] is read at tap time, so it uses whichever arrays are current when the row
		// is tapped. Details open only when Connection reports a connection.
		holder.li.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InlinedApi")
			public void onClick(View v) {
				if (CaseListActivity.sortmenu_rel_case.isShown()) {
					CaseListActivity.sortmenu_rel_case.setVisibility(View.GONE);
					CaseListActivity.sort_indicator_case = true;
				}
				if (Connection.checkConnection(mctx)) {
					// The login values and the constructor's JSON string are sent along with the
					// case id.
					Intent intent = new Intent(mctx.getApplicationContext(),
							CaseDetailsActivity.class);
					intent.putExtra("jname", json);
					intent.putExtra("internalid", jid[position]);
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity) mctx).overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
					mctx.startActivity(intent);
				} else {
					Toast.makeText(mctx, "Connection Not Available",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		holder.image.setPadding(5, 5, 10, 5);

		return convertView;
	}


	/**
	 * Caches a row's views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public TextView text, text2, text3, text1, search_view;
		public RelativeLayout li;
		public ImageView image;
	}

	/**
	 * All five arrays must have the same length, and jid's length drives getCount.
	 */
	private String toper[], name[], statusarray[], statusvaluearray[], jid[];
	private String searchString;

	/**
	 * charText must already be lowercased, because titles are lowercased before contains is
	 * checked. For example, with titles "Printer jam" and "Login error", "jam" keeps only the
	 * first and "" keeps both.
	 */
	public void search(String charText) {
		ArrayList<String> value1 = new ArrayList<String>();
		ArrayList<String> top1 = new ArrayList<String>();
		ArrayList<String> status1 = new ArrayList<String>();
		ArrayList<String> statusvalue1 = new ArrayList<String>();
		ArrayList<String> stringidList1 = new ArrayList<String>();
		// With empty text or no server search shown, searchFlag is cleared and the filter runs
		// over every loaded case in the first* lists. Otherwise it runs over the server results
		// held in top.
		if (charText.equals("") || searchFlag == false) {
			searchFlag = false;
			for (int d = 0; d < firsttop.size(); d++) {
				if (firsttop.get(d).toLowerCase().contains(charText)) {
					top1.add(firsttop.get(d));
					value1.add(firstvalue.get(d));
					status1.add(firststatus.get(d));
					statusvalue1.add(firststatusvalue.get(d));
					stringidList1.add(firststringidList.get(d));
				}
			}
			
			// Paging resumes only when the text is cleared and server data is allowed for this
			// room. Any non-empty filter stops paging.
			if(charText.equals("") && readjsonFlag && (room.equals("menu") || (room.equals("dashadapter") && opencase == true))){
				notifyMayHaveMorePages();
			} else {
				notifyNoMorePages();
			}
		} else if (searchFlag == true) {
			for (int d = 0; d < top.size(); d++) {
				if (top.get(d).toLowerCase().contains(charText)) {
					top1.add(top.get(d));
					value1.add(value.get(d));
					status1.add(status.get(d));
					statusvalue1.add(statusvalue.get(d));
					stringidList1.add(stringidList.get(d));
				}
			}
			// No paging happens while server results are being filtered.
			notifyNoMorePages();
		}

		toper = new String[top1.size()];
		toper = top1.toArray(toper);

		name = new String[value1.size()];
		name = value1.toArray(name);

		jid = new String[stringidList1.size()];
		jid = stringidList1.toArray(jid);

		statusarray = new String[status1.size()];
		statusarray = status1.toArray(statusarray);

		statusvaluearray = new String[statusvalue1.size()];
		statusvaluearray = statusvalue1.toArray(statusvaluearray);

		notifyDataSetChanged();
	}
	
	/**
	 * Sends the typed text to the server as a search and swaps the working lists for the cases it
	 * returns.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String>{
		
    	private MyProgressDialogActivity progress;

    	public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			progress.show(mctx, "", "", progress);
		}

		@Override
		public String doInBackground(MyProgressDialogActivity... unused) {
			
			String name = "";
			String query = ""; 

        	try {
				// Every parameter is URL-encoded with Util.charset. recordcount is fixed at 0, and
				// opencase=1 is added only for open-case lists. searchString is the last text the
				// watcher set.
				query = "customer_type="+ URLEncoder.encode("supportcase",
						Util.charset) + "&recordcount="+ URLEncoder.encode(
						"0", Util.charset) + "&search="
						+ URLEncoder.encode(searchString,Util.charset) 
						+ "&searchkey=" + URLEncoder.encode(CaseData.casesearchkey, Util.charset)
						+ "&id="+ URLEncoder.encode(Util.caseListSavedSearchId, Util.charset);
				if(opencase == true){
					query = query + "&opencase=" + URLEncoder.encode("1", Util.charset);
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
        	
        	try {
				// A failed request is only logged and leaves name empty, which the JSON parse
				// below then rejects.
				name = Connection.queryUrl(mctx, username, password, Util.serverUrlCase, query);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        	try {
				JSONArray j_arr = new JSONArray(name);
				for (int s = 0; s < j_arr.length(); s++) {
					if (search_json.equals("")) {
						search_json = j_arr.getString(s);
					} else {
						search_json = search_json + "," + j_arr.getString(s);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        	Log.d("searchResult---", name+"//");
        	
        	return name;
        }
        		
        @Override
        public void onPostExecute(String searchjson) {
        	
        	// The results go into new list objects. This ends their sharing with the first* lists,
        	// so the paged data stays intact for when the search is cleared.
        	searchFlag = true;
        	
        	top = new ArrayList<String>();
        	status = new ArrayList<String>();
        	statusvalue = new ArrayList<String>();
    		value = new ArrayList<String>();
    		stringidList = new ArrayList<String>();
    		
    		ArrayList<Object> total = new CaseData().getCaseListData(mctx, searchjson);
    		addHashMap = (LinkedHashMap<String, ArrayList<ArrayList<String>>>) total
    				.get(0);
    		headder = (String) total.get(1);
    		
    		ArrayList<Object> tol = new CaseData().getAdapterValue(addHashMap,
					headder);
			// If getAdapterValue returns null, the lists stay empty and the empty row shows "No
			// results found on server."
			if(tol!= null){
	    		top.addAll((ArrayList<String>) tol.get(0));
	    		value.addAll((ArrayList<String>) tol.get(1));
	    		stringidList.addAll((ArrayList<String>) tol.get(2));
	    		status.addAll((ArrayList<String>) tol.get(3));
	    		statusvalue.addAll((ArrayList<String>) tol.get(4));					
			}
			
			toper = new String[top.size()];
    		toper = top.toArray(toper);

    		name = new String[value.size()];
    		name = value.toArray(name);

    		jid = new String[stringidList.size()];
    		jid = stringidList.toArray(jid);

    		statusarray = new String[status.size()];
    		statusarray = status.toArray(statusarray);

    		statusvaluearray = new String[statusvalue.size()];
    		statusvaluearray = statusvalue
    				.toArray(statusvaluearray);

			
			// The view refreshes from the rebuilt arrays, and then the dialog opened in
			// onPreExecute is closed.
			notifyDataSetChanged();
			progress.dismiss();
        }
    }
} // Main Adapter Ends.

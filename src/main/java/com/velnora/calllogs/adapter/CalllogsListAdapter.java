package com.velnora.calllogs.adapter;

import android.content.Context;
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

import com.velnora.calllogs.activity.CallLogsActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.adapter.PaginationAdapter;
import com.velnora.common.adapter.PaginationListView;
import com.velnora.common.util.CalllogsData;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Paged list of logged phone calls. A row shows the call's key field as its title and its other
 * fields as "name : value" lines. The first lists grow with every loaded page, while top, value and
 * stringidList hold either the same lists or the latest server search results.
 */
public class CalllogsListAdapter extends PaginationAdapter {
	private Context mctx;
	private String username;
	private String password;
	private String record_count = "";
	private String sort = "";
	private PaginationListView list;
	private AsyncTask<Integer, Void, ArrayList<Object>> backgroundTask;
	private boolean searchFlag = false;
	private boolean readjsonFlag;
	private String searchString = "";
	private LayoutInflater inflater = null;

	private ArrayList<String> value = new ArrayList<String>();
	private ArrayList<String> top = new ArrayList<String>();
	private ArrayList<String> stringidList = new ArrayList<String>();

	private ArrayList<String> firstvalue = new ArrayList<String>();
	private ArrayList<String> firsttop = new ArrayList<String>();
	private ArrayList<String> firststringidList = new ArrayList<String>();

	private String toper[], name[], jid[];

	/**
	 * hashMap and header are turned by CalllogsData.getAdapterValue into titles, field lines and
	 * ids. record_count is where the next page starts, and sort is the field the pages are ordered
	 * by.
	 */
	public CalllogsListAdapter(Context ctx, HashMap<String, ArrayList<ArrayList<String>>> hashMap, String header,
			String username, String password, String Jsonname, String record_count, String sort,
			PaginationListView list) {
		mctx = ctx;
		this.username = username;
		this.password = password;
		this.record_count = record_count;
		this.sort = sort;
		this.list = list;

		// Indexes 0, 1 and 2 are parallel lists: the same index is the same call in all three.
		ArrayList<Object> tol = new CalllogsData().getAdapterValue(hashMap, header);
		top = (ArrayList<String>) tol.get(0);
		value = (ArrayList<String>) tol.get(1);
		stringidList = (ArrayList<String>) tol.get(2);

		// The same list objects, not copies: pages appended to the first lists also show in top,
		// value and stringidList until a server search puts new lists there.
		firsttop = top;
		firstvalue = value;
		firststringidList = stringidList;

		// The arrays are what getAmazingView draws. They are always replaced as a set and never
		// edited, so their lengths agree.
		toper = top.toArray(new String[top.size()]);
		name = value.toArray(new String[value.size()]);
		jid = stringidList.toArray(new String[stringidList.size()]);

		// True when online. It decides whether the server search is offered and whether paging
		// resumes after a filter.
		readjsonFlag = new SharedPreferenceForMenu(mctx).readOnlineOfflineFlag();

		// Each edit of the search box closes the sort menu and filters the list.
		CallLogsActivity.view.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
			}

			public void afterTextChanged(Editable cs) {
				if (CallLogsActivity.sortmenu_rel_calllog.isShown()) {
					CallLogsActivity.sortmenu_rel_calllog.setVisibility(View.GONE);
					CallLogsActivity.sort_indicator_calllog = true;
				}
				// Titles are lowercased in search() too, so matching ignores case.
				searchString = CallLogsActivity.view.getText().toString().toLowerCase().trim();
				search(searchString);
			}
		});
	}

	/** With no rows one row is still counted, for the "No results" message. */
	public int getCount() {
		return jid.length == 0 ? 1 : jid.length;
	}

	public Object getItem(int position) {
		// Returns the position, not the call.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Asks the server for the calls after record_count (in the chosen sort). The reply is parsed
	 * on the worker thread, because CalllogsData.getAdapterValue blocks its caller.
	 */
	protected void onNextPageRequested(final int page) {
		Log.d(TAG, "Got onNextPageRequested page=" + page);
		// cancel(false) lets a running doInBackground finish, but AsyncTask then calls onCancelled
		// instead of onPostExecute. A superseded page is therefore never appended.
		if (backgroundTask != null) {
			backgroundTask.cancel(false);
		}
		backgroundTask = new AsyncTask<Integer, Void, ArrayList<Object>>() {
			@Override
			protected ArrayList<Object> doInBackground(Integer... args) {
				String new_json = new CalllogsData().getServerValue(mctx, record_count, username, password, sort);
				// An empty reply or "[]" ends the paging.
				if (new_json == null || new_json.equals("") || new_json.equals("[]")) {
					return null;
				}
				ArrayList<Object> total = new CalllogsData().getCallListData(mctx, new_json);
				ArrayList<Object> result = new CalllogsData().getAdapterValue(
						(LinkedHashMap<String, ArrayList<ArrayList<String>>>) total.get(0), (String) total.get(1));
				// Index 3 holds the next recordcount, which onPostExecute reads.
				result.add(total.get(2));
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<Object> result) {
				if (result == null) {
					notifyNoMorePages();
					return;
				}
				// Advanced before the check below. A "" here stops further requests.
				record_count = (String) result.get(3);
				firsttop.addAll((ArrayList<String>) result.get(0));
				firstvalue.addAll((ArrayList<String>) result.get(1));
				firststringidList.addAll((ArrayList<String>) result.get(2));

				// A page that arrives during a search leaves the search's rows shown.
				if (!searchFlag && searchString.equals("")) {
					toper = firsttop.toArray(new String[firsttop.size()]);
					name = firstvalue.toArray(new String[firstvalue.size()]);
					jid = firststringidList.toArray(new String[firststringidList.size()]);
				}
				// Counts the page and redraws. The requestLayout makes the list measure the new
				// rows.
				nextPage();
				list.requestLayout();
				// The page's recordcount is "" when the reply holds the last records.
				if (record_count.isEmpty() || searchFlag || !searchString.equals("")) {
					notifyNoMorePages();
				} else {
					notifyMayHaveMorePages();
				}
			}
		}.execute(page);
	}

	@SuppressWarnings("deprecation")
	public View getAmazingView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.orderpaginationadapter, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.li = (RelativeLayout) convertView.findViewById(R.id.malayout);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.search_view = (TextView) convertView.findViewById(R.id.searchtext);
			// Calls have no icon.
			holder.image.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may have been the message row, so both parts are reset each time.
		holder.search_view.setVisibility(View.GONE);
		holder.li.setVisibility(View.VISIBLE);
		holder.text.setVisibility(View.VISIBLE);
		holder.text1.setVisibility(View.VISIBLE);

		// With no rows, the one counted row (position 0) is the message row.
		if (jid.length != 0) {
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
			holder.text.setTypeface(typeFace);
			holder.text.setTextSize(16);
			Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg);
			holder.li.setBackgroundDrawable(drawable);
			holder.text.setText(toper[position]);
			holder.text1.setText(name[position]);
			holder.text1.setTextSize(12);
		} else {
			holder.li.setVisibility(View.GONE);
			holder.text.setVisibility(View.GONE);
			holder.text1.setVisibility(View.GONE);
			holder.search_view.setVisibility(View.VISIBLE);
			Typeface font = Typeface.createFromAsset(mctx.getAssets(), "fonts/OpenSans-Semibold.ttf");
			holder.search_view.setTypeface(font);
			holder.search_view.setTextSize(15);
			// The server is offered only online and before a server search.
			if (!searchFlag && readjsonFlag) {
				holder.search_view.setText("No results found. Continue search on server.");
				holder.search_view.setTextColor(Color.BLUE);
			} else if (searchFlag) {
				holder.search_view.setText("No results found on server.");
				holder.search_view.setTextColor(Color.RED);
			} else {
				holder.search_view.setText("No results found.");
				holder.search_view.setTextColor(Color.RED);
			}
		}

		holder.search_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same condition as the blue message, so only that message starts a server
				// search. The red ones ignore taps.
				if (!searchFlag && readjsonFlag) {
					MyProgressDialogActivity progress = new MyProgressDialogActivity(mctx);
					new MyTask(progress).execute();
				}
			}
		});

		// A call has no details screen: a tap only closes the sort menu.
		holder.li.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CallLogsActivity.sortmenu_rel_calllog.isShown()) {
					CallLogsActivity.sortmenu_rel_calllog.setVisibility(View.GONE);
					CallLogsActivity.sort_indicator_calllog = true;
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public TextView text, text1, search_view;
		public RelativeLayout li;
		public ImageView image;
	}

	/**
	 * Filters by title. An empty query, or one made before any server search, filters the loaded
	 * pages; after a server search a query filters its results until the box is cleared.
	 */
	public void search(String charText) {
		ArrayList<String> value1 = new ArrayList<String>();
		ArrayList<String> top1 = new ArrayList<String>();
		ArrayList<String> stringidList1 = new ArrayList<String>();
		// An empty query also leaves server-search mode. For example, after a server search for
		// "ann", typing "anna" filters its results, and clearing the box brings back the loaded
		// pages.
		if (charText.equals("") || !searchFlag) {
			searchFlag = false;
			for (int d = 0; d < firsttop.size(); d++) {
				// charText arrives lowercased, and contains("") matches every row, so an empty
				// query shows all loaded pages.
				if (firsttop.get(d).toLowerCase().contains(charText)) {
					top1.add(firsttop.get(d));
					value1.add(firstvalue.get(d));
					stringidList1.add(firststringidList.get(d));
				}
			}
			// Paging goes on only for the whole list: a filtered view would mix new pages into
			// the filter's result.
			if (charText.equals("") && readjsonFlag) {
				notifyMayHaveMorePages();
			} else {
				notifyNoMorePages();
			}
		} else {
			for (int d = 0; d < top.size(); d++) {
				if (top.get(d).toLowerCase().contains(charText)) {
					top1.add(top.get(d));
					value1.add(value.get(d));
					stringidList1.add(stringidList.get(d));
				}
			}
			notifyNoMorePages();
		}
		// All three arrays are swapped together, so getCount and the row lookups see the same
		// rows.
		toper = top1.toArray(new String[top1.size()]);
		name = value1.toArray(new String[value1.size()]);
		jid = stringidList1.toArray(new String[stringidList1.size()]);
		notifyDataSetChanged();
	}

	/** Searches the server for the current query and shows what it finds. */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, ArrayList<Object>> {
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			progress.show(mctx, "", "", progress);
		}

		@Override
		public ArrayList<Object> doInBackground(MyProgressDialogActivity... unused) {
			String query = "";
			try {
				// Starts at record 0 with no sort fields; only the search text and key filter.
				query = "customer_type=" + URLEncoder.encode("phonecall", Util.charset)
						+ "&recordcount=" + URLEncoder.encode("0", Util.charset)
						+ "&search=" + URLEncoder.encode(searchString, Util.charset)
						+ "&searchkey=" + URLEncoder.encode(CalllogsData.callsearchkey, Util.charset)
						+ "&id=" + URLEncoder.encode(Util.phoneCallListSavedSearchId, Util.charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Stays "" if the request throws, and is handed on to getCallListData as is.
			String reply = "";
			try {
				reply = Connection.queryUrl(mctx, username, password, Util.serverPhoneCallList, query);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("searchResult---", reply + "//");
			ArrayList<Object> total = new CalllogsData().getCallListData(mctx, reply);
			return new CalllogsData().getAdapterValue(
					(LinkedHashMap<String, ArrayList<ArrayList<String>>>) total.get(0), (String) total.get(1));
		}

		@Override
		public void onPostExecute(ArrayList<Object> result) {
			// From here on a query filters these results, until the search box is cleared.
			searchFlag = true;
			// New lists, so the loaded pages in the first lists stay as they were.
			top = new ArrayList<String>((ArrayList<String>) result.get(0));
			value = new ArrayList<String>((ArrayList<String>) result.get(1));
			stringidList = new ArrayList<String>((ArrayList<String>) result.get(2));
			toper = top.toArray(new String[top.size()]);
			name = value.toArray(new String[value.size()]);
			jid = stringidList.toArray(new String[stringidList.size()]);
			// Server results are shown as one batch, with no further pages.
			notifyNoMorePages();
			progress.dismiss();
		}
	}
}

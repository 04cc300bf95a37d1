package com.velnora.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.adapter.PaginationAdapter;
import com.velnora.common.adapter.PaginationListView;
import com.velnora.common.util.Connection;
import com.velnora.common.util.CustomerData;
import com.velnora.common.util.Util;
import com.velnora.customer.activity.CustomerDetailsActivity;
import com.velnora.customer.activity.CustomerListActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Paged customer, lead or prospect list. The first lists grow with every loaded page, while top,
 * value and stringidList hold either the same lists or the latest server search results. A row
 * shows the record's key field as its title and its other values below.
 */
public class CustomerAdapter extends PaginationAdapter
{
	private Context mctx;
	private String username;
	private String password;
	private String typename;
	/**
	 * Start of the next page as the server last reported it. It is "" once the last page has
	 * arrived.
	 */
	private String record_count="";
	private String sort="";
	private String room;
	private int image1;
	private PaginationListView list;
	private AsyncTask<Integer, Void, ArrayList<Object>> backgroundTask;
	/**
	 * True while top, value and stringidList hold server search results rather than the loaded
	 * pages.
	 */
	private boolean searchFlag=false;
	private boolean readjsonFlag;
	private String searchString="";
	private LayoutInflater inflater=null;

	private ArrayList<String> value=new ArrayList<String>();
	private ArrayList<String> top=new ArrayList<String>();
	private ArrayList<String> stringidList=new ArrayList<String>();

	private ArrayList<String> firstvalue=new ArrayList<String>();
	private ArrayList<String> firsttop=new ArrayList<String>();
	private ArrayList<String> firststringidList=new ArrayList<String>();

	private String[] toper;
	private String[] name;
	private String[] jid;

	public CustomerAdapter(Context context, LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap, String head, int image,
			String username, String password, String jsonName, String typename, String jname, String jsonName1,
			String record_count, String sort, String room, PaginationListView list)
	{
		this.mctx=context;
		this.image1=image;
		this.username=username;
		this.password=password;
		this.typename=typename;
		this.record_count=record_count;
		this.sort=sort;
		this.room=room;
		this.list=list;

		// getAdapterValue gives three parallel lists: titles, values and record ids. One index
		// means one record in all three.
		ArrayList<Object> tol=new CustomerData().getAdapterValue(addHashMap, head);
		top=(ArrayList<String>)tol.get(0);
		value=(ArrayList<String>)tol.get(1);
		stringidList=(ArrayList<String>)tol.get(2);

		// The same list objects, not copies: pages appended to the first lists also show in top,
		// value and stringidList until a server search puts new lists there.
		firsttop=top;
		firstvalue=value;
		firststringidList=stringidList;

		// getAmazingView reads only these arrays, so any change to the lists shows only after they
		// are rebuilt.
		toper=top.toArray(new String[top.size()]);
		name=value.toArray(new String[value.size()]);
		jid=stringidList.toArray(new String[stringidList.size()]);

		// Read once, so a later change of the online flag does not reach this adapter.
		readjsonFlag=new SharedPreferenceForMenu(mctx).readOnlineOfflineFlag();

		// Each edit of the search box closes the sort menu and filters the list.
		CustomerListActivity.customerview.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s)
			{
				if(CustomerListActivity.sortmenu_rel.isShown())
				{
					CustomerListActivity.sortmenu_rel.setVisibility(View.GONE);
					CustomerListActivity.sort_indicator=true;
				}
				searchString=CustomerListActivity.customerview.getText().toString().toLowerCase().trim();
				search(searchString);
			}
		});
	}

	@Override
	public int getCount()
	{
		// With no rows one row is still counted, for the "No results" message.
		return jid.length==0?1:jid.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Asks the server for the records after record_count. The reply is parsed on the worker
	 * thread, because CustomerData.getAdapterValue blocks its caller.
	 */
	@Override
	protected void onNextPageRequested(int page)
	{
		Log.d(TAG, "Got onNextPageRequested page="+page);
		// Only the latest page request applies. cancel(false) lets a running request finish its
		// network call, but a cancelled AsyncTask never runs onPostExecute.
		if(backgroundTask!=null)
		{
			backgroundTask.cancel(false);
		}
		backgroundTask=new AsyncTask<Integer, Void, ArrayList<Object>>()
		{
			@Override
			protected ArrayList<Object> doInBackground(Integer... params)
			{
				String new_json=new CustomerData().getServerValue(mctx, typename, record_count, username, password, sort);
				// An empty reply or "[]" ends the paging.
				if(new_json==null || new_json.equals("") || new_json.equals("[]"))
				{
					return null;
				}
				ArrayList<Object> total=new CustomerData().getCustomerListData("customer", "", new_json, null, null);
				ArrayList<Object> result=new CustomerData().getAdapterValue(
						(LinkedHashMap<String, ArrayList<ArrayList<String>>>)total.get(2), (String)total.get(3));
				// Index 3 carries the reply's recordcount, which onPostExecute takes as the start
				// of the next page.
				result.add(total.get(4));
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<Object> result)
			{
				// A null result means the reply was empty or "[]". Paging stops and the lists stay
				// as they were.
				if(result==null)
				{
					notifyNoMorePages();
					return;
				}
				record_count=(String)result.get(3);
				// Appended to the first lists. Until a server search, top, value and stringidList
				// are these same objects and grow with them.
				firsttop.addAll((ArrayList<String>)result.get(0));
				firstvalue.addAll((ArrayList<String>)result.get(1));
				firststringidList.addAll((ArrayList<String>)result.get(2));

				// A page that arrives during a search leaves the search's rows shown.
				if(!searchFlag && searchString.equals(""))
				{
					toper=firsttop.toArray(new String[firsttop.size()]);
					name=firstvalue.toArray(new String[firstvalue.size()]);
					jid=firststringidList.toArray(new String[firststringidList.size()]);
				}
				nextPage();
				list.requestLayout();
				// The page's recordcount is "" when the reply holds the last records.
				if(record_count.isEmpty() || searchFlag || !searchString.equals(""))
				{
					notifyNoMorePages();
				}
				else
				{
					notifyMayHaveMorePages();
				}
			}
		}.execute(page);
	}

	/**
	 * Binds one record row, or, when the list is empty, the single message row. In that case pos
	 * is 0 and no array is read.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getAmazingView(final int pos, View convertView, ViewGroup parent)
	{
		inflater=(LayoutInflater)mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.orderpaginationadapter, null);
			holder=new ViewHolder();
			holder.text=(TextView)convertView.findViewById(R.id.text);
			holder.text1=(TextView)convertView.findViewById(R.id.text1);
			holder.li=(RelativeLayout)convertView.findViewById(R.id.malayout);
			holder.image=(ImageView)convertView.findViewById(R.id.image);
			holder.search_view=(TextView)convertView.findViewById(R.id.searchtext);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		// A recycled row may have been the message row, so both parts are reset each time.
		holder.search_view.setVisibility(View.GONE);
		holder.li.setVisibility(View.VISIBLE);
		holder.text.setVisibility(View.VISIBLE);
		holder.text1.setVisibility(View.VISIBLE);
		holder.image.setVisibility(View.VISIBLE);

		if(jid.length!=0)
		{
			Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
			holder.text.setTypeface(typeFace);
			holder.text.setTextSize(16);
			Drawable drawable=mctx.getResources().getDrawable(R.drawable.detail_list_bg);
			holder.li.setBackgroundDrawable(drawable);
			holder.text.setText(toper[pos]);
			holder.text1.setText(name[pos]);
			holder.text1.setTextSize(12);
			holder.image.setPadding(2, 2, 2, 2);
			holder.image.setImageDrawable(mctx.getResources().getDrawable(image1));
		}
		else
		{
			holder.li.setVisibility(View.GONE);
			holder.text.setVisibility(View.GONE);
			holder.text1.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
			holder.search_view.setVisibility(View.VISIBLE);
			Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(), "fonts/OpenSans-Semibold.ttf");
			holder.search_view.setTypeface(typeFace);
			holder.search_view.setTextSize(15);
			// The server is offered only from the side menu, online, before a server search.
			if(!searchFlag && "menu".equals(room) && readjsonFlag)
			{
				holder.search_view.setText("No results found. Continue search on server.");
				holder.search_view.setTextColor(Color.BLUE);
			}
			else if(searchFlag)
			{
				holder.search_view.setText("No results found on server.");
				holder.search_view.setTextColor(Color.RED);
			}
			else
			{
				holder.search_view.setText("No results found.");
				holder.search_view.setTextColor(Color.RED);
			}
		}

		// Set on every bind, but a click acts only in the blue "continue on server" state, tested
		// with the same condition as the text.
		holder.search_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!searchFlag && "menu".equals(room) && readjsonFlag)
				{
					MyProgressDialogActivity progress=new MyProgressDialogActivity(mctx);
					// Each tap starts its own server search task with its own progress dialog.
					new MyTask(progress).execute();
				}
			}
		});

		View.OnClickListener open=new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(CustomerListActivity.sortmenu_rel.isShown())
				{
					CustomerListActivity.sortmenu_rel.setVisibility(View.GONE);
					CustomerListActivity.sort_indicator=true;
				}
				if(Connection.checkConnection(mctx))
				{
					// mctx must be an Activity, since it is cast for the slide transition before
					// the detail screen starts.
					Intent intent=new Intent(mctx.getApplicationContext(), CustomerDetailsActivity.class);
					intent.putExtra("internalid", jid[pos]);
					intent.putExtra("typename", typename);
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity)mctx).overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
					mctx.startActivity(intent);
				}
				else
				{
					Toast.makeText(mctx, "Connection Not Available", Toast.LENGTH_LONG).show();
				}
			}
		};
		// The whole row opens the record; the message row opens nothing.
		holder.li.setOnClickListener(jid.length!=0?open:null);
		convertView.setOnClickListener(jid.length!=0?open:null);
		return convertView;
	}

	private static class ViewHolder
	{
		public TextView text;
		public TextView text1;
		public RelativeLayout li;
		public ImageView image;
		public TextView search_view;
	}

	/**
	 * Filters by title. An empty query, or one made before any server search, filters the loaded
	 * pages; after a server search a query filters its results until the box is cleared.
	 */
	public void search(String searchString)
	{
		ArrayList<String> value1=new ArrayList<String>();
		ArrayList<String> top1=new ArrayList<String>();
		ArrayList<String> stringidList1=new ArrayList<String>();

		// An empty query also ends a server search: searchFlag drops and the loaded pages come
		// back.
		if(searchString.equals("") || !searchFlag)
		{
			searchFlag=false;
			for(int i=0;i<firsttop.size();i++)
			{
				// The caller passes the query lowercased and trimmed. An empty query is contained
				// in every title, so all loaded rows match.
				if(firsttop.get(i).toLowerCase().contains(searchString))
				{
					top1.add(firsttop.get(i));
					value1.add(firstvalue.get(i));
					stringidList1.add(firststringidList.get(i));
				}
			}
			// Paging goes on only for the whole list, as the fragment allowed it: a filtered view
			// would mix new pages into the filter's result.
			if(searchString.equals("") && readjsonFlag && "menu".equals(room))
			{
				notifyMayHaveMorePages();
			}
			else
			{
				notifyNoMorePages();
			}
		}
		else
		{
			// After a server search, a query filters only those results in top, not the loaded
			// pages.
			for(int i=0;i<top.size();i++)
			{
				if(top.get(i).toLowerCase().contains(searchString))
				{
					top1.add(top.get(i));
					value1.add(value.get(i));
					stringidList1.add(stringidList.get(i));
				}
			}
			notifyNoMorePages();
		}
		// With no match jid is empty, and the message row shows.
		toper=top1.toArray(new String[top1.size()]);
		name=value1.toArray(new String[value1.size()]);
		jid=stringidList1.toArray(new String[stringidList1.size()]);
		notifyDataSetChanged();
	}

	/** Searches the server for the current query and shows what it finds. */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, ArrayList<Object>>
	{
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress)
		{
			this.progress=progress;
		}

		@Override
		public void onPreExecute()
		{
			progress.show(mctx, "", "", progress);
		}

		@Override
		public ArrayList<Object> doInBackground(MyProgressDialogActivity... unused)
		{
			// Server search from the first record, with recordcount 0 and the current query from
			// the search box.
			String query="";
			try
			{
				query="customer_type="+URLEncoder.encode("customer", Util.charset)
						+"&stage="+URLEncoder.encode(typename, Util.charset)
						+"&id="+URLEncoder.encode(Util.customerListSavedSearchId, Util.charset)
						+"&recordcount="+URLEncoder.encode("0", Util.charset)
						+"&search="+URLEncoder.encode(searchString, Util.charset)
						+"&searchkey="+URLEncoder.encode(CustomerData.searchkey, Util.charset);
			}
			catch(UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			// A failed request leaves result as "", and it is still parsed below.
			String result="";
			try
			{
				result=Connection.queryUrl(mctx, username, password, Util.serverUrlCustomer, query);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			Log.d("searchResult---", result+"//");
			ArrayList<Object> total=new CustomerData().getCustomerListData("customer", "", result, null, null);
			return new CustomerData().getAdapterValue(
					(LinkedHashMap<String, ArrayList<ArrayList<String>>>)total.get(2), (String)total.get(3));
		}

		@Override
		public void onPostExecute(ArrayList<Object> result)
		{
			// From here on a query filters these results, until the search box is cleared.
			searchFlag=true;
			// New lists, so the loaded pages in the first lists stay as they were.
			top=new ArrayList<String>((ArrayList<String>)result.get(0));
			value=new ArrayList<String>((ArrayList<String>)result.get(1));
			stringidList=new ArrayList<String>((ArrayList<String>)result.get(2));
			toper=top.toArray(new String[top.size()]);
			name=value.toArray(new String[value.size()]);
			jid=stringidList.toArray(new String[stringidList.size()]);
			// Server results are not paged.
			notifyNoMorePages();
			progress.dismiss();
		}
	}
}

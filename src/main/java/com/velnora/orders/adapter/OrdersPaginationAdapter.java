/*
 * Backs the paged orders list: it holds three parallel arrays of row titles, details and record
 * ids, binds them through view holders, and opens the details screen for a tapped row. Rows come
 * from OrdersData.getAdapterValue, first from the map passed to the constructor and then from each
 * server page fetched in onNextPageRequested, which appends to the first* lists. Typing in the
 * list activity's search box calls search, which filters either those accumulated lists or the
 * last server search result, depending on searchFlag. When nothing matches, the single message row
 * can start MyTask, a server-side search whose result replaces the shown rows.
 */
package com.velnora.orders.adapter;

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

import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.adapter.PaginationAdapter;
import com.velnora.common.adapter.PaginationListView;
import com.velnora.common.util.Connection;
import com.velnora.common.util.ContactsDBAdapter;
import com.velnora.common.util.OrdersData;
import com.velnora.common.util.Util;
import com.velnora.orders.activity.OrdersDetailsActivity;
import com.velnora.orders.activity.OrdersListActivity;
import com.velnora.orders.fragments.OrdersBottomPaddingFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class OrdersPaginationAdapter extends PaginationAdapter 
{
	private String username;
	private String password;
	private String typename;
	private AsyncTask<Integer, Void, String> backgroundTask;
	private boolean loading_flag;	 
	private int image1;
	private String record_count="";
	private String sort="";
	private Drawable drawable1;
	private String room="";
	MyProgressDialogActivity mpd;
	/**
	 * True while the shown rows come from a server search; MyTask sets it and search clears it
	 * when local filtering resumes.
	 */
	private boolean searchFlag=false;
	private String searchString;
	private boolean readjsonFlag;
	private LayoutInflater inflater=null;
	private HashMap<String,ArrayList<ArrayList<String>>> addHashMap;
	private ContactsDBAdapter db=null;
	private ArrayList<String> newly_edited=new ArrayList<String>();
	private ArrayList<Object> tol=new ArrayList<Object>();
	private ArrayList<String>value=new ArrayList<String>();
	private ArrayList<String>top=new ArrayList<String>();

	private ArrayList<String>stringidList=new ArrayList<String>();

	private ArrayList<String>firstvalue=new ArrayList<String>();
	private ArrayList<String>firsttop=new ArrayList<String>();

	private ArrayList<String>firststringidList=new ArrayList<String>();


	private String headder;
	private PaginationListView list;
	/**
	 * toper, name and jid are the arrays that are actually displayed, and index i in all three
	 * describes the same row. They are rebuilt together from lists whenever the shown set changes.
	 */
	private String[] toper;
	private String[] name;

	private String[] jid;
	private Context mctx;

	public OrdersPaginationAdapter(Context context,HashMap hashMap,String head,String un,String pass,int image,String type,String room,String record_count,String sort,PaginationListView list)
	{
		db=new ContactsDBAdapter(context);
		this.mctx=context;
		this.addHashMap=hashMap;
		this.username=un;
		this.password=pass;
		this.typename=type;
		this.headder=head;
		this.image1=image;
		this.record_count=record_count;
		this.sort=sort;
		this.room=room;
		this.list=list;
		readjsonFlag=new SharedPreferenceForMenu(context).readOnlineOfflineFlag();
		tol=new OrdersData().getAdapterValue(addHashMap,head);
		top=(ArrayList<String>)tol.get(0);
		value=(ArrayList<String>)tol.get(1);
		stringidList=(ArrayList<String>)tol.get(2);

		// These point to the same list objects as top, value and stringidList, not to copies.
		// Pages appended later to the first* lists therefore also show up in top and the others,
		// until MyTask gives those three fields new lists.
		firsttop=top;
		firstvalue=value;
		firststringidList=stringidList;

		toper=new String[top.size()]; 
		toper=top.toArray(toper);  
		name=new String[value.size()]; 
		name= value.toArray(name);
		jid=new String[stringidList.size()]; 
		jid=stringidList.toArray(jid);
		// The watcher is attached to a static view in the list activity, so that view must exist
		// before this adapter is built.
		OrdersListActivity.orderview.addTextChangedListener(
				new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before,int count) {}
					public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
					public void afterTextChanged(Editable s) 
					{ 

						if(OrdersListActivity.sortmenu_rel_order.isShown())
						{
							OrdersListActivity.sortmenu_rel_order.setVisibility(View.GONE);
							OrdersBottomPaddingFragment.sort_indicator_order=true;
						}

						searchString = OrdersListActivity.orderview.getText().toString().toLowerCase().trim();
						search(searchString);
					}}); 
	}

	@Override
	public int getCount() 
	{
		// With no rows the count is still 1, so getAmazingView can show its single no-results row
		// at position 0.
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
	@Override
	protected void onNextPageRequested(int page) 
	{
		Log.d(TAG, "Got onNextPageRequested page="+page);
		// cancel(false) lets a running fetch finish, but AsyncTask then skips its onPostExecute,
		// so only the newest request appends rows.
		if(backgroundTask!=null)
		{
			backgroundTask.cancel(false);
		}
		backgroundTask = new AsyncTask<Integer, Void, String>() 
		{
			@Override
			protected String doInBackground(Integer... params) 
			{
				// record_count is replaced from each response below, so every request sends the
				// value returned with the previous page.
				String new_json=new OrdersData().getServerValue(mctx, typename, record_count, username, password, sort);
				return new_json;
			}

			@SuppressWarnings("rawtypes")
			@Override
			protected void onPostExecute(String new_json) 
			{
				ArrayList<Object> result =new ArrayList<Object>();
				// A null, empty or "[]" body means no more data: nothing is appended and
				// loading_flag becomes false, which ends paging below.
				if((new_json!= null && !new_json.equals("") && (!new_json.equals("[]"))))
				{

					loading_flag=true;
					ArrayList<Object> total=new OrdersData().getOrderListData(new_json, "",null, null);
					addHashMap=(LinkedHashMap<String, ArrayList<ArrayList<String>>>) total.get(0);
					headder=(String)total.get(2);
					record_count=(String)total.get(4);
					result=new OrdersData().getAdapterValue(addHashMap, headder);
				}else
				{
					loading_flag=false;
				}
				if(!result.isEmpty())
				{
					// New rows go into the full lists even during a search, but the displayed
					// arrays are rebuilt only when no search is active, so the unfiltered list
					// never overwrites filtered results.
					firsttop.addAll((ArrayList<String>)result.get(0));
					firstvalue.addAll((ArrayList<String>)result.get(1));
					firststringidList.addAll((ArrayList<String>)result.get(2));

					Log.i("firsttop===", firsttop.size()+">>");

					if(!searchFlag && (searchString==null || searchString.equals("")))
					{
						toper=new String[firsttop.size()]; 
						toper=firsttop.toArray(toper);  
						name=new String[firstvalue.size()]; 
						name= firstvalue.toArray(name);
						jid=new String[firststringidList.size()]; 
						jid=firststringidList.toArray(jid);
					}
					nextPage();
					list.requestLayout();
				}
				// More pages are offered only after a successful load while no search is active.
				if (loading_flag && !searchFlag && (searchString==null || searchString.equals(""))) 
				{
					notifyMayHaveMorePages();
				}
				else
				{
					notifyNoMorePages();
				}
			}
		}.execute(page);

	}
	@SuppressWarnings("deprecation")
	@Override
	public View getAmazingView(int pos, View convertView, ViewGroup parent)
	{	
		inflater = ( LayoutInflater )mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// Recycled rows keep their holder in the tag. Both branches reset the views to the
		// normal-row state because a recycled view may last have shown the no-results message.
		if (convertView == null)
		{                          
			convertView = inflater.inflate(R.layout.orderpaginationadapter,null);  

			holder = new ViewHolder();  
			holder.text = (TextView) convertView.findViewById( R.id.text); 
			holder.text1 = (TextView) convertView.findViewById( R.id.text1);    
			holder.li = (RelativeLayout) convertView.findViewById( R.id.malayout);
			holder.image = (ImageView)convertView.findViewById(R.id.image);	
			holder.search_view=(TextView)convertView.findViewById(R.id.searchtext);
			holder.search_view.setVisibility(View.GONE);
			holder.li.setVisibility(View.VISIBLE);
			convertView.setTag(holder);  
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();  
			holder.search_view.setVisibility(View.GONE);
			holder.li.setVisibility(View.VISIBLE);
		}
		if(jid.length!=0)
		{
			Resources res1 = mctx.getResources(); 
			drawable1 = res1.getDrawable(image1);

			Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
			holder.text.setTypeface(typeFace);
			holder.text.setTextSize(16);
			Drawable drawable=mctx.getResources().getDrawable(R.drawable.detail_list_bg);
			holder.li.setBackgroundDrawable(drawable);
			// Ids listed in newly_edited override the background with solid green.
			if (newly_edited.contains(jid[pos])) 
			{
				holder.li.setBackgroundColor(Color.parseColor("#00FF00"));
			}
			holder.text.setText(toper[pos]);
			holder.text1.setText(name[pos]);
			holder.text1.setTextSize(12);
		}else
		{
			holder.li.setVisibility(View.GONE);
			holder.search_view.setVisibility(View.VISIBLE);
			Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			holder.search_view.setTypeface(typeFace);
			holder.search_view.setTextSize(15);
			Log.i("searchFlag",searchFlag+"::::");

			// The message depends on room and searchFlag. In the menu room before any server
			// search it offers a server search in blue, in the dashboard room it just reports no
			// match, and in any other case it reports that the server search found nothing.
			if(searchFlag==false && room.equals("menu") )
			{
				holder.search_view.setText("No results found. Continue search on server.");
				holder.search_view.setTextColor(Color.BLUE);
			}
			else if(room.equals("dashadapter") )
			{
				holder.search_view.setText("No results found.");
				holder.search_view.setTextColor(Color.RED);
			}
			else
			{
				holder.search_view.setText("No results found on server.");
				holder.search_view.setTextColor(Color.RED);
			}
		}
		holder.search_view.setOnClickListener(
				new View.OnClickListener() 
				{		
					@Override
					public void onClick(View v) 
					{
						// This is the same condition as the blue message, so only that message
						// starts a server search, and MyTask then sends the current searchString
						// field.
						if((searchFlag==false) && room.equals("menu"))
						{
							MyProgressDialogActivity progress=new MyProgressDialogActivity(mctx);
							new MyTask(progress).execute();
						}
					}
				});

		holder.li.setOnClickListener(
				new View.OnClickListener() 
				{									
					@Override
					public void onClick(View v)
					{		
						if(OrdersListActivity.sortmenu_rel_order.isShown())
						{
							OrdersListActivity.sortmenu_rel_order.setVisibility(View.GONE);
							OrdersBottomPaddingFragment.sort_indicator_order=true;
						}
						// Details open only when a connection is available; the row's id, the
						// login and typename travel as extras.
						if(Connection.checkConnection(mctx))
						{
							Intent intent = new Intent(mctx.getApplicationContext(),OrdersDetailsActivity.class);
							intent.putExtra("internalid", jid[pos]);
							intent.putExtra("Username", username);
							intent.putExtra("Password", password);
							intent.putExtra("typename", typename);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							((Activity) mctx).overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);

							mctx.startActivity(intent);
						}
						else
						{
							Toast.makeText(mctx, "Connection Not Available", Toast.LENGTH_LONG).show();
						}
					}
				});

		holder.image.setPadding(2, 2, 2, 2);
		holder.image.setImageDrawable(drawable1);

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

	public void search(String searchString)
	{
		ArrayList<String>value1=new ArrayList<String>();
		ArrayList<String>top1=new ArrayList<String>();
		ArrayList<String>stringidList1=new ArrayList<String>();

		// An empty query, or any query while no server search is in effect, filters the
		// accumulated pages. This branch also clears searchFlag, so emptying the box goes back
		// from server results to the local list.
		if((searchString.equals("")) || searchFlag==false)
		{
			searchFlag=false;	
			for(int i=0;i<firsttop.size();i++)
			{
				// Only titles are matched, by lower-cased substring, and searchString is expected
				// in lower case, as the text watcher supplies it. Example: the query "ab" matches
				// the title "ABC Ltd".
				if (firsttop.get(i).toLowerCase().contains(searchString)) 
				{
					top1.add(firsttop.get(i));
					value1.add(firstvalue.get(i));
					stringidList1.add(firststringidList.get(i));
				}
			}
			// Paging is turned back on only for an empty query in the menu room with readjsonFlag
			// set; any active filter stops further page loads.
			if(searchString.equals("") && readjsonFlag && room.equals("menu"))
			{
				notifyMayHaveMorePages();

			}else
			{
				notifyNoMorePages();
			}

		}else if(searchFlag==true)
		{
			// While server results are in effect, further typing narrows the rows that MyTask
			// returned instead of the local pages.
			for (int i = 0; i < top.size(); i++)
			{
				if (top.get(i).toLowerCase().contains(searchString)) 
				{
					top1.add(top.get(i));
					value1.add(value.get(i));
					stringidList1.add(stringidList.get(i));
				}
			}
			notifyNoMorePages();
		}
		// The displayed arrays are swapped together before notifyDataSetChanged, so the three stay
		// aligned row by row.
		toper=new String[top1.size()]; 
		toper=top1.toArray(toper);  
		name=new String[value1.size()]; 
		name= value1.toArray(name);
		jid=new String[stringidList1.size()]; 
		jid=stringidList1.toArray(jid);
		notifyDataSetChanged();
	}

	/********************            sub AsyncTask Task             **********************/

	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String>
	{
		private MyProgressDialogActivity progress;
		public MyTask(MyProgressDialogActivity mpd)
		{
			this.progress=mpd;
		}
		@Override
		public void onPreExecute() 
		{
			progress.show(mctx, "", "",progress);
		}

		@Override
		public String doInBackground(MyProgressDialogActivity... mpd) 
		{
			String searchType="";
			String body="";
			String savedsearchid="";
			String url="";
			// Each known typename picks its own endpoint, search type and saved search id; any
			// other typename leaves all three empty.
			if(typename.equals("salesorder"))
			{
				url=Util.ordersListUrl;
				searchType="SalesOrd";
				savedsearchid=Util.orderListSavedSearchId;

			}else if(typename.equals("opportunity"))
			{
				url=Util.opportunitysListUrl;
				searchType="opprtnty";
				savedsearchid=Util.opportunityListSavedSearchId;
			}else if(typename.equals("estimate"))
			{
				url=Util.quotesListUrl;
				searchType="Estimate";
				savedsearchid=Util.quoteListSavedSearchId;
			}
			try 
			{
				// The form-encoded body sends record count 0 and an empty customer id, along with
				// the current search text and OrdersData.ordersearchkey.
				body="customer_type="+URLEncoder.encode(typename, Util.charset)+"&searchtype="+URLEncoder.encode(searchType, Util.charset)+
						"&customerid="+URLEncoder.encode("", Util.charset)+"&recordcount="+URLEncoder.encode("0", Util.charset)+
						"&search="+URLEncoder.encode(searchString, Util.charset)+"&searchkey="+URLEncoder.encode(OrdersData.ordersearchkey, Util.charset)
						+"&id="+URLEncoder.encode(savedsearchid, Util.charset);

			} catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			String result="";
			try 
			{
				// A failed request is only logged, and result stays empty.
				result=Connection.queryUrl(mctx, username, password, url, body);

			} catch (Exception e) 
			{
				e.printStackTrace();
			}

			Log.d("searchResult---", result+"//");
			return result;    		

		}
		@Override
		public void onPostExecute(String result) 
		{

			searchFlag=true;
			// The new lists here end the sharing of top, value and stringidList with the first*
			// lists, so pages loaded later no longer reach the server-search rows.
			top=new ArrayList<String>();
			value=new ArrayList<String>();
			stringidList=new ArrayList<String>();

			String  searchjson=result;
			ArrayList<Object> total=new OrdersData().getOrderListData(searchjson, "",null,null);
			addHashMap=(LinkedHashMap<String, ArrayList<ArrayList<String>>>) total.get(0);
			headder=(String)total.get(2);
			ArrayList<Object> result1=new OrdersData().getAdapterValue(addHashMap, headder);
			if(result1!=null)
			{
				top.addAll((ArrayList<String>)result1.get(0));
				value.addAll((ArrayList<String>)result1.get(1));
				stringidList.addAll((ArrayList<String>)result1.get(2));
			}
			toper=new String[top.size()]; 
			toper=top.toArray(toper);  
			name=new String[value.size()]; 
			name= value.toArray(name);
			jid=new String[stringidList.size()]; 
			jid=stringidList.toArray(jid);
			notifyDataSetChanged();
			// The progress dialog is dismissed only after the new arrays are in place and the list
			// has been notified.
			progress.dismiss();
		} 
	}



}

/*
 * Shows a paged list of expenses. onCreate hands the expense JSON from the arguments to
 * ExpenseData, which returns the row map, the internal ids, the key list and the record count at
 * fixed positions. onCreateView passes these to ExpenseListAdapter on a PaginationListView,
 * together with the raw JSON, sort order, room and credentials.
 */
package com.velnora.expense.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.adapter.PaginationListView;
import com.velnora.common.util.ExpenseData;
import com.velnora.expense.adapter.ExpenseListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ExpenseListFragment extends SherlockFragment {
	
	/**variable declaration*/
	private String jsonString;
	/**
	 * sort stays empty unless the arguments carry SORT.
	 */
	private String Username,Password,recordcount="",sort="",room="";
	private ArrayList<String> internalid=new ArrayList<String>();
	private ArrayList<String> keylist=new ArrayList<String>();
	private LinkedHashMap<String, ArrayList<String>> map=new LinkedHashMap<String, ArrayList<String>>();

	/**
	 * Called when the fragment is first created. 
	 * To get the data from the arguments and set values to this.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundleData = getArguments();
		Username=mBundleData.getString("Username");
		Password=mBundleData.getString("Password");
		room=mBundleData.getString("room");
		jsonString=mBundleData.getString("EXPENSEJSON");
		if(mBundleData.containsKey("SORT")){
			sort=mBundleData.getString("SORT");
		}
		// The casts below rely on getExpenseListData returning its parts in this order: index 0
		// the row map, 1 the internal ids, 2 the keys, 3 the record count as a String. A different
		// order fails with ClassCastException.
		ArrayList<Object> total=new ExpenseData().getExpenseListData(jsonString);
		map=(LinkedHashMap<String, ArrayList<String>>) total.get(0);
		internalid=(ArrayList<String>) total.get(1);
		keylist=(ArrayList<String>) total.get(2);
		recordcount=(String) total.get(3);
	}

	/**
	 * Hook method called when a fragment's activity has been created and this fragment's view hierarchy instantiated. 
	 */
	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 
	 * To bind the view with layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		/**variable and view declaration*/ 
		View view= inflater.inflate(R.layout.customer_list_item, null);
		PaginationListView list = (PaginationListView) view.findViewById(R.id.list);
		// The loading view is given to the list before the adapter is set, and the list itself is
		// also passed to the adapter.
		list.setLoadingView(getActivity().getLayoutInflater().inflate(R.layout.loading_view, null));
		ExpenseListAdapter adapter = new ExpenseListAdapter(getActivity(), map,Username,Password,internalid,jsonString,keylist,recordcount,sort,list,room);
		list.setAdapter(adapter);
		// The adapter is told that more pages may follow only when the list was opened from the
		// menu.
		if(room.equals("menu")){
			adapter.notifyMayHaveMorePages();
		}
		return view;
	}
}

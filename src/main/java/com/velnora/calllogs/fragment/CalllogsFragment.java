/*
 * Shows a paginated list of call logs inside a fragment. onCreate reads the record name, the
 * credentials and an optional sort key from the arguments. It then loads the data through
 * CalllogsData, whose result list holds the grouped rows, a header string and a record count at
 * indices 0, 1 and 2. onCreateView builds the list view and hands all of these values to
 * CalllogsListAdapter.
 */
package com.velnora.calllogs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.calllogs.adapter.CalllogsListAdapter;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.adapter.PaginationListView;
import com.velnora.common.util.CalllogsData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CalllogsFragment extends SherlockFragment {

	private String jsonName;
	/**
	 * Keeps the groups in insertion order, and each key maps to rows whose cells are strings.
	 * onCreate replaces this initial empty map with the loaded one.
	 */
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	private String Username, Password;
	private String head = "";
	/**
	 * Stays empty unless the arguments carry a SORT key.
	 */
	private String sort = "";
	private String record_count = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle mBundleData = getArguments();
		jsonName = mBundleData.getString("Name");
		Username = mBundleData.getString("Username");
		Password = mBundleData.getString("Password");

		if (mBundleData.containsKey("SORT")) {
			sort = mBundleData.getString("SORT");

		}
		ArrayList<Object> total = new CalllogsData().getCallListData(getActivity(), jsonName);

		addHashMap = (LinkedHashMap<String, ArrayList<ArrayList<String>>>) total.get(0);
		head = (String) total.get(1);
		record_count = (String) total.get(2);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressWarnings({ "unused", "static-access" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainlayout = null;
		// When no groups were loaded, no layout is inflated and the method returns null, so the
		// fragment has no view.
		if (addHashMap.size() != 0) {
			mainlayout = inflater.inflate(R.layout.customer_list_item, null);
			PaginationListView list = (PaginationListView) mainlayout.findViewById(R.id.list);

			View mLoadingView = getActivity().getLayoutInflater().inflate(R.layout.loading_view, null);
			list.setLoadingView(mLoadingView);

			final CalllogsListAdapter customerAdapter = new CalllogsListAdapter(getActivity(), addHashMap, head,
					Username, Password, jsonName, record_count, sort, list);
			list.setAdapter(customerAdapter);

			Boolean readjsonFlag = new SharedPreferenceForMenu(getActivity()).readOnlineOfflineFlag();
			// Further pages are requested only when the stored online/offline flag is true.
			if (readjsonFlag) {

				customerAdapter.notifyMayHaveMorePages();
			}

		}
		return mainlayout;
	}

}

/*
 * Shows a paged case list: onCreate reads the user name, password, list name, room, sort and
 * opencase flag from the fragment arguments and loads the list data through CaseData, and
 * onCreateView passes all of it to a CaseListAdapter on a PaginationListView. onCreateView relies
 * on the map, head and record count that onCreate fills, so onCreate must run first.
 */
package com.velnora.casepart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.casepart.adapter.CaseListAdapter;
import com.velnora.common.activity.R;
import com.velnora.common.adapter.PaginationListView;
import com.velnora.common.util.CaseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CaseFragment extends SherlockFragment {

	private String Username, Password;

	private String jsonName;

	private String head = "";

	private String sort = "";

	private String record_count = "";

	private String room = "";

	private boolean opencase = false;

	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundleData = this.getArguments();
		jsonName = mBundleData.getString("Name");
		Username = mBundleData.getString("Username");
		Password = mBundleData.getString("Password");
		room = mBundleData.getString("room");
		opencase = mBundleData.getBoolean("opencase");
		// SORT is optional; without it, sort stays the empty string that is handed to the adapter.
		if (mBundleData.containsKey("SORT")) {
			sort = mBundleData.getString("SORT");
		}
		// The result is read by position: element 0 is the section map, 1 the head string and 2
		// the record count, and the casts throw ClassCastException if those types differ.
		ArrayList<Object> total = new CaseData().getCaseListData(
				getActivity(), jsonName);

		addHashMap = (LinkedHashMap<String, ArrayList<ArrayList<String>>>) total
				.get(0);
		head = (String) total.get(1);
		record_count = (String) total.get(2);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With an empty map no layout is inflated and null is returned, so the fragment has no
		// view.
		if (addHashMap.size() != 0) {
			view = inflater.inflate(R.layout.customer_list_item, null);
			PaginationListView list = (PaginationListView) view
					.findViewById(R.id.list);
			list.setLoadingView(getActivity().getLayoutInflater().inflate(
					R.layout.loading_view, null));
			CaseListAdapter caselistAdapter = new CaseListAdapter(
					getActivity(), addHashMap, head, Username, Password,
					jsonName, record_count, sort, list, room, opencase);
			list.setAdapter(caselistAdapter);
			// Only for the menu room, or when opencase is set, is the adapter told that more pages
			// may follow.
			if (room.equals("menu") || opencase) {
				caselistAdapter.notifyMayHaveMorePages();
			}
		}
		return view;
	}
}

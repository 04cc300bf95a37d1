/*
 * Shows a customer's orders, either beneath a customer header or as a paged list. onCreate reads
 * the order JSON, the optional customer JSON, the sort and the filter strings from the arguments.
 * It passes them to OrdersData.getOrderListData and unpacks the returned list by position into two
 * section maps, a header, a globe string and a record count. onCreateView chooses the layout by
 * whether customer JSON was given. With it, a SeparateAdapter stacks a customer top section, a
 * border and the orders. Without it, a PaginationListView uses an OrdersPaginationAdapter that
 * also receives the sort, room and record count.
 */
package com.velnora.orders.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.adapter.PaginationListView;
import com.velnora.common.adapter.SeparateAdapter;
import com.velnora.common.util.OrdersData;
import com.velnora.customer.adapter.CustomerDetailsBorderAdapter;
import com.velnora.customer.adapter.CustomerTopAdapter;
import com.velnora.orders.adapter.OrdersAdapter;
import com.velnora.orders.adapter.OrdersPaginationAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OrdersCaseFragments extends SherlockFragment {

	private String head = "";
	private String jsonName = "";
	/**
	 * An empty string means no customer, and onCreateView then uses the paged layout.
	 */
	private String customerjson = "";
	private String room = "";
	private String globe = "";
	private String record_count = "";
	private int image;
	private String Username;
	private String Password;
	private String typename;
	private String sort = "";
	private String checkstring;
	private String check;

	/**
	 * Rows grouped under section keys, each row being a list of strings, in insertion order; both
	 * maps are replaced in onCreate.
	 */
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMapTop = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundleData = getArguments();
		// Optional keys are read only when present, so the defaults survive: "" for customerjson
		// and sort, null for typename, checkstring and check.
		if (mBundleData.containsKey("CustomerDetailJSON")) {
			customerjson = mBundleData.getString("CustomerDetailJSON");
		}
		jsonName = mBundleData.getString("Name");
		image = mBundleData.getInt("image");
		if (mBundleData.containsKey("typename")) {
			typename = mBundleData.getString("typename");
		}
		Username = mBundleData.getString("Username");
		Password = mBundleData.getString("Password");
		room = mBundleData.getString("room");
		if (mBundleData.containsKey("SORT")) {
			sort = mBundleData.getString("SORT");
		}
		if (mBundleData.containsKey("checkString")) {
			checkstring = mBundleData.getString("checkString");
		}
		if (mBundleData.containsKey("check")) {
			check = mBundleData.getString("check");
		}

		/*****
		 * call order data ,and store in addHashmap and tophashmap
		 */
		ArrayList<Object> total = new OrdersData().getOrderListData(jsonName,
				customerjson, check, checkstring);
		// The casts depend on the fixed layout of the returned list: 0 order rows, 1 customer top
		// rows, 2 header, 3 globe, 4 record count as text. A different shape throws
		// ClassCastException or IndexOutOfBoundsException here.
		addHashMap = (LinkedHashMap<String, ArrayList<ArrayList<String>>>) total
				.get(0);
		addHashMapTop = (LinkedHashMap<String, ArrayList<ArrayList<String>>>) total
				.get(1);
		head = (String) total.get(2);
		globe = (String) total.get(3);
		record_count = (String) total.get(4);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;
		if (!customerjson.equals("")) {
			view = inflater.inflate(R.layout.list_item, null);
			ListView list = (ListView) view.findViewById(R.id.list);
			SeparateAdapter adapter = new SeparateAdapter();

			// The three sections are added in this order (customer summary, border, orders) under
			// distinct names.
			adapter.addSection("check1", new CustomerTopAdapter(getActivity(),
					addHashMapTop, R.drawable.image, globe));
			adapter.addSection("check2", new CustomerDetailsBorderAdapter(
					getActivity()));
			adapter.addSection("check3", new OrdersAdapter(getActivity(),
					addHashMap, head, Username, Password, image, typename));
			list.setAdapter(adapter);
		} else {

			view = inflater.inflate(R.layout.customer_list_item, null);
			PaginationListView list = (PaginationListView) view
					.findViewById(R.id.list);

			list.setLoadingView(getActivity().getLayoutInflater().inflate(
					R.layout.loading_view, null));
			// The adapter receives the list view itself, along with the sort and the record count,
			// so it can work with the list for paging.
			OrdersPaginationAdapter page_adapter = new OrdersPaginationAdapter(
					getActivity(), addHashMap, head, Username, Password, image,
					typename, room, record_count, sort, list);
			list.setAdapter(page_adapter);
			Boolean readjsonFlag = new SharedPreferenceForMenu(getActivity())
					.readOnlineOfflineFlag();
			// More pages are announced only in the "menu" room while the stored online flag is
			// true; otherwise notifyMayHaveMorePages is never called and only the rows loaded in
			// onCreate are given.
			if (room.equals("menu") && readjsonFlag) {
			
				page_adapter.notifyMayHaveMorePages();
			}

		}

		return view;
	}
}

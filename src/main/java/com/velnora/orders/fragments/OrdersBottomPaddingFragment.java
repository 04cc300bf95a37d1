/*
 * Builds the footer bar of the orders list, which has a sort button and a refresh button. onCreate
 * copies the credentials, room, type, customer values and the JSON text passed as "Name" from the
 * fragment arguments. onCreateView inflates the footer and wires both buttons. The sort button
 * shows or hides OrdersListActivity's static sort menu view and builds menu entries from the field
 * names in the JSON. The refresh button hides that menu and relaunches OrdersListActivity with the
 * stored values. The static sort_indicator_order flag must stay in step with the menu's visibility
 * in both handlers.
 */
package com.velnora.orders.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.orders.activity.OrdersListActivity;
import com.velnora.orders.adapter.OrdersSortMenuListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersBottomPaddingFragment extends SherlockFragment {

	private String room = "";
	private String jsonName = "";
	/**
	 * Static, so every instance shares it; true means the sort menu is hidden and the next sort
	 * click will show it.
	 */
	public static boolean sort_indicator_order = true;
	private String Username;
	private String Password;
	private String customerid;
	private String customerJson = "";
	private String typename;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundleData = getArguments();
		// The fragment must be created with arguments, because getArguments() returns null
		// otherwise and this line would throw.
		room = mBundleData.getString("room");
		if (mBundleData.containsKey("typename")) {
			typename = mBundleData.getString("typename");
		}
		// Holds JSON array text that feeds the sort menu; when it is null or empty, no click
		// listener is attached below.
		jsonName = mBundleData.getString("Name");
		Username = mBundleData.getString("Username");
		Password = mBundleData.getString("Password");
		customerid = mBundleData.getString("CustomerId");
		customerJson = mBundleData.getString("CustomerDetailJSON");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.orders_bottom_padding, null);
		RelativeLayout ll = (RelativeLayout) view
				.findViewById(R.id.bottom_padding_relative);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.footer_bg);
		ll.setBackgroundDrawable(drawable);

		Drawable drawablem = this.getResources().getDrawable(R.drawable.sort);
		ImageButton mn = (ImageButton) view.findViewById(R.id.img_btn);
		mn.setBackgroundDrawable(drawablem);
		if (jsonName != null && !jsonName.equals("")) {
			mn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((OrdersListActivity) getActivity())
							.setIndicator(false);
					// An empty array "[]" skips both the toggle and the adapter, although
					// setIndicator(false) has already run.
					if (!jsonName.equals("") && !jsonName.equals("[]")) {
						// The visibility and the flag flip together: with the flag true the menu
						// is shown and the flag set false, and the next click hides it and sets
						// the flag true.
						if (sort_indicator_order == true) {

							OrdersListActivity.sortmenu_rel_order
									.setVisibility(View.VISIBLE);
							sort_indicator_order = false;
						} else {
							OrdersListActivity.sortmenu_rel_order
									.setVisibility(View.GONE);
							sort_indicator_order = true;

						}
						// Entries are the names inside each inner object, minus key, SortPriority,
						// ordering and recordcount (compared ignoring case); inner names key,
						// Date, Total give the entries Date and Total.
						ArrayList<String> menu_item = new ArrayList<String>();

						try {
							JSONArray j_arr = new JSONArray(jsonName);
							for (int i = 0; i < j_arr.length(); i++) {
								JSONObject j_obj = j_arr.getJSONObject(i);
								JSONArray arr = j_obj.names();
								for (int j = 0; j < arr.length(); j++) {

									// Each value of the outer object is read as text and parsed
									// again as an object, so a value that is not object text
									// throws JSONException.
									JSONObject inner_obj = new JSONObject(
											j_obj.getString(arr.getString(j)));
									JSONArray inner_arr = inner_obj.names();

									for (int d = 0; d < inner_arr.length(); d++) {

										if (!inner_arr.getString(d)
												.equalsIgnoreCase("key")
												&& !inner_arr.getString(d)
														.equalsIgnoreCase(
																"SortPriority")
												&& !inner_arr
														.getString(d)
														.equalsIgnoreCase(
																"ordering")
												&& !inner_arr
														.getString(d)
														.equalsIgnoreCase(
																"recordcount")) {
											// Duplicates are dropped only on an exact match, so
											// two names that differ only in case both appear.
											if (!menu_item.contains(inner_arr
													.getString(d))) {
												menu_item
														.add(inner_arr
																.getString(d));
											}
										}

									}
								}
							}
						} catch (JSONException e1) {
							// After a parse error, the entries collected so far are kept and the
							// adapter is still built from them.
							e1.printStackTrace();
						}
						String[] menu_item_arr = new String[menu_item.size()];
						menu_item_arr = menu_item
								.toArray(menu_item_arr);
						// The adapter is rebuilt on every click, including the click that hides
						// the menu, and it receives the raw JSON and credentials.
						OrdersListActivity.sortlist_order
								.setAdapter(new OrdersSortMenuListAdapter(
										getActivity(),
										android.R.layout.simple_dropdown_item_1line,
										menu_item_arr, jsonName, Username,
										Password, room, typename, customerid,
										customerJson));
					}
				}
			});
		}

		Drawable drawable1 = this.getResources().getDrawable(
				R.drawable.refresh);
		ImageButton mnr = (ImageButton) view
				.findViewById(R.id.img_btn_refresh);
		mnr.setBackgroundDrawable(drawable1);
		mnr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The menu is hidden only if it is currently shown, which resets the flag so the
				// first sort click after a reload opens it.
				if (OrdersListActivity.sortmenu_rel_order.isShown()) {
					OrdersListActivity.sortmenu_rel_order
							.setVisibility(View.GONE);
					sort_indicator_order = true;
				}

				Intent intent3 = new Intent(getActivity(),
						OrdersListActivity.class);
				int image = R.drawable.orders_normal;
				intent3.putExtra("image", image);
				intent3.putExtra("room", room);
				intent3.putExtra("typename", typename);
				intent3.putExtra("Username", Username);
				intent3.putExtra("Password", Password);
				intent3.putExtra("customerid", customerid);
				intent3.putExtra("CustomerDetailJSON", customerJson);
				// CLEAR_TOP removes the activities above an existing OrdersListActivity, so the
				// reload replaces the list instead of stacking another copy.
				intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent3);

			}
		});
		return view;
	}

}

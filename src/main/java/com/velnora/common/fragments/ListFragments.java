/*
 * Builds the dashboard menu for one user. onCreate looks up the user's permission string in the
 * role database and, for each permission it contains, adds a title, a numeric id and an icon to
 * three parallel lists. onCreateView turns those lists into arrays and passes them to a
 * DashBoardAdapter behind a ListView, along with the username and password from the arguments. The
 * lists must keep the same length and order, because index i in each describes one entry.
 */
package com.velnora.common.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.adapter.DashBoardAdapter;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;

import java.util.ArrayList;

public class ListFragments extends SherlockFragment{
	private String[] namearray;
	private Integer[] imgarray;
	private Integer[] idarray;
	private String username;
	private String password;
	private ArrayList<String> namelist = new ArrayList<String>();
	private ArrayList<Integer> imglist = new ArrayList<Integer>();
	private ArrayList<Integer> idlist = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		username = bundle.getString("Username");
		password = bundle.getString("Password");
		RoleDBAdapter role_db = new RoleDBAdapter(getActivity());
		role_db.open();
		// Only the first column of the first row is read. If the user has no row, all three lists
		// stay empty and the list shows nothing.
		Cursor cur = role_db.getPermission(username);
		cur.moveToFirst();
		if (cur.getCount() > 0) {
			String permission = cur.getString(0);
			// contains is a substring test, so a permission string holding several codes enables
			// every matching block.
			if (permission.contains(Util.CUSTOMER_PERMISSION)) {
				namelist.add("TOP 5 CUSTOMERS");
				idlist.add(1);
				imglist.add(R.drawable.customerlistdesign);
			}
			if (permission.contains(Util.ORDER_PERMISSION)) {
				namelist.add("LAST 5 ORDERS");
				idlist.add(2);
				imglist.add(R.drawable.dashimage_orders);
			}
			if(permission.contains(Util.QUOTE_PERMISSION))
			{
				namelist.add("LAST 5 QUOTES");
				idlist.add(3);
				imglist.add(R.drawable.dashimage);
			}
			// The case permission adds two entries, ids 4 and 5, with the same icon. Ids are not
			// added in numeric order: expenses (6) come after timesheets (7).
			if (permission.contains(Util.CASE_PERMISSION)) {
				namelist.add("LAST 5 CASES");
				namelist.add("ALL OPEN CASES");
				idlist.add(4);
				idlist.add(5);
				imglist.add(R.drawable.case_normal);
				imglist.add(R.drawable.case_normal);
			}
			if (permission.contains(Util.TIMESHEET_PERMISSION)) {
				namelist.add("LAST 5 TIMESHEETS");
				idlist.add(7);
				imglist.add(R.drawable.timesheets_dash);
			}
			if (permission.contains(Util.EXPENSE_PERMISSION)) {
				namelist.add("LAST 5 EXPENSES");
				idlist.add(6);
				imglist.add(R.drawable.expense_dash);
			}
		}
		// The cursor and database are closed before any view is built, because the lists already
		// hold everything onCreateView needs.
		cur.close();
		role_db.close();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The arrays are rebuilt on each call from the lists that were filled once in onCreate.
		namearray = new String[namelist.size()];
		namearray = namelist.toArray(namearray);
		imgarray = new Integer[imglist.size()];
		imgarray = imglist.toArray(imgarray);
		idarray = new Integer[idlist.size()];
		idarray = idlist.toArray(idarray);

		View view = inflater.inflate(R.layout.list_item, null);
		ListView list = (ListView) view.findViewById(R.id.list);
		DashBoardAdapter adapter = new DashBoardAdapter (getActivity(),imgarray,namearray,idarray, username, password);
		list.setAdapter(adapter);
		return view;
	}
}

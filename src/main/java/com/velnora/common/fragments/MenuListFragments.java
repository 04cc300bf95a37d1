/*
 * Builds the side menu from the permissions stored for the logged-in user: each matched permission
 * adds labels and numeric codes to two parallel lists. onCreate fills the lists once from
 * RoleDBAdapter.getPermission. onCreateView hands them to MenuAdapter together with the user name
 * and password.
 */
package com.velnora.common.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.adapter.MenuAdapter;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;

import java.util.ArrayList;

public class MenuListFragments extends SherlockFragment {

	/**
	 * Parallel lists: the label at index i pairs with the code at the same index in
	 * menuitemposition, so every add to one needs a matching add to the other.
	 */
	private ArrayList<String> menuitem=new ArrayList<String>();
	private ArrayList<Integer> menuitemposition=new ArrayList<Integer>();
	private String name;
	private String pass;
	
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setRetainInstance(false);
		// The fragment needs arguments carrying Username and Password; without arguments,
		// getArguments returns null and this line throws.
		Bundle bundle=getArguments();
		name = bundle.getString("Username");
		pass = bundle.getString("Password");
				
		// HOME (code 0) is always first and LOG OUT (code 50) always last. The permission entries
		// go between them in the order of the checks below, not in the order of their codes.
		menuitem.add("HOME");
		menuitemposition.add(0);
		
		RoleDBAdapter role_db = new RoleDBAdapter(getActivity());
		role_db.open();
		Cursor cur = role_db.getPermission(name);
		cur.moveToFirst();
		// With no row for the user, only HOME and LOG OUT remain.
		if(cur.getCount() > 0){
			String permission = cur.getString(0);
			Log.v("permission----", permission+"..");
			// Each check is a substring test on the stored permission string.
			if(permission.contains(Util.CUSTOMER_PERMISSION)){
				menuitem.add("RELATIONSHIP");
				menuitemposition.add(10);
				menuitem.add("LEAD");
				menuitemposition.add(12);
				menuitem.add("PROSPECT");
				menuitemposition.add(13);
				menuitem.add("CUSTOMER");
				menuitemposition.add(11);
			}
			if(permission.contains(Util.OPPORTUNITY_PERMISSION)){
				// TRANSACTION (19) is a shared header added only by the first matching check among
				// opportunity, quote and order. Example: with only quote and order permissions the
				// codes run 0, 19, 22, 20, 50.
				if(!menuitem.contains("TRANSACTION")){
					menuitem.add("TRANSACTION");
					menuitemposition.add(19);
				}
				menuitem.add("OPPORTUNITY");
				menuitemposition.add(21);
			}
			if(permission.contains(Util.QUOTE_PERMISSION)){
				if(!menuitem.contains("TRANSACTION")){
					menuitem.add("TRANSACTION");
					menuitemposition.add(19);
				}
				menuitem.add("QUOTE");
				menuitemposition.add(22);
			}
			if(permission.contains(Util.ORDER_PERMISSION)){
				if(!menuitem.contains("TRANSACTION")){
					menuitem.add("TRANSACTION");
					menuitemposition.add(19);
				}
				menuitem.add("ORDER");
				menuitemposition.add(20);
			}
			if(permission.contains(Util.CASE_PERMISSION)){
				menuitem.add("SUPPORT MANAGEMENT");
				menuitemposition.add(29);
				menuitem.add("CASE");
				menuitemposition.add(30);
		
			}
			if(permission.contains(Util.TIMESHEET_PERMISSION)){
				// HR (39) is shared the same way by the timesheet and expense checks.
				if(!menuitem.contains("HR")){
					menuitem.add("HR");
					menuitemposition.add(39);
				}
				menuitem.add("TIMESHEET");
				menuitemposition.add(40);
			}
			if(permission.contains(Util.EXPENSE_PERMISSION)){
				if(!menuitem.contains("HR")){
					menuitem.add("HR");
					menuitemposition.add(39);
				}
				menuitem.add("EXPENSE");
				menuitemposition.add(41);
			}
			if(permission.contains(Util.CALL_PERMISSION)){
				menuitem.add("ACTIVITY");
				menuitemposition.add(42);
				menuitem.add("CALL LOGS");
				menuitemposition.add(43);
			}
		}
		cur.close();
		role_db.close();
		
		menuitem.add("LOG OUT");
		menuitemposition.add(50);		
	}

	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		
	}

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.list_item, null);
		ListView list=(ListView)view.findViewById(R.id.list);
		// The adapter receives the two lists and the credentials read in onCreate.
		MenuAdapter adapter=new MenuAdapter(getActivity(), menuitem, menuitemposition, name, pass);
		list.setAdapter(adapter);
		return view;
	}

	
	
}

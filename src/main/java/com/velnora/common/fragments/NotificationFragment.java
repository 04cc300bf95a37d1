/*
 * Lists the stored notifications, with those still pending first and those Completed or Failed
 * after them. onCreate reads the notification table twice, once for each group, into a
 * LinkedHashMap whose insertion order sets the display order. onCreateView then gives that map to
 * NotificationAdapter.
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
import com.velnora.common.adapter.NotificationAdapter;
import com.velnora.common.util.NotificationsDBAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NotificationFragment extends SherlockFragment {

	/**
	 * Keyed by the notification id from column 0; each value is [date, message, status], taken
	 * from columns 1, 6 and 7.
	 */
	LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<String, ArrayList<String>>();
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	
		NotificationsDBAdapter notDb = new NotificationsDBAdapter(getActivity());
		notDb.open();
		Cursor cr= notDb.getAllContacts();
		// First pass: every status other than Completed or Failed. On an empty table the cursor is
		// already after the last row, so the loop does not run.
		cr.moveToFirst();
		while(!cr.isAfterLast()){
			String status = cr.getString(7);
			if(!status.equals("Completed") && !status.equals("Failed")){
				ArrayList<String> list_element = new ArrayList<String>();
				String msg = cr.getString(6);
				String date = cr.getString(1);
				String _id = cr.getString(0);
				list_element.add(date);
				list_element.add(msg);
				list_element.add(status);
				map.put(_id,list_element);
			}
			cr.moveToNext();
		}
		cr.close();
		// The second pass, on a fresh cursor, adds the finished rows so they come after the
		// pending ones. Example: rows A Completed, B Pending, C Failed are listed as B, A, C.
		cr= notDb.getAllContacts();
		cr.moveToFirst();
		while(!cr.isAfterLast()){
			String status = cr.getString(7);
			if(status.equals("Completed") || status.equals("Failed")){
				ArrayList<String> list_element = new ArrayList<String>();
				String msg = cr.getString(6);
				String date = cr.getString(1);
				String _id = cr.getString(0);
				
				list_element.add(date);
				list_element.add(msg);
				list_element.add(status);
				
				map.put(_id,list_element);
			}
			cr.moveToNext();
		}
		cr.close();
		notDb.close();
	}
	
	public void onActivityCreated(Bundle savedInstanceState){
	
		super.onActivityCreated(savedInstanceState);

	}

	  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The map is already filled here, because onCreate runs before onCreateView.
		NotificationAdapter adapter = new NotificationAdapter(getActivity(), map);
		View view=inflater.inflate(R.layout.list_item, null);
		ListView list=(ListView)view.findViewById(R.id.list);
		list.setAdapter(adapter);
		return view;
		
	}
	
	

}

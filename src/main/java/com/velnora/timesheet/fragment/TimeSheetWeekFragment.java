/*
 * Shows a list of week entries: onCreate copies the credentials, employee, value and the date and
 * duration lists from the fragment arguments into fields, and onCreateView, which the fragment
 * lifecycle calls afterwards, passes them to a TimeSheetWeekAdapter bound to the inflated
 * ListView.
 */
package com.velnora.timesheet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.timesheet.adapter.TimeSheetWeekAdapter;

import java.util.ArrayList;

public class TimeSheetWeekFragment extends SherlockFragment {

	/**
	 * The empty list is replaced in onCreate by the WEEKLIST argument.
	 */
	private ArrayList<String> datelist = new ArrayList<String>();
	private ArrayList<String> durationlist = new ArrayList<String>();
	private String Username;
	private String Password;
	private String employee;
	private String value;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Arguments must be supplied when the fragment is created, since every field is read from
		// them here.
		Bundle mBundleData = getArguments();
		Username = mBundleData.getString("Username");
		Password = mBundleData.getString("Password");
		employee = mBundleData.getString("Employee");
		value = mBundleData.getString("Value");

		datelist = mBundleData.getStringArrayList("WEEKLIST");
		durationlist = mBundleData.getStringArrayList("DURATION");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// Inflated with no parent, so root layout parameters from the XML are not applied; the
		// fragment manager attaches the returned view to the container.
		view = inflater.inflate(R.layout.list_item, null);

		ListView listv = (ListView) view.findViewById(R.id.list);

		TimeSheetWeekAdapter adapter = new TimeSheetWeekAdapter(getActivity(),
				datelist, Username, Password,durationlist,employee,
				value);

		listv.setAdapter(adapter);

		return view;
	}
	
}

/*
 * Reads the credentials, the raw timesheet JSON and the Sunday and Monday lists from the fragment
 * arguments. It parses the JSON with the online or offline Util parser, chosen by a stored flag,
 * and hands the results to a TimeSheetAdapter for a ListView. Both parsers return a list whose
 * first five positions are unpacked by position.
 */
package com.velnora.timesheet.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.util.Util;
import com.velnora.timesheet.adapter.TimeSheetAdapter;

import java.util.ArrayList;

public class TimeSheetFragment extends SherlockFragment {

	private String Username;
	private String Password;
	private String multi="";
	private ArrayList<String> sundaylist = new ArrayList<String>();
	private ArrayList<String> mondaylist = new ArrayList<String>();
	private ArrayList<String> totalduration = new ArrayList<String>();

	private ArrayList<String> datelist = new ArrayList<String>();
	private ArrayList<String> durationlist = new ArrayList<String>();

	private String timejson;

	private String employeename = "",value = "";

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Boolean readjsonFlag=new SharedPreferenceForMenu(getActivity()).readOnlineOfflineFlag();

		Bundle mBundleData=this.getArguments();
		Username=mBundleData.getString("Username");
		Password=mBundleData.getString("Password");
		timejson=mBundleData.getString("TimeJson");
		sundaylist = mBundleData.getStringArrayList("SUNDAYLIST");
		mondaylist = mBundleData.getStringArrayList("MONDAYLIST");
		// multi is optional. Without it, the adapter receives an empty string.
		if(mBundleData.containsKey("multi")){
			multi=mBundleData.getString("multi");
		}
		ArrayList<Object> total = new ArrayList<Object>();

		// The online parser takes only the Sunday list; the offline parser also takes the Monday
		// list.
		if (readjsonFlag)
		{
			total=Util.timeSheetJsonParse(timejson,sundaylist);		
			// Positions: 0 total durations, 1 dates, 2 durations, 3 employee name, 4 value. The
			// list casts are unchecked, so a change in the parser's result order fails with a
			// ClassCastException here or later.
			totalduration = (ArrayList<String>) total.get(0);
			datelist = (ArrayList<String>) total.get(1);
			durationlist = (ArrayList<String>) total.get(2);
			employeename = (String)total.get(3);
			value = (String)total.get(4);
		}
		else
		{
			total=Util.timeSheetOfflineJsonParse(timejson,sundaylist,mondaylist);
			totalduration = (ArrayList<String>) total.get(0);
			datelist = (ArrayList<String>) total.get(1);
			durationlist = (ArrayList<String>) total.get(2);
			employeename = (String)total.get(3);
			value = (String)total.get(4);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// Inflated with a null parent, so no container's layout parameters are applied to the root
		// view.
		View view=inflater.inflate(R.layout.list_item, null);
		ListView list = (ListView)view.findViewById(R.id.list);

		TimeSheetAdapter adapter = new TimeSheetAdapter(
				getActivity(),sundaylist,totalduration,
				Username,Password,datelist,durationlist,employeename,value,mondaylist,multi);
		list.setAdapter(adapter);
		return view;		
	}	
}

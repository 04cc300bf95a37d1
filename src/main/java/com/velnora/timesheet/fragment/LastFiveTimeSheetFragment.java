/*
 * Parses the timesheet JSON passed in the fragment arguments into parallel date and duration lists
 * plus an employee name, then shows them through a LastFiveTimeSheetAdapter on a ListView. Parsing
 * runs in onCreate, so the lists are filled before onCreateView builds the adapter from them.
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
import com.velnora.timesheet.adapter.LastFiveTimeSheetAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastFiveTimeSheetFragment extends SherlockFragment {
	private String Username;
	private String Password;
	private ArrayList<String> datelist = new ArrayList<String>();
	private ArrayList<String> durationlist = new ArrayList<String>();
	
	private String timejson;
	
	/**
	 * Both keep only the last value seen across all array elements. They stay empty strings when
	 * no entry supplies one.
	 */
	private String employeename = "",value = "";

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle mBundleData=this.getArguments();
		Username=mBundleData.getString("Username");
		Password=mBundleData.getString("Password");
		timejson=mBundleData.getString("TimeJson");
	
		JSONArray outerproperties,properties;
		try {
			outerproperties=new JSONArray(timejson);
			for(int k=0;k<outerproperties.length();k++){
				JSONObject data=outerproperties.getJSONObject(k);
				properties=data.names();
				for(int i=0;i<properties.length();i++){
					String prop=properties.getString(i);
					// Every key other than employee must map to an object with date and duration;
					// otherwise the JSONException ends parsing and keeps what was added so far.
					// Example: [{"employee":"A","7":{"date":"d1","duration":"2"}}] gives
					// employeename A, value 7, datelist [d1] and durationlist [2].
					if(prop.equals("employee")){
						employeename = data.getString(prop);
					}else{
						value = prop;
						JSONObject data1=data.getJSONObject(prop);	
						String date_str = data1.getString("date");
						String Dur_str = data1.getString("duration");
						// Both adds come after both reads, so a missing field adds to neither list
						// and the two lists stay index-aligned.
						datelist.add(date_str);
						durationlist.add(Dur_str);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} 

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view=inflater.inflate(R.layout.list_item, null);
		ListView list = (ListView)view.findViewById(R.id.list);

		LastFiveTimeSheetAdapter adapter = new LastFiveTimeSheetAdapter(getActivity(),Username,Password,datelist,durationlist,employeename,value);
		list.setAdapter(adapter);
		return view;		
	}	
	
}

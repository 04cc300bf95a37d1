/*
 * Builds two lists for a TimeSheetListAdapter from the JSON in the fragment arguments: internalid
 * holds each timesheet entry's object key, and timelist holds field values. When any entry carries
 * a SortPriority, the priorities are collected and sorted first, and entries are then appended in
 * ascending priority order; otherwise entries are appended in JSON order. timelist can begin with
 * one value of the field named by an entry's key property. All parsing happens in onCreate, before
 * onCreateView reads the lists.
 */
package com.velnora.timesheet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.util.Util;
import com.velnora.timesheet.adapter.TimeSheetListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSheetListFragment extends SherlockFragment {

	private String Username;
	private String Password;

	private String jsonName;
	private String dayname;
	private String employee;
	private String selected_date;
	private String value;
	private String room = "";

	private ArrayList<String> internalid = new ArrayList<String>();

	private ArrayList<String> timelist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle mBundleData=this.getArguments();
		jsonName=mBundleData.getString("TimeSheetJson");

		Username=mBundleData.getString("Username");
		Password=mBundleData.getString("Password");

		dayname = mBundleData.getString("DAYNAME");
		employee = mBundleData.getString("Employeename");
		value = mBundleData.getString("Employeevalue");
		selected_date = mBundleData.getString("SelectedDate");

		room = mBundleData.getString("room");

		// Index 0 of internalid has no entry behind it, so entry ids start at index 1.
		internalid.add("-1");// for checking -- it is only for title 

		//SortPriority
		ArrayList<Integer> prioritylist = new ArrayList<Integer>();
		try {
			JSONArray outerproperties = new JSONArray(jsonName);
			for(int k=0;k<outerproperties.length();k++){
				JSONObject data = outerproperties.getJSONObject(k);
				JSONArray properties=data.names();
				for(int i=0;i<properties.length();i++){
					String prop = properties.getString(i);
					JSONObject data1= data.getJSONObject(prop);
					JSONArray  inner= Util.fieldNames(data1);

					for(int j =0;j<inner.length();j++)
					{
						String innerprop = inner.getString(j);
						String name=data1.getString(innerprop);
						if (innerprop.equals("SortPriority"))
						{
							// parseInt throws NumberFormatException for a non-numeric
							// SortPriority, and the JSONException handler does not catch it.
							prioritylist.add(Integer.parseInt(name));
						}

					}
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		// Orders priorities ascending. For example, [5, 1, 2, 1] becomes [1, 1, 2, 5].
		Collections.sort(prioritylist, new PriorityComparison());

		try {
			if (prioritylist.size()>0)
			{
				// The JSON is rescanned for each distinct priority. An entry is added once, on the
				// first list element equal to its SortPriority.
				for(int b=0;b<prioritylist.size();b++)
				{
					// With [1, 1, 2, 5], b=1 is skipped because indexOf(1) is 0, which gives three
					// scans.
					if (prioritylist.indexOf(prioritylist.get(b)) != b)
					{
						continue;
					}
					JSONArray outerproperties = new JSONArray(jsonName);
					for(int k=0;k<outerproperties.length();k++){
						JSONObject data = outerproperties.getJSONObject(k);
						JSONArray properties=data.names();
						for(int i=0;i<properties.length();i++){
							String prop = properties.getString(i);
							JSONObject data1= data.getJSONObject(prop)	;
							JSONArray data_innerArray = data1.names();

							for (int p=0;p<data_innerArray.length();p++){
								if (data_innerArray.getString(p).equals("SortPriority"))
								{
									if (Integer.parseInt(data1.getString(data_innerArray.getString(p))) == prioritylist.get(b))
									{
										// An entry with this priority adds its own object key to
										// internalid once, but may add several values to timelist,
										// one per remaining field.
										internalid.add(properties.getString(i));// Adding the internal id
										for(int n=0;n<data_innerArray.length();n++)
										{
											String key = data1.getString("key");
											if (data_innerArray.getString(n).equals(key))
											{
												// The key field's value is added only while timelist
												// is empty. It can therefore appear at most once and
												// only as the first item; if another field was added
												// first, it is not added at all.
												if (timelist.isEmpty())
												{
													timelist.add(data1.getString(data_innerArray.getString(n)));
												}
											}
											// Every other field except key, the key field itself,
											// value and SortPriority is appended as a plain value.
											if (!data_innerArray.getString(n).equals("key") && !data_innerArray.getString(n).equals(key) && !data_innerArray.getString(n).equals("value") && !data_innerArray.getString(n).equals("SortPriority"))
											{
												timelist.add(data1.getString(data_innerArray.getString(n)));
											}
										}				
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// No SortPriority was found, so entries are taken in array and name order without
				// rescanning.
				JSONArray outerproperties = new JSONArray(jsonName);
				for(int k=0;k<outerproperties.length();k++){
					JSONObject data = outerproperties.getJSONObject(k);
					JSONArray properties=data.names();
					for(int i=0;i<properties.length();i++){
						internalid.add(properties.getString(i));// Adding the internal id
						String prop = properties.getString(i);
						JSONObject data1= data.getJSONObject(prop)	;
						JSONArray data_innerArray = data1.names();

						for (int p=0;p<data_innerArray.length();p++){


							String key = data1.getString("key");
							if (data_innerArray.getString(p).equals(key))
							{
								// Added for Title 
								if (timelist.isEmpty())
								{
									timelist.add(data1.getString(data_innerArray.getString(p)));
								}
							}
							// Same filtering as the sorted branch, except that SortPriority is not
							// excluded.
							if (!data_innerArray.getString(p).equals("key") && !data_innerArray.getString(p).equals(key) && !data_innerArray.getString(p).equals("value"))
							{
								timelist.add(data1.getString(data_innerArray.getString(p)));
							}
						}	
					}
				}
			}
		}
		catch (JSONException e) {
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

		TimeSheetListAdapter topadapter= new TimeSheetListAdapter(getActivity(),timelist,Username,Password,internalid,dayname,employee,value,selected_date,room);

		list.setAdapter(topadapter);
		return view;		
	}	
	/**
	 * Compares numerically and never returns 0: equal values give -1.
	 */
	class PriorityComparison implements Comparator<Integer>{

		@Override
		public int compare(Integer lhs, Integer rhs) {
			return (lhs > rhs ? 1:-1);
		}

	}
}

/*
 * Turns the timesheet details JSON from the fragment arguments into two maps for a sectioned list.
 * A first pass fills addHashMapTop from field objects that have a property valued header, and
 * writes the key field's "label : value" text to default SharedPreferences under customerTopHead.
 * A second pass groups the other field objects by section_header and numerically sorts each
 * group's priority strings. A third pass walks those groups and priorities in that order to fill
 * addHashMap with label and value lists. onCreateView then joins a top adapter, a border adapter
 * and a bottom adapter in a SeparateAdapter.
 */
package com.velnora.timesheet.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.adapter.SeparateAdapter;
import com.velnora.customer.adapter.CustomerDetailsBorderAdapter;
import com.velnora.expense.adapter.ExpenseBottomAdapter;
import com.velnora.expense.adapter.ExpenseTopAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSheetDetailsFragment extends SherlockFragment {

	int image;
	String name;
	String jname;
	String ClassName;
	String listPosition;

	String topPor;
	/**
	 * head holds the name of the field picked by the current entry's key property. globe holds
	 * that field's label once it is found, and is passed to the top adapter.
	 */
	String head="";
	String globe="";

	String middlejson;
	String username;
	String password;
	
	String id;

	/**
	 * Bottom section: maps a section name to [labels, values]. A LinkedHashMap keeps sections in
	 * first-insertion order even when a later entry replaces a value.
	 */
	LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	/**
	 * Top section: maps a key per array element to [names, values, ids].
	 */
	LinkedHashMap<String,ArrayList<ArrayList<String>>> addHashMapTop = new LinkedHashMap<String,ArrayList<ArrayList<String>>>();
	
	class PriorityComparison implements Comparator<String>{
		@Override
		public int compare(String object1, String object2) {
			// Parses both strings as ints, so "10" sorts after "2". A non-numeric priority throws
			// NumberFormatException.
			return (Integer.parseInt(object1) > Integer.parseInt(object2) ? 1:-1);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle BundleData=this.getArguments();	
		middlejson = BundleData.getString("TimeSheetDetailsJson");

		username=BundleData.getString("Username");
		password=BundleData.getString("Password");	
		id=BundleData.getString("internalid");
		
		//Parsing for Top 
		String jsonString = middlejson;
		// An empty string skips every pass, which leaves both maps empty and topPor null.
		if (!jsonString.equals("")) {
			try {
				JSONArray outerproperties = new JSONArray(jsonString);
				for (int k = 0; k < outerproperties.length(); k++) {
					JSONObject data = outerproperties.getJSONObject(k);
					// Shadows the id field. The key is whatever getString returns for element k,
					// so all puts for one element share it and the last put wins.
					String id = outerproperties.getString(k);
					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++) {

						JSONObject data_inner = data.getJSONObject(properties.getString(i));
						JSONArray data_innerArray = data_inner.names();

						ArrayList<String> stringNameList = new ArrayList<String>();
						ArrayList<String> stringAddList  = new ArrayList<String>();
						ArrayList<String> stringidList = new ArrayList<String>();

						// The key property must be read first, because the second loop compares
						// field names against head.
						for (int p=0;p<data_innerArray.length();p++){

							if (data_innerArray.getString(p).equals("key"))
							{
								String name = data_inner.getString("key");
								head = name;

							}
						}

						for (int p=0;p<data_innerArray.length();p++){

							if (!data_innerArray.getString(p).equals("key"))
							{
								JSONObject dataInnerObj = data_inner.getJSONObject(data_innerArray.getString(p));
								JSONArray propertiesInner = dataInnerObj.names();


								for (int m=0;m<propertiesInner.length();m++){
									String prop = propertiesInner.getString(m);
									String propStr = dataInnerObj.getString(prop);
									// Matches any property whose value is header, ignoring case,
									// not only section_header.
									if (propStr.equalsIgnoreCase("header"))
									{
										for(int l=0;l<propertiesInner.length();l++)
										{
											String propIn = propertiesInner.getString(l);

											// For each header match, the matched property name is
											// added to stringidList once for every field of the
											// object other than section_header.
											if (!propIn.equals("section_header"))
											{
												//Id is stored in here
												stringidList.add(prop);

												if(propIn.equals("label"))
												{
													String heading = dataInnerObj.getString(propIn);
													for(int z=0;z<propertiesInner.length();z++)
													{
														String propIninner=propertiesInner.getString(z);

														if (!propIninner.equals("label") && !propIninner.equals("section_header") && !propIninner.equals("priority") && !propertiesInner.getString(z).equalsIgnoreCase("value"))
														{
															// Example: {section_header:header, label:Date,
															// trandate:1/1, priority:1} with head trandate gives
															// names [Date], values [1/1], globe Date and topPor
															// "Date : 1/1".
															if (propIninner.equals(head))
															{
																globe = heading;
																

																topPor = globe+" : "+dataInnerObj.getString(propIninner);
															}

															//Name and Value are stored in here
															stringNameList.add(heading);
															stringAddList.add(dataInnerObj.getString(propIninner));
														}

													}


												}

											}
										}
									}

								}	

							}

							// Runs once per property of data_inner. The same three lists are put
							// again each time, so the map holds their final contents.
							ArrayList<ArrayList<String>> arrayAddList = new ArrayList<ArrayList<String>>();

							// Name , Value , InnerID are added here
							arrayAddList.add(stringNameList);
							arrayAddList.add(stringAddList);
							arrayAddList.add(stringidList);

							addHashMapTop.put(id, arrayAddList);

						}

					}	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}}

		//Output: addHashMapTop 
		//content:id , stringNameList ,  stringAddList, stringidList



		SharedPreferences.Editor editorp = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		// Written before the bottom passes. topPor stays null when no header field matched head.
		editorp.putString("customerTopHead",topPor);
		editorp.commit();	

		//Parsing For Bottom
		ArrayList<String> stringNameList = new ArrayList<String>();
		ArrayList<String> stringAddList  = new ArrayList<String>();
		ArrayList<ArrayList<String>> stringarrayCountList = new ArrayList<ArrayList<String>>();

		if (!jsonString.equals(""))
		{
			// Sorting Priority
			try {
				JSONArray outerpropertiessort = new JSONArray(jsonString);
				for (int k = 0; k < outerpropertiessort.length(); k++) {
					JSONObject data = outerpropertiessort.getJSONObject(k);
					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++) {
						String prop = properties.getString(i);
						JSONObject data1 = data.getJSONObject(prop);
						JSONArray data_innerArray = data1.names();


						// Both lists are rebuilt for each entry, so their indexes stay aligned.
						stringarrayCountList = new ArrayList<ArrayList<String>>();
						stringNameList = new ArrayList<String>();
						for(int p=0;p<data_innerArray.length();p++){

							if (!data_innerArray.getString(p).equals("key"))
							{

								JSONObject dataInnerObj = data1.getJSONObject(data_innerArray.getString(p));
								JSONArray propertiesInner = dataInnerObj.names();

								for (int m=0;m<propertiesInner.length();m++){

									if(propertiesInner.getString(m).equalsIgnoreCase("section_header"))
									{
										//Intialization for count the number of priority
										ArrayList<String> stringCountList = new ArrayList<String>();

										//Getting the section_header Value

										String  section_header_value = dataInnerObj.getString(propertiesInner.getString(m));
										// Fields whose section_header is header belong to the top
										// section and are left out of the groups.
										if (!section_header_value.equalsIgnoreCase("header"))
										{
											// stringNameList and stringarrayCountList are
											// parallel: index i of the second holds the priorities
											// of section i, in field order.
											if (stringNameList.contains(section_header_value))
											{
												// The field's priority is required here. A missing
												// one throws JSONException and stops this pass with
												// the groups built so far.
												String priority=dataInnerObj.getString("priority");
												//Add into list -- priority
												stringCountList.add(priority);

												ArrayList<String> arr = stringarrayCountList.get(stringNameList.indexOf(section_header_value));
												for(int c=0;c<stringCountList.size();c++)
												{												
													arr.add(stringCountList.get(c));
												}
												stringarrayCountList.remove(stringNameList.indexOf(section_header_value));
												stringarrayCountList.add(stringNameList.indexOf(section_header_value), arr);
											}
											else
											{
												//Adding the Value
												stringNameList.add(section_header_value);
												//Sort - Priority 
												String priority=dataInnerObj.getString("priority");
												stringCountList.add(priority);
												stringarrayCountList.add(stringCountList);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			// Because the lists are rebuilt per entry, only the last entry's groups reach this
			// sort and the final pass.
			for (int h=0;h<stringarrayCountList.size();h++)
			{
				ArrayList<String> arr = stringarrayCountList.get(h);
				// Example: [10, 2, 5] sorts to [2, 5, 10].
				Collections.sort(arr, new PriorityComparison());
			}

			//-- Sorting End		
			//Final Bottom - Parsing

			try {
				JSONArray outerproperties = new JSONArray(jsonString);
				for (int k = 0; k < outerproperties.length(); k++) {
					JSONObject data = outerproperties.getJSONObject(k);
					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++) {
						String prop = properties.getString(i);
						JSONObject data1 = data.getJSONObject(prop);
						JSONArray data_innerArray = data1.names();

						//Field List --for stringNameList
						for(int n=0;n<stringNameList.size();n++) {

							// For every entry, each section is rebuilt from scratch and stored
							// under its name, so a later entry replaces an earlier one's lists.
							String nameValue = stringNameList.get(n);

							ArrayList<String> countValue = stringarrayCountList.get(stringNameList.indexOf(nameValue));

							ArrayList<String> labelString = new ArrayList<String>();
							ArrayList<String> valueString = new ArrayList<String>();

							ArrayList<ArrayList<String>> nestedarraylist = new ArrayList<ArrayList<String>>();

							//For Count List - for Priority
							for(int cv=0;cv<countValue.size();cv++)
							{
								String countstring = countValue.get(cv);
								// Each distinct priority is matched once, so repeated values add no entries twice.
								if(countValue.indexOf(countstring) < cv){
									continue;
								}

								for(int p=0;p<data_innerArray.length();p++){

									if (!data_innerArray.getString(p).equals("key"))
									{

										JSONObject dataInnerObj = data1.getJSONObject(data_innerArray.getString(p));
										JSONArray propertiesInner = dataInnerObj.names();

										for (int m=0;m<propertiesInner.length();m++){

											if(propertiesInner.getString(m).equalsIgnoreCase("section_header"))
											{
												//Getting the section_header Value
												String  section_header_value = dataInnerObj.getString(propertiesInner.getString(m));
												String priority=dataInnerObj.getString("priority");
												// Each field is matched by its section name and its
												// exact priority text. As a result, fields come out
												// grouped by section and in ascending priority.
												if (section_header_value.equalsIgnoreCase(nameValue) && priority.equalsIgnoreCase(countstring))
												{
													for(int h =0;h<propertiesInner.length();h++)
													{
														if (!propertiesInner.getString(h).equalsIgnoreCase("section_header") )
														{
															String label = propertiesInner.getString(h);

															if(label.equals("label"))
															{
																String labelvalue=dataInnerObj.getString(propertiesInner.getString(h));
																for(int z=0;z<propertiesInner.length();z++)
																{
																	// Takes the first field other than section_header,
																	// label, priority and value as the label's value.
																	// The break stops after one pair per matching field
																	// object.
																	if (!propertiesInner.getString(z).equalsIgnoreCase("section_header") && ! propertiesInner.getString(z).equalsIgnoreCase("label") && ! propertiesInner.getString(z).equalsIgnoreCase("priority") && ! propertiesInner.getString(z).equalsIgnoreCase("value"))
																	{

																		String iner_label_value = dataInnerObj.getString(propertiesInner.getString(z));
																		labelString.add(labelvalue);
																		valueString.add(iner_label_value);

																		break;		
																	}				
																}
															}
														}
													}

												}
											}
										}
									}
								}
							}
							// Example: fields {section_header:Hours, priority:2, label:Rate,
							// rate:10} and {section_header:Hours, priority:1, label:Qty, qty:3}
							// give addHashMap {Hours: [[Qty, Rate], [3, 10]]}.
							nestedarraylist.add(labelString);
							nestedarraylist.add(valueString);

							addHashMap.put(nameValue,nestedarraylist);
						}
					}	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//Bottom - Output NestedArraylist
		//content  - labelText,ValueText
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view=inflater.inflate(R.layout.list_item, null);
		ListView list = (ListView)view.findViewById(R.id.list);

		SeparateAdapter adapter = new SeparateAdapter();
		// Sections are added in the order top, border, bottom, each under its own name.
		adapter.addSection("check1",new ExpenseTopAdapter(getActivity(),addHashMapTop,R.drawable.image,globe));
		adapter.addSection("check2", new CustomerDetailsBorderAdapter(getActivity()));
		adapter.addSection("check3", new ExpenseBottomAdapter(getActivity(),addHashMap,middlejson,name,username,password,id));
		list.setAdapter(adapter);

		return view;
	}
}

/*
 * Turns a customer-detail JSON array passed in the fragment arguments into the data behind a
 * sectioned list. onCreate walks the same array three times. The first pass collects rows holding
 * a header value into addHashMapTop and a summary line saved to default preferences under
 * customerTopHead. The second groups the other rows' priorities by section name and sorts them
 * numerically. The third collects label/value pairs per section and priority into addHashMap.
 * onCreateView, which runs after onCreate, hands these maps, the login fields and the static
 * companyname to five adapters stacked in one SeparateAdapter.
 */
package com.velnora.customer.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.adapter.SeparateAdapter;
import com.velnora.customer.adapter.CustomerBottomAdapter;
import com.velnora.customer.adapter.CustomerBottomFragmentAdapter;
import com.velnora.customer.adapter.CustomerDetailsBorderAdapter;
import com.velnora.customer.adapter.CustomerTopAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerMiddleFragment extends SherlockFragment{
	/**
	 * Filled from the arguments in onCreate: middlejson comes from cdmjson and name from cdjson,
	 * and the rest go to the adapters as they are.
	 */
	String name,listPosition,middlejson,Username,Password,id,typename;
	String ClassName;
	/**
	 * Value of the last key field seen in the first pass; the header-row property with this name
	 * becomes the summary line.
	 */
	String head="";
	/**
	 * Label of the header row whose property matched head; CustomerTopAdapter receives it.
	 */
	String globe="";
	/**
	 * Built as label, " : ", then value: with head equal to name, a row labelled Customer whose
	 * name property is Acme gives "Customer : Acme". It stays null when no property matches.
	 */
	String topPor;
	 /**
	  * Maps a section name to two lists, labels then values, paired by index; the third pass fills
	  * it.
	  */
	 LinkedHashMap<String, ArrayList<ArrayList< String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	 /**
	  * Holds one entry per array element, keyed by that element's JSON text, with name, value and
	  * id lists taken from its header rows.
	  */
	 LinkedHashMap<String, ArrayList<ArrayList< String>>> addHashMapTop = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	/**
	 * Static, so every instance shares it; it holds the last companyname property read in either
	 * the first or the third pass.
	 */
	public static String companyname="";
	int image;
	/**
	 * Icons paired by index with the entries of data below; both go to
	 * CustomerBottomFragmentAdapter.
	 */
	private int[] mStrings=new int[]{
   	     R.drawable.addresslogo,R.drawable.contact_image};
	
	private String[] data=new String[]{
			"ADDRESS","CONTACTS"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle BundleData=getArguments();
		middlejson = BundleData.getString("cdmjson");
		name =BundleData.getString("cdjson");
		ClassName = BundleData.getString("Classname");
		Username= BundleData.getString("Username");
		listPosition=BundleData.getString("pos");
		typename=BundleData.getString("typename");
		Password=BundleData.getString("Password");
		id = BundleData.getString("internalid");
		
//top panel json Starts		
		
		
		
		if(!middlejson.equals("")) {
			try {
				// Each element is an object of objects. Each inner object has a key field naming
				// the summary property, plus row objects with section_header, label, priority and
				// data properties.
				JSONArray outerproperties = new JSONArray(middlejson);

				for (int k = 0; k < outerproperties.length(); k++) {
					JSONObject data = outerproperties.getJSONObject(k);
					// The whole element's JSON text, not a field, serves as the map key; this
					// local hides the id field.
					String id = outerproperties.getString(k);
					// Created once per element and shared by all of its inner objects, so these
					// lists accumulate across them.
					ArrayList<String> stringNameList=new ArrayList<String>();
					ArrayList<String> stringAddList=new ArrayList<String>();
					ArrayList<String> stringidList=new ArrayList<String>();
					
					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++) {
						
						JSONObject data_inner = data.getJSONObject(properties.getString(i));
						
						JSONArray data_innerArray = data_inner.names();
						
						int p=0;
						// Key is found first so that head is set before the rows below are
						// compared against it.
						while(p < data_innerArray.length()){
							if(data_innerArray.getString(p).equals("key")){
							String name=data_inner.getString("key");
							head=name;
							
							}
							
							p++;
						}
						
						for(p = 0 ; p < data_innerArray.length() ; p++){
							if(data_innerArray.getString(p).equals("key"))
							{
								
							}
							else
							{
							
							JSONObject dataInnerObj = data_inner.getJSONObject(data_innerArray.getString(p));
							
							
							JSONArray propertiesInner = dataInnerObj.names();
							int m=0;
							
							while(m < propertiesInner.length()){
								String prop=propertiesInner.getString(m);
								String propStr= dataInnerObj.getString(prop);
								// A row qualifies when any of its properties has the value header,
								// compared case-insensitively.
								if(propStr.equalsIgnoreCase("header"))
								{
									int l=0;
									
									while(l < propertiesInner.length())
									{
									String propIn=propertiesInner.getString(l);
									if(propIn.equals("section_header"))
									{
										
									}
									else
									{
										// Adds the name of the property holding header once for
										// every property except section_header. A row with
										// section_header, label, name and priority therefore adds
										// it three times.
										stringidList.add(prop);
										if(propIn.equals("label"))
										{
											String heading=dataInnerObj.getString(propIn);
											
											int z=0;
											while(z < propertiesInner.length())
											{
												String propIninner=propertiesInner.getString(z);
												
												// These four are metadata; every other property
												// becomes a displayed name/value pair under the
												// row's label.
												if(propIninner.equals("label")||propIninner.equals("section_header")||propIninner.equals("priority")||propertiesInner.getString(z).equalsIgnoreCase("value"))
												{
													
												}
												else
												{
														if(propIninner.equals(head))
														{
															globe=heading;
															topPor=globe+" : "+dataInnerObj.getString(propIninner);
														
														}
														stringNameList.add(heading);
													
													
													stringAddList.add(dataInnerObj.getString(propIninner));
												
												}
												// This check sits outside the skip branch, so any
												// property called companyname updates the static
												// field.
												if(propertiesInner.getString(z).equalsIgnoreCase("companyname"))
												{
													companyname = dataInnerObj.getString(propertiesInner.getString(z));
												}
												z++;
											}
											
										}
										
									}
										l++;
									}
									
								}
								m++;
							}
							}
							
							ArrayList<ArrayList< String>> arrayAddList=new ArrayList<ArrayList<String>>();
							arrayAddList.add(stringNameList);
							arrayAddList.add(stringAddList);
							arrayAddList.add(stringidList);
								
								// Runs for each row field. Repeated puts under the same key
								// replace only the wrapper list, and the three lists stay the same
								// objects, so the final entry holds everything from the element.
								addHashMapTop.put(id, arrayAddList);
							
							}
					}
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}	
	}
		SharedPreferences prefs_new = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = prefs_new.edit();
		// commit writes synchronously, so the summary line is stored before the second pass
		// begins.
		editor.putString("customerTopHead", topPor);
		
		editor.commit();

		
	
		
//top panel json End

//outer panel json start

		
		ArrayList<String> stringNameList = new ArrayList<String>();
		ArrayList<String> stringCountList = new ArrayList<String>();
		ArrayList<ArrayList<String>> stringarrayCountList = new ArrayList<ArrayList<String>>();
		if(!middlejson.equals("")) {
				try {
					JSONArray outerpropertiessort = new JSONArray(middlejson);
					// The two lists are replaced for every inner object, so only the grouping from
					// the last inner object processed reaches the sort and the third pass.
					for (int k = 0; k < outerpropertiessort.length(); k++) {
						JSONObject data = outerpropertiessort.getJSONObject(k);
						
						JSONArray properties = data.names();
						
						for (int i = 0; i < properties.length(); i++) {
							String prop = properties.getString(i);
							JSONObject data1 = data.getJSONObject(prop);
							
							JSONArray data_innerArray = data1.names();
							
							// Reset together with stringNameList for each inner object, so
							// indexes taken from stringNameList stay aligned with this list.
							stringarrayCountList = new ArrayList<ArrayList<String>>();
							stringNameList = new ArrayList<String>();
							
							for (int p = 0; p < data_innerArray.length(); p++) {
								if (data_innerArray.getString(p).equals("key")) {

								} else {
									JSONObject dataInnerObj = data1.getJSONObject(data_innerArray.getString(p));
									
									JSONArray propertiesInner = dataInnerObj.names();
									
									for (int m = 0; m < propertiesInner.length(); m++) {
										if(propertiesInner.getString(m).equalsIgnoreCase("section_header")){
											// A fresh list per section_header entry; it carries
											// only this row's priority.
											stringCountList = new ArrayList<String>();
											String section_header_value = dataInnerObj.getString(propertiesInner.getString(m));
										
											// Header rows belong to the first pass and are ignored
											// here.
											if(section_header_value.equalsIgnoreCase("header"))
											{
												
											}
											else
											{
											    if(stringNameList.contains(section_header_value))
												{
													String priority = dataInnerObj.getString("priority");
														
												
												    stringCountList.add(priority);
												   
												   // Appends the priority to the section's existing
												   // list. The remove and add at the same index put
												   // that same list object back in place, so the
												   // section order does not change.
												   ArrayList<String> jsoncount =  stringarrayCountList.get(stringNameList.indexOf(section_header_value));
												    
												   for(int c=0;c<stringCountList.size();c++)
												   {
													    jsoncount.add(stringCountList.get(c));
												   }
												   stringarrayCountList.remove(stringNameList.indexOf(section_header_value));
												   stringarrayCountList.add(stringNameList.indexOf(section_header_value),jsoncount);

												} else {
												
													// A new section's name and its one-priority list are
													// added at matching indexes. For example, rows
													// Address/2, Contact/1 and Address/1 give names
													// [Address, Contact] and priorities [[2,1],[1]].
													stringNameList.add(section_header_value);
													String priority = dataInnerObj.getString("priority");
											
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
				} catch (JSONException e) {
						e.printStackTrace();
					   }	
				
		}
		// Sorts each section's priorities numerically, so [2,1] becomes [1,2] and the third pass
		// emits rows in priority order.
		for(int h=0;h<stringarrayCountList.size();h++)
		{
		ArrayList<String> jsoncount =  stringarrayCountList.get(h);
		Collections.sort(jsoncount,new PriorityComparison());
		}
		
	
		if(!middlejson.equals("")) {
			JSONObject data1 = null;
			try {
				// Revisits every inner object of every element, matching rows for each surviving
				// section name and each of its priorities in ascending order.
				JSONArray outerproperties = new JSONArray(middlejson);
				for (int k = 0; k < outerproperties.length(); k++) {
					JSONObject data = outerproperties.getJSONObject(k);
					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++) {
						String prop = properties.getString(i);
						
						 data1 = data.getJSONObject(prop);

						JSONArray data_innerArray = data1.names();

						// Names are distinct, so indexOf here returns n itself.
						for (int n = 0; n < stringNameList.size(); n++) {
							String nameValue = stringNameList.get(n);
							ArrayList<String> countValue =  stringarrayCountList.get(stringNameList.indexOf(nameValue));
							
							ArrayList<String> labelString=new ArrayList<String>();
							ArrayList<String> valueString=new ArrayList<String>();
							ArrayList<ArrayList<String>> nestedarraylist=new ArrayList<ArrayList<String>>();
									
							for(int cv=0;cv<countValue.size();cv++)
							{
								String countstring=countValue.get(cv);
								// Each distinct priority is matched once, so repeated values add no entries twice.
								if(countValue.indexOf(countstring) < cv)
								{
									continue;
								}
							
							
									for (int p = 0; p < data_innerArray.length(); p++) {
										
										if (data_innerArray.getString(p).equals("key")) {
			
										} else {
			
											JSONObject dataInnerObj = data1.getJSONObject(data_innerArray.getString(p));
											JSONArray propertiesInner = dataInnerObj.names();
											for (int m = 0; m < propertiesInner.length(); m++) {
												
												  if(propertiesInner.getString(m).equalsIgnoreCase("section_header"))
												  {
													  String section_header_value = dataInnerObj.getString(propertiesInner.getString(m));
													  String priority = dataInnerObj.getString("priority");
													 
														
														 // Both comparisons ignore case; a row matches when
														 // it belongs to this section and carries the current
														 // priority.
														 if(section_header_value.equalsIgnoreCase(nameValue)&&priority.equalsIgnoreCase(countstring))
														 {
														 
															
															 for(int h=0;h<propertiesInner.length();h++)
															 {
																 
																
																 
																 
																 if(propertiesInner.getString(h).equalsIgnoreCase("section_header"))
																 {
																	 
																 }
																 else
																 {		
																	 String label=propertiesInner.getString(h);
																	 // Only the label property starts a pair; the z scan
																	 // below looks for the value.
																	 if(label.equals("label"))
																	 {
																		 String labelvalue=dataInnerObj.getString(propertiesInner.getString(h));
																		 for(int z=0;z<propertiesInner.length();z++)
																		 {
																			 if(propertiesInner.getString(z).equalsIgnoreCase("companyname"))
																				{
																					companyname = dataInnerObj.getString(propertiesInner.getString(z));
																				}
																			 
																			 // The first property outside the metadata set is
																			 // taken as the row's value, and break keeps one pair
																			 // per row. For example, {label: City, city: X} adds
																			 // City and X.
																			 if(propertiesInner.getString(z).equalsIgnoreCase("section_header")||propertiesInner.getString(z).equalsIgnoreCase("label")||propertiesInner.getString(z).equalsIgnoreCase("priority")||propertiesInner.getString(z).equalsIgnoreCase("value"))
																			 {
																				 
																			 }
																			 else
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
							// Stored per inner object, so a later inner object replaces the lists
							// for the same section name. LinkedHashMap keeps the section at its
							// first insertion position.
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
		
		
		// Verbose log of the company name after both passes.
		Log.v("company===", companyname+">>>");
		
	}
	 /**
	  * Sorts priority strings in ascending numeric order. Integer.parseInt throws
	  * NumberFormatException for a non-numeric priority, and compare never returns 0: equal values
	  * give -1.
	  */
	 class PriorityComparison implements Comparator<String> {
	        @Override
	        //gets 2 string and compares
	        public int compare(String a, String b) {
	             return (Integer.parseInt(a) > Integer.parseInt(b)) ? 1:-1;
	        }
	    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}
@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.list_item, null);
		ListView list = (ListView) view.findViewById(R.id.list);
		// Sections appear in the order added: the header block from addHashMapTop, a border, the
		// section lists from addHashMap, another border, then the address and contacts entries.
		SeparateAdapter adapter=new SeparateAdapter();
		adapter.addSection("check1",new CustomerTopAdapter(getActivity(), addHashMapTop, R.drawable.image,globe));
		adapter.addSection("check2",new CustomerDetailsBorderAdapter(getActivity()));
		adapter.addSection("check3",new CustomerBottomAdapter(getActivity(), addHashMap,middlejson, name,Username, Password,id,companyname));
        adapter.addSection("check4",new CustomerDetailsBorderAdapter(getActivity()));
        adapter.addSection("check5",new CustomerBottomFragmentAdapter(getActivity(),mStrings, data,Username, Password,"CustomerBottomFragment",id,name,typename,topPor,companyname));
        
		list.setAdapter(adapter);
		
		return view;
		
	}
}

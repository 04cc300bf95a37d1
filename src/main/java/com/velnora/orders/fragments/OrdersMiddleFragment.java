/*
 * Parses an orders JSON array into three groupings and shows them as a sectioned list. onCreate
 * saves the JSON from the arguments under PREFERENCE unless ClassName is "check", then reads the
 * saved copy back and makes three passes over it. The first pass collects fields whose section is
 * "header" into addHashMapTop, one entry per array element. The second gathers each other section
 * name with its priorities, which are then sorted numerically; the third turns each name and
 * priority into "label : value" lines in addHashMap. Total-like fields from the first and third
 * passes also go to innerKey and innerVal; onCreateView hands all of these to top, middle and
 * bottom adapters, but only for ClassName "CustomerDetails".
 */
package com.velnora.orders.fragments;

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
import com.velnora.orders.adapter.OrdersBottomAdapter;
import com.velnora.orders.adapter.OrdersMiddleAdapter;
import com.velnora.orders.adapter.OrdersTopAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersMiddleFragment extends SherlockFragment
{
	/**
	 * All of these except head and globe come from the fragment arguments; ClassName must be
	 * non-null, since equals is called on it in both onCreate and onCreateView.
	 */
	private String middlejson,name,username,password,id,mkeyvalue,ClassName;
	private SharedPreferences prefs;
    private ArrayList<String> stringAddList;
    private ArrayList<String> count = new ArrayList<String>();
    /**
     * Keyed by the JSON text of each outer array element, so elements with identical content share
     * one entry; insertion order is kept for the top adapter.
     */
    LinkedHashMap<String,ArrayList<ArrayList<String>>> addHashMapTop = new LinkedHashMap<String,ArrayList<ArrayList<String>>>();
    /**
     * Maps each non-header section name to its "label : value" lines, in the order the names were
     * first seen in the second pass.
     */
    private LinkedHashMap<String, ArrayList<String>> addHashMap = new LinkedHashMap<String, ArrayList<String>>();
    /**
     * Holds the last "key" string seen in the first pass; a field whose property name equals it
     * supplies globe.
     */
    private String head = "";
    private ArrayList<String> innerKey = new ArrayList<String>();
	private ArrayList<String> innerVal = new ArrayList<String>();
	
	/**
	 * Label of the header field whose data property is named by head; stays empty if none matches
	 * and is passed to OrdersTopAdapter.
	 */
	private String globe ="";
	/**
	 * The single icon and single title given to the bottom adapter.
	 */
	private int mStrings[] = { R.drawable.addresslogo};
	private String[] data = { "ITEMS" };
	// For SharedPreferences
   	private static final String PREFERENCE = "PREFERENCE";
   	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle BundleData = getArguments();
		middlejson = BundleData.getString("cdmjson");
		name = BundleData.getString("cdjson");
		ClassName = BundleData.getString("Classname");
		username = BundleData.getString("Username");
		password = BundleData.getString("Password");
		id = BundleData.getString("internalid");
		mkeyvalue = BundleData.getString("keyvalue");
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
   		// With "check" nothing is written, so the JSON saved by an earlier call is parsed instead
   		// of middlejson.
   		if(!ClassName.equals("check"))
   		{
   			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PREFERENCE,middlejson);
			// commit writes synchronously, so the read just below returns the value put here.
			editor.commit();
   		}
		 
		// An empty result skips all three passes and leaves every map and list empty.
		String jsonString = prefs.getString(PREFERENCE,""); 
		// For the TOP view of the customer details page.
		if(!jsonString.equals(""))
		{
			try
			{
				// Expected shape: an array of objects; each property holds an object with an
				// optional "key" string and field objects carrying label, section_header,
				// priority, value and a data property.
				JSONArray outerproperties = new JSONArray(jsonString);
				JSONObject data = null;
	        	String id = null;
	        	for(int k=0;k<outerproperties.length();k++)
	        	{
	        		data = outerproperties.getJSONObject(k);
	        		// The element's whole JSON text is used as the map key, not a field inside it.
	        		id = outerproperties.getString(k);
	        		JSONArray properties = data.names();
	        		for(int i=0;i<properties.length();i++)
	        		{
	        			JSONObject data_inner = data.getJSONObject(properties.getString(i));
						JSONArray data_innerArray = data_inner.names();
						ArrayList<String> stringNameList = new ArrayList<String>();
						ArrayList<String> stringAddList = new ArrayList<String>();
						ArrayList<String> stringidList = new ArrayList<String>();
						// The "key" scan runs before the fields are read so head is already set
						// when globe is compared at the data properties.
						for(int p=0;p<data_innerArray.length();p++)
						{
							if(data_innerArray.getString(p).equals("key"))
							{
								String name = data_inner.getString("key");
								head = name;
							}
						}
						for(int p=0;p<data_innerArray.length();p++)
						{
							if(!data_innerArray.getString(p).equals("key"))
							{
								JSONObject data_inner_obj = data_inner.getJSONObject(data_innerArray.getString(p));
								JSONArray properties_inner = data_inner_obj.names();
								for(int m=0;m<properties_inner.length();m++)
						    	{
						    		String prop= properties_inner.getString(m);
						    		String prop_value = data_inner_obj.getString(prop);
						    		
						    		// Any property whose value is "header", ignoring case, marks
						    		// the field as belonging to the top section.
						    		if(prop_value.equalsIgnoreCase("header"))
						    		{
										for(int l=0;l<properties_inner.length();l++)
										{
											String prop_value1= properties_inner.getString(l);
											if(!prop_value1.equals("section_header"))
											{
												// prop is added once per property other than
												// section_header, so the id list can repeat: label,
												// priority and total give prop three times.
												stringidList.add(prop);
												
												if(prop_value1.equals("label"))
												{
													String label_value = data_inner_obj.getString(properties_inner.getString(l));	
											    	String pass = data_inner_obj.getString(prop_value1);
											   
											    	for(int z=0;z<properties_inner.length();z++)
											    	{
											    		String prop_value_1= properties_inner.getString(z);
											    		// Skips label, section_header, priority and value;
											    		// what remains are the field's data properties.
											    		if(!prop_value_1.equals("label") && !prop_value_1.equals("section_header") && !prop_value_1.equals("priority") && !properties_inner.getString(z).equalsIgnoreCase("value"))
											    		{
											    			// A total-like property is also recorded for the
											    			// bottom adapter and stops the scan; other
											    			// properties do not break, so each one adds a pair
											    			// with the same label.
											    			if(properties_inner.getString(z).equalsIgnoreCase("total") || properties_inner.getString(z).equalsIgnoreCase("taxtotal") || properties_inner.getString(z).equalsIgnoreCase("projectedtotal") || properties_inner.getString(z).equalsIgnoreCase("weightedtotal") || properties_inner.getString(z).equalsIgnoreCase("amount"))
											    			{
											    				String iner_label_value = data_inner_obj.getString(properties_inner.getString(z));
														    	innerKey.add(label_value);
														    	innerVal.add(iner_label_value);
											    				stringNameList.add(pass);
												    			stringAddList.add(data_inner_obj.getString(prop_value_1));
												    			break;
											    			}
												    		else
											    			{
												    			if(prop_value_1.equals(head))
												    			{
												    				globe = pass;
												    			}
												    			stringNameList.add(pass);
											    				stringAddList.add(data_inner_obj.getString(prop_value_1));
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
						// Kept in the order labels, values, ids; OrdersTopAdapter receives them in
						// this order.
						ArrayList<ArrayList<String>> arrayAddList = new ArrayList<ArrayList<String>>();
						arrayAddList.add(stringNameList);
						arrayAddList.add(stringAddList);
						arrayAddList.add(stringidList);
						// The value is always three parallel lists: labels, values, ids; further
						// properties of the same element append to the lists already stored.
						if(addHashMapTop.containsKey(id))
						{
							ArrayList<ArrayList<String>> storedList = addHashMapTop.get(id);
							for(int a=0;a<storedList.size();a++)
							{
								storedList.get(a).addAll(arrayAddList.get(a));
							}
						}
						else
						addHashMapTop.put(id, arrayAddList);						
	        		}		
	        	}
			}
	        catch(JSONException e) 
	        {
			    e.printStackTrace();
			}	
		}
		

		// For the MIDDLE view of the customer details page.
		
		//Contains Name and the count
		ArrayList<String> stringNameList = new ArrayList<String>();
		ArrayList<ArrayList<String>> stringarrayCountList = new ArrayList<ArrayList<String>>();
		if(!jsonString.equals(""))
		{
			try
			{
				JSONArray outerpropertiessort = new JSONArray(jsonString);
				JSONObject data = null;
	        	for(int k=0;k<outerpropertiessort.length();k++)
	        	{
	        		data = outerpropertiessort.getJSONObject(k);
	        		JSONArray properties = data.names();
	        		for(int i=0;i<properties.length();i++)
	        		{
	        			String prop= properties.getString(i);
	        			JSONObject data1 = data.getJSONObject(prop);
						JSONArray data_innerArray = data1.names();
						// This list grows across all properties together with stringNameList.
						for(int p=0;p<data_innerArray.length();p++)
						{
							if(!data_innerArray.getString(p).equals("key"))
							{
								JSONObject data_inner_obj = data1.getJSONObject(data_innerArray.getString(p));
								JSONArray properties_inner = data_inner_obj.names();
								for(int m=0;m<properties_inner.length();m++)
						    	{
						    		String prop_value1= properties_inner.getString(m);
						    		
						    		// A field without "priority" throws here, and the
						    		// JSONException ends the whole pass, keeping what was gathered
						    		// so far.
						    		if(prop_value1.equalsIgnoreCase("section_header"))
						    		{
										ArrayList<String> stringCountList = new ArrayList<String>();
									    String section_header_value = data_inner_obj.getString(properties_inner.getString(m));
									    
									    // Header fields belong to the top pass and are left out of
									    // the middle section.
									    if(!section_header_value.equalsIgnoreCase("header"))
									    {
						    				if(stringNameList.contains(section_header_value))
											{
									    		String priority = data_inner_obj.getString("priority");
									    		stringCountList.add(priority);
									    		// arr is the stored list itself, so the remove and
									    		// add put it back at the same index; names [A,B]
									    		// with [[1],[2]] plus another A at 3 give
									    		// [[1,3],[2]].
									    		ArrayList<String> arr = stringarrayCountList.get(stringNameList.indexOf(section_header_value));
												for(int c=0;c<stringCountList.size();c++)
									    		{
													arr.add(stringCountList.get(c));
									    		}
												stringarrayCountList.remove(stringNameList.indexOf(section_header_value));
												stringarrayCountList.add(stringNameList.indexOf(section_header_value),arr);
											}
									    	else
									    	{
									    		stringNameList.add(section_header_value);
									    		String priority = data_inner_obj.getString("priority");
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
	        catch(JSONException e) 
	        {
			    e.printStackTrace();
			}	
		}
		
		
		   // Sorting orders each section's fields by ascending priority in the third pass; a
		   // priority that is not an integer throws NumberFormatException, which is not caught
		   // here.
		   for(int h=0;h<stringarrayCountList.size();h++)
		   {
			   ArrayList<String> arr = stringarrayCountList.get(h); 
	   		   Collections.sort(arr, new PriorityComparison()); 
		   }
		
		
		if(!jsonString.equals(""))
		{
		 try
		   {
		    JSONArray outerproperties = new JSONArray(jsonString);
		    JSONObject data = null;
     	  for(int k=0;k<outerproperties.length();k++)
     	  {
		    data = outerproperties.getJSONObject(k);
		    JSONArray properties = data.names();
		    for(int i=0;i<properties.length();i++)
		    {
		     String prop= properties.getString(i);
		     JSONObject data1 = data.getJSONObject(prop);
		     JSONArray data_innerArray = data1.names();
		     // Every section name is rebuilt for each element property, and the put below replaces
		     // any earlier list for that name.
		     for(int n=0;n<stringNameList.size();n++)
		     {
		    	 stringAddList = new ArrayList<String>();	
		      String nameValue = stringNameList.get(n);
		      // Names are distinct, so indexOf returns n and the count list lines up with the
		      // name.
		      ArrayList<String> countValue = stringarrayCountList.get(stringNameList.indexOf(nameValue));
		      for(int cv=0; cv < countValue.size(); cv++)
		      {
		       String countstring = countValue.get(cv);
		       // Each distinct priority is matched once, so repeated values add no entries twice.
		       if(countValue.indexOf(countstring) < cv)
		       {
		    	   continue;
		       }
		       for(int p=0;p<data_innerArray.length();p++)
		       {
		        if(!data_innerArray.getString(p).equals("key"))
		        {
		         JSONObject data_inner_obj = data1.getJSONObject(data_innerArray.getString(p));
		         JSONArray properties_inner = data_inner_obj.names();
		         for(int m=0;m<properties_inner.length();m++)
		            {
		             String prop_value1= properties_inner.getString(m);
		             
		             if(prop_value1.equalsIgnoreCase("section_header"))
		             {
		              String section_header_value = data_inner_obj.getString(properties_inner.getString(m));
		              String priority = data_inner_obj.getString("priority");
		              // Priorities are compared as text, so "01" does not match "1".
		              if(section_header_value.equalsIgnoreCase(nameValue) && priority.equalsIgnoreCase(countstring))
		              {
		               for(int h=0;h<properties_inner.length();h++)
		               {
		                if(!properties_inner.getString(h).equalsIgnoreCase("section_header"))
		                {
		                 String label = properties_inner.getString(h);
		                 if(label.equals("label"))
		                 {
		                  String label_value = data_inner_obj.getString(properties_inner.getString(h)); 
		                  
		                  // Both branches break, so each matching field yields one line from its
		                  // first data property; label "Total" with amount "50" gives "Total : 50"
		                  // plus a bottom-adapter pair.
		                  for(int z=0;z<properties_inner.length();z++)
		                     {
		                    	 if(!properties_inner.getString(z).equalsIgnoreCase("section_header") &&
		                                !properties_inner.getString(z).equalsIgnoreCase("label") && 
		                                !properties_inner.getString(z).equalsIgnoreCase("priority") &&
		                                !properties_inner.getString(z).equalsIgnoreCase("value"))
					                    {
		                                  // shippingamount counts as a total here but not in the
		                                  // first pass.
		                                  if(properties_inner.getString(z).equalsIgnoreCase("total") || properties_inner.getString(z).equalsIgnoreCase("taxtotal") 
		                                          || properties_inner.getString(z).equalsIgnoreCase("projectedtotal") || properties_inner.getString(z).equalsIgnoreCase("weightedtotal") 
		                                          || properties_inner.getString(z).equalsIgnoreCase("amount") || properties_inner.getString(z).equalsIgnoreCase("shippingamount"))
		                                  {
							    			    String iner_label_value = data_inner_obj.getString(properties_inner.getString(z));
										    	innerKey.add(label_value);
										    	innerVal.add(iner_label_value);
									    		
									    		stringAddList.add(label_value+" : "+iner_label_value);
									    		break;
		                                  }
		                                  else
		                                  {
		                                   stringAddList.add(label_value+" : "+data_inner_obj.getString(properties_inner.getString(z)));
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
		      }
		      // A name with no matching field for this property is stored with an empty list.
		      addHashMap.put(nameValue, stringAddList);
		     }
		    }
		    }
		  }
		 catch(JSONException e)
		 {
		  e.printStackTrace();
		 }
	}
	
	}
	
	
	/**
	 * Orders priority strings by their integer value; "2" against "10" gives -1, so the order is
	 * numeric, not lexical.
	 */
	class PriorityComparison implements Comparator<String>
	{
	
	public int compare(String object1, String object2)
	  {	      	
	    // Equal values return -1, never 0.
	    return (Integer.parseInt(object1) > Integer.parseInt(object2)) ? 1 : -1;
	  }
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		SeparateAdapter sepadapter;
		sepadapter = new SeparateAdapter();
	
		View view = inflater.inflate(R.layout.ordersdetails_middle_list_item, null);
		
		ListView list = (ListView) view.findViewById(R.id.list);
		
		// Other class names get the list view with no adapter set.
		if(ClassName.equals("CustomerDetails"))
		{
			sepadapter.addSection("check1", new OrdersTopAdapter(getActivity(),addHashMapTop,globe)); 
			sepadapter.addSection("check2", new CustomerDetailsBorderAdapter(getActivity()));
			// Credentials, ids and the raw JSON pass straight through to the middle adapter.
			sepadapter.addSection("check3", new OrdersMiddleAdapter(getActivity(),addHashMap,middlejson,name,username,password,id,mkeyvalue,count));
			sepadapter.addSection("check4", new CustomerDetailsBorderAdapter(getActivity()));
			sepadapter.addSection("check5", new OrdersBottomAdapter(getActivity(),username,password,id,mStrings,data,innerKey,innerVal));
			
			list.setAdapter(sepadapter);
		}
		return view;
	}
}

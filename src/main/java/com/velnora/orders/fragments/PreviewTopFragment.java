/*
 * Builds the data for a preview of an order, opportunity or quote from JSON passed in the
 * arguments plus a form definition read from assets. onCreate first maps form field names to their
 * labels, then flattens item_json into label and value lists, one level deeper for the EDIT forms,
 * while summing or copying the item tax. It then matches order_json fields against the
 * saved-search keys to get order labels and values. onCreateView lays these out as bordered order,
 * item and tax sections.
 */
package com.velnora.orders.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.adapter.SeparateAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.adapter.CustomerDetailsBorderAdapter;
import com.velnora.orders.adapter.PreviewAdapter;
import com.velnora.orders.adapter.PreviewTopAdapter;
import com.velnora.orders.adapter.TaxAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewTopFragment extends SherlockFragment  
{
	private String name,pass;
	/**
	 * key and label are parallel: label.get(l) is the display name for the order field key.get(l).
	 */
	private ArrayList<String> key = new ArrayList<String>(); //for saved search
	private ArrayList<String> label  = new ArrayList<String>();//for saved search
	private ArrayList<String> keyarraylist_order = new ArrayList<String>(); //for order fields 
	private ArrayList<String> valuearraylist_order = new ArrayList<String>();//for order fields
	/**
	 * Reset for each item, so after parsing it holds only the last item's labels; its size is the
	 * per-item field count given to PreviewAdapter.
	 */
	private ArrayList<String> keyarraylist_item = new ArrayList<String>();
	/**
	 * Accumulates values across all items, unlike the label list.
	 */
	private ArrayList<String> valuearraylist_item = new ArrayList<String>();
	/**
	 * The last item's labels followed by every item's values, in that order.
	 */
	private ArrayList<String> totalarrylist_item  = new ArrayList<String>();
	private double tax_total=0;//sum of the item tax amounts
	private String order_json,item_json,formvalue,tax="";//for order fields
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundleData = getArguments();
		name  =  bundleData.getString("Username");
		pass  = bundleData.getString("Password");
		key   = bundleData.getStringArrayList("KEY");
		label = bundleData.getStringArrayList("LABEL");
		order_json  = bundleData.getString("ORDERJSON");
		item_json   = bundleData.getString("ITEMJSON");
		formvalue  = bundleData.getString("formvalue");
		
		// Read the item form definition from the assets
		String s = "";
		try 
		{
			// The asset is read whole in 10000-character chunks; on IOException s stays empty, the
			// JSONObject constructor throws, and the form lists stay empty.
			InputStream fIn = getActivity().getAssets().open("fieldedgeform/"+Util.inventoryadjustmentJson);
			InputStreamReader isr = new InputStreamReader(fIn);
			char[] inputBuffer = new char[10000];
			int charRead;
			while((charRead = isr.read(inputBuffer)) > 0)
			{
				String readString = String.copyValueOf(inputBuffer, 0, charRead);
				s += readString;
				inputBuffer = new char[10000];
			}
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		
		ArrayList<String> key1 = new ArrayList<String>();
		ArrayList<String> value = new ArrayList<String>();
		try {
		    JSONObject j_object = new JSONObject(s);
		    // key1 and value end as parallel lists of form field name and label.
		    for(int g=0;g<j_object.length();g++)
		    {
		    	key1 = new ArrayList<String>();
				value = new ArrayList<String>();
				
			    JSONArray inner_arr = j_object.names();
			    for(int h =0;h<inner_arr.length();h++)
			    {
			    	key1.add(inner_arr.getString(h));
				    String inner_object_str = j_object.getString(inner_arr.getString(h));
				    JSONObject inner_obj = new JSONObject(inner_object_str);
				    // A form field without "label" throws and leaves the lists partly filled.
				    String label = inner_obj.getString("label");
				    value.add(label);
			    }		    
		    }
		} catch (org.json.JSONException e) {
		    e.printStackTrace();
		}
		
		SharedPreferenceForMenu sp = new SharedPreferenceForMenu(getActivity());
		// The flag chooses between summing the item tax numerically and copying it as text.
		Boolean readjsonFlag = sp.readOnlineOfflineFlag();
		
		// formvalue and item_json must be non-null; any other formvalue leaves all item lists
		// empty.
		if(formvalue.equals("ORDER")||formvalue.equals("OPPORTUNITY")||formvalue.equals("QUOTE"))
		{
			if(!item_json.equals("[]"))
			{
				try
				{
					JSONArray outerproperties = new JSONArray(item_json);
					JSONObject data = null;
					for(int k=0;k<outerproperties.length();k++)
					{
						data = outerproperties.getJSONObject(k);
						JSONArray inner = data.names();
						keyarraylist_item = new ArrayList<String>();
						for(int j=0;j<inner.length();j++)
						{
							if(inner.get(j).equals("itemvalue"))
							{
								keyarraylist_item.add("Item");
								valuearraylist_item.add(data.getString("itemvalue"));
							}
							if(readjsonFlag)
							{
								if(inner.get(j).equals("custcol_custtaxamt"))
								{
									try
									{
										// Items taxed 1.5 and 2.0 give tax "3.5"; a value that is
										// not numeric leaves the running total unchanged.
										tax_total+=data.getDouble("custcol_custtaxamt");
										tax = String.valueOf(tax_total);
									}
									catch(Exception e)
									{
										tax = String.valueOf(tax_total);
									}
								}
							}
							else
							{
								if(inner.get(j).equals("custcol_custtaxamt"))
								{
									// Copied as text, so the last item carrying the field sets
									// tax.
									tax = data.getString("custcol_custtaxamt");
								}
							}
							
						}
						for(int j=0;j<value.size();j++)
						{
							// These fields are shown elsewhere or not at all; every other form
							// field is shown, empty when the item lacks it.
							if(key1.get(j).equals("salesdescription") || key1.get(j).equals("item") || key1.get(j).equals("internalid") ||key1.get(j).equals("custcol_custtaxamt"))
							{
								
							}
							else
							{
								keyarraylist_item.add(value.get(j));
								valuearraylist_item.add(data.optString(key1.get(j)));
							}
						}
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				for(int a=0;a<keyarraylist_item.size();a++)
	   			{
	   				totalarrylist_item.add(keyarraylist_item.get(a));
	   			}
	   			
	   			for(int b=0;b<valuearraylist_item.size();b++)
	   			{
	   				totalarrylist_item.add(valuearraylist_item.get(b));
	   			}
			
			}
		}
		else if(formvalue.equals("EDIT ORDER")||formvalue.equals("EDIT OPPORTUNITY")||formvalue.equals("EDIT QUOTE"))
		{
			if(!item_json.equals("[]"))
			{
				try
				{
					JSONArray outerproperties = new JSONArray(item_json);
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
							keyarraylist_item = new ArrayList<String>();
							for(int j=0;j<data_innerArray.length();j++)
							{
								if(data_innerArray.get(j).equals("itemvalue"))
								{
									keyarraylist_item.add("Item");
									valuearraylist_item.add(data1.getString("itemvalue"));
								}
								if(readjsonFlag)
								{
									if(data_innerArray.get(j).equals("custcol_custtaxamt"))
									{
										try
										{
											tax_total+=data1.getDouble("custcol_custtaxamt");
											tax = String.valueOf(tax_total);
										}
										catch(Exception e)
										{
											tax = String.valueOf(tax_total);
										}
									}
								}
								else
								{
									if(data_innerArray.get(j).equals("custcol_custtaxamt"))
									{
										tax = data1.getString("custcol_custtaxamt");
									}
								}
							}
							for(int j=0;j<value.size();j++)
							{
								if(key1.get(j).equals("salesdescription") || key1.get(j).equals("item") || key1.get(j).equals("internalid") ||key1.get(j).equals("custcol_custtaxamt"))
								{

								}
								else
								{
									keyarraylist_item.add(value.get(j));
									valuearraylist_item.add(data1.optString(key1.get(j)));
								}
							}
						}
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				for(int a=0;a<keyarraylist_item.size();a++)
	   			{
	   				totalarrylist_item.add(keyarraylist_item.get(a));
	   			}
	   			
	   			for(int b=0;b<valuearraylist_item.size();b++)
	   			{
	   				totalarrylist_item.add(valuearraylist_item.get(b));
	   			}
			}
		}
		///////////////To Convert The Json Data Into String Show The Data With KEY AND ITS Values Into The List On Preview Page/////////////////////////
		if(!order_json.equals("[]"))
		{
			try
			{
				JSONArray outerproperties = new JSONArray(order_json);
				for(int x=0;x<outerproperties.length();x++)
				{
					// Entries follow the order of key, one per key found in the element; entity,
					// internalid and personaltype are never shown even when listed in key.
					for(int l=0;l<key.size();l++)
					{
						JSONObject data = outerproperties.getJSONObject(x);
						JSONArray inner = data.names();
						for(int y=0;y<inner.length();y++)
						{
							if(inner.getString(y).equals("entity")||inner.getString(y).equals("internalid")||inner.getString(y).equals("personaltype"))
							{

							}
							else if(inner.getString(y).equals(key.get(l)))
							{
								keyarraylist_order.add(label.get(l));
								// Values are taken as text, whatever their JSON type.
								valuearraylist_order.add(data.getString(inner.getString(y)));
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
		///////////////End///////////////////
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.list_item, null);
		ListView list = (ListView) view.findViewById(R.id.list);
		// Sections appear in order: border, order fields, border, items, tax.
		SeparateAdapter adapter = new SeparateAdapter(); // Create the separated list adapter
		adapter.addSection("check0", new CustomerDetailsBorderAdapter(getActivity()));
		adapter.addSection("check1", new PreviewTopAdapter(getActivity(),name,pass,keyarraylist_order,valuearraylist_order));  // Add sections
		adapter.addSection("check2", new CustomerDetailsBorderAdapter(getActivity()));
		// PREVIEW mode gets the combined list and the field count of one item, which the adapter
		// can use to split values per item.
		adapter.addSection("check3", new PreviewAdapter(getActivity(),totalarrylist_item,name,pass,"",keyarraylist_item.size(),"PREVIEW",null,null,keyarraylist_item)); //Used To Show The Item Field On Preview Page
		
		// tax is "" when no item had a tax field, so the total is left empty.
		adapter.addSection("check4", new TaxAdapter(getActivity(),tax));
		list.setAdapter(adapter);
		return(view);
	}
}

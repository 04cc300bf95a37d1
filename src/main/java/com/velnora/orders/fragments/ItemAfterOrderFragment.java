/*
 * Turns the item JSON passed in the fragment arguments into three parallel lists for display: item
 * names, "Amount: " strings and "Qty: " strings. This happens in onCreate, and onCreateView later
 * passes them to ItemListAdapter along with the credentials, id, key and label lists and the form
 * name. Classname picks between two JSON shapes. For ORDER, OPPORTUNITY and QUOTE, each array
 * element holds the fields directly. For the EDIT variants, each element maps names to nested
 * objects that hold the fields.
 */
package com.velnora.orders.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.util.Util;
import com.velnora.orders.adapter.ItemListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 *         ItemsAfterOrderFragment
 *         This class displays the list of items based on before this steps.
 *         It displays the List of item value,Amount and quantity.
 * 
 ***/
public class ItemAfterOrderFragment extends SherlockFragment {
	private String jsonString;
	/**
	 * The three lists are filled one field at a time, so an object that lacks a field leaves the
	 * lists of different lengths and out of step by index.
	 */
	private ArrayList<String> amountArraylist = new ArrayList<String>();
	private ArrayList<String> itemArraylist = new ArrayList<String>();
	private ArrayList<String> qunArraylist = new ArrayList<String>();
	private String username,password,formvalue,id;
	private String subsidiaryValue = "";
	private String entityValue = "";
	/**
	 * Default to empty lists, so the adapter still gets non-null lists when KEY or LABEL is absent
	 * from the arguments.
	 */
	private ArrayList<String> key = new ArrayList<String>();
	private ArrayList<String> label = new ArrayList<String>();
	@Override
	public void	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle BundleData = getArguments();
		// ItemJson must be present, since it is logged and compared with "" before any parsing.
		jsonString = BundleData.getString("ItemJson");
		Log.i("ITEM JSON...",jsonString);
		username = BundleData.getString("Username");
		password = BundleData.getString("Password");
		// Classname must be present as well; any value other than the six handled below leaves all
		// three lists empty.
		formvalue = BundleData.getString("Classname");
		id = BundleData.getString("ID");
		subsidiaryValue = BundleData.getString("subsidiaryValue");
		entityValue = BundleData.getString("entityValue");
		if(BundleData.containsKey("KEY")){
			key = BundleData.getStringArrayList("KEY");
		}
		if(BundleData.containsKey("LABEL")){
			label = BundleData.getStringArrayList("LABEL");
		}
		// An empty JSON string skips parsing entirely, and the list is then shown with no rows.
		if (!jsonString.equals("")) {
			if (formvalue.equals("ORDER")
					|| formvalue.equals("OPPORTUNITY")
					|| formvalue.equals("QUOTE")) {
				try {
					// here we have to convert into json data;
					 JSONArray outerproperties = new JSONArray(jsonString);
					for (int k = 0; k < outerproperties.length(); k++) {
						  JSONObject data = outerproperties.getJSONObject(k);
				            JSONArray inner = data.names();
				            for(int j=0;j<inner.length();j++){
				            	// Matching on every key name means the order of keys in the object
				            	// does not matter, and each field present adds exactly one entry.
				            	if(inner.getString(j).equals("itemvalue")){
				            		itemArraylist.add(data.getString(inner.getString(j)));
				            	}
				            	if(inner.getString(j).equals("amount")){
				            		try{
				            			// An amount of "2.5" becomes "Amount: " + AMOUNTSIGN +
				            			// "2.50"; an amount that is not a number still adds the
				            			// bare "Amount:" so that one entry per amount field is
				            			// kept.
				            			String TotalWithoutSign = String.format("%.2f",Double.parseDouble(data.getString(inner.getString(j))));
				            			amountArraylist.add("Amount: "+Util.AMOUNTSIGN+TotalWithoutSign);
				            		}catch(NumberFormatException e)
				            		{
				            			amountArraylist.add("Amount:");
				            		}
				            	}
				            	if(inner.getString(j).equals("quantity")){
				            		// The quantity is shown as text, without being parsed or
				            		// checked.
				            		qunArraylist.add("Qty: "+data.getString(inner.getString(j)));	
				            	}
				            }
					}
				} catch (JSONException e) {
					// A JSONException ends parsing at that point, and any entries already added
					// are kept and shown.
					e.printStackTrace();
				}
			}
			else if (formvalue.equals("EDIT ORDER")
					|| formvalue.equals("EDIT OPPORTUNITY")
					|| formvalue.equals("EDIT QUOTE")) {
				try {
					// here we have to convert into json data
	
					 JSONArray outerproperties = new JSONArray(jsonString);
					for (int k = 0; k < outerproperties.length(); k++) {
						  JSONObject data = outerproperties.getJSONObject(k);
						  JSONArray inner = data.names();
						  for(int j=0;j<inner.length();j++){
							  JSONObject prop = data.getJSONObject(inner.getString(j));
							  JSONArray data_inner = prop.names();
							  for(int h=0;h<data_inner.length();h++){
								  	if(data_inner.getString(h).equals("itemvalue")){
						            	itemArraylist.add(prop.getString(data_inner.getString(h)));
								  	}
								  	if(data_inner.getString(h).equals("amount")){
										try{
											String TotalWithoutSign = String.format("%.2f",Double.parseDouble(prop.getString(data_inner.getString(h))));
											amountArraylist.add("Amount: "+Util.AMOUNTSIGN+TotalWithoutSign);
										}catch(NumberFormatException e)
										{
											amountArraylist.add("Amount:");
										}
						            }
								  	if(data_inner.getString(h).equals("quantity")){
						            	qunArraylist.add("Qty: "+prop.getString(data_inner.getString(h)));	
						            }
							  }

					}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	
	}
	@Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        
	 }			
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {

    	 View view = inflater.inflate(R.layout.items_list, null);
         ListView itemlist = (ListView)view.findViewById(R.id.itemlist);
         // The lists are built in onCreate, which the fragment lifecycle runs before onCreateView,
         // so they are complete when the adapter is made here.
         ItemListAdapter adapter =  new ItemListAdapter(getActivity(),itemArraylist,amountArraylist,qunArraylist,username,password,id,key,label,formvalue,subsidiaryValue,entityValue);
         itemlist.setAdapter(adapter);
        return view;
    }
}

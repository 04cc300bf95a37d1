/*
 * Builds item, quantity and amount lists from nested item JSON in onCreate, optionally keeping
 * only items whose name contains a search string, compared without regard to case. It then adds
 * one extra row that lists each innerKey/innerVal pair as an amount. onCreateView passes the lists
 * and that summary text to ItemsBottomAdapter.
 */
package com.velnora.orders.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.util.Util;
import com.velnora.orders.adapter.ItemsBottomAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 *         ItemsMiddleFragment
 *         This class displays the list of items based on before this steps.
 *         It displays the List of item value,Amount and quantity.
 * 
 ***/
public class ItemsMiddleFragment extends SherlockFragment {
	private String middlejson;
	private ArrayList<String> stringAddList;
	private ArrayList<String> stringQuantitylist;
	private ArrayList<String> stringAmountlist;
	private String username,password;
	private ArrayList<String> innerKey;
	private ArrayList<String> innerVal;
	/**
	 * The search filter applies only when "check" equals "check" and checkString is not empty;
	 * otherwise every item is kept.
	 */
	private String searchString = "",checkStr = "";
	private String exception_str = "";
	@Override
	public void	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle BundleData = getArguments();
		middlejson = BundleData.getString("itemjson");
		username = BundleData.getString("Username");
		password = BundleData.getString("Password");
		// innerKey and innerVal must be in the arguments, since isEmpty is called on both after
		// parsing.
		innerKey = BundleData.getStringArrayList("innerKey");
		innerVal = BundleData.getStringArrayList("innerVal");
		if(BundleData.containsKey("checkString")){
			searchString = BundleData.getString("checkString");
		}
		if(BundleData.containsKey("check")){
			checkStr = BundleData.getString("check");
		}
		stringAddList = new ArrayList<String>();
		stringQuantitylist = new ArrayList<String>();
		stringAmountlist = new ArrayList<String>();
		// transfer middle json into strings;
		String jsonString = middlejson;
		try {
			
			 // Expected shape: an array of objects whose values are objects with itemvalue,
			 // quantity and amount, such as
			 // [{"0":{"itemvalue":"Pen","quantity":"3","amount":"2"}}].
			 JSONArray outerproperties = new JSONArray(jsonString);

			for (int k = 0; k < outerproperties.length(); k++) {
				  JSONObject data = outerproperties.getJSONObject(k);
				  JSONArray properties = data.names();
				  for(int i=0;i<properties.length();i++){
					  String prop = properties.getString(i);
					  // Fields are read by fixed name, so an entry missing itemvalue, quantity or
					  // amount throws JSONException, which stops parsing, and the entries added so
					  // far are kept.
					  JSONObject data1 = data.getJSONObject(prop);
					  JSONArray properties_inner = data1.names();
						if(checkStr.equals("check")){
							if(!searchString.equals("")){
								String item_value = data1.getString("itemvalue");
								String search = searchString;
								// The comparison is a lowercase substring match, so a search for
								// "pen" keeps "Blue Pen" and "PENCIL".
								if(item_value.toLowerCase().contains(search.toLowerCase())){
									stringAddList.add(data1.getString("itemvalue"));
									stringQuantitylist.add("Qty: "+data1.getString("quantity"));
									try{
										// "2" is formatted as "2.00"; an amount that is not a
										// number still adds "Amount:" so that every item has an
										// amount entry.
										String amount = String.format("%.2f",Double.parseDouble(data1.getString("amount")));
										stringAmountlist.add("Amount: "+Util.AMOUNTSIGN+amount);
									}catch(NumberFormatException e)
									{
										stringAmountlist.add("Amount:");
									}
								}
							}else{
								stringAddList.add(data1.getString("itemvalue"));
								stringQuantitylist.add("Qty: "+data1.getString("quantity"));
								try{
									String amount = String.format("%.2f",Double.parseDouble(data1.getString("amount")));
									stringAmountlist.add("Amount: "+Util.AMOUNTSIGN+amount);
								}catch(NumberFormatException e)
								{
									stringAmountlist.add("Amount:");
								}
							}
						}else{
								stringAddList.add(data1.getString("itemvalue"));
								stringQuantitylist.add("Qty: "+data1.getString("quantity"));
								try{
									String amount = String.format("%.2f",Double.parseDouble(data1.getString("amount")));
									stringAmountlist.add("Amount: "+Util.AMOUNTSIGN+amount);
								}catch(NumberFormatException e)
								{
									stringAmountlist.add("Amount:");
								}
						}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If either list is empty, no summary row is added and exception_str stays ""; returning
		// here still lets onCreateView build the list.
		if(innerKey.isEmpty() || innerVal.isEmpty()){
			return;
		}
		else{
			// Loops over innerKey's size, so innerVal needs at least that many entries.
			for(int i=0;i<innerKey.size();i++){
				if (exception_str.equals("")) {
					// Pairs are joined one per line, for example keys Discount and Shipping with
					// values 5 and 10 give "Discount: " + AMOUNTSIGN + "5", then a newline, then
					// "Shipping: " + AMOUNTSIGN + "10".
					exception_str = innerKey.get(i)+ ": "+Util.AMOUNTSIGN+innerVal.get(i);
				} else {

					exception_str = exception_str + "\n" + innerKey.get(i)+": "+Util.AMOUNTSIGN
							+ innerVal.get(i);
				}
				
			}
			// The summary row has an empty name and quantity and puts its text in the amount
			// column, which keeps the three lists the same length.
			stringAddList.add("");
			stringQuantitylist.add("");
			stringAmountlist.add(exception_str);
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
	         // The summary text is also passed on its own, besides being the last amount entry.
	         ItemsBottomAdapter adapter =  new ItemsBottomAdapter(getActivity(),stringAddList,stringAmountlist,stringQuantitylist,username,password,exception_str);
	         itemlist.setAdapter(adapter);
	        return view;
    }
}

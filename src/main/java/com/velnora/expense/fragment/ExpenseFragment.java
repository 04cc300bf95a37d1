/*
 * Builds the label and value lists for an expense form from the fragment arguments and shows them
 * through ExpenseAdapter. onCreate matches JSON member names against the Key list. For each match
 * it records the Value entry at the same index as the label and the member's value as data.
 * formvalue decides where members are read from: the top object for EXPENSE and EXPENSE2, or each
 * nested object for EDIT EXPENSE and EDIT EXPENSE2. onCreateView, run after onCreate, passes the
 * lists, size and the other arguments to the adapter.
 */
package com.velnora.expense.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.expense.adapter.ExpenseAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseFragment extends SherlockFragment
{

    private String json = "";
	private	ArrayList<String> label = new ArrayList<String>();
	private ArrayList<String> data = new ArrayList<String>();
	private String Password;
	private String Username;
	private String typename,formvalue = "",id = "",room="";
	/**
	 * Reset before each object is scanned, so it ends as the match count of the last object
	 * scanned, while label and data hold the matches of all of them.
	 */
	private int size = 0;
     	@Override
     	public void onCreate(Bundle savedInstanceState) 
     	{
    	   super.onCreate(savedInstanceState);
    	   
    	   Bundle mBundleData = getArguments();
    	   Username = mBundleData.getString("Username");
    	   Password = mBundleData.getString("Password");
    	   room = mBundleData.getString("room");
    	   // Key and Value are parallel: Key[s] is a JSON member name and Value[s] its display
    	   // label; both must be present in the arguments.
    	   ArrayList<String> key = mBundleData.getStringArrayList("Key");
    	   ArrayList<String> value = mBundleData.getStringArrayList("Value");
    	   Log.v("keyValue---", key.toString()+"////"+value.toString());
    	   json=mBundleData.getString("Form2Json");
    	   typename = mBundleData.getString("Typename");
    	   formvalue = mBundleData.getString("formvalue");
    	   // id stays "" unless the arguments carry it.
    	   if(mBundleData.containsKey("id")){
    	   id = mBundleData.getString("id");
    	   }
    	   // formvalue must be present; any other value leaves label and data empty and size at 0.
    	   if(formvalue.equals("EXPENSE") || formvalue.equals("EXPENSE2")){
    	   if(!json.equals("")){
  			try {
  	    		// Wrapping in brackets lets a single JSON object, or a comma-separated run of
  	    		// them, be read as an array.
  	    		JSONArray outer_arr = new JSONArray("["+json+"]");
  	    		for(int q=0;q<outer_arr.length();q++){
  	    			size = 0;
  	    	    	JSONObject obj = outer_arr.getJSONObject(q);
  	      	    	JSONArray array = obj.names(); 
					// Example: keys ["amt","dt"], values ["Amount","Date"] and json
					// {"amt":"40","note":"x"} give label ["Amount"], data ["40"] and size 1;
					// matches follow the order of obj.names().
					for(int d=0;d<array.length();d++){
							String str = array.getString(d);
							for(int s=0;s<key.size();s++){
								if(key.get(s).equals(str)){
									size = size+1;
									label.add(value.get(s));
									data.add(obj.getString(str));
								}
							}
						}
					}
  		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  }
	     }else if(formvalue.equals("EDIT EXPENSE") || formvalue.equals("EDIT EXPENSE2")){
	    	  if(!json.equals("")){
		    		try {
		    	    		JSONArray outer_arr = new JSONArray("["+json+"]");
		    	    		for(int q=0;q<outer_arr.length();q++){
		    	    	    	JSONObject obj = outer_arr.getJSONObject(q);
		    	      	    	JSONArray array = obj.names(); 
								for(int d=0;d<array.length();d++){
									size = 0;
									// In the edit forms every top-level member must itself be an
									// object; getJSONObject throws otherwise, and the catch ends
									// the scan with the matches made so far.
									JSONObject inner_obj = obj.getJSONObject(array.getString(d));
									JSONArray inner_array = inner_obj.names();
									for(int g=0;g<inner_array.length();g++){
										String str = inner_array.getString(g);
										for(int s=0;s<key.size();s++){
											if(key.get(s).equals(str)){
												size = size+1;
												label.add(value.get(s));
												data.add(inner_obj.getString(str));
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
	      }
     	}


   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
     super.onActivityCreated(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
       Bundle savedInstanceState) {
     // With attachToRoot false the view is returned unattached, and the fragment manager adds it
     // to the container.
     View view = inflater.inflate(R.layout.list_item, container, false);
     ListView list = (ListView) view.findViewById(R.id.list);
   	ExpenseAdapter adapter = new ExpenseAdapter(getActivity(), label, data,Username,Password,typename,size, formvalue, id, room);
     list.setAdapter(adapter);
     
     return view;  
   }
   
 }

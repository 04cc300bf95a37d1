/*
 * Builds the rows for one expense detail list. onCreate reads a form definition from an asset to
 * map each field's JSON key to its display label. It then walks the expense JSON from the
 * arguments and turns every known field of each record into a "Label : value" string. Each
 * record's strings become one entry of total, optionally filtered by expense category.
 * onCreateView hands total and the credentials to ItemAfterExpenseAdapter, so it relies on
 * onCreate having run first, which the fragment lifecycle ensures.
 */
package com.velnora.expense.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.util.Util;
import com.velnora.expense.adapter.ItemAfterExpenseAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseItemFragment extends SherlockFragment{
	/**variable declaration*/
	private String Username;
	private String Password; 
	/**
	 * json holds the expense records; check and searchString stay empty unless the arguments carry
	 * them, and together they switch on category filtering.
	 */
	private String json="",check="",searchString="";
	/**
	 * Lines for the record currently being walked; a new list is made per record so each entry of
	 * total keeps its own list.
	 */
	private ArrayList<String> label = new ArrayList<String>();
	/**
	 * key and value are parallel lists: key.get(i) is a JSON field name from the form definition
	 * and value.get(i) is its display label.
	 */
	private ArrayList<String> key = new ArrayList<String>();
	private ArrayList<String> value = new ArrayList<String>();
	/**
	 * One inner list per shown record, read by the adapter in onCreateView.
	 */
	private ArrayList<ArrayList<String>> total = new ArrayList<ArrayList<String>>();
	
	/**
	 * Called when the fragment is first created. 
	 * To get the data from the arguments and set values to this.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundleData = getArguments();
		Username=mBundleData.getString("Username");
		Password=mBundleData.getString("Password");
		json=mBundleData.getString("EXPENSEJSON");
		String file_str = "";
		InputStream fIn;
		// Both filter arguments are optional; with the empty defaults every record is shown.
		if(mBundleData.containsKey("checkString")){
			searchString=mBundleData.getString("checkString");
		}
		if(mBundleData.containsKey("check")){
			check=mBundleData.getString("check");
		}
		try {
			/**
			 * To get the Json from asset folder
			*/
			fIn = getActivity().getAssets().open("fieldedgeform/"+Util.expenseJson2);
			InputStreamReader isr = new InputStreamReader(fIn);
			// Reads the asset in chunks of up to 10000 characters and appends each one; a read
			// returning zero or -1 ends the loop. On IOException file_str keeps whatever was read,
			// the parse below then fails, and key and value stay empty.
			char [] inputBuffer = new char [10000];
			int charRead;
			while ((charRead = isr.read(inputBuffer)) > 0) {
				String readString = String.copyValueOf(inputBuffer, 0, charRead);
				file_str += readString;
				inputBuffer = new char[10000];
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		/**variable declaration*/
		JSONArray outer_arr;
		try {
			JSONObject j_object = new JSONObject(file_str);
			for(int g = 0; g < j_object.length(); g++) {
				key = new ArrayList<String>();
				value = new ArrayList<String>();
				JSONArray inner_arr = j_object.names();
				for(int h = 0; h < inner_arr.length(); h++) {
					JSONObject inner_obj;
					String inner_object_str = j_object.getString(inner_arr.getString(h));
					inner_obj = new JSONObject(inner_object_str);
					// Select fields get "value" appended to their key, the same form the category
					// filter reads from a record. For example, a select field expensecategory
					// labelled Category becomes key expensecategoryvalue with value Category.
					if(inner_obj.getString("type").equals("select")){
						key.add(inner_arr.getString(h)+"value");
					}else{
						key.add(inner_arr.getString(h));
					}
					value.add(inner_obj.getString("label"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With no expense JSON, total stays empty and the list shows no rows.
		if(!json.equals("")){
			try {
				outer_arr = new JSONArray(json);
				for(int q = 0; q < outer_arr.length(); q++) {
					JSONObject obj = outer_arr.getJSONObject(q);
					JSONArray array = obj.names();
					// Each record is an object nested under a name in each array element, and the
					// record's own names are its field keys.
					for(int d = 0; d < array.length(); d++) {
						label = new ArrayList<String>();
						JSONObject inner_obj = obj.getJSONObject(array.getString(d));
						JSONArray inner_array = inner_obj.names();
						if(searchString.equals("")){
							for(int g = 0; g < inner_array.length(); g++) {
								String str = inner_array.getString(g);
								// Only fields the form definition knows are shown, in the record's
								// field order; with the example above, a record holding
								// expensecategoryvalue Travel adds the line "Category : Travel".
								for(int s = 0; s < key.size(); s++) {
									if(key.get(s).equals(str)){
										label.add(value.get(s) + " : "+inner_obj.getString(str));
									}
								}
							}
							total.add(label);
						}else{
							// In search mode a record is kept only when check is "check" and its
							// lower-cased expensecategoryvalue contains searchString as given;
							// with a search string and any other check value, no record is added.
							if(check.equals("check") && !searchString.equals("")){
								String str_val=inner_obj.getString("expensecategoryvalue").toLowerCase();
								if(str_val.contains(searchString)){
										for(int g = 0; g < inner_array.length(); g++) {
											String str = inner_array.getString(g);
											for(int s = 0; s < key.size(); s++) {
												if(key.get(s).equals(str)){
													label.add(value.get(s) + " : "+inner_obj.getString(str));
												}
											}
										}
										total.add(label);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hook method called when a fragment's activity has been created and this fragment's view hierarchy instantiated. 
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * 
	 * To bind the view with layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		/**variable and view declaration*/ 
		View view = inflater.inflate(R.layout.list_item, null);
        ListView list = (ListView) view.findViewById(R.id.list);
        // The adapter receives total itself, which onCreate has already filled.
        ItemAfterExpenseAdapter adapter = new ItemAfterExpenseAdapter(getActivity(), total,Username,Password);
        list.setAdapter(adapter);
        return view;
	}
}

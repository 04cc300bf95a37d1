/*
 * Parses the expense details JSON from the fragment arguments into two ordered maps and shows them
 * as a sectioned list. onCreate makes three passes over the same JSON array. The first pass
 * collects fields that carry a "header" value into addHashMapTop, finds the heading label (globe)
 * and its "label : value" text, and saves that text to preferences. The second pass records the
 * priorities of every other section. The third pass, run after those priorities are sorted, builds
 * each section's label and value lists in that order into addHashMap. onCreateView, which the
 * fragment lifecycle runs after onCreate, hands both maps to the adapters of a five-part list.
 */
package com.velnora.expense.fragment;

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
import com.velnora.expense.adapter.ExpenseItemAdapter;
import com.velnora.expense.adapter.ExpenseTopAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseDetailsFragment extends SherlockFragment{
	 
	 /**
	  * id holds the "internalid" argument; in the first pass a local of the same name hides it, so
	  * addHashMapTop keys are not this value.
	  */
	 String username,password,id,middlejson,jname,name,ClassName,listPosition;
	 String head = "",globe="",topPor;
	 /**
	  * Maps each section name to [labels, values]; insertion order keeps sections in the order the
	  * third pass first meets them.
	  */
	 LinkedHashMap<String,ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String,ArrayList<ArrayList<String>>>();
	 /**
	  * Keyed by the text of each outer array element; each value holds [labels, values, ids], of
	  * which ExpenseTopAdapter reads the first two.
	  */
	 LinkedHashMap<String,ArrayList<ArrayList<String>>> addHashMapTop = new LinkedHashMap<String,ArrayList<ArrayList<String>>>();
	 int image;
		/**
		 * One icon and one caption, passed together to ExpenseItemAdapter as its only row.
		 */
		private int mStrings[] = {R.drawable.expense_normal}; 
		private String data[] = {"EXPENSES"};

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		 Bundle BundleData = getArguments();
		 // Expected shape: an array of objects whose named members each hold a "key" string plus
		 // field objects. Each field object has section_header, label and priority, may have
		 // value, and has one more member whose name is the data key and whose value is shown.
		 middlejson = BundleData.getString("ExpenseDetailsJson");
		 username  = BundleData.getString("Username");
		 password = BundleData.getString("Password");
		  id = BundleData.getString("internalid");
		   String jsonString = middlejson;
		   // first pass: collect the "header" section fields for the top adapter
	  		if(!jsonString.equals("")){
	            try{
	                    JSONArray outerproperties = new JSONArray(jsonString);
	                    
	                    for(int k=0;k<outerproperties.length();k++){
	                    	JSONObject data = outerproperties.getJSONObject(k);
	                    	JSONArray properties = data.names(); 
		                	for(int i=0;i<properties.length();i++){
		                		// getString(k) yields the element's JSON text, so every member of
		                		// one outer object writes to the same map key, and the last
		                		// member's lists are the ones kept.
		                		String id = outerproperties.getString(k);
		                		 JSONObject data_inner = data.getJSONObject(properties.getString(i));
		                        JSONArray data_innerArray = data_inner.names();
		                        ArrayList<String> stringNameList = new ArrayList<String>();
		   	     	          ArrayList<String> stringAddList = new ArrayList<String>();
		   	     	          ArrayList<String> stringidList = new ArrayList<String>();
		   	     	          for(int p=0;p<data_innerArray.length();p++){
		   	     	        	  // head becomes this member's "key" value; a member without one
		   	     	        	  // keeps the previous member's head, which starts as "".
		   	     	        	  if(data_innerArray.getString(p).equals("key")){
		   	     	        		  String name = data_inner.getString("key");
		   	     	        		  head = name;
		   	     	        	  }  	        		  
		   	     	          } 
		   	     	 for(int p=0;p<data_innerArray.length();p++){
		   	     		 if(!data_innerArray.getString(p).equals("key")){
		   	     		 JSONObject dataInnerObj = data_inner.getJSONObject(data_innerArray.getString(p));
		   	     		 JSONArray arr = dataInnerObj.names();
		   	     		   for(int m=0;m<arr.length();m++){
		               		String num = arr.getString(m);
		               		String jsonstring = dataInnerObj.getString(num);
		               		// Any member value equal to "header", ignoring case, marks the whole
		               		// field as a top field; num is that member's name and is added once
		               		// for each member of the field other than section_header.
		               		if(jsonstring.equalsIgnoreCase("header")){
		               			for(int l=0;l<arr.length();l++){
		               				String string = arr.getString(l);
	               					if(string.equals("section_header"))
	               						continue;	
	               					stringidList.add(num);
		               				if(string.equals("label")){
		               					String lab = dataInnerObj.getString(string);
		               					// Every member other than label, section_header, priority
		               					// and value is taken as a data entry paired with the
		               					// label, so a field with two such members adds two pairs.
		               					for(int z=0;z<arr.length();z++){
		               						if(arr.getString(z).equals("label") || arr.getString(z).equals("section_header") || arr.getString(z).equals("priority") || arr.getString(z).equalsIgnoreCase("value")){
		               							continue;
		               						}	
		               						String lab_val = arr.getString(z);
		                					// When the data key equals head, the label becomes
		                					// globe, which ExpenseTopAdapter uses to pick its
		                					// title, and topPor becomes e.g. "Expense No : E1" for
		                					// label "Expense No" and value "E1".
		                					if(lab_val.equals(head)){
		                						globe = lab;
		                						topPor = globe+" : "+dataInnerObj.getString(lab_val);
		                					}
		                					stringNameList.add(lab); 
		                 					stringAddList.add(dataInnerObj.getString(lab_val));
		               					}
	                				}
		               			}
		               		}
		               			               		
		               	}  	 
		   	     		 }
		   	  final ArrayList<ArrayList<String>> arrayAddList = new ArrayList<ArrayList<String>>();
		   	  arrayAddList.add(stringNameList);
		   	  arrayAddList.add(stringAddList);
		   	  arrayAddList.add(stringidList);
		      addHashMapTop.put(id, arrayAddList); 	
		   	     } 
		 	}
	     }
	    } catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// The heading text is stored under customerTopHead; commit writes it synchronously, returning
	// only after the write.
	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(getActivity());
	SharedPreferences.Editor editor=prefs.edit();
	editor.putString("customerTopHead", topPor);
	editor.commit();
	  // stringNameList and stringarrayCountList are parallel: entry i holds a section name and the
	  // priority strings of its fields, in order of appearance.
	  ArrayList<String> stringNameList = new ArrayList<String>();
	  ArrayList<String> stringCountList = new ArrayList<String>();
	  ArrayList<ArrayList<String>> stringarrayCountList = new ArrayList<ArrayList<String>>();
	  // second pass: gather the priorities of every section
		if(!jsonString.equals("")){
            try{
            	 JSONArray outerpropertiessort = new JSONArray(jsonString);
                 for(int k=0;k<outerpropertiessort.length();k++){
      	        	 JSONObject data = outerpropertiessort.getJSONObject(k); 
      	        	 JSONArray properties = data.names();
		                	 for(int i=0;i<properties.length();i++){
		                		 String sp = properties.getString(i);
		              			 JSONObject data1 = data.getJSONObject(sp);
		                		 JSONArray data_innerArray = data1.names();
		        	     	         for(int p=0;p<data_innerArray.length();p++){
		        	     	        	 if(data_innerArray.getString(p).equals("key")){
		          	     	        		  continue;
		          	     	        	  }
		        	     	        	 JSONObject dataInnerObj = data1.getJSONObject(data_innerArray.getString(p));
		        	   	     		     JSONArray arr = dataInnerObj.names();
		        	   	     		   for(int m=0;m<arr.length();m++){
		        	            			if(arr.getString(m).equalsIgnoreCase("section_header")){
		        	            			 stringCountList = new ArrayList<String>();
		        	            			 String section_header_value = dataInnerObj.getString(arr.getString(m));
		        	            		   // Fields of the "header" section get no entry here, so
		        	            		   // they appear only in the top adapter and never in
		        	            		   // addHashMap.
		        	            		   if(section_header_value.equalsIgnoreCase("header")){
		                	      	        	continue;
		                	      	        	}
		        	      	        	  // stringNameList and stringarrayCountList grow together, so a
		        	      	        	  // section name seen in an earlier object indexes its own slot.
		        	      	        	  if(stringNameList.contains(section_header_value)){
		        	      	        		  // A field whose section has no priority member makes
		        	      	        		  // getString throw, which ends this pass with the
		        	      	        		  // lists built so far.
		        	      	        		  String priority = dataInnerObj.getString("priority");
		        	      	        		  stringCountList.add(priority); 
		        	      	        		  ArrayList<String> arr1 = stringarrayCountList.get(stringNameList.indexOf(section_header_value));
		        	      	        		   for(int c=0;c<stringCountList.size();c++){
		        	      	        				  arr1.add(stringCountList.get(c));
		        	      	        			  }
		        	      	        		  
		        	      	        		  // arr1 is the list already stored, and the priority
		        	      	        		  // was appended to it in place, so removing and
		        	      	        		  // reinserting it at the same index leaves the order
		        	      	        		  // unchanged.
		        	      	        		  stringarrayCountList.remove(stringNameList.indexOf(section_header_value));
 		        	      	        		  stringarrayCountList.add(stringNameList.indexOf(section_header_value), arr1);
		        	      	        	  }else{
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
     } catch (JSONException e) {
		e.printStackTrace();
	}
		}
		
				 // Sorting is numeric, so ["10","2","5"] becomes ["2","5","10"], where a string
				 // sort would put "10" first; each priority must parse as an integer.
				 for(int h=0;h<stringarrayCountList.size();h++){ 
		        	  ArrayList<String> arr = stringarrayCountList.get(h);
		        	  Collections.sort(arr, new PriorityComparison());
		          }		
				
				// third pass: build label/value lists per section in priority order
				if(!jsonString.equals("")){
		            try{
		            	JSONArray outerproperties = new JSONArray(jsonString);
		              
		              for(int k=0;k<outerproperties.length();k++){
		              	JSONObject data = outerproperties.getJSONObject(k);
		              JSONArray properties = data.names();
		              for(int i=0;i<properties.length();i++){
			               String sp = properties.getString(i); 
			               JSONObject data1 = data.getJSONObject(sp);
	              		   JSONArray data_innerArray = data1.names();
	              		  
			                	 // Every section from the second pass is checked against every
			                	 // member, so a member with no fields in a section still yields an
			                	 // empty entry for it when none exists yet.
			                	 for(int n=0;n<stringNameList.size();n++){
			                		 String nameValue = stringNameList.get(n);
			                		 ArrayList<String> countValue = stringarrayCountList.get(stringNameList.indexOf(nameValue));
			                		 ArrayList<String> labelString = new ArrayList<String>();
			                		 ArrayList<String> valueString = new ArrayList<String>();
			                		 ArrayList<ArrayList<String>> nestedarraylist = new ArrayList<ArrayList<String>>();
			                		 // Example: section "Amount" with sorted priorities ["1","2"],
			                		 // field A at priority 2 and field B at priority 1 gives
			                		 // labels [B, A] and their values in the same order.
			                		 for(int cv=0;cv<countValue.size();cv++){
			                			   String countstring = countValue.get(cv);
			                			   // Each distinct priority is matched once, so repeated values add no entries twice.
			                			   if(countValue.indexOf(countstring) < cv){
			                				   continue;
			                			   }
			                			   for(int p=0;p<data_innerArray.length();p++){
			                		        	   if(!data_innerArray.getString(p).equals("key")){
			                		              	JSONObject dataInnerObj = data1.getJSONObject(data_innerArray.getString(p));
			                		    	   		  JSONArray arr1 = dataInnerObj.names();
			                		    	   		  for(int m=0;m<arr1.length();m++){
			                		    	   			 if(arr1.getString(m).equalsIgnoreCase("section_header")){
			                		    	   				 String section_header_value = dataInnerObj.getString(arr1.getString(m));
			                		    	   				 String priority = dataInnerObj.getString("priority");
			                		    	   				 // A field is placed only when both its section and
			                		    	   				 // priority match, so fields appear in sorted
			                		    	   				 // priority order; two fields with equal priority are
			                		    	   				 // each added once.
			                		    	   				 if(section_header_value.equalsIgnoreCase(nameValue) && priority.equalsIgnoreCase(countstring)){
			                		    	  			  for(int h=0;h<arr1.length();h++){
			                		    	  				  if(arr1.getString(h).equalsIgnoreCase("section_header"))
			                		    	  					  continue;
			                		    	  				  else{
			                		    	  					  String label = arr1.getString(h);
			                		    	  					  if(label.equals("label")){ // compare with the label
			                		    	  						  String labelvalue = dataInnerObj.getString(arr1.getString(h)); //get the label value
			                		    	  						  // The break stops after the first data member, so
			                		    	  						  // unlike the first pass each field adds at most one
			                		    	  						  // label and value pair here.
			                		    	  						  for(int z=0;z<arr1.length();z++){ //iterate again to find the remaining value for the inner label
			                		    	  							  if(arr1.getString(z).equalsIgnoreCase("section_header") || arr1.getString(z).equalsIgnoreCase("label") || arr1.getString(z).equalsIgnoreCase("priority") || arr1.getString(z).equalsIgnoreCase("value"))
			                		    	  								  continue;
			                		    	  							  String iner_label_value = dataInnerObj.getString(arr1.getString(z));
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
			                		  nestedarraylist.add(labelString);
			                		  nestedarraylist.add(valueString);
			                		  // Later objects with fields in a section overwrite its entry,
			                		  // so the last such object wins.
			                		  if(!labelString.isEmpty() || !addHashMap.containsKey(nameValue)){
			                			  addHashMap.put(nameValue, nestedarraylist);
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view =inflater.inflate(R.layout.list_item, null);
		ListView list = (ListView) view.findViewById(R.id.list);
		// Sections are shown in the order added: header rows, a border, the grouped sections,
		// another border, and the single expenses row.
		SeparateAdapter adapter = new SeparateAdapter();
		// globe, found in the first pass, is the label whose values ExpenseTopAdapter shows as
		// each row's title; R.drawable.image is the icon of every row.
		adapter.addSection("check1", new ExpenseTopAdapter(getActivity(), addHashMapTop,R.drawable.image, globe));
		adapter.addSection("check2", new CustomerDetailsBorderAdapter(getActivity()));
		adapter.addSection("check3", new ExpenseBottomAdapter(getActivity(), addHashMap,middlejson,name,username,password,id));
		adapter.addSection("check4", new CustomerDetailsBorderAdapter(getActivity()));
    	adapter.addSection("check5", new ExpenseItemAdapter(getActivity(),username,password,id,mStrings,data));	
    	list.setAdapter(adapter);
		return view;
	}
    
	
	/**
	 * Orders priority strings by their integer value, ascending; Integer.parseInt throws
	 * NumberFormatException on a priority that is not a number.
	 */
	class PriorityComparison implements Comparator<String>{

		@Override
		public int compare(String object1, String object2) {
			return Integer.parseInt(object1) > Integer.parseInt(object2)  ? 1 :-1; 
		}
		  
	  }
	
	
}

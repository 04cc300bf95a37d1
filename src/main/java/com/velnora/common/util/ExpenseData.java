/*
 * Fetches the expense report JSON and turns it into display lists. getServerValue sends a
 * URL-encoded query and returns the reply. getExpenseListData walks its records, skipping the
 * entity and entityid properties, and fills an ordered map from record name to display values plus
 * parallel lists of record names and key values, by ascending SortPriority when any record has
 * one. getAdapterValue joins each map entry into one newline-separated string. The map, name and
 * key lists and recordcount are instance fields that are only added to, so repeated calls on one
 * instance pile up replies.
 */
package com.velnora.common.util;

import android.content.Context;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseData {
	
	/**
	 * Scratch list for the record being built; it is replaced before each record so every map
	 * entry owns its own list.
	 */
	private  ArrayList<String> datelist = new ArrayList<String>();
	/**
	 * Value of the field named by each record's key, or empty when that field is missing; parallel
	 * to internalid.
	 */
	private  ArrayList<String> keylist = new ArrayList<String>();
	/**
	 * Record names in the order they were added.
	 */
	private ArrayList<String> internalid = new ArrayList<String>();
	/**
	 * Record name mapped to its display values; a repeated name replaces the value but keeps its
	 * first position.
	 */
	private LinkedHashMap<String, ArrayList<String>> map= new  LinkedHashMap<String, ArrayList<String>>();
	private String recordcount = "";
	
	  public ArrayList<Object> getExpenseListData(String jsonString)
	  {
		  String header;
		  ArrayList<Integer> prioritylist = new ArrayList<Integer>();; 
		  ArrayList<Object> total = new ArrayList<Object>();
		  try 
		  {
			  
			    JSONArray outerproperties = new JSONArray(jsonString);
			    JSONObject data, data1;
			    int k;
			    for(k=0;k<outerproperties.length();k++)
			    {
			    	data = outerproperties.getJSONObject(k);
		     		int i, j;
		     		JSONArray properties = data.names();
		     		for (i = 0; i < properties.length(); i++) 
		     		{
		     			// entity and entityid are skipped here and in both passes below.
		     			if(!properties.get(i).equals("entity")&&!properties.get(i).equals("entityid"))
		     			{
		     				String prop = properties.getString(i);
		     				data1 =  data.getJSONObject(prop);
		     				JSONArray inner = Util.fieldNames(data1);
		     				for(j=0;j<inner.length();j++)
		     				{
		     					String innerprop = inner.getString(j);
		     					String name = data1.getString(innerprop);
		     					if(innerprop.equals("SortPriority"))
		     					{
		     						prioritylist.add(Integer.parseInt(name));
		     						
		     					}
		     				}
						    }
		     		}    
		    }
		  }catch (JSONException e) {
			    e.printStackTrace();
			  
		  }
		  Collections.sort(prioritylist, new PriorityComparison());
		  // Sorted, then duplicates removed in order: [3, 1, 3] becomes [1, 3], so each priority
		  // gets one pass.
		  prioritylist = new ArrayList<Integer>(new LinkedHashSet<Integer>(prioritylist));
		  
		  // Only the literal "[]" is skipped; any other input goes to the parser, whose failures
		  // land in the handler below.
		  if(!jsonString.equals("[]") )
		  {

			  try
			  {
				  // Unlike the customer list, any SortPriority present selects sorted mode.
				  // Records without one are added in the last pass, in JSON order with the
				  // highest-priority records, and each distinct priority is scanned once.
				  if(prioritylist.size()>0)
				  {
					  int b, r, h, a, f;
	     			for(b=0;b<prioritylist.size();b++)
	     			{
	     			
	     			// Re-parsed for each priority pass.
	     			JSONArray jarray = new JSONArray(jsonString);
					for(r=0;r<jarray.length();r++)
					{
						JSONObject outer_obj = jarray.getJSONObject(r);
						JSONArray inner = outer_obj.names();
						for(h=0;h<inner.length();h++)
						{
							if(!inner.getString(h).equals("entity")&&!inner.getString(h).equals("entityid"))
							{
								JSONObject inner_obj = outer_obj.getJSONObject(inner.getString(h));
								
								// Records with no fields are never added in this mode.
								if(inner_obj.length()>0){
								JSONArray inner_arr = inner_obj.names();
								datelist = new ArrayList<String>();
								for(f=0;f<inner_arr.length();f++)
								{
									// Matches the SortPriority field, or in the last pass any
									// field of a record without one, so that record is taken at
									// its first field.
									if(inner_arr.getString(f).equals("SortPriority") || (!inner_obj.has("SortPriority") && b==prioritylist.size()-1))
									{
										 
										if(!inner_obj.has("SortPriority") || Integer.parseInt(inner_obj.getString(inner_arr.getString(f)))==(prioritylist.get(b)))
										{
											header = inner.getString(h);
											internalid.add(inner.getString(h));
											// key holds the name of another field whose value is
											// the record's key; a record with no key field throws
											// to the outer handler, ending the parse with what has
											// been gathered so far.
											String str = inner_obj.getString("key");
											try
											{
												keylist.add(inner_obj.getString(str));
											}
											catch(Exception e)
											{
												keylist.add("");
											}
											for(a=0;a<inner_arr.length();a++)
											{
												if(inner_arr.getString(a).equals("recordcount"))
												{
													recordcount  = inner_obj.getString(inner_arr.getString(a));
												}
												// Keeps every field except the key's target field,
												// key, SortPriority and recordcount; a recordcount
												// field updates the shared count.
												if(!inner_arr.getString(a).equals(str)&&!inner_arr.getString(a).equals("key")&&!inner_arr.getString(a).equals("SortPriority") && !inner_arr.getString(a).equals("recordcount"))
												{
													datelist.add(inner_obj.getString(inner_arr.getString(a)));
												}
												
											}
											map.put(header, datelist);
											// Stops scanning once the record is added, so each
											// pass adds it only once.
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
	     			else
	     			{
	     				// No priorities at all: records are added in JSON order.
	     				int r, h, f;
	     				JSONArray jarray = new JSONArray(jsonString);
	     				for(r=0;r<jarray.length();r++)
						{
							JSONObject outer_obj = jarray.getJSONObject(r);
							JSONArray inner = outer_obj.names();
							for(h=0;h<inner.length();h++)
							{
								if(!inner.getString(h).equals("entity")&&!inner.getString(h).equals("entityid"))
								{
									header = inner.getString(h);
									// Added after the empty check, so an empty record adds no id,
									// key or map entry.
									JSONObject inner_obj = outer_obj.getJSONObject(inner.getString(h));
									if(inner_obj.length()>0)
									{
										internalid.add(inner.getString(h));
										String str = inner_obj.getString("key");
										try
										{
											keylist.add(inner_obj.getString(str));
										}
										catch(Exception e)
										{
											keylist.add("");
										}
										JSONArray inner_arr = inner_obj.names();
										datelist = new ArrayList<String>();
										for(f=0;f<inner_arr.length();f++)
										{
											if(inner_arr.getString(f).equals("recordcount"))
											{
												recordcount  = inner_obj.getString(inner_arr.getString(f));
											}
											if(!inner_arr.getString(f).equals(str)&&!inner_arr.getString(f).equals("key") && !inner_arr.getString(f).equals("recordcount"))
											{
												datelist.add(inner_obj.getString(inner_arr.getString(f)));
											}
										}
										map.put(header, datelist);
									}
								}
							}
						}
	     			}
	     			  
				    		
					}catch (JSONException e) {
				    	e.printStackTrace();
				 }
			  
				 
				
			}
		  
		  total.add(map);
		  total.add(internalid);
		  total.add(keylist);
		  total.add(recordcount);
		  return total;
	}
	  /**
	   * Ascending natural order, the same order Collections.sort uses without a comparator.
	   */
	  class PriorityComparison implements Comparator<Integer> {
			  
			public int compare(Integer obj1, Integer obj2) {
				
			    return obj1.compareTo(obj2);
			}
		  }
	  /**
	   * Given the LinkedHashMap from getExpenseListData, strings come out in insertion order;
	   * [Taxi, 12.50] becomes "Taxi\n12.50", and a leading empty value disappears because st is
	   * still empty when the next one arrives.
	   */
	  public ArrayList<String> getAdapterValue(HashMap<String, ArrayList<String>> addHashMap) 

	  {
		String key,st;
		int d;
		ArrayList <String> value=new ArrayList<String>();
	    ArrayList<String> ind_list =new ArrayList<String>();
	    Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
	    while(myVeryOwnIterator.hasNext()) 
	    {
	     key=myVeryOwnIterator.next();
	       
	   	  ind_list = addHashMap.get(key);
	   	  st = "";
	   	  for(d=0;d<ind_list.size();d++)
	   	  {
	   		  if(st.equals("")){
	   			  st = ind_list.get(d);
	   		  } else {
	   			  st = st +"\n";
	   			  st = st+ind_list.get(d);
	   		  }
	   	  }
	   	  value.add(st);
	    } 
	    // Blocks the calling thread for three seconds on every call.
	    SystemClock.sleep(3000);
	    return value;
	  }
	  public String getServerValue(Context ctx,String record_count, String username, String password, String  sortvalue){
	    	String name = "";
	    	
    		String query  = "";
    		try 
    		{
    			// Always sends the request, even for an empty record_count, with the date range
    			// and customer id sent empty.
    			query  = "customer_type="+ URLEncoder.encode("expensereport",Util.charset)+"&fromdate="+URLEncoder.encode("",Util.charset)+"&todate="+URLEncoder.encode("",Util.charset)+"&customerid="+URLEncoder.encode("",Util.charset)
    			+"&recordcount="+URLEncoder.encode(record_count,Util.charset) +"&id="+URLEncoder.encode(Util.expenseListSavedSearchId,Util.charset);
    			if(!sortvalue.equals(""))
    			{
    				query = query+"&sortfieldname="+URLEncoder.encode(sortvalue,Util.charset)+"&sortfieldvalue="+URLEncoder.encode("ASC",Util.charset);
    			}
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		try {
    			// Any failure is printed and leaves name as an empty string.
    			name = Connection.queryUrl(ctx, username, password,Util.serverUrlExpense,query);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	
    	return name;
    	
    }
}

/*
 * Turns the customer service's JSON into ordered lists of field names and values, and fetches that
 * JSON. getServerValue builds a URL-encoded query and returns what Connection.queryUrl gives back.
 * getCustomerListData parses the reply into LinkedHashMaps keyed by record name, ordered by an
 * address ordering list, by ascending SortPriority, or by JSON order, and can filter them by a
 * search string. getAdapterValue then flattens one map into parallel title, body and id lists. The
 * maps and head, globe and recordcount are instance fields that persist across calls, so one
 * instance gathers records from successive replies.
 */
package com.velnora.common.util;

import android.content.Context;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerData {
	
	/**
	 * Address header data keyed by outer element of jsonName1; each value wraps three lists:
	 * headings, values, and ids of header fields.
	 */
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMapTop  = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	/**
	 * Record name mapped to [field names, field values]; both lists are always filled together, so
	 * they stay the same length and index i pairs a name with its value.
	 */
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap  = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	/**
	 * Search matches copied out of addHashMap; it is only ever put into, so matches from earlier
	 * calls stay in it.
	 */
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMapInner  = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	/**
	 * Value of the last "key" field read; it names the field whose value serves as a record's
	 * title and search target.
	 */
	private String head = "";
	/**
	 * Heading of the header section that contains the head field, set only by the address header
	 * pass.
	 */
	private String globe = "";
	/**
	 * Last recordcount field seen; it keeps its old value when a later reply has none.
	 */
	private String recordcount = "";
	/**
	 * Static, so it is shared by every instance; only the unsorted non-address path sets it.
	 */
	public static String searchkey;
	
	//Builds the customer list from the service response JSON
	  public  ArrayList<Object> getCustomerListData(String jname,String jsonName1,String jsonName,String check, String checkString)

	  {
		  
		  ArrayList<Object> total = new ArrayList<Object>();
		  
		  // Runs only for "address" with a non-empty jsonName1; a parse error ends this pass, but
		  // the later passes still run because each has its own try.
		  if(jname.equals("address")  && !jsonName1.equals("")){

			  try 
			    {
			    JSONArray outerproperties = new JSONArray(jsonName1);
			    	JSONObject data, data_inner;
			    	String id;
			    	for(int k=0;k<outerproperties.length();k++)
			    	{
			    		data = outerproperties.getJSONObject(k);
			    		// id comes from the same element as data, and every put for this element
			    		// uses it, so each put replaces the last and only the lists of its last
			    		// property with fields remain.
			    		id = outerproperties.getString(k);
			    		JSONArray properties = data.names();
			    		for (int i = 0; i < properties.length(); i++) 
				     	 {
				     		data_inner =  data.getJSONObject(properties.getString(i));
				     		JSONArray data_innerArray = data_inner.names();
				     		
				     		ArrayList<String> stringNameList =new ArrayList<String>();
	          				ArrayList<String> stringAddList =new ArrayList<String>();
	          				ArrayList<String> stringidList =new ArrayList<String>();
	          				int p,m;
	          				// The first pass only finds the "key" value, so head is set before the
	          				// second pass compares names with it.
	          				for(p=0;p<data_innerArray.length();p++)
				     		{
	          					
				     			if(data_innerArray.getString(p).equals("key"))
				     			{
				     				String name = data_inner.getString("key");
				     				head = name;
				     			}	
	          					
				     		
				     		}
	          				for(p=0;p<data_innerArray.length();p++)
				     		{
	          					
				     			if(!data_innerArray.getString(p).equals("key"))
				     			{
				     				JSONObject dataInnerObj = data_inner.getJSONObject(data_innerArray.getString(p));
				     				JSONArray propertiesInner = dataInnerObj.names();
					     				
			     					for(m=0;m<propertiesInner.length();m++)
						     		{
			     						String prop = propertiesInner.getString(m);
	          							String propStr = dataInnerObj.getString(prop);
	          							
										// A nested object that has some property whose value is
										// "header" is treated as a section, and its label becomes
										// the heading for its other fields.
										if(propStr.equalsIgnoreCase("header"))
	          								{
												int l;
												for(l=0;l<propertiesInner.length();l++)
	          									{
	          										String propIn = propertiesInner.getString(l);
	          										
	          										if(!propIn.equals("section_header"))
	          										{
	          											// prop is added once per property other than
	          											// section_header, so an object with three such
	          											// properties adds its id three times.
	          											stringidList.add(prop);
		          										if(propIn.equals("label"))
		          										{
		          											String heading = dataInnerObj.getString(propIn);
		          											int z;
		          											for(z=0;z<propertiesInner.length();z++)
		          											{
		          												String propIninner = propertiesInner.getString(z);
		          												// label, section_header, priority and value are left
		          												// out; every other property becomes a heading/value
		          												// pair, so {type:header, label:Billing, city:Oslo}
		          												// adds (Billing, header) and (Billing, Oslo).
		          												if(!propIninner.equals("label")&&!propIninner.equals("section_header")&&!propIninner.equals("priority")&&!(propertiesInner.getString(z)).equalsIgnoreCase("value"))
		          												{
		          													if(propIninner.equals(head))
		          													{
		          														globe = heading;
		          													}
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
				     			ArrayList<ArrayList<String>> arrayAddList =new ArrayList<ArrayList<String>>();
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
		  
		  
		  if(jname.equals("address"))
		  {
			  // Declared outside the record loops, so a record with no ordering field reuses the
			  // previous record's list, and one that comes before any ordering gets no fields.
			  ArrayList<String> internalIdList = new ArrayList<String>();
			  if(!jsonName.equals("")){

				  try 
				    {
				    JSONArray outerproperties = new JSONArray(jsonName);
				    	JSONObject data, data1;
				    	for(int k=0;k<outerproperties.length();k++)
				    	{
				    		data = outerproperties.getJSONObject(k);
				    		JSONArray properties = data.names();
				    		for (int i = 0; i < properties.length(); i++) 
					     	 {
				    			
				    			ArrayList<String> stringNameList =new ArrayList<String>();
	          					ArrayList<String> stringAddList =new ArrayList<String>();
	          					
	          					String prop = properties.getString(i);
				     			data1 =  data.getJSONObject(prop);
				     			JSONArray inner = Util.fieldNames(data1);
				     			for(int j=0;j<inner.length();j++)
					     		{
          							String innerprop = inner.getString(j);
          							String name = data1.getString(innerprop);
          							if(innerprop.equals("key"))
          							{
          								head = name;
          								
          							}
          							else if(innerprop.equalsIgnoreCase("ordering")){
          								// ordering is a comma-separated list of field names that
          								// sets which fields are kept and in what order.
          								internalIdList = splitString(data1.getString(innerprop));
          								
          							}
          						
					     		}

				     			int x, z;
				     			// Fields come out in ordering-list order; unlisted fields are
				     			// dropped and a name listed twice is added twice. Ordering
				     			// "city,zip" on {city:Oslo, zip:0150, street:Main} gives names
				     			// [city, zip] and values [Oslo, 0150].
				     			for(x=0;x<internalIdList.size();x++)
				     			{
				     				for(z=0;z<inner.length();z++)
	          						{
					     				String innerprop = inner.getString(z);
					     				String name = data1.getString(innerprop);
					     				if(internalIdList.get(x).equals(innerprop))
					     				{
					     					
					     					stringNameList.add(innerprop);
						     				stringAddList.add(name);
					     				}
					     				
	          						}
				     			}
          						
          						ArrayList<ArrayList<String>> arrayAddList =new ArrayList<ArrayList<String>>();
          						arrayAddList.add(stringNameList);
          						arrayAddList.add(stringAddList);
          						addHashMap.put(prop, arrayAddList);
					     	 } 
				    	}
				    	  
				    } catch (JSONException e) {
				    	e.printStackTrace();
			     	}
			  }
			  
		  }
		  else
		  {
			  // Reset for each outer element, so it ends as the record count of the last element
			  // only.
			  int arr_length = 0;
			  // Every SortPriority from every record, duplicates included.
			  ArrayList<Integer>  prioritylist= new ArrayList<Integer> ();
				if(!jsonName.equals("")){	
					
					
					try
					{
						JSONArray outerproperties = new JSONArray(jsonName);
						JSONObject data, data1;
						int k;
						for(k=0;k<outerproperties.length();k++)
						{
							data = outerproperties.getJSONObject(k);
							int i, j;
							JSONArray properties = data.names();
							arr_length = properties.length();
							for (i = 0; i < properties.length(); i++) 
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
				     						// A non-numeric SortPriority throws
				     						// NumberFormatException, which the JSONException
				     						// handler does not catch.
				     						prioritylist.add(Integer.parseInt(name));
				     						
				     					}	
				     				}
				     			}
						}
					}
					catch (JSONException e)
					{
				    	e.printStackTrace();
					}
			
				}
				Collections.sort(prioritylist, new PriorityComparison1());
		    if(!jsonName.equals("") )
			 {
				 try {
					 // Sorted mode needs as many priorities as the last element has records; with
					 // a single outer element that holds when each record yields one SortPriority,
					 // and otherwise JSON order is used.
					 if(prioritylist.size()>0&&(prioritylist.size()==(arr_length)))
					 {
						 int b;
						 // Each pass re-parses jsonName and adds the records whose priority equals
						 // prioritylist.get(b); LinkedHashMap keeps first insertion order, so
						 // records come out by ascending priority, ties in JSON order. A repeated
						 // priority reruns a pass that rebuilds the same records with fresh lists.
						 for(b=0;b<prioritylist.size();b++)
						 {

							 JSONArray outerproperties = new JSONArray(jsonName);
							 JSONObject data, data1;
							 int k;
							 for(k=0;k<outerproperties.length();k++)
							 {
						    data = outerproperties.getJSONObject(k);
						    
						    int i, j, p;
						     JSONArray properties = data.names();
						     for (i = 0; i < properties.length(); i++) 
						     {
						    	ArrayList<String> stringNameList =new ArrayList<String>();
          						ArrayList<String> stringAddList =new ArrayList<String>();
          						
          						String prop = properties.getString(i);
						     	data1 =  data.getJSONObject(prop);
						     	JSONArray inner = Util.fieldNames(data1);
						     	for(j=0;j<inner.length();j++)
						     	{
		          					String innerprop = inner.getString(j);
		          					data1.getString(innerprop);
		          					if(innerprop.equals("SortPriority"))
		          					{
		          						// Comparing an int with an Integer unboxes it, so this is
		          						// a numeric comparison.
		          						if(Integer.parseInt(data1.getString(innerprop))==prioritylist.get(b))
		   				     				{
		          							
		          							for(p=0;p<inner.length();p++)
		          							{
		          								// SortPriority is skipped, and key and recordcount
		          								// go into head and recordcount instead of the lists.
		          								if(!inner.getString(p).equals("SortPriority")){
		          									
		          									if(inner.getString(p).equals("key"))
		          									{
		          										head = data1.getString(inner.getString(p));
				     				        		
		          									}
		          									else if(inner.getString(p).equals("recordcount"))
		          									{
		          										recordcount  = data1.getString(inner.getString(p));
		          									}
		          								else{
		          									stringNameList.add(inner.getString(p));
			     				        			stringAddList.add(data1.getString(inner.getString(p)));
		          								}
		          								
		          								// The put runs for every field but stores the same
		          								// two lists, so the map ends up holding the complete
		          								// record.
		          								ArrayList<ArrayList<String>> arrayAddList =new ArrayList<ArrayList<String>>();
				     				        		arrayAddList.add(stringNameList);
				     				        		arrayAddList.add(stringAddList);
				     				        		addHashMap.put(prop, arrayAddList);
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
			    	 JSONArray outerproperties = new JSONArray(jsonName);
					 JSONObject data, data1;
					 int k;
					 for(k=0;k<outerproperties.length();k++)
					{
					    data = outerproperties.getJSONObject(k);
					    int i, j;
					    JSONArray properties = data.names();
					    for (i = 0; i < properties.length(); i++) 
					    {
					    	ArrayList<String> stringNameList =new ArrayList<String>();
							ArrayList<String> stringAddList =new ArrayList<String>();
							
							String prop = properties.getString(i);
							data1 =  data.getJSONObject(prop);
							JSONArray inner = Util.fieldNames(data1);
				     			for(j=0;j<inner.length();j++)
				     			{
									String innerprop = inner.getString(j);
									String name = data1.getString(innerprop);
								
									// Only this path also copies head into the static searchkey.
									if(innerprop.equals("key"))
									{
										head = name;
										searchkey = head;
				     					}
				     				else if(inner.getString(j).equals("recordcount"))
									{
				     					recordcount  = data1.getString(inner.getString(j));
				     				}
				     				else{
				     					stringNameList.add(innerprop);
				     					stringAddList.add(name);
				     				}

				     			} 
		          				
		          				ArrayList<ArrayList<String>> arrayAddList =new ArrayList<ArrayList<String>>();
		          				
		          				arrayAddList.add(stringNameList);
		          				arrayAddList.add(stringAddList);
		          				
		          				addHashMap.put(prop, arrayAddList);
					     	} 
					    	
					}

				 }
				 } catch (JSONException e) {
				    e.printStackTrace();
				 }
			 }
		 }
		 	Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		 	// Filtering runs only when check is "check" in any case. A non-address record matches
		 	// when its head field's value contains checkString ignoring case, so "Joanne" matches
		 	// "ann"; an address record matches when any value contains it. A null checkString
		 	// matches nothing.
		 	if(check!= null && check.equalsIgnoreCase("check"))
		 	{
		 		while(myVeryOwnIterator.hasNext()) 
		 		{
			      
			      String key=myVeryOwnIterator.next();
			     
			      ArrayList<ArrayList<String>> arrayAddList1 = addHashMap.get(key);
					if(!arrayAddList1.isEmpty())
					{
						if(!jname.equals("address"))
						{
							int cnt;
							ArrayList<String> stringNameList = arrayAddList1.get(0);
							ArrayList<String> stringAddList = arrayAddList1.get(1);
							for(cnt=0;cnt<stringNameList.size();cnt++)
					   	{
							if(stringNameList.get(cnt).equals(head))
							{
								String checkValue = stringAddList.get(cnt);
								if(checkString!= null)
								{
								ArrayList<String> stringInputNameList = new ArrayList<String>();
			     				ArrayList<String> stringInputAddList = new ArrayList<String>();
			     				
			     				if(checkValue.toLowerCase().contains(checkString.toLowerCase()))
			     				{	
			     					int i;
			     					for(i=0;i<stringNameList.size();i++)
			     					{
				     					String leftValue=stringNameList.get(i);
										stringInputNameList.add(leftValue);
										
										String rightValue=stringAddList.get(i);
										stringInputAddList.add(rightValue);
			     					}
			     				    	ArrayList<ArrayList<String>> arrayAddList =new ArrayList<ArrayList<String>>();
			     					arrayAddList.add(stringInputNameList);
			     					arrayAddList.add(stringInputAddList);
				          			
			     					addHashMapInner.put(key, arrayAddList);
			     				}
								}
							} 
					   	}
						}
						else
						{
							ArrayList<String> stringNameList = arrayAddList1.get(0);
							ArrayList<String> stringAddList = arrayAddList1.get(1);
							int cnt;
							for(cnt=0;cnt<stringAddList.size();cnt++)
					   	{
								String checkValue = stringAddList.get(cnt);
								if(checkString!= null)
								{
									ArrayList<String> stringInputNameList = new ArrayList<String>();
									ArrayList<String> stringInputAddList = new ArrayList<String>();
									
									if(checkValue.toLowerCase().contains(checkString.toLowerCase()))
									{	
										int i;
										for(i=0;i<stringNameList.size();i++)
										{
					     					String leftValue=stringNameList.get(i);
											stringInputNameList.add(leftValue);
											
											String rightValue=stringAddList.get(i);
											stringInputAddList.add(rightValue);
										}
									    	ArrayList<ArrayList<String>> arrayAddList =new ArrayList<ArrayList<String>>();
										arrayAddList.add(stringInputNameList);
										arrayAddList.add(stringInputAddList);
					          			
										addHashMapInner.put(key, arrayAddList);
										// Stops at the first matching value so the address record
										// is copied only once.
										break;
									}
								}
					   	}
						}
				}
		 		}
		 	}
			// The filtered map replaces addHashMap only when checkString is non-null too;
			// addHashMap then becomes a copy of addHashMapInner, so later calls add to the
			// filtered records.
			if(checkString!= null && check!= null)
			{  
				if(check.equalsIgnoreCase("check"))
				{
					addHashMap.clear();
					addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>(addHashMapInner);
				}
				
			}
			// Positional result: 0 addHashMapTop, 1 globe, 2 addHashMap, 3 head, 4 recordcount;
			// the maps are the live fields themselves, not copies.
			total.add(	addHashMapTop);
			total.add(globe);
			total.add(addHashMap);
			total.add(head);
			total.add(recordcount);
			return total;
	  }
	  
/*---------------To split Address Ordering and put into ArrayList----------------*/
	  private ArrayList<String> splitString(String str) {
			// StringTokenizer skips empty tokens and does not trim, so "a,,b" gives [a, b] and "a,
			// b" gives [a, " b"], which matches no field name.
			StringTokenizer st = new StringTokenizer(str, ",");
			ArrayList<String> arrayList = new ArrayList<String>();
			while (st.hasMoreElements()) 
		      { 
				arrayList.add((st.nextElement()).toString());
			}
	  			return arrayList;
	  }
	  
	  /**
	   * Ascending natural order, the same order Collections.sort uses without a comparator.
	   */
	  class PriorityComparison1 implements Comparator<Integer> {
		  
		public int compare(Integer obj1, Integer obj2) {
			
		    return obj1.compareTo(obj2);
		}
	  }
	  
	  // Joins each record's values into one text block; the head field's value becomes the title
	  public  ArrayList<Object> getAdapterValue(LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap,String head) 
	  

	  {
	    ArrayList<Object> total = new ArrayList<Object>();
	    ArrayList <String> value=new ArrayList<String>();
	    ArrayList <String>top=new ArrayList<String>();
	    ArrayList <String>stringidList=new ArrayList<String>();
	    ArrayList<String> stringNameList =new ArrayList<String>();
	    ArrayList<String> stringAddList =new ArrayList<String>();
	    // The addHashMap parameter hides the field of the same name, so this reads only what the
	    // caller passes.
	    Iterator<String> myVeryOwnIterator1 = addHashMap.keySet().iterator();
	    while(myVeryOwnIterator1.hasNext()) 
	    {
	      
	     String key=myVeryOwnIterator1.next();
	       
	 	   ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
	       
	       // Records with an empty wrapper are skipped in all three lists, so index i of top,
	       // value and stringidList describes the same record.
	       if(!arrayAddList.isEmpty())
	       {
	        stringidList.add(key);
	        stringNameList = arrayAddList.get(0);
	     
	        stringAddList = arrayAddList.get(1);
	     
	       String st = "";
	       String stt = "";
	  
	       int cnt;
	       // Names [name, phone, city], values [Ann, 555, Oslo] and head "name" give title "Ann"
	       // and body "555\nOslo"; if several names equal head, the last one wins, and a leading
	       // empty value is absorbed because st is still empty.
	       for(cnt=0;cnt<stringNameList.size();cnt++)
	       {
	        if(stringNameList.get(cnt).equals(head))
	        {
	         stt=stringAddList.get(cnt);
	        }
	        else{
	         if(st.equals(""))
	         {
	          st = st+stringAddList.get(cnt);
	         }
	         else{
	          st = st+"\n";
	          st = st + stringAddList.get(cnt); 
	         }
	        }
	       }
	       top.add(stt);
	       value.add(st);
	       
	       }
	    }  
	    // Blocks the calling thread for three seconds on every call before the result is returned.
	    SystemClock.sleep(3000);
	    total.add(top);
	    total.add(value);
	    total.add(stringidList);
	    return total;
	  }
	  public String getServerValue(Context ctx, String typename,String record_count, String username, String password, String  sortvalue){
    	String name = "";
    	
    	// An empty record_count skips the request and returns an empty string.
    	if(!record_count.equals(""))
		{
    		String query  = "";
    		try {
    			// If encoding throws here, query stays empty and the request is still sent.
    			query  = "customer_type="+ URLEncoder.encode("customer",Util.charset)+"&stage="+URLEncoder.encode(typename,Util.charset)+"&recordcount="+URLEncoder.encode(record_count,Util.charset)+"&id="+URLEncoder.encode(Util.customerListSavedSearchId,Util.charset);
    		
    			// A non-empty sortvalue adds an ascending sort on that field.
    			if(!sortvalue.equals(""))
    			{
    				query = query+"&sortfieldname="+URLEncoder.encode(sortvalue,Util.charset)+"&sortfieldvalue="+URLEncoder.encode("ASC",Util.charset);
    			}
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		try {
    			// Any failure is printed and leaves name empty, the same result as a skipped
    			// request.
    			name = Connection.queryUrl(ctx, username, password,Util.serverUrlCustomer,query);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		}
    	
    	return name;
    	
    }
}

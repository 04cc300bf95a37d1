/*
 * Fetches the support-case list and reshapes it for display, with two ways of ordering records and
 * fields. getCaseListData first gathers and sorts the integer SortPriority values. If there are
 * any, it reparses the JSON once per priority and inserts matching records, so map iteration
 * follows ascending priority. Without priorities, each record keeps only the fields named in its
 * comma-separated ordering value, in that order. getAdapterValue then splits a Status field into
 * its own lists, and getServerValue builds the query, adding an open-case filter for the
 * dashboard.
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
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseData {
	/**
	 * Keyed by record name; a repeated put keeps the key's first insertion position, which is what
	 * fixes the display order.
	 */
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	private String head="";
	private String recordcount = "";
	/**
	 * Static, and set only when no priorities are present, since the priority branch assigns head
	 * alone.
	 */
	public static String casesearchkey = "";
	
	public ArrayList<Object> getCaseListData(Context ctx,String jsonName){

		ArrayList<Object> total = new ArrayList<Object>();
		// Gathers every SortPriority value that is an integer string; other values are skipped.
		ArrayList<Integer> prioritylist = new ArrayList<Integer>();
		// This first pass only collects priorities; the map is filled in the second pass below.
		if (!jsonName.equals("")) {
			try {
				JSONArray outerproperties = new JSONArray(jsonName);
				for (int k = 0; k < outerproperties.length(); k++) {
					JSONObject data = outerproperties.getJSONObject(k);
					JSONArray properties = data.names();  //properties name of the whole data eg: object1,object2
					for (int i = 0; i < properties.length(); i++) {
						String prop = properties.getString(i);
						JSONObject data1 = data.getJSONObject(prop);
						JSONArray inner =  Util.fieldNames(data1); //inner property refers to the object1 , object2 properties
						for (int j = 0; j < inner.length(); j++) {
							String innerprop = inner.getString(j);
							String name = data1.getString(innerprop);
							if(innerprop.equals("SortPriority")){
								Integer priority = parsePriority(name);
								if(priority != null){
									prioritylist.add(priority);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Ascending order: priorities 3, 1 and 2 are visited as 1, 2, 3.
		Collections.sort(prioritylist, new PriorityComparison1());
		
		if (!jsonName.equals("")) {
			try {
				if(prioritylist.size()>0){
					// The JSON is reparsed for each priority. Records whose SortPriority is
					// missing or not an integer never match and are left out of the map. A
					// repeated priority refills the same record, replacing its entry without
					// moving it.
					for(int b=0;b<prioritylist.size();b++){
						JSONArray outerproperties = new JSONArray(jsonName);
						for (int k = 0; k < outerproperties.length(); k++) {
							JSONObject data = outerproperties.getJSONObject(k);
							JSONArray properties = data.names();  
							for (int i = 0; i < properties.length(); i++) {
								ArrayList<String> stringNameList = new ArrayList<String>();
								ArrayList<String> stringAddList = new ArrayList<String>();
								String prop = properties.getString(i);
								JSONObject data1 = data.getJSONObject(prop);
								JSONArray inner =  Util.fieldNames(data1); 
								for (int j = 0; j < inner.length(); j++) {
									String innerprop = inner.getString(j);
									if(innerprop.equals("SortPriority")){
									if(prioritylist.get(b).equals(parsePriority(data1.getString(innerprop)))){
										for(int p=0;p<inner.length();p++){
											// In this branch, fields keep the order
											// Util.fieldNames returns, and SortPriority, key,
											// recordcount and ordering are left out of the shown
											// fields.
											if(!inner.getString(p).equals("SortPriority")){
											if(inner.getString(p).equals("key")){
												head = data1.getString(inner.getString(p));
											}
											else if(inner.getString(p).equals("recordcount")){
												recordcount = data1.getString(inner.getString(p));
											}
											else if(!inner.getString(p).equals("ordering")){
											stringNameList.add(inner.getString(p));
											stringAddList.add(data1.getString(inner.getString(p)));
											}
											ArrayList<ArrayList<String>> arrayAddList = new ArrayList<ArrayList<String>>();
											arrayAddList.add(stringNameList);
											arrayAddList.add(stringAddList);
											// The entry is put again after each field and shares
											// the same two lists, so the final value holds every
											// kept field of the record.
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
				else{
					// Declared outside the record loop, so a record with no ordering field reuses
					// the previous record's list, or an empty list for the first record.
					ArrayList<String> internalIdList = new ArrayList<String>();
					JSONArray outerproperties = new JSONArray(jsonName);
					for (int k = 0; k < outerproperties.length(); k++) {
						JSONObject data = outerproperties.getJSONObject(k);
						JSONArray properties = data.names();  //properties name of the whole data eg: object1,object2
						for (int i = 0; i < properties.length(); i++) {
							ArrayList<String> stringNameList = new ArrayList<String>();
							ArrayList<String> stringAddList = new ArrayList<String>();
							String prop = properties.getString(i);
							JSONObject data1 = data.getJSONObject(prop);
							JSONArray inner =  Util.fieldNames(data1); //inner property refers to the object1 , object2 properties
							for (int j = 0; j < inner.length(); j++) {
								String innerprop = inner.getString(j);
								String name = data1.getString(innerprop);
								if(innerprop.equals("key")){
									head = name;
									casesearchkey = head;
								}
								else if(inner.getString(j).equals("recordcount")){
									recordcount = data1.getString(inner.getString(j));
								}
								else if(innerprop.equalsIgnoreCase("ordering")){
									internalIdList = splitString(data1.getString(innerprop));
								}
							}
							
							// Only fields named in ordering are kept, in its order: ordering
							// "Subject,Status" over fields Status, Subject and key gives the names
							// Subject, Status. Names without a matching field are skipped, and a
							// repeated name adds its field twice.
							for(int x=0;x<internalIdList.size();x++){
								for(int z=0;z<inner.length();z++){
									String innerprop = inner.getString(z);
									String name = data1.getString(innerprop);
									if(internalIdList.get(x).equals(innerprop)){
										stringNameList.add(innerprop);
										stringAddList.add(name);
									}
								}
							}							
							ArrayList<ArrayList<String>> arrayAddList = new ArrayList<ArrayList<String>>();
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
		total.add(addHashMap);
		total.add(head);
		total.add(recordcount);
		return total;

	}
	
	/**
	 * Returns null for any value that is not a plain integer: "2" gives 2, while "high" and ""
	 * give null.
	 */
	private Integer parsePriority(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * StringTokenizer drops empty tokens but keeps spaces: "a,,b" gives a and b, while "a, b"
	 * gives "a" and " b", and " b" will not match a field named b.
	 */
	private ArrayList<String> splitString(String str) {
		StringTokenizer st = new StringTokenizer(str,",");
		ArrayList<String> able = new ArrayList<String>();
		while (st.hasMoreElements()) {
			able.add( st.nextElement().toString());
		}
		return able;
	}
	
	/**
	 * Works like the call-list adapter, except that a field named Status, in any case, goes to two
	 * extra lists (its name plus " : ", and its value) instead of the body. The heading check
	 * comes first, so a head named Status stays the heading. The result order is headings, bodies,
	 * ids, status labels, status values.
	 */
	public ArrayList<Object> getAdapterValue(HashMap<String, ArrayList<ArrayList<String>>> addHashMap,String head){
		ArrayList<Object> total = new ArrayList<Object>();
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<String> status = new ArrayList<String>();
		ArrayList<String> statusvalue = new ArrayList<String>();
		ArrayList<String> stringidList = new ArrayList<String>();
		String key;

		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		while(myVeryOwnIterator.hasNext()) {
			key = myVeryOwnIterator.next();
			ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);		

			// Records without a Status field add empty strings, keeping all five lists the same
			// length.
			if(!arrayAddList.isEmpty()){
				stringidList.add(key);
				ArrayList<String> stringNameList = arrayAddList.get(0);
				ArrayList<String> stringAddList = arrayAddList.get(1);
				String st = "";
				String stt = "";
				String statusLabel = "";
				String statusValue = "";
				for(int cnt=0;cnt<stringNameList.size();cnt++){
					if (stringNameList.get(cnt).equals(head)) {
						stt = stringAddList.get(cnt);
					} else {
						if(stringNameList.get(cnt).equalsIgnoreCase("Status"))
						{
							statusLabel = stringNameList.get(cnt)+ " : ";
							statusValue = stringAddList.get(cnt);
						}
						else{
							if (st.equals("")) {
								st += stringNameList.get(cnt) + " : "
										+ stringAddList.get(cnt);
							} else {
								st += "\n";
								st += stringNameList.get(cnt) + " : "
										+ stringAddList.get(cnt);
							}

						}
					}
				}
				top.add(stt);
				value.add(st);
				status.add(statusLabel);
				statusvalue.add(statusValue);
			}
		}
		// Blocks the calling thread for 3000 ms before returning.
		SystemClock.sleep(3000);
		total.add(top);
		total.add(value);
		total.add(stringidList);
		total.add(status);
		total.add(statusvalue);
		return total;
	}
	
	/**
	 * Returns "" when record_count is empty or the request throws. Room "dashadapter" adds
	 * opencase=1 so that only open cases are requested, and a non-empty sortvalue sorts ascending
	 * on that field.
	 */
	public String getServerValue(Context ctx,String record_count,String username,String password,String sortvalue,String room) {
		String case_reply = "";

		if (!record_count.equals("")) {
			String urlRequest = "";
			try {
				urlRequest = "customer_type="
						+ URLEncoder.encode("supportcase", Util.charset)
						+ "&recordcount="
						+ URLEncoder.encode(record_count, Util.charset) + "&id="
						+ URLEncoder.encode(Util.caseListSavedSearchId, Util.charset);
						if(room.equals("dashadapter")){
						  urlRequest = urlRequest +"&opencase="+ URLEncoder.encode("1", Util.charset); //for getting only open cases
						}
				
				  if(!sortvalue.equals("")){
					  urlRequest = urlRequest + "&sortfieldname="+ URLEncoder.encode(sortvalue, Util.charset) + "&sortfieldvalue="+ URLEncoder.encode("ASC", Util.charset);
				  }
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				case_reply = Connection.queryUrl(ctx, username,password,
						Util.serverUrlCase, urlRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return case_reply;
	}
	
	/**
	 * Orders by numeric value, ascending; equal values compare as 0, so Collections.sort, being
	 * stable, keeps them in the order they were found.
	 */
	class PriorityComparison1 implements Comparator<Integer>{

		@Override
		public int compare(Integer lhs, Integer rhs) {
			return lhs>rhs?1:(lhs<rhs?-1:0);
		}
		
	}
}

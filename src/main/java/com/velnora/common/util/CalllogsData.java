/*
 * Fetches the phone-call list from the server and reshapes it for display. getServerValue sends a
 * form-encoded query through Connection.queryUrl and returns the raw reply. getCallListData parses
 * that JSON into addHashMap plus the key field name and the record count. getAdapterValue turns
 * such a map into parallel lists of headings, bodies and ids. addHashMap, head and recordcount
 * live on the instance and are never reset, so repeated parses on one object build on earlier
 * results.
 */
package com.velnora.common.util;

import android.content.Context;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalllogsData {
	/**
	 * Each value is a two-item list: field names first, then the matching field values at the same
	 * positions.
	 */
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	private String head="";
	private String recordcount = "";
	/**
	 * Static, so it holds the last "key" value parsed by any instance.
	 */
	public static String callsearchkey = "";
	
	public ArrayList<Object> getCallListData(Context ctx,String jsonName){

		ArrayList<Object> total = new ArrayList<Object>();
		// An empty reply skips parsing, but the result still has three items: map, head and
		// recordcount.
		if (!jsonName.equals("")) {
			try {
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
							String name = data1.getString(innerprop);
							// The key and recordcount entries are list metadata and stay out of
							// the displayed fields; every other field is added as a name/value
							// pair in order.
							if(innerprop.equals("key")){
								head = name;
								callsearchkey = head;
							}
							else if(inner.getString(j).equals("recordcount")){
								recordcount = data1.getString(inner.getString(j));
							}
							else{
							stringNameList.add(innerprop);
							stringAddList.add(name);
							}
						}
						ArrayList<ArrayList<String>> arrayAddList = new ArrayList<ArrayList<String>>();
						arrayAddList.add(stringNameList);
						arrayAddList.add(stringAddList);
						// Keyed by the outer array index k, so when one array element holds
						// several named objects, each replaces the previous one under the same
						// key.
						addHashMap.put(String.valueOf(k), arrayAddList);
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
	 * For each entry, the field whose name equals head becomes the heading and the rest become
	 * "name : value" lines. Example: names Subject and Date with values Call A and Today, and head
	 * Subject, give heading "Call A" and body "Date : Today".
	 */
	public ArrayList<Object> getAdapterValue(HashMap<String, ArrayList<ArrayList<String>>> addHashMap,String head){
		ArrayList<Object> total = new ArrayList<Object>();
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<String> stringidList = new ArrayList<String>();
		String key;

		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		while(myVeryOwnIterator.hasNext()) {
			key = myVeryOwnIterator.next();
			ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);		

			// Empty entries are skipped in all three lists together, so index i of headings,
			// bodies and ids always refers to the same record.
			if(!arrayAddList.isEmpty()){
				stringidList.add(key);
				ArrayList<String> stringNameList = arrayAddList.get(0);
				ArrayList<String> stringAddList = arrayAddList.get(1);
				String st = "";
				String stt = "";
				for(int cnt=0;cnt<stringNameList.size();cnt++){
					if (stringNameList.get(cnt).equals(head)) {
						stt = stringAddList.get(cnt);
					} else {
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
				top.add(stt);
				value.add(st);
			}
		}
		// Blocks the calling thread for 3000 ms before returning.
		SystemClock.sleep(3000);
		total.add(top);
		total.add(value);
		total.add(stringidList);
		return total;
	}
	
	/**
	 * Returns "" when record_count is empty or the request throws. search and searchkey are always
	 * sent empty, and a non-empty sortvalue adds a descending sort on that field.
	 */
	public String getServerValue(Context ctx,String record_count,String username,String password,String sortvalue) {
		
		String call_reply = "";

		if (!record_count.equals("")) {
			String urlRequest = "";
			try {
				urlRequest = "customer_type="
						+ URLEncoder.encode("phonecall", Util.charset)
						+ "&recordcount="
						+ URLEncoder.encode(record_count, Util.charset)
						+ "&search="
						+ URLEncoder.encode("", Util.charset) + "&searchkey="
						+ URLEncoder.encode("", Util.charset)+ "&id="
				        + URLEncoder.encode(Util.phoneCallListSavedSearchId, Util.charset);
					  if(!sortvalue.equals("")){
						  urlRequest = urlRequest + "&sortfieldname="+ URLEncoder.encode(sortvalue, Util.charset) + "&sortfieldvalue="+ URLEncoder.encode("DSC", Util.charset);
					  }
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				call_reply = Connection.queryUrl(ctx, username,password,
						Util.serverPhoneCallList, urlRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return call_reply;
	}
}

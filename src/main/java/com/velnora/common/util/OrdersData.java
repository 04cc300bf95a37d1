/*
 * Turns JSON order lists into ordered row maps for display and fetches those lists from the
 * server. getOrderListData fills instance maps from two JSON strings, can filter rows by their key
 * column, and returns the maps with the key-column name, a header label and a record count;
 * getAdapterValue then flattens such a map into parallel title, body and id lists. The maps and
 * strings are instance fields that persist between calls, so a second getOrderListData call on the
 * same object adds to the rows of the first. getServerValue builds the form query that yields the
 * order JSON and returns the raw response.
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

public class OrdersData {
	/**
	 * Rows from the order JSON, keyed by row name; each value holds a column-name list at index 0
	 * and a matching value list at index 1. Insertion order is kept, and the map is only cleared
	 * when a filter replaces it.
	 */
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	/**
	 * Rows from the customer JSON, keyed by the array element's JSON text; each value holds
	 * heading, value and id lists at indexes 0, 1 and 2.
	 */
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMapTop = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	/**
	 * Scratch map for rows that pass the filter in getOrderListData; it is emptied once copied
	 * into addHashMap.
	 */
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMapInner = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	/**
	 * Set to the key column name only in the unsorted branch of getOrderListData; being static, it
	 * is shared by every instance.
	 */
	public static String ordersearchkey;
	/**
	 * head1 is the key column of the customer JSON, head that of the order JSON, globe the heading
	 * whose column matches head1; all four strings keep their last values across calls.
	 */
	private String head1 = "";
	private String head = "";
	private String globe = "";
	private String recordcount = "";

	/**
	 * Orders integers ascending, e.g. priorities 3, 1, 2 sort to 1, 2, 3, which fixes the order
	 * rows enter addHashMap.
	 */
	class PriorityComparison1 implements Comparator<Integer> {
		@Override
		public int compare(Integer lhs, Integer rhs) {
			return (lhs > rhs) ? 1 : ((lhs < rhs) ? -1 : 0);
		}
	}

	/**
	 * jsonName must be an array of objects whose properties are row objects; customerjson must be
	 * non-null, and an empty string skips its part. Returns [addHashMap, addHashMapTop, head,
	 * globe, recordcount]. A JSONException ends the current section but keeps rows already added,
	 * while a non-numeric SortPriority throws NumberFormatException out of the method.
	 */
	public ArrayList<Object> getOrderListData(String jsonName,
			String customerjson, String check, String checkString) {
		ArrayList<Object> total = new ArrayList<Object>();
		ArrayList<Integer> prioritylist = new ArrayList<Integer>();
		if (!jsonName.equals("")) {
			try {
				JSONArray outerproperties = new JSONArray(jsonName);

				// This first pass only gathers every SortPriority so rows can be added in
				// ascending priority order below.
				for (int k = 0; k < outerproperties.length(); k++) {
					JSONObject data = outerproperties.getJSONObject(k);
					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++) {
						String prop = properties.getString(i);
						JSONObject data1 = data.getJSONObject(prop);
						JSONArray inner = Util.fieldNames(data1);
						for (int j = 0; j < inner.length(); j++) {
							String innerprop = inner.getString(j);
							String name = data1.getString(innerprop);
							if (innerprop.equals("SortPriority")) {
								prioritylist.add(Integer.parseInt(name));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Collections.sort(prioritylist, new PriorityComparison1());
		if (!jsonName.equals("")) {
			try {
				// With any priority present, each sorted priority triggers a full rescan that adds
				// only rows whose SortPriority equals it; e.g. rows with priorities 2 and 1 are
				// added with 1 first. Columns follow the row's own field order and the ordering
				// field is dropped.
				if (prioritylist.size() > 0) {
					for (int b = 0; b < prioritylist.size(); b++) {
						JSONArray outerproperties = new JSONArray(jsonName);

						for (int k = 0; k < outerproperties.length(); k++) {
							JSONObject data = outerproperties.getJSONObject(k);
							JSONArray properties = data.names();
							for (int i = 0; i < properties.length(); i++) {
								ArrayList<String> stringNameList = new ArrayList<String>();
								ArrayList<String> stringAddList = new ArrayList<String>();
								String prop = properties.getString(i);
								JSONObject data1 = data.getJSONObject(prop);
								JSONArray inner = Util.fieldNames(data1);
								for (int j = 0; j < inner.length(); j++) {
									String innerprop = inner.getString(j);
									if (innerprop.equals("SortPriority")
											&& Integer.parseInt((data1
													.getString(innerprop))) == prioritylist
													.get(b).intValue()) {
										for (int p = 0; p < inner.length(); p++) {
											if (!inner.getString(p).equals(
													"SortPriority")) {
												// key and recordcount are taken out as metadata
												// rather than added as columns.
												if (inner.getString(p).equals(
														"key")) {
													head = data1.getString(inner
															.getString(p));
												} else if (inner.getString(p)
														.equals("recordcount")) {
													recordcount = data1
															.getString(inner
																	.getString(p));
												}
												else
															if (!inner.getString(p).equals("ordering")) {
												        stringNameList.add(inner.getString(p));
												        stringAddList.add(data1.getString(inner.getString(p)));}
												// Rebuilt for each field, but it wraps the same two
												// lists each time, so the last put holds every
												// column of the row.
												ArrayList<ArrayList<String>> arrayAddList = new ArrayList<ArrayList<String>>();
												arrayAddList
														.add(stringNameList);
												arrayAddList
														.add(stringAddList);
												addHashMap.put(prop,
														arrayAddList);
											}
										}
									}

								}

							}

						}

					}
				} else {
					// Without priorities, columns follow the comma-separated ordering field
					// instead. internalIdList lives outside the row loop, so a row lacking
					// ordering reuses the previous row's list, and fields not named in it are left
					// out.
					ArrayList<String> internalIdList = new ArrayList<String>();

					JSONArray outerproperties = new JSONArray(jsonName);

					for (int k = 0; k < outerproperties.length(); k++) {
						JSONObject data = outerproperties.getJSONObject(k);
						JSONArray properties = data.names();
						for (int i = 0; i < properties.length(); i++) {
							ArrayList<String> stringNameList = new ArrayList<String>();
							ArrayList<String> stringAddList = new ArrayList<String>();
							String prop = properties.getString(i);
							JSONObject data1 = data.getJSONObject(prop);
							JSONArray inner = Util.fieldNames(data1);
							for (int j = 0; j < inner.length(); j++) {
								String innerprop = inner.getString(j);
								String name = data1.getString(innerprop);
								if (innerprop.equals("key")) {
									head = name;
								 ordersearchkey=head;
								} else if (inner.getString(j).equals(
										"recordcount")) {
									recordcount = data1.getString(inner
											.getString(j));
								} else if (innerprop.equalsIgnoreCase("ordering")) {
									String mainvalue = data1
										.getString(innerprop);
									internalIdList = splitString(mainvalue);
								}
							}
							
								// Walks the ordering names rather than the fields, so ordering
								// "b,a" over fields a and b gives column b then a; a name listed
								// twice adds its column twice.
								for (int x = 0; x < internalIdList
										.size(); x++) {
									for (int z = 0; z < inner.length(); z++) {
										String innerprop = inner.getString(z);
										String name = data1
												.getString(innerprop);
										if (internalIdList.get(x).equals(
												innerprop)) {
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
		// When check is "check" in any case and checkString is non-null, a row is kept if its
		// value in the column named head contains checkString ignoring case; e.g. checkString
		// "so1" keeps a row whose key value is "SO12". Rows lacking that column are dropped.
		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		if(check != null && check.equalsIgnoreCase("check")){
			while (myVeryOwnIterator.hasNext()) {
				String key = myVeryOwnIterator.next();
				ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
				if (!arrayAddList.isEmpty()) {
					ArrayList<String> stringNameList = arrayAddList.get(0);
					ArrayList<String> stringAddList = arrayAddList.get(1);
					for (int cnt = 0; cnt < stringNameList.size(); cnt++) {
						if (stringNameList.get(cnt).equals(head)) {
							String checkValue = stringAddList.get(cnt);
								if (checkString != null) {
									ArrayList<String> stringInputNameList = new ArrayList<String>();
									ArrayList<String> stringInputAddList = new ArrayList<String>();
									if (checkValue.toLowerCase().contains(checkString.toLowerCase())) {
										for (int i = 0; i < stringNameList.size(); i++) {
											String leftValue = stringNameList.get(i);
											stringInputNameList.add(leftValue);
											String rightValue = stringAddList .get(i);
											stringInputAddList.add(rightValue);
										}
										ArrayList<ArrayList<String>> arrayAddList1 = new ArrayList<ArrayList<String>>();
										arrayAddList1.add(stringInputNameList);
										arrayAddList1.add(stringInputAddList);
										addHashMapInner.put(key, arrayAddList1);
									}

								}
						}
					}
				}
			}
		}
		// The filtered map replaces the full one only when a filter string was given. Afterwards
		// addHashMap holds a copy of the filtered rows and addHashMapInner starts empty again.
		if(checkString != null && check != null && check.equalsIgnoreCase("check")){
			addHashMap.clear();
			addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>(addHashMapInner);
			addHashMapInner.clear();
		}
		if (!customerjson.equals("")) {

			try {
				JSONArray outerproperties = new JSONArray(customerjson);
				for (int k = 0; k < outerproperties.length(); k++) {
					JSONObject data = outerproperties.getJSONObject(k);
					// The element's JSON text is the map key, so equal elements share one entry,
					// and an element with several properties ends up with the lists of its last
					// one.
					String id = outerproperties.getString(k);
					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++) {
						JSONObject data_inner = data.getJSONObject(properties
								.getString(i));
						JSONArray data_innerArray = data_inner.names();
						ArrayList<String> stringNameListcustomer = new ArrayList<String>();
						ArrayList<String> stringAddListcustomer = new ArrayList<String>();
						ArrayList<String> stringidListcustomer = new ArrayList<String>();
						for (int p = 0; p < data_innerArray.length(); p++) {
							// head1 is read in its own pass so the next pass can match columns
							// against it whatever the field order.
							if (data_innerArray.getString(p).equals("key")) 
							{
								String name = data_inner.getString("key");
								head1 = name;
							}
						}

						for (int p = 0; p < data_innerArray.length(); p++) {
							if (!data_innerArray.getString(p).equals("key")) {
								JSONObject dataInnerObj = data_inner
										.getJSONObject(data_innerArray
												.getString(p));
								JSONArray propertiesInner = dataInnerObj
										.names();
								for (int m = 0; m < propertiesInner.length(); m++) {
									String prop = propertiesInner.getString(m);
									String propStr = dataInnerObj
											.getString(prop);

									// Only field objects holding a property whose value reads
									// "header" contribute; their label becomes the heading for
									// each remaining property value.
									if (propStr.equalsIgnoreCase("header")) {
										for (int l = 0; l < propertiesInner
												.length(); l++) {
											String propIn = propertiesInner
													.getString(l);
											if (!propIn
													.equals("section_header")) {
												// The header property's name is added once per
												// property other than section_header, so the id list
												// can hold repeats.
												stringidListcustomer.add(prop);
												if (propIn.equals("label")) {
													String heading = dataInnerObj
															.getString(propIn);
													for (int z = 0; z < propertiesInner
															.length(); z++) {
														String propIninner = propertiesInner
																.getString(z);
														// label, section_header, priority and value are
														// skipped; each other property adds one
														// heading/value pair, and one named like head1 sets
														// globe to this heading.
														if (!propIninner
																.equals("label")
																&& !propIninner
																		.equals("section_header")
																&& !propIninner
																		.equals("priority")
																&& !propertiesInner
																		.getString(
																				z)
																		.equalsIgnoreCase(
																				"value")) {

															if (propIninner
																	.equals(head1)) {
																globe = heading;
															}
															stringNameListcustomer
																	.add(heading);
															stringAddListcustomer
																	.add(dataInnerObj
																			.getString(propIninner));
														}
													}
												}
											}
										}
									}
								}

							}
							// Runs after every field, key included, so the entry holds the lists
							// as they stand after this property.
							ArrayList<ArrayList<String>> arrayAddList = new ArrayList<ArrayList<String>>();
							arrayAddList.add(stringNameListcustomer);
							arrayAddList.add(stringAddListcustomer);
							arrayAddList.add(stringidListcustomer);
							addHashMapTop.put(id, arrayAddList);

						}

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Callers read the result by these five positions.
		total.add(addHashMap);
		total.add(addHashMapTop);
		total.add(head);
		total.add(globe);
		total.add(recordcount);
		return total;
	}

	/**
	 * StringTokenizer skips empty tokens and keeps spaces: "a,,b" gives [a, b] and "a, b" gives
	 * [a, " b"].
	 */
	private ArrayList<String> splitString(String str) {
		StringTokenizer st = new StringTokenizer(str, ",");
		ArrayList<String> arrayList = new ArrayList<String>();
		while (st.hasMoreElements()) {
			arrayList.add(st.nextElement().toString());
		}

		return arrayList;
	}

	/**
	 * For each row, the key column's value goes to top, and all other values joined by newlines go
	 * to value. Both stay index-aligned with stringidList; rows with empty lists add nothing.
	 */
	public ArrayList<Object> getAdapterValue(
			HashMap<String, ArrayList<ArrayList<String>>> addHashMap,
			String head) {
		ArrayList<Object> total = new ArrayList<Object>();
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<String> stringidList = new ArrayList<String>();
		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		while (myVeryOwnIterator.hasNext()) {
			String key = myVeryOwnIterator.next();
			ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
			if (!arrayAddList.isEmpty()) {
				stringidList.add(key);
				ArrayList<String> stringNameList = arrayAddList.get(0);
				ArrayList<String> stringAddList = arrayAddList.get(1);
				String st = "";
				String stt = "";
				for (int cnt = 0; cnt < stringNameList.size(); cnt++) {
					// If several columns carry the head name, the last one's value is kept.
					if (stringNameList.get(cnt).equals(head)) {
						stt = stringAddList.get(cnt);
					} else {
						// A newline is added only once st is non-empty, so an empty first value
						// leaves no leading newline: values "", "x", "y" give "x\ny".
						if (st.equals("")) {
							st = st + stringAddList.get(cnt);

						} else {
							st = st + "\n";
							st = st + stringAddList.get(cnt);
						}

					}

				}
				top.add(stt);
				value.add(st);
			}
		}
		// Blocks the calling thread for three seconds on every call, ignoring interrupts, before
		// returning.
		SystemClock.sleep(3000);
		total.add(top);
		total.add(value);
		total.add(stringidList);
		return total;
	}

	/**
	 * Returns the raw server response, or an empty string when record_count is empty or the
	 * request throws; record_count and sortValue must be non-null.
	 */
	public String getServerValue(Context ctx,
			String typename, String record_count, String username,
			String password, String sortValue) {
		String name = "";
		if (!record_count.equals("")) {
			String url = "";
			String searchtype = "";
			String savedSearchName = "";
			// typename picks the endpoint, search type and saved search id; any other typename
			// leaves all three empty.
			if (typename.equals("salesorder")) {
				url = Util.ordersListUrl;
				searchtype = "SalesOrd";
				savedSearchName = Util.orderListSavedSearchId;
			} else if (typename.equals("opportunity")) {
				url = Util.opportunitysListUrl;
				searchtype = "opprtnty";
				savedSearchName = Util.opportunityListSavedSearchId;
			}

			else if (typename.equals("estimate")) {
				url = Util.quotesListUrl;
				searchtype = "Estimate";
				savedSearchName = Util.quoteListSavedSearchId;
			}

			String query = "";
			try {
				// customerid is always sent empty. If encoding fails, query keeps its last
				// complete value: empty, or the base query without the sort part.
				query = "customer_type="
						+ URLEncoder.encode(typename, Util.charset)
						+ "&searchtype="
						+ URLEncoder.encode(searchtype, Util.charset)
						+ "&customerid="
						+ URLEncoder.encode("", Util.charset) + "&recordcount="
						+ URLEncoder.encode(record_count, Util.charset) + "&id="
						+ URLEncoder.encode(savedSearchName, Util.charset);
				// A non-empty sortValue adds an ascending sort on that field.
				if (!sortValue.equals("")) {
					query = query + "&sortfieldname="
							+ URLEncoder.encode(sortValue, Util.charset)
							+ "&sortfieldvalue="
							+ URLEncoder.encode("ASC", Util.charset);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				name = Connection.queryUrl(ctx, username, password, url, query);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return name;
	}
}

/*
 * Builds the detail list for one case from the JSON array passed as cdmjson. onCreate makes four
 * passes over that JSON. The first gathers the prioritylabel values of each section whose
 * section_header is "header", and those values are then sorted numerically. The second walks the
 * sorted priorities to fill addHashMapTop with label and value lists, and the third and fourth
 * passes do the same for every other section_header, filling addHashMap. onCreateView then stacks
 * a top, middle, border and bottom adapter in a SeparateAdapter, so it depends on onCreate having
 * finished all four passes.
 */
package com.velnora.casepart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.casepart.adapter.CaseBottomAdapter;
import com.velnora.casepart.adapter.CaseMiddleAdapter;
import com.velnora.casepart.adapter.CaseTopAdapter;
import com.velnora.common.activity.R;
import com.velnora.common.adapter.SeparateAdapter;
import com.velnora.customer.adapter.CustomerDetailsBorderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the arguments cdmjson, cdjson, typename, Username, Password and internalid; cdmjson must
 * be non-null, since onCreate calls equals on it before parsing.
 */
public class CaseMiddleFragment extends SherlockFragment {

	private String middlejson;

	/**
	 * These are only passed on to the adapters in onCreateView.
	 */
	private String name, username, password, id, typename;

	/**
	 * Stays the empty string; its only use is as an argument to CaseTopAdapter.
	 */
	private String globe = "";

	/**
	 * Maps a section name to a two-element list, with labels at index 0 and values at index 1, for
	 * every section_header other than header; LinkedHashMap keeps the sections in the order they
	 * were first met.
	 */
	LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();;
	/**
	 * Same layout as addHashMap, holding only the sections whose section_header equals header,
	 * ignoring case.
	 */
	LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMapTop = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();;
	int image;
	/**
	 * mStrings and data are paired by index and given to CaseBottomAdapter as its one entry.
	 */
	private int[] mStrings = { R.drawable.message };
	private String[] data = { "MESSAGES" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle BundleData = this.getArguments();
		middlejson = BundleData.getString("cdmjson");
		name = BundleData.getString("cdjson");
		typename = BundleData.getString("typename");
		username = BundleData.getString("Username");
		password = BundleData.getString("Password");
		id = BundleData.getString("internalid");
		String jsonString = middlejson;
		// The first pass builds three things: section names in first-seen order, a scratch list
		// for the current priority, and for each section the list of its priorities, stored at the
		// same index as its name.
		ArrayList<String> stringNameListTop = new ArrayList<String>();
		ArrayList<String> stringCountListTop = new ArrayList<String>();
		ArrayList<ArrayList<String>> stringarrayCountListTop = new ArrayList<ArrayList<String>>();
		// An empty cdmjson skips all four passes and leaves both maps empty. A JSONException, such
		// as one from a missing prioritylabel, ends only the pass it occurs in, and that pass
		// keeps what it had already gathered.
		if (!jsonString.equals("")) {
			try {
				JSONArray outerpropertiessort = new JSONArray(jsonString);
				for (int k = 0; k < outerpropertiessort.length(); k++) {
					JSONObject data = outerpropertiessort
							.getJSONObject(k);

					// Each outer element holds objects of inner entries; the entry named key is
					// skipped, and every other entry is read as an object carrying section_header,
					// prioritylabel, label and further fields.
					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++) {
						String prop = properties.getString(i);
						JSONObject data1 = data.getJSONObject(prop);
						JSONArray data_innerArray = data1.names();
						// The list of priorities is kept across every property of every outer
						// object, so it stays aligned by index with stringNameListTop.
						for (int p = 0; p < data_innerArray.length(); p++) {
							if (!data_innerArray.getString(p)
									.equals("key")) {
								JSONObject dataInnerObj = data1
										.getJSONObject(data_innerArray
												.getString(p));
								JSONArray propertiesInner = dataInnerObj
										.names();
								for (int m = 0; m < propertiesInner.length(); m++) {
									if (propertiesInner.getString(m)
											.equalsIgnoreCase("section_header")) {
										// Because a fresh list is assigned before each use, a list
										// already stored in stringarrayCountListTop is never
										// changed through this variable.
										stringCountListTop = new ArrayList<String>();
										String section_header_value = dataInnerObj
												.getString(propertiesInner
														.getString(m));
										if (section_header_value
												.equalsIgnoreCase("header")) {

											// For a known section, the new priority is appended to
											// that section's list, and removing then re-inserting
											// at the same index leaves its position unchanged; for
											// example, priorities 3 then 1 for header give [3, 1].
											if (stringNameListTop
													.contains(section_header_value)) {
												String priority = dataInnerObj
														.getString("prioritylabel");
												stringCountListTop
														.add(priority);

												ArrayList<String> arr = stringarrayCountListTop
														.get(stringNameListTop
																.indexOf(section_header_value));
												for (int c = 0; c < stringCountListTop
														.size(); c++) {
													arr.add(stringCountListTop
															.get(c));
												}
												stringarrayCountListTop
														.remove(stringNameListTop
																.indexOf(section_header_value));
												stringarrayCountListTop
														.add(stringNameListTop
																.indexOf(section_header_value),
																arr);
											} else {
												// A new section gets its name appended and a list
												// starting with this priority, which keeps the two
												// lists index-aligned.
												stringNameListTop
														.add(section_header_value);
												String priority = dataInnerObj
														.getString("prioritylabel");
												stringCountListTop
														.add(priority);
												stringarrayCountListTop
														.add(stringCountListTop);
											}
										}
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
		// Sorts each section's priorities in ascending numeric order, so ["10", "2", "1"] becomes
		// ["1", "2", "10"]. A prioritylabel that is not an integer makes Integer.parseInt throw
		// NumberFormatException, which no catch here handles.
		for (int h = 0; h < stringarrayCountListTop.size(); h++) {
			ArrayList<String> arr = stringarrayCountListTop
					.get(h);

			Collections.sort(arr,
					new CaseMiddleFragment.PriorityComparison());

		}

		// The second pass needs the sorted lists from the first, because it emits each section's
		// rows in that priority order.
		if (!jsonString.equals("")) {
			try {
				JSONArray outerproperties = new JSONArray(jsonString);
				for (int k = 0; k < outerproperties.length(); k++) {
					JSONObject data = outerproperties.getJSONObject(k);

					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++) {
						String prop = properties.getString(i);
						JSONObject data1 = data.getJSONObject(prop);
						JSONArray data_innerArray = data1.names();
						// Every outer property adds its rows to each section in addHashMapTop,
						// after the rows from earlier properties.
						for (int n = 0; n < stringNameListTop
								.size(); n++) {
							// Names were added only when absent, so indexOf finds n itself.
							String nameValue = stringNameListTop.get(n);

							ArrayList<String> countValue = stringarrayCountListTop
									.get(stringNameListTop
											.indexOf(nameValue));
							ArrayList<String> labelString = new ArrayList<String>();
							ArrayList<String> valueString = new ArrayList<String>();
							ArrayList<ArrayList<String>> nestedarraylist = new ArrayList<ArrayList<String>>();
							// Rows come out grouped by priority: for a sorted list ["1", "1",
							// "3"], every matching inner entry with priority 1 is added, in
							// names() order, before any entry with priority 3.
							for (int cv = 0; cv < countValue
									.size(); cv++) {
								String countstring = countValue.get(cv);
								// Each distinct priority is matched once, so repeated values add no entries twice.
								if (countValue.indexOf(countstring) < cv) {
									continue;
								}
								for (int p = 0; p < data_innerArray
										.length(); p++) {
									if (!data_innerArray.getString(p)
											.equals("key")) {
										JSONObject dataInnerObj = data1
												.getJSONObject(data_innerArray
														.getString(p));
										JSONArray propertiesInner = dataInnerObj
												.names();
										for (int m = 0; m < propertiesInner
												.length(); m++) {
											if (propertiesInner.getString(
													m).equalsIgnoreCase(
													"section_header")) {

												String section_header_value = dataInnerObj
														.getString(propertiesInner
																.getString(m));
												String priority = dataInnerObj
														.getString("prioritylabel");
												// Section and priority are both compared as strings,
												// ignoring case, so the priority match is on the
												// text rather than the number.
												if (section_header_value
														.equalsIgnoreCase(nameValue)
														&& priority
																.equalsIgnoreCase(countstring)) {
													for (int h = 0; h < propertiesInner
															.length(); h++) {

														if (!propertiesInner
																.getString(
																		h)
																.equalsIgnoreCase(
																		"section_header")) {
															String label = propertiesInner
																	.getString(h);
															// The label comes from the property named exactly
															// label. The value comes from the first property in
															// names() order that is none of section_header,
															// label, prioritylabel or value (ignoring case), and
															// the break keeps it to that one property.
															if (label
																	.equals("label")) {

																String labelvalue = dataInnerObj
																		.getString(propertiesInner
																				.getString(h));
																for (int z = 0; z < propertiesInner
																		.length(); z++) {
																	if (!propertiesInner
																			.getString(
																					z)
																			.equalsIgnoreCase(
																					"section_header")
																			&& !propertiesInner
																					.getString(
																							z)
																					.equalsIgnoreCase(
																							"label")
																			&& !propertiesInner
																					.getString(
																							z)
																					.equalsIgnoreCase(
																							"prioritylabel")
																			&& !propertiesInner
																					.getString(
																							z)
																					.equalsIgnoreCase(
																							"value")) {

																		String iner_label_value = dataInnerObj
																				.getString(propertiesInner
																						.getString(z));
																		labelString
																				.add(labelvalue);
																		valueString
																				.add(iner_label_value);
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
								}
							}
							// Labels go at index 0 and values at index 1, the layout the appends
							// below rely on; a section with no matching entries still gets its
							// key, holding two empty lists.
							nestedarraylist.add(labelString);
							nestedarraylist.add(valueString);
							if (addHashMapTop.containsKey(nameValue)) {
								addHashMapTop.get(nameValue).get(0).addAll(labelString);
								addHashMapTop.get(nameValue).get(1).addAll(valueString);
							} else {
								addHashMapTop.put(nameValue,
										nestedarraylist);
							}

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The third pass repeats the first but keeps only section_header values other than header,
		// building the lists used for addHashMap.
		ArrayList<String> stringNameList = new ArrayList<String>();
		ArrayList<String> stringCountList = new ArrayList<String>();
		ArrayList<ArrayList<String>> stringarrayCountList = new ArrayList<ArrayList<String>>();
		if (!jsonString.equals("")) {
			try {
				JSONArray outerpropertiessort = new JSONArray(jsonString);
				for (int k = 0; k < outerpropertiessort.length(); k++) {
					JSONObject data = outerpropertiessort
							.getJSONObject(k);

					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++) {
						String prop = properties.getString(i);
						JSONObject data1 = data.getJSONObject(prop);
						JSONArray data_innerArray = data1.names();
						for (int p = 0; p < data_innerArray.length(); p++) {
							if (!data_innerArray.getString(p)
									.equals("key")) {
								JSONObject dataInnerObj = data1
										.getJSONObject(data_innerArray
												.getString(p));
								JSONArray propertiesInner = dataInnerObj
										.names();
								for (int m = 0; m < propertiesInner.length(); m++) {
									if (propertiesInner.getString(m)
											.equalsIgnoreCase("section_header")) {
										stringCountList = new ArrayList<String>();
										String section_header_value = dataInnerObj
												.getString(propertiesInner
														.getString(m));
										if (!section_header_value
												.equalsIgnoreCase("header")) {

											if (stringNameList
													.contains(section_header_value)) {
												String priority = dataInnerObj
														.getString("prioritylabel");
												stringCountList
														.add(priority);

												ArrayList<String> arr = stringarrayCountList
														.get(stringNameList
																.indexOf(section_header_value));
												for (int c = 0; c < stringCountList
														.size(); c++) {
													arr.add(stringCountList
															.get(c));
												}
												stringarrayCountList
														.remove(stringNameList
																.indexOf(section_header_value));
												stringarrayCountList
														.add(stringNameList
																.indexOf(section_header_value),
																arr);
											} else {
												stringNameList
														.add(section_header_value);
												String priority = dataInnerObj
														.getString("prioritylabel");
												stringCountList
														.add(priority);
												stringarrayCountList
														.add(stringCountList);
											}
										}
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
		// Applies the same numeric ascending sort to the non-header sections before the fourth
		// pass reads them.
		for (int h = 0; h < stringarrayCountList.size(); h++) {
			ArrayList<String> arr = stringarrayCountList
					.get(h);

			Collections.sort(arr,
					new CaseMiddleFragment.PriorityComparison());

		}
		// The fourth pass mirrors the second, writing into addHashMap instead of addHashMapTop.
		if (!jsonString.equals("")) {
			try {
				JSONArray outerproperties = new JSONArray(jsonString);
				for (int k = 0; k < outerproperties.length(); k++) {
					JSONObject data = outerproperties.getJSONObject(k);

					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++) {
						String prop = properties.getString(i);
						JSONObject data1 = data.getJSONObject(prop);
						JSONArray data_innerArray = data1.names();
						for (int n = 0; n < stringNameList
								.size(); n++) {
							String nameValue = stringNameList.get(n);
							ArrayList<String> countValue = stringarrayCountList
									.get(stringNameList
											.indexOf(nameValue));
							ArrayList<String> labelString = new ArrayList<String>();
							ArrayList<String> valueString = new ArrayList<String>();
							ArrayList<ArrayList<String>> nestedarraylist = new ArrayList<ArrayList<String>>();
							for (int cv = 0; cv < countValue
									.size(); cv++) {
								String countstring = countValue.get(cv);
								// Each distinct priority is matched once, so repeated values add no entries twice.
								if (countValue.indexOf(countstring) < cv) {
									continue;
								}
								for (int p = 0; p < data_innerArray
										.length(); p++) {
									if (!data_innerArray.getString(p)
											.equals("key")) {
										JSONObject dataInnerObj = data1
												.getJSONObject(data_innerArray
														.getString(p));
										JSONArray propertiesInner = dataInnerObj
												.names();
										for (int m = 0; m < propertiesInner
												.length(); m++) {

											if (propertiesInner.getString(
													m).equalsIgnoreCase(
													"section_header")) {
												String section_header_value = dataInnerObj
														.getString(propertiesInner
																.getString(m));

												String priority = dataInnerObj
														.getString("prioritylabel");
												if (section_header_value
														.equalsIgnoreCase(nameValue)
														&& priority
																.equalsIgnoreCase(countstring)) {
													for (int h = 0; h < propertiesInner
															.length(); h++) {

														if (!propertiesInner
																.getString(
																		h)
																.equalsIgnoreCase(
																		"section_header")) {
															String label = propertiesInner
																	.getString(h);
															if (label
																	.equals("label")) {

																String labelvalue = dataInnerObj
																		.getString(propertiesInner
																				.getString(h));
																for (int z = 0; z < propertiesInner
																		.length(); z++) {
																	if (!propertiesInner
																			.getString(
																					z)
																			.equalsIgnoreCase(
																					"section_header")
																			&& !propertiesInner
																					.getString(
																							z)
																					.equalsIgnoreCase(
																							"label")
																			&& !propertiesInner
																					.getString(
																							z)
																					.equalsIgnoreCase(
																							"prioritylabel")
																			&& !propertiesInner
																					.getString(
																							z)
																					.equalsIgnoreCase(
																							"value")) {

																		String iner_label_value = dataInnerObj
																				.getString(propertiesInner
																						.getString(z));
																		labelString
																				.add(labelvalue);
																		valueString
																				.add(iner_label_value);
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
								}
							}
							nestedarraylist.add(labelString);
							nestedarraylist.add(valueString);
							// As in the second pass, a later outer property appends its rows to
							// the section's existing label and value lists.
							if (addHashMap.containsKey(nameValue)) {
								addHashMap.get(nameValue).get(0).addAll(labelString);
								addHashMap.get(nameValue).get(1).addAll(valueString);
							} else {
								addHashMap.put(nameValue,
										nestedarraylist);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sections are added in this order under the keys check1, check3, check4 and check5:
		// header rows, the other sections, a CustomerDetailsBorderAdapter, then the bottom adapter
		// with the single MESSAGES entry.
		View view = inflater.inflate(R.layout.casemiddlelist, null);
		SeparateAdapter adapter = new SeparateAdapter();
		adapter.addSection("check1", new CaseTopAdapter(getActivity(),
				addHashMapTop, R.drawable.image, globe));
		adapter.addSection("check3", new CaseMiddleAdapter(getActivity(),
				addHashMap, name, username, password, id));
		adapter.addSection("check4", new CustomerDetailsBorderAdapter(
				getActivity()));
		adapter.addSection("check5", new CaseBottomAdapter(getActivity(),
				mStrings, data, username, password, "CustomerBottomFragment", id, name, typename));
		ListView list = (ListView) view.findViewById(R.id.listcase);
		list.setAdapter(adapter);

		return view;
	}

	/**
	 * Orders priority strings by their integer value, returning 1 when the first is larger and -1
	 * otherwise, so equal values also give -1 and 0 is never returned.
	 */
	class PriorityComparison implements Comparator<String> {

		@Override
		public int compare(String object1, String object2) {
			return Integer.parseInt(object1) > Integer.parseInt(object2) ? 1
					: -1;
		}

	}
}

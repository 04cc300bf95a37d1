/*
 * Parses one JSON array, passed as the "addressstring" argument, in three passes during onCreate,
 * and hands the results to one SeparateAdapter as three named sections. The first pass fills
 * addHashMapTop with label/value pairs, chosen by each entry's "key". The second pass collects the
 * priorities of fields whose section_header is "header". The third pass uses those priorities,
 * sorted by PriorityComparison, to fill addHashMap with label/value pairs per header. onCreateView
 * runs after onCreate in the fragment lifecycle, so both maps are complete before the adapters
 * read them.
 */
package com.velnora.casepart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.casepart.adapter.MessageDetailTopFragmentAdapter;
import com.velnora.casepart.adapter.MessageDetailsMiddleAdapter;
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

public class MessageDetailsMiddleFragment extends SherlockFragment
{
	/**
	 * globe stays an empty string and is passed as the last argument to the middle adapter.
	 */
	String globe = "", username, password, middlejson, listPosition, name, jname, id, ClassName;
	int image;
	String head = "";
	/**
	 * Maps a header name to [labels, values], filled by the third pass; later props with the same
	 * header replace earlier ones.
	 */
	LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	/**
	 * Maps an outer property name to [labels, values] from the first pass; a prop with no matching
	 * field maps to an empty list rather than two empty lists.
	 */
	LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMapTop = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	ArrayList<String> stringAddList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle BundleData = getArguments();
		middlejson = BundleData.getString("addressstring");
		username = BundleData.getString("Username");
		password = BundleData.getString("Password");

		// An empty string skips all three passes, so both maps stay empty and the adapters get no
		// pairs.
		String jsonString = middlejson;
		ArrayList<String> stringNameListTop = new ArrayList<String>();
		ArrayList<String> stringCountListTop = new ArrayList<String>();

		ArrayList<ArrayList<String>> stringarrayCountListTop = new ArrayList<ArrayList<String>>();
		if (!jsonString.equals(""))

		{

			try
			{

				// Expected shape: an array of objects, each property mapping to an object with a
				// "key" string and child objects, each child having a "label" and a field named by
				// that key.
				JSONArray outerpropertiessort = new JSONArray(jsonString);

				for (int k = 0; k < outerpropertiessort.length(); k++)
				{
					JSONObject data = outerpropertiessort.getJSONObject(k);
					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++)
					{
						String prop = properties.getString(i);
						stringNameListTop = new ArrayList<String>();
						stringCountListTop = new ArrayList<String>();
						stringarrayCountListTop = new ArrayList<ArrayList<String>>();

						JSONObject data1 = data.getJSONObject(prop);
						JSONArray data_innerArray = data1.names();
						// A missing "key" throws JSONException, which ends this whole pass at the
						// catch below, keeping the props already put.
						String keyValue = data1.getString("key");

						for (int p = 0; p < data_innerArray.length(); p++)
						{
							if (!data_innerArray.getString(p).equals("key"))
							{
								JSONObject dataInnerObj = data1.getJSONObject(data_innerArray.getString(p));

								JSONArray propertiesInner = dataInnerObj.names();

								for (int m = 0; m < propertiesInner.length(); m++)
								{

									// Field names are compared to the key value without regard to
									// case, and the child's "label" becomes the name shown beside
									// the value.
									if (propertiesInner.getString(m).equalsIgnoreCase(keyValue))
									{

										String messageBody = dataInnerObj.getString(keyValue);
										String messageHead = dataInnerObj.getString("label");
										stringNameListTop.add(messageHead);
										stringCountListTop.add(messageBody);

										// Each prop has its own lists, added once on its first
										// match; later matches only append to them.
										if (stringarrayCountListTop.isEmpty())
										{
											stringarrayCountListTop.add(stringNameListTop);
											stringarrayCountListTop.add(stringCountListTop);
										}

									}

								}
							}
						}
						// Stored even when nothing matched, so every prop read gets an entry; the
						// same prop name in a later array element replaces the earlier one.
						addHashMapTop.put(prop, stringarrayCountListTop);
					}
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		ArrayList<String> stringNameList = new ArrayList<String>();

		ArrayList<String> stringCountList = new ArrayList<String>();

		ArrayList<ArrayList<String>> stringarrayCountList = new ArrayList<ArrayList<String>>();
		if (!jsonString.equals(""))

		{

			try
			{

				JSONArray outerpropertiessort = new JSONArray(jsonString);

				for (int k = 0; k < outerpropertiessort.length(); k++)
				{
					JSONObject data = outerpropertiessort.getJSONObject(k);
					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++)
					{
						String prop = properties.getString(i);
						JSONObject data1 = data.getJSONObject(prop);
						JSONArray data_innerArray = data1.names();

						// Reset for every prop, so after the loop only the headers and priorities
						// of the last prop survive.
						stringNameList = new ArrayList<String>();
						stringarrayCountList = new ArrayList<ArrayList<String>>();
						for (int p = 0; p < data_innerArray.length(); p++)
						{
							if (!data_innerArray.getString(p).equals("key"))
							{
								JSONObject dataInnerObj = data1.getJSONObject(data_innerArray.getString(p));

								JSONArray propertiesInner = dataInnerObj.names();
								for (int m = 0; m < propertiesInner.length(); m++)
								{
									// Only children whose section_header is "header" in any case
									// reach the lists; other section names are ignored in this
									// pass.
									if (propertiesInner.getString(m).equalsIgnoreCase("section_header"))
									{
										stringCountList = new ArrayList<String>();
										String section_header_value = dataInnerObj.getString(propertiesInner.getString(m));

										if (section_header_value.equalsIgnoreCase("header"))
										{
											// For a header already seen, its priority is appended
											// to the list at the same index; the remove and
											// re-insert put that list back at its own index,
											// keeping both lists aligned.
											if (stringNameList.contains(section_header_value))
											{
												String priority = dataInnerObj.getString("priority");
												stringCountList.add(priority);

												ArrayList<String> arr = stringarrayCountList.get(stringNameList.indexOf(section_header_value));
												for (int c = 0; c < stringCountList.size(); c++)
												{
													arr.add(stringCountList.get(c));
												}
												stringarrayCountList.remove(stringNameList.indexOf(section_header_value));

												stringarrayCountList.add(stringNameList.indexOf(section_header_value), arr);

											}
											else
											{
												// On a first sighting, a new priority list is
												// started at the index matching the header's
												// position in stringNameList.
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
					}
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		// Sort the priorities of each section in ascending numeric order
		for (int h = 0; h < stringarrayCountList.size(); h++)
		{
			ArrayList<String> arr = stringarrayCountList.get(h);
			// For example, ["10","2","7"] becomes ["2","7","10"], ordered by value rather than as
			// text.
			Collections.sort(arr, new PriorityComparison());
		}

		if (!jsonString.equals(""))

		{

			try
			{

				// This pass walks every prop again, but it uses only the headers and priorities
				// gathered from the last prop.
				JSONArray outerproperties = new JSONArray(jsonString);

				for (int k = 0; k < outerproperties.length(); k++)
				{
					JSONObject data = outerproperties.getJSONObject(k);
					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++)
					{
						String prop = properties.getString(i);
						JSONObject data1 = data.getJSONObject(prop);
						JSONArray data_innerArray = data1.names();

						for (int n = 0; n < stringNameList.size(); n++)
						{
							String nameValue = stringNameList.get(n);
							// Relies on the index alignment from the second pass; both lists are
							// reset together for each prop, so they stay the same length.
							ArrayList<String> countValue = stringarrayCountList.get(stringNameList.indexOf(nameValue));

							ArrayList<String> labelString = new ArrayList<String>();
							ArrayList<String> valueString = new ArrayList<String>();
							
							ArrayList<ArrayList<String>> nestedarraylist = new ArrayList<ArrayList<String>>();
							// With priorities ["1","1","2"], the search runs for "1" at cv 0 and
							// for "2" at cv 2, so fields come out grouped by ascending priority.
							for (int cv = 0; cv < countValue.size(); cv++)
							{
								String countstring = countValue.get(cv);
								// Each distinct priority is matched once, so repeated values add no entries twice.
								if (countValue.indexOf(countstring) < cv)
								{
									continue;
								}
								for (int p = 0; p < data_innerArray.length(); p++)
								{
									if (!data_innerArray.getString(p).equals("key"))
									{
										JSONObject dataInnerObj = data1.getJSONObject(data_innerArray.getString(p));

										JSONArray propertiesInner = dataInnerObj.names();

										for (int m = 0; m < propertiesInner.length(); m++)
										{
											if (propertiesInner.getString(m).equalsIgnoreCase("section_header"))
											{

												String section_header_value = dataInnerObj.getString(propertiesInner.getString(m));
												String priority = dataInnerObj.getString("priority");

												// A field is emitted only when both its header and
												// its priority match.
												if (section_header_value.equalsIgnoreCase(nameValue) && priority.equalsIgnoreCase(countstring))
												{
													// For a matching child, the value paired with its
													// "label" is the first other field, in names()
													// order, that is not section_header, label, priority
													// or value; a child with no such field adds nothing.
													for (int h = 0; h < propertiesInner.length(); h++)
													{
														if (!propertiesInner.getString(h).equalsIgnoreCase("section_header"))
														{
															String label = propertiesInner.getString(h);
															if (label.equals("label"))
															{
																String labelvalue = dataInnerObj.getString(propertiesInner.getString(h));
																for (int z = 0; z < propertiesInner.length(); z++)
																{

																	if (!propertiesInner.getString(z).equalsIgnoreCase("section_header") && !propertiesInner.getString(z).equalsIgnoreCase("label") && !propertiesInner.getString(z).equalsIgnoreCase("priority")
																			&& !propertiesInner.getString(z).equalsIgnoreCase("value"))
																	{
																		String iner_label_value = dataInnerObj.getString(propertiesInner.getString(z));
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

								}
							}
							nestedarraylist.add(labelString);
							nestedarraylist.add(valueString);

							// This replaces any entry put for the same header by an earlier prop,
							// so the middle adapter gets the last prop's fields.
							addHashMap.put(nameValue, nestedarraylist);
						}
					}
				}

			}

			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Orders priority strings by their integer values, smallest first.
	 */
	class PriorityComparison implements Comparator<String>
	{

		@Override
		public int compare(String object1, String object2)
		{

			// Both strings are parsed as ints, so every priority must be an integer string or
			// parseInt throws NumberFormatException out of Collections.sort.
			return Integer.parseInt(object1) > Integer.parseInt(object2) ? 1 : -1;

		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.casemiddlelist, null);
		ListView list = (ListView) view.findViewById(R.id.listcase);
		// Sections are added in the order top, border, middle, so the first-pass pairs come first,
		// then CustomerDetailsBorderAdapter's rows, then the pairs for each header.
		SeparateAdapter adapter = new SeparateAdapter();
		adapter.addSection("check1", new MessageDetailTopFragmentAdapter(getActivity(), addHashMapTop, middlejson));
		adapter.addSection("check2", new CustomerDetailsBorderAdapter(getActivity()));
		adapter.addSection("check3", new MessageDetailsMiddleAdapter(getActivity(), addHashMap, R.drawable.image, globe));
		list.setAdapter(adapter);
		return view;
	}

}

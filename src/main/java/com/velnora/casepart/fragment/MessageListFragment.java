/*
 * Parses the JSON array passed as "Name" into one entry per property, listing field names and
 * values in the order given by that property's "ordering" field. It can then keep only the entries
 * that contain a search text. onCreate builds addHashMap and head; when "check" is "check" and
 * "checkString" is set, addHashMap is replaced by the filtered map. onCreateView runs after
 * onCreate and passes that map, together with the other arguments, to MessageListAdapter.
 */
package com.velnora.casepart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.casepart.adapter.MessageListAdapter;
import com.velnora.common.activity.R;
import com.velnora.common.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFragment extends SherlockFragment
{
	private String jsonName;
	private int image;

	private String head = "";
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMapInner = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
	private String Username, Password, internalid, check, checkString, typename;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle mBundleData = getArguments();
		jsonName = mBundleData.getString("Name");
		image = mBundleData.getInt("image");

		// check and checkString stay null when absent, which turns off the search filter below.
		if (mBundleData.containsKey("checkString"))
		{
			checkString = mBundleData.getString("checkString");
		}
		if (mBundleData.containsKey("typename"))
		{
			typename = mBundleData.getString("typename");
		}
		if (mBundleData.containsKey("check"))
		{
			check = mBundleData.getString("check");
		}
		Username = mBundleData.getString("Username");
		Password = mBundleData.getString("Password");
		internalid = mBundleData.getString("id");
		{

			try
			{

				// Declared outside the loops, so a prop with no "ordering" field reuses the
				// previous prop's order, and a first prop with none lists no fields.
				ArrayList<String> internalIdList = new ArrayList<String>();
				JSONArray outerproperties = new JSONArray(jsonName);
				for (int k = 0; k < outerproperties.length(); k++)
				{
					JSONObject data = outerproperties.getJSONObject(k);
					JSONArray properties = data.names();
					for (int i = 0; i < properties.length(); i++)
					{
						ArrayList<String> stringNameList = new ArrayList<String>();

						ArrayList<String> stringAddList = new ArrayList<String>();
						String prop = properties.getString(i);
						JSONObject data1 = data.getJSONObject(prop);
						JSONArray inner = Util.fieldNames(data1);

						for (int j = 0; j < inner.length(); j++)
						{
							String innerprop = inner.getString(j);
							String name = data1.getString(innerprop);
							if (innerprop.equals("key"))
							{

								// Overwritten for every prop, so head ends up as the "key" of the
								// last prop parsed.
								head = name;
							}
							else if (innerprop.equalsIgnoreCase("ordering"))
							{
								internalIdList = splitString(data1.getString(innerprop));
							}
						}

						// Collect the fields in the order given by "ordering"
						for (int x = 0; x < internalIdList.size(); x++)
						{

							for (int z = 0; z < inner.length(); z++)
							{
								String innerprop = inner.getString(z);
								String name = data1.getString(innerprop);

								// Names must match exactly: with ordering "id,subject", the names
								// come out as [id, subject] with their values, and a name listed
								// twice is added twice.
								if (internalIdList.get(x).equals(innerprop))
								{
									stringNameList.add(innerprop);
									stringAddList.add(name);
								}
								
							}
						}
						// Each entry is [names, values] with the two lists of equal length, even
						// when both are empty.
						ArrayList<ArrayList<String>> arrayAddList = new ArrayList<ArrayList<String>>();
						arrayAddList.add(stringNameList);
						arrayAddList.add(stringAddList);
						addHashMap.put(prop, arrayAddList);

					}
				}
			}
			catch (JSONException e)
			{
				// A parse error keeps the entries already put and skips the rest.
				e.printStackTrace();
			}

		}

		// Search code for each Module
		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		// Filtering runs only when check equals "check", ignoring case.
		if (check != null && check.equalsIgnoreCase("check"))
		{
			while (myVeryOwnIterator.hasNext())
			{
				String key = myVeryOwnIterator.next();
				ArrayList<ArrayList<String>> arrayAddList1 = addHashMap.get(key);
				if (arrayAddList1.isEmpty())
				{
				}
				else
				{
					ArrayList<String> stringNameList = arrayAddList1.get(0);
					ArrayList<String> stringAddList = arrayAddList1.get(1);

					for (int cnt = 0; cnt < stringAddList.size(); cnt++)
					{
						String checkValue = stringAddList.get(cnt);
						if (checkString != null)
						{

							ArrayList<String> stringInputNameList = new ArrayList<String>();
							ArrayList<String> stringInputAddList = new ArrayList<String>();

							// This is a substring test that ignores case: with checkString "Ab",
							// the value "xaby" matches. The first matching value copies the whole
							// entry into addHashMapInner and ends the scan of that entry.
							if (checkValue.toLowerCase().contains(checkString.toLowerCase()))
							{

								for (int i = 0; i < stringNameList.size(); i++)
								{

									String leftValue = stringNameList.get(i);
									stringInputNameList.add(leftValue);
									String rightValue = stringAddList.get(i);
									stringInputAddList.add(rightValue);
								}

								ArrayList<ArrayList<String>> arrayAddList = new ArrayList<ArrayList<String>>();
								arrayAddList.add(stringInputNameList);
								arrayAddList.add(stringInputAddList);
								addHashMapInner.put(key, arrayAddList);
								break;
							}
						}
					}

				}
			}

		}
		// Without checkString the filtered map would be empty, so the original map is kept;
		// clear() empties only the old map object, not addHashMapInner.
		if (checkString != null && check != null && check.equalsIgnoreCase("check"))
		{

			addHashMap.clear();
			addHashMap = addHashMapInner;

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
		View view = inflater.inflate(R.layout.list_item, null);
		ListView list = (ListView) view.findViewById(R.id.list);

		MessageListAdapter customerAdapter = new MessageListAdapter(getActivity(), addHashMap, image, head, Username, Password, internalid, jsonName, check, checkString, typename);
		list.setAdapter(customerAdapter);
		return view;
	}

	private ArrayList<String> splitString(String str)
	{
		// StringTokenizer drops empty tokens and does not trim, so "a,,b" gives [a, b] and "a, b"
		// gives [a, " b"].
		StringTokenizer st = new StringTokenizer(str, ",");
		ArrayList<String> arrayList = new ArrayList<String>();
		while (st.hasMoreElements())
		{
			arrayList.add(st.nextElement().toString());
		}
		return arrayList;
	}
}

/*
 * Turns two JSON arguments into the data for a three-section address list. The "cdjson" array
 * becomes a top map of labels, values and header ids, and the "addressstring" array becomes a map
 * from section name to label and value lists. onCreate does all the parsing in three passes: it
 * reads the top data, then collects each section name with its priorities and sorts them
 * numerically, then fills each section in ascending priority order. onCreateView only reads the
 * finished maps and globe, so it relies on onCreate having run first. A JSONException stops only
 * the pass it occurs in and keeps whatever that pass already built.
 */
package com.velnora.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.adapter.SeparateAdapter;
import com.velnora.customer.adapter.CustomerDetailsBorderAdapter;
import com.velnora.customer.adapter.CustomerTopAdapter;
import com.velnora.customer.adapter.DetailsActivityAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditTopFragment extends SherlockFragment {

    /**
     * jsonName holds the "addressstring" JSON that drives the section passes and is also handed to
     * the details adapter; jsonName1 holds the "cdjson" JSON for the top section.
     */
    String jsonName, jsonName1;
    int image;
    String jname;
    /**
     * Set to the "key" value of a top-data property object; a header child property whose name
     * equals it supplies globe.
     */
    String head = "";
    String username = "";
    String password = "";
    /**
     * Label of the header field named by head, passed to the top adapter; it stays empty when no
     * field matches.
     */
    String globe = "";
    String companyname = "";


    /**
     * Keyed by the string form of each "cdjson" array element; each value holds three lists:
     * labels, values and header ids.
     */
    LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMapTop = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
    /**
     * Keyed by section_header name; each value holds two parallel lists, labels and their display
     * values, in ascending priority order.
     */
    LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle BundleData = getArguments();


        jsonName = BundleData.getString("addressstring");
        jsonName1 = BundleData.getString("cdjson");
        username = BundleData.getString("Username");
        password = BundleData.getString("Password");
        companyname = BundleData.getString("CompanyName");

        String jsonString = jsonName;

        ArrayList<String> stringNameList = new ArrayList<String>();
        ArrayList<String> addList = new ArrayList<String>();
        ArrayList<ArrayList<String>> stringarrayCountList = new ArrayList<ArrayList<String>>();

        // Both "addressstring" and "cdjson" must be present in the arguments, since equals is
        // called on them directly; an empty string skips the passes that use it.
        if (!jsonName1.equals("")) {


            try {
                //get top data
                JSONArray outerproperties = new JSONArray(jsonName1);
                for (int k = 0; k < outerproperties.length(); k++) {

                    JSONObject data = outerproperties.getJSONObject(k);
                    // getString coerces the element to its JSON text, so that whole text serves as
                    // the map key for this element.
                    String id = outerproperties.getString(k);
                    JSONArray properties = data.names();

                    for (int i = 0; i < properties.length(); i++) {
                        String prop = properties.getString(i);
                        JSONObject data_inner = data.getJSONObject(prop);

                        JSONArray data_innerArray = data_inner.names();
                        ArrayList<String> stringNameList1 = new ArrayList<String>();
                        ArrayList<String> stringAddList = new ArrayList<String>();
                        ArrayList<String> stringidList = new ArrayList<String>();
                        // The "key" entry is read before the other children so head is known when
                        // the header field is matched in the next loop.
                        for (int p = 0; p < data_innerArray.length(); p++) {
                            if (data_innerArray.getString(p).equals("key")) {
                                String name = data_inner.getString("key");
                                head = name;

                            }
                        }

                        for (int p = 0; p < data_innerArray.length(); p++) {
                            // The "key" child holds a plain string rather than an object, so it is
                            // skipped before getJSONObject is called.
                            if (!data_innerArray.getString(p).equals("key")) {
                                JSONObject dataInnerObj = data_inner.getJSONObject(data_innerArray.getString(p));

                                JSONArray propertiesInner = dataInnerObj.names();


                                for (int m = 0; m < propertiesInner.length(); m++) {


                                    String prop1 = propertiesInner.getString(m);
                                    String propStr = dataInnerObj.getString(prop1);

                                    // Only a child with a property whose value is "header", in any
                                    // case, contributes to the top data.
                                    if (propStr.equalsIgnoreCase("header")) {

                                        for (int l = 0; l < propertiesInner.length(); l++) {
                                            String propIn = propertiesInner.getString(l);
                                            if (!propIn.equals("section_header")) {
                                                // The name of the header-valued property is added
                                                // once for each property other than section_header,
                                                // so the id list grows with that count rather than
                                                // once per child.
                                                stringidList.add(prop1);
                                                if (propIn.equals("label")) {


                                                    String heading = dataInnerObj.getString(propIn);
                                                    // Each remaining property apart from label,
                                                    // section_header, priority and value becomes one
                                                    // entry paired with the label. For example, with
                                                    // head "companyname" and a child {section_header:
                                                    // "header", label: "Name", companyname: "x",
                                                    // priority: "1"}, names gets "Name", values gets
                                                    // "x", and globe becomes "Name".
                                                    for (int z = 0; z < propertiesInner.length(); z++) {

                                                        String propIninner = propertiesInner.getString(z);

                                                        if (!propIninner.equals("label") && !propIninner.equals("section_header") && !propIninner.equals("priority") && !propertiesInner.getString(z).equalsIgnoreCase("value")) {
                                                            if (propIninner.equals(head)) {
                                                                globe = heading;
                                                            }
                                                            stringNameList1.add(heading);

                                                            stringAddList.add(dataInnerObj.getString(propIninner));


                                                        }
                                                    }
                                                }
                                            }

                                        }

                                    }
                                }

                            }
                            ArrayList<ArrayList<String>> arrayAddList = new ArrayList<ArrayList<String>>();
                            arrayAddList.add(stringNameList1);
                            arrayAddList.add(stringAddList);
                            arrayAddList.add(stringidList);
                            // This put runs on every pass of the child loop with the same three
                            // list objects, so for each id the map keeps the lists built for the
                            // last property object of that element.
                            addHashMapTop.put(id, arrayAddList);

                        }
                    }

                }


            } catch (JSONException e) {
                // A JSONException ends the top pass here; entries already put stay in
                // addHashMapTop and the later passes still run.
                e.printStackTrace();
            }
        }

        //get sort
        if (!jsonString.equals("")) {
            try {
                JSONArray outerpropertiessort = new JSONArray(jsonString);
                for (int k = 0; k < outerpropertiessort.length(); k++) {

                    JSONObject data = outerpropertiessort.getJSONObject(k);

                    JSONArray properties = data.names();

                    for (int i = 0; i < properties.length(); i++) {
                        String prop = properties.getString(i);
                        JSONObject data1 = data.getJSONObject(prop);
                        JSONArray data_innerArray = data1.names();

                        // This and stringNameList are reset together for every property object,
                        // so indexes into it line up with names found under the current
                        // property.
                        stringarrayCountList = new ArrayList<ArrayList<String>>();
                        stringNameList = new ArrayList<String>();

                        // Because the lists are reset per property object, only the names and
                        // priorities of the last property object read carry into the sort and data
                        // passes.
                        for (int p = 0; p < data_innerArray.length(); p++) {
                            if (!data_innerArray.getString(p).equals("key")) {
                                JSONObject dataInnerObj = data1.getJSONObject(data_innerArray.getString(p));

                                JSONArray propertiesInner = dataInnerObj.names();


                                for (int m = 0; m < propertiesInner.length(); m++) {
                                    if (propertiesInner.getString(m).equalsIgnoreCase("section_header")) {

                                        ArrayList<String> stringCountList = new ArrayList<String>();

                                        // Header children are left out; every other section_header
                                        // value becomes a section name with its child's priority
                                        // collected under it. Each such child must also have a
                                        // priority, or getString throws and ends this pass.
                                        String section_header_value = dataInnerObj.getString(propertiesInner.getString(m));
                                        if (!section_header_value.equalsIgnoreCase("header")) {
                                            // Example: children with section_header "Billing" and
                                            // priorities "3" then "1" give stringNameList
                                            // ["Billing"] and a count list [["3","1"]].
                                            if (stringNameList.contains(section_header_value)) {
                                                String priority = dataInnerObj.getString("priority");
                                                stringCountList.add(priority);
                                                ArrayList<String> arr = stringarrayCountList.get(stringNameList.indexOf(section_header_value));
                                                for (int c = 0; c < stringCountList.size(); c++) {
                                                    arr.add(stringCountList.get(c));
                                                }
                                                // Removing and reinserting at the same index keeps
                                                // the section's position; arr is the list already
                                                // stored there, so the new priority is already in
                                                // place.
                                                stringarrayCountList.remove(stringNameList.indexOf(section_header_value));
                                                stringarrayCountList.add(stringNameList.indexOf(section_header_value), arr);


                                            } else {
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


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sorting each section's priorities numerically fixes the order in which the data pass
        // fills labels and values, for example ["3","1"] becomes ["1","3"].
        for (int h = 0; h < stringarrayCountList.size(); h++) {
            ArrayList<String> arr = stringarrayCountList.get(h);
            Collections.sort(arr, new PriorityComparison());
        }
        //  get datas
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
                        // Every section name from the sort pass is matched against the children of
                        // each property object read here, so an entry for a later property object
                        // replaces one with the same name.
                        for (int n = 0; n < stringNameList.size(); n++) {

                            String nameValue = stringNameList.get(n);
                            ArrayList<String> countValue = stringarrayCountList.get(stringNameList.indexOf(nameValue));
                            ArrayList<String> labelString = new ArrayList<String>();
                            ArrayList<String> valueString = new ArrayList<String>();
                            ArrayList<ArrayList<String>> nestedarraylist = new ArrayList<ArrayList<String>>();
                            for (int cv = 0; cv < countValue.size(); cv++) {
                                String countstring = countValue.get(cv);
                                // Each distinct priority is matched once, so repeated values add no entries twice.
                                if (countValue.indexOf(countstring) < cv) {
                                    continue;
                                }


                                // All children are scanned for each distinct priority, so children
                                // sharing a section and priority are added in their JSON order.
                                for (int p = 0; p < data_innerArray.length(); p++) {
                                    if (!data_innerArray.getString(p).equals("key")) {
                                        JSONObject dataInnerObj = data1.getJSONObject(data_innerArray.getString(p));

                                        JSONArray propertiesInner = dataInnerObj.names();


                                        for (int m = 0; m < propertiesInner.length(); m++) {
                                            if (propertiesInner.getString(m).equalsIgnoreCase("section_header")) {

                                                String section_header_value = dataInnerObj.getString(propertiesInner.getString(m));
                                                // Priority is read from every child that has a
                                                // section_header, header children included, so a
                                                // missing priority ends this pass with a
                                                // JSONException.
                                                String priority = dataInnerObj.getString("priority");

                                                if (section_header_value.equalsIgnoreCase(nameValue) && priority.equalsIgnoreCase(countstring)) {


                                                    for (int h = 0; h < propertiesInner.length(); h++) {
                                                        if (!propertiesInner.getString(h).equalsIgnoreCase("section_header")) {

                                                            String label = propertiesInner.getString(h);
                                                            if (label.equals("label")) {
                                                                String labelvalue = dataInnerObj.getString(propertiesInner.getString(h));
                                                                // Only the first property other than section_header,
                                                                // label, priority and value is taken, because of the
                                                                // break below; a child without such a property adds
                                                                // no label.
                                                                for (int z = 0; z < propertiesInner.length(); z++) {
                                                                    if (!propertiesInner.getString(z).equalsIgnoreCase("section_header") && !propertiesInner.getString(z).equalsIgnoreCase("label") && !propertiesInner.getString(z).equalsIgnoreCase("priority") && !propertiesInner.getString(z).equalsIgnoreCase("value")) {
                                                                        String iner_label_value = dataInnerObj.getString(propertiesInner.getString(z));
                                                                        labelString.add(labelvalue);

                                                                        // "F" and "T" in any case are shown as "NO" and
                                                                        // "YES"; any other value is kept as it is.
                                                                        if (iner_label_value.equalsIgnoreCase("F")) {
                                                                            valueString.add("NO");
                                                                        } else if (iner_label_value.equalsIgnoreCase("T")) {
                                                                            valueString.add("YES");
                                                                        } else {
                                                                            valueString.add(iner_label_value);
                                                                        }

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
                            // The label and value lists stay parallel because both are added
                            // together, one pair per matched child.
                            nestedarraylist.add(labelString);
                            nestedarraylist.add(valueString);
                            addHashMap.put(nameValue, nestedarraylist);
                        }

                    }
                }

            } catch (JSONException e) {
                // A JSONException here keeps the sections already put into addHashMap.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only from fields filled in onCreate, so a rebuilt view shows the same
        // data without parsing again.
        View view = inflater.inflate(R.layout.list_item, null);
        ListView list = (ListView) view.findViewById(R.id.list);
        // Three sections are added in order under distinct names: the top data with globe, a
        // border section, then the address details, which also receive the raw addressstring JSON
        // and the credentials.
        SeparateAdapter sepadapter = new SeparateAdapter();

        //set adapter in this
        sepadapter.addSection("check1", new CustomerTopAdapter(getActivity(), addHashMapTop, R.drawable.image, globe));
        sepadapter.addSection("check2", new CustomerDetailsBorderAdapter(getActivity()));
        sepadapter.addSection("check3", new DetailsActivityAdapter(getActivity(), addHashMap, jsonName, username, password, companyname));

        list.setAdapter(sepadapter);

        return view;
    }

    /**
     * Orders priority strings by integer value; it returns 1 only when the first is greater and -1
     * otherwise, equal values included. A non-numeric priority makes parseInt throw
     * NumberFormatException, which the JSONException handlers do not catch.
     */
    class PriorityComparison implements Comparator<String> {

        @Override
        public int compare(String object1, String object2) {

            return (Integer.parseInt(object1) > Integer.parseInt(object2) ? 1 : -1);
        }

    }

}

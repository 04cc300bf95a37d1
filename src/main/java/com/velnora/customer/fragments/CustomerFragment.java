/*
 * Reads list settings from the fragment arguments, hands the JSON to CustomerData for parsing, and
 * shows either a paginated customer or contact list or a three-section address list. onCreate must
 * run before onCreateView, because it stores the parsed maps, head, globe and record count in
 * fields that the adapters read. The jsonname argument picks the layout and adapter.
 */
package com.velnora.customer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.adapter.PaginationListView;
import com.velnora.common.adapter.SeparateAdapter;
import com.velnora.common.util.CustomerData;
import com.velnora.customer.adapter.AddressListAdapter;
import com.velnora.customer.adapter.CustomerAdapter;
import com.velnora.customer.adapter.CustomerDetailsBorderAdapter;
import com.velnora.customer.adapter.CustomerTopAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CustomerFragment extends SherlockFragment {
    /**
     * jsonName1 and jsonString both come from the "cdjson" argument; jsonName1 goes to the parser
     * and the customer adapter, and jsonString goes to the address adapter.
     */
    private String jsonName, jsonName1, jsonString;
    private int image;
    private String jname;
    private String head = "";
    private String globe = "";
    private String typename;
    private String Username;
    private String Password;
    private String headername;
    private String internalid;
    private String check;
    private String room;
    private String checkString = "";
    private String record_count = "";
    private String companyname = "";
    private String sort = "";
    private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMapTop = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();
    private LinkedHashMap<String, ArrayList<ArrayList<String>>> addHashMap = new LinkedHashMap<String, ArrayList<ArrayList<String>>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundleData = getArguments();
        // Optional arguments are read only when present, so otherwise their fields keep their
        // defaults: null for jsonName, typename, check and room, and an empty string for
        // checkString, sort and companyname.
        if (mBundleData.containsKey("Name")) {
            jsonName = mBundleData.getString("Name");
        }
        if (mBundleData.containsKey("cdjson")) {
            jsonName1 = mBundleData.getString("cdjson");
        }
        image = mBundleData.getInt("image");
        jname = mBundleData.getString("jsonname");
        if (mBundleData.containsKey("checkString")) {
            checkString = mBundleData.getString("checkString");
        }
        if (mBundleData.containsKey("typename")) {
            typename = mBundleData.getString("typename");
        }

        if (mBundleData.containsKey("check")) {
            check = mBundleData.getString("check");
        }
        if (mBundleData.containsKey("SORT")) {
            sort = mBundleData.getString("SORT");
        }
        Username = mBundleData.getString("Username");
        Password = mBundleData.getString("Password");
        headername = mBundleData.getString("headerName");
        jsonString = mBundleData.getString("cdjson");
        internalid = mBundleData.getString("id");
        if (mBundleData.containsKey("room")) {
            room = mBundleData.getString("room");
        }
        // The argument key is spelled "CompanyNmae", so a caller must use that exact spelling to
        // set the company name.
        if (mBundleData.containsKey("CompanyNmae")) {
            companyname = mBundleData.getString("CompanyNmae");
        }

        ArrayList<Object> total;
        // The returned list is read by position: 0 the top map, 1 globe, 2 the details map, 3
        // head, 4 record_count; the unchecked casts depend on that order.
        total = new CustomerData().getCustomerListData(jname, jsonName1, jsonName, check, checkString);
        addHashMapTop = (LinkedHashMap<String, ArrayList<ArrayList<String>>>) total.get(0);
        globe = (String) total.get(1);
        addHashMap = (LinkedHashMap<String, ArrayList<ArrayList<String>>>) total.get(2);
        head = (String) total.get(3);
        record_count = (String) total.get(4);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // jname comes from "jsonname" and must be present, since equals is called on it; any value
        // other than customer, contact or address leaves view null, so the fragment shows no view.
        if (jname.equals("customer") || jname.equals("contact")) {
            view = inflater.inflate(R.layout.customer_list_item, null);
            PaginationListView list = (PaginationListView) view.findViewById(R.id.list);
            list.setLoadingView(getActivity().getLayoutInflater().inflate(R.layout.loading_view, null));
            CustomerAdapter customerAdapter = new CustomerAdapter(getActivity(), addHashMap, head, image, Username, Password, jsonName, typename, jname, jsonName1, record_count, sort, room, list);
            list.setAdapter(customerAdapter);
            // More pages are announced only when room is "menu", no "check" argument was given,
            // and the stored online/offline flag is true.
            Boolean readjsonFlag = new SharedPreferenceForMenu(getActivity()).readOnlineOfflineFlag();
            if ("menu".equals(room) && check == null && readjsonFlag) {
                customerAdapter.notifyMayHaveMorePages();
            }

        } else if (jname.equals("address")) {
            view = inflater.inflate(R.layout.list_item, null);
            ListView list = (ListView) view.findViewById(R.id.list);
            SeparateAdapter sepadapter = new SeparateAdapter();
            //set adapter in this
            sepadapter.addSection("check1", new CustomerTopAdapter(getActivity(), addHashMapTop, R.drawable.image, globe));
            sepadapter.addSection("check2", new CustomerDetailsBorderAdapter(getActivity()));
            // The top and border sections match the address edit fragment; the third section is an
            // AddressListAdapter that is also given the header name, internal id and cdjson text.
            sepadapter.addSection("check3", new AddressListAdapter(getActivity(), addHashMap, image, head, Username, Password, headername, internalid, jsonString, typename, companyname));
            list.setAdapter(sepadapter);
        }
        return view;
    }
}

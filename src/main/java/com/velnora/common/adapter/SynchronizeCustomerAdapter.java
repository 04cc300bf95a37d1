/*
 * Builds list rows for customer records to synchronize, from a map of record id to two lists:
 * field names at index 0 and field values at index 1. The constructor flattens each entry once
 * into three arrays that share positions: the id, a title taken from the field matching the header
 * name, and the other values joined by newlines. getView reads those arrays by position and gives
 * rows whose id is already in total_item the clicked background. For the "syncFragment" caller it
 * also attaches an AdapterOnClick that gets the same id array and selection lists.
 */
package com.velnora.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.AdapterOnClick;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SynchronizeCustomerAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ArrayList<String> total_item = null;
	private ArrayList<String> total_item_type = null;
	private Context mctx;
	/**
	 * Keyed by record id. A non-empty value list must hold at least two lists, names then values,
	 * and the values list must be at least as long as the names list.
	 */
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
	private TextView text;
	private TextView text1;
	private ImageView image;
	private RelativeLayout li;
	private String[] toper;
	private String[] name;
	private String[] jid;
	public String multi;
	public String json;
	MyProgressDialogActivity mpd;
	private String className;
	private String type_name;
	private String headder;

	public SynchronizeCustomerAdapter(Context ctx,
			HashMap map, String head,
			String n, String p, String mul, String type,
			ArrayList<String> total_item,
			ArrayList<String> total_item_type, String className) {

		mctx = ctx;
		multi = mul;
		addHashMap = map;
		type_name = type;
		this.total_item = total_item;
		this.total_item_type = total_item_type;
		this.className = className;
		// Field name whose value becomes the row title instead of part of the detail text.
		headder = head;

		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<String> stringNameList;
		ArrayList<String> stringAddList;
		ArrayList<String> stringidList = new ArrayList<String>();
		ArrayList<ArrayList<String>> nameadd;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Row order follows the HashMap's key iteration order, which is unspecified, so positions
		// hold only for this adapter instance.
		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		while (myVeryOwnIterator.hasNext()) {

			String key = myVeryOwnIterator.next();
			nameadd = addHashMap.get(key);
			// A key with an empty value list gets no jid, toper or name entry, so the three
			// arrays stay aligned by position.
			if (!nameadd.isEmpty()) {
				stringidList.add(key);
				stringNameList = nameadd.get(0);
				stringAddList = nameadd.get(1);
				String st = "";
				String stt = "";
				for (int cnt = 0; cnt < stringNameList.size(); cnt++) {

					// If several names equal the header, the last one wins; if none match, the
					// title stays empty. Example: names [a, b, c], values [1, 2, 3] and header b
					// give title "2" and detail "1\n3". With header c the detail is "1\n2\n",
					// because a newline follows every index except the last.
					if (stringNameList.get(cnt).equals(headder)) {
						stt = stringAddList.get(cnt);
					} else {

						st = st + stringAddList.get(cnt);
						if (cnt != stringNameList.size() - 1) {
							st = st + "\n";
						}
					}
				}
				top.add(stt);
				value.add(st);
			}
		}

		toper = new String[top.size()];
		toper = top.toArray(toper);
		name = new String[value.size()];
		name = value.toArray(name);
		jid = new String[stringidList.size()];
		jid = stringidList.toArray(jid);

	}

	/**
	 * Counts only non-empty entries, which matches the lengths of jid, toper and name.
	 */
	public int getCount() {
		return jid.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call rather than reusing convertView, so nothing from
		// an earlier row carries over.
		View vi = inflater.inflate(R.layout.syncustomer, null);
		Typeface typeFace;

		final int size = jid.length;

		// Rows whose id already appears in total_item get the clicked background. The text setup
		// is the same in both branches.
		if (total_item.contains(jid[position]) == false) {
			text = (TextView) vi.findViewById(R.id.text);
			typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextSize(16);

			text1 = (TextView) vi.findViewById(R.id.text1);
			li = (RelativeLayout) vi.findViewById(R.id.cus_malayout);

			Drawable mdrawable = mctx.getResources().getDrawable(
					R.drawable.detail_list_bg);
			li.setBackgroundDrawable(mdrawable);

			image = (ImageView) vi.findViewById(R.id.image);

			text.setText(toper[position]);


			text1.setText(name[position]);

			text1.setTextSize(12);

		} else {
			text = (TextView) vi.findViewById(R.id.text);
			typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextSize(16);

			text1 = (TextView) vi.findViewById(R.id.text1);
			li = (RelativeLayout) vi.findViewById(R.id.cus_malayout);

			Drawable mdrawable = mctx.getResources().getDrawable(
					R.drawable.detail_list_bg_clicked);
			li.setBackgroundDrawable(mdrawable);

			image = (ImageView) vi.findViewById(R.id.image);

			text.setText(toper[position]);

			text1.setText(name[position]);

			text1.setTextSize(12);

		}

		// The listener gets the whole jid array and its length, plus the shared selection lists,
		// so it can work with them for this position.
		if (className.equals("syncFragment")) {
			li = (RelativeLayout) vi.findViewById(R.id.cus_malayout);
			AdapterOnClick ado = new AdapterOnClick(mctx, multi, li, position,
					vi, jid, size, type_name);
			ado.setTotal_item(total_item);
			ado.setTotal_item_type(total_item_type);
			li.setOnClickListener(ado);
		}

		// image is assigned in both branches above, so it refers to this row's view here.
		image.setPadding(2, 2, 2, 2);

		return vi;
	}

}

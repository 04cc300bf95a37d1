/*
 * Builds list rows for orders to synchronize, from a map of order id to two lists: field names at
 * index 0 and field values at index 1. The constructor flattens each non-empty entry once into
 * three arrays that share positions: the id, a title taken from the field matching the header
 * name, and the other values joined by newlines. getView reuses convertView, reads the arrays by
 * position and gives rows whose id is in total_item the clicked background. For the "syncFragment"
 * caller it attaches an AdapterOnClick with the id array, its length and the selection lists.
 */
package com.velnora.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.AdapterOnClick;
import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SynchronizeOrderAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ArrayList<String> total_item = new ArrayList<String>();
	private ArrayList<String> total_item_type = new ArrayList<String>();
	private Context mctx;
	/**
	 * Keyed by order id. A non-empty value list must hold at least two lists, names then values,
	 * and the values list must be at least as long as the names list.
	 */
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
	private TextView text;
	private TextView text1;
	private RelativeLayout li;
	private String[] toper;
	private String[] name;
	private String[] jid;
	private String multi;
	private String type_name;
	/**
	 * Field name whose value becomes the row title instead of part of the detail text.
	 */
	private String headder;
	public String json;
	private String className;

	public SynchronizeOrderAdapter(Context ctx,
			HashMap<String, ArrayList<ArrayList<String>>> map,
			String head, String n, String p, String mul, String type,
			ArrayList<String> total_item,
			ArrayList<String> total_item_type, String className) {

		mctx = ctx;
		addHashMap = map;
		multi = mul;
		type_name = type;
		this.total_item = total_item;
		this.total_item_type = total_item_type;
		this.className = className;
		headder = head;

		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<String> stringidList = new ArrayList<String>();
		ArrayList<String> stringNameList;
		ArrayList<String> stringAddList;
		ArrayList<ArrayList<String>> nameadd;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Row order follows the HashMap's key iteration order, which is unspecified, so positions
		// hold only for this adapter instance.
		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		while (myVeryOwnIterator.hasNext()) {

			String key = myVeryOwnIterator.next();

			nameadd = addHashMap.get(key);

			// Keys with an empty value list are skipped so jid, toper and name stay aligned.
			if (!nameadd.isEmpty()) {

				stringidList.add(key);
				stringNameList = nameadd.get(0);
				stringAddList = nameadd.get(1);
				String st = "";
				String stt = "";
				for (int cnt = 0; cnt < stringNameList.size(); cnt++) {

					// If several names equal the header, the last match sets the title; if none
					// match, the title stays empty.
					if (stringNameList.get(cnt).equals(headder)) {

						stt = stringAddList.get(cnt);
					} else {
						// The newline goes before each value after the first, so there is never a
						// trailing one. Example: names [id, total, date], values [7, 20, x] and
						// header id give title "7" and detail "20\nx". An empty first value leaves
						// st empty, so the next value gets no leading newline.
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

		toper = new String[top.size()];
		toper = top.toArray(toper);
		name = new String[value.size()];
		name = value.toArray(name);
		jid = new String[stringidList.size()];
		jid = stringidList.toArray(jid);
	}

	public int getCount() {
		// Counts only non-empty entries, which matches the lengths of jid, toper and name.
		return jid.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is rebound in full: text, background and, for "syncFragment", a new
		// listener are set on every call.
		if (convertView == null)
			vi = inflater.inflate(R.layout.synchronizeorderadapter, null);

		final int size = jid.length;

		// Ids already in total_item mark the row as chosen, which switches it to the clicked
		// background. The text setup is the same in both branches.
		if (total_item.contains(jid[position]) == false) {
			text = (TextView) vi.findViewById(R.id.text);
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextSize(16);

			text1 = (TextView) vi.findViewById(R.id.text1);
			li = (RelativeLayout) vi.findViewById(R.id.malayout);

			Drawable mdrawable = mctx.getResources().getDrawable(
					R.drawable.detail_list_bg);
			li.setBackgroundDrawable(mdrawable);

			text.setText(toper[position]);

			text1.setText(name[position]);
			text1.setTextSize(12);
		} else {
			text = (TextView) vi.findViewById(R.id.text);
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextSize(16);

			text1 = (TextView) vi.findViewById(R.id.text1);
			li = (RelativeLayout) vi.findViewById(R.id.malayout);

			Drawable mdrawable = mctx.getResources().getDrawable(
					R.drawable.detail_list_bg_clicked);
			li.setBackgroundDrawable(mdrawable);

			text.setText(toper[position]);

			text1.setText(name[position]);
			text1.setTextSize(12);
		}

		if (className.equals("syncFragment")) {

			li = (RelativeLayout) vi.findViewById(R.id.malayout);
			// The listener gets the whole jid array and its length, plus the shared selection
			// lists, so it can work with them for this position.
			AdapterOnClick ado = new AdapterOnClick(mctx, multi, li, position,
					vi, jid, size, type_name);

			ado.setTotal_item(total_item);
			ado.setTotal_item_type(total_item_type);
			li.setOnClickListener(ado);
		}

		return vi;
	}

}

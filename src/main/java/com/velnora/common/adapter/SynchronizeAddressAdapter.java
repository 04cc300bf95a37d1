/*
 * Turns a map of address records into list rows, each with a title line and a body made of the
 * other fields, and marks rows whose key is in the selection list. The constructor reads the map
 * once, in its key order, into three parallel arrays that getView reads by position. The selection
 * lists belong to the caller and are held by reference. When the class name is "syncFragment",
 * each row's tap goes to AdapterOnClick along with those lists.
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
import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SynchronizeAddressAdapter extends BaseAdapter {

	Context mctx;
	private LayoutInflater inflater = null;
	private RelativeLayout li;
	private TextView text1, text_key;
	private String[] toper;
	private String[] jid;
	private String[] name;
	private Typeface typeFace;
	private ImageView image;
	private int size;
	private String multi;
	private ArrayList<String> total_item = null;
	private ArrayList<String> total_item_type = null;
	private String type_name;
	private String headder;
	private String className;

	Drawable drawable1;
	/**
	 * Each value holds field names at index 0 and the matching field values at index 1.
	 */
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;

	public SynchronizeAddressAdapter(Context ctx, HashMap<String, ArrayList<ArrayList<String>>> c, String head, String n, String p, String mul,
			String type, ArrayList<String> total_item, ArrayList<String> total_item_type, String className) {

		mctx = ctx;
		this.addHashMap = c;
		this.headder = head;
		this.multi = mul;
		this.type_name = type;
		this.total_item = total_item;
		this.total_item_type = total_item_type;
		this.className = className;


		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<String> stringidList;
		stringidList = new ArrayList<String>();


		inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);

		// Row order follows the map's key iteration order, which a HashMap does not fix.
		for (Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator(); myVeryOwnIterator.hasNext();) {

			String key = myVeryOwnIterator.next();
			// The key is added only together with its title and text, so jid stays aligned with
			// toper and name.
			ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
			if (!arrayAddList.isEmpty()) {
				stringidList.add(key);
				ArrayList<String> stringNameList = arrayAddList.get(0);
				// A non-empty record must hold both lists, and the value list must be at least as
				// long as the name list, or get throws.
				ArrayList<String> stringAddList = arrayAddList.get(1);

				// The field named like the header becomes the title; the other non-empty ones are joined line by line
				String st = "";
				String stt = "";
				// With names name, street, city, values Home, Main St and empty, and header name,
				// the title is Home and the body Main St, and the empty city is dropped; if
				// several names match the header, the last one wins.
				for (int cnt = 0; cnt < stringNameList.size(); cnt++) {

					if (stringNameList.get(cnt).equals(this.headder)) {
						stt = stringAddList.get(cnt);
					} else if (st.equals("") && !stringAddList.get(cnt).equals("")) {
						st += stringAddList.get(cnt);

					} else {
						if (!stringAddList.get(cnt).equals("")) {
							st += "\n";
							st += stringAddList.get(cnt);
						}

					}

				}
				top.add(stt);
				value.add(st);

			}
		}

		// The lists grow together per record, so index i of toper, name and jid all describe row
		// i.
		this.toper = new String[top.size()];
		this.toper = top.toArray(this.toper);

		this.name = new String[value.size()];
		this.name = value.toArray(this.name);

		this.jid = new String[stringidList.size()];
		this.jid = stringidList.toArray(this.jid);

	}

	@Override
	public int getCount() {
		// The count comes from the arrays, so an empty entry in the map adds no row.
		return jid.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View vi;
		vi = inflater.inflate(R.layout.synaddress, null);
		// Counts every map entry, including empty ones that make no row, so it can be larger than
		// getCount.
		size = addHashMap.size();

		// Only the key is checked, not its type, so a key selected under any type draws this row
		// with the clicked background; the two branches differ only in that background.
		if (!total_item.contains(jid[position])) {
			typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
			text1 = (TextView) vi.findViewById(R.id.text1);
			text_key = (TextView) vi.findViewById(R.id.text_key);
			li = (RelativeLayout) vi.findViewById(R.id.add_malayout);
			Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg);
			li.setBackgroundDrawable(drawable);
			image = (ImageView) vi.findViewById(R.id.image);

			text1.setText(name[position]);
			text1.setTextSize(12);

			text_key.setText(toper[position]);
			text_key.setTextSize(15);
			text_key.setTypeface(typeFace);
			
		} else {
			
			typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
			text1 = (TextView) vi.findViewById(R.id.text1);
			text_key = (TextView) vi.findViewById(R.id.text_key);
			li = (RelativeLayout) vi.findViewById(R.id.add_malayout);
			Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg_clicked);
			li.setBackgroundDrawable(drawable);
			image = (ImageView) vi.findViewById(R.id.image);

			text1.setText(name[position]);
			text1.setTextSize(12);

			text_key.setText(toper[position]);
			text_key.setTextSize(15);
			text_key.setTypeface(typeFace);
		}

		// Tap handling is attached only for this class name; otherwise this adapter sets no
		// listener on its rows.
		if(className.equals("syncFragment")){
			li = (RelativeLayout) vi.findViewById(R.id.add_malayout);
			// The handler gets the full key array, the map size, and the same selection list
			// objects this adapter reads in getView.
			AdapterOnClick onclick = new AdapterOnClick(mctx, multi, li, position, vi, jid, size, type_name);
			onclick.setTotal_item(total_item);
			onclick.setTotal_item_type(total_item_type);
			li.setOnClickListener(onclick);
		}
		image.setPadding(2, 2, 2, 2);

		return vi;
	}

}

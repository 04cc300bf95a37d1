/*
 * Builds list rows for expense entries to synchronize. The constructor turns each map value, a
 * list of strings, into one newline-joined text. It keeps that text with caller-supplied names and
 * internal ids in three arrays that are read by position. getView shows the name as the title and
 * the joined text below it, and gives rows whose internal id is in total_item the clicked
 * background. For the "syncFragment" caller it attaches an AdapterOnClick that carries the id
 * array, the map size and the selection lists.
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

public class SynchronizeExpenseAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context mctx;
	private HashMap<String, ArrayList<String>> addHashMap;
	private ArrayList<String> namelist = new ArrayList<String>();
	private ArrayList<String> value = new ArrayList<String>();
	private ArrayList<String> internalid = new ArrayList<String>();
	private ArrayList<String> total_item = new ArrayList<String>();
	private ArrayList<String> total_item_type = new ArrayList<String>();
	private TextView text;
	private String[] namearray;
	private String[] datearray;
	private String[] internal_id;
	private String multi;
	private RelativeLayout rel;
	private String className;
	private String type_name;
	private TextView textdate;

	public SynchronizeExpenseAdapter(Context ctx,
			HashMap<String, ArrayList<String>> map,
			ArrayList<String> id_list, String n, String p, String mul,
			String type, ArrayList<String> total_item,
			ArrayList<String> total_item_type, ArrayList<String> keylist,
			String className) {

		mctx = ctx;
		addHashMap = map;
		internalid = id_list;
		multi = mul;

		this.className = className;
		type_name = type;
		// Row titles come from this list as given, not from the map keys.
		namelist = keylist;
		this.total_item = total_item;
		this.total_item_type = total_item_type;

		// Joined texts follow the HashMap's iteration order, while names and ids keep the order of
		// keylist and id_list. Both lists need at least as many entries as the map, in the map's
		// key order, or a row mixes data from different entries; a position past their end throws
		// ArrayIndexOutOfBoundsException in getView.
		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		while (myVeryOwnIterator.hasNext()) {

			String key = myVeryOwnIterator.next();
			ArrayList<String> ind_list = addHashMap.get(key);
			String st = "";
			for (int d = 0; d < ind_list.size(); d++) {

				// A separator goes only between items: ["a", "b", "c"] gives "a\nb\nc", one item
				// gives that item alone, and an empty list gives "". A leading empty item leaves
				// st empty, so ["", "b"] gives "b".
				if (st.equals("")) {
					st = ind_list.get(d);
				} else {
					st = st + "\n" + ind_list.get(d);
				}

			}
			value.add(st);

		}

		datearray = new String[value.size()];
		datearray = value.toArray(datearray);
		namearray = new String[namelist.size()];
		namearray = namelist.toArray(namearray);
		internal_id = new String[internalid.size()];
		internal_id = internalid.toArray(internal_id);

	}

	public int getCount() {

		// The row count is the map size, not the length of the name or id arrays.
		return addHashMap.size();
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is fetched and a fresh row is inflated on every call. convertView is not
		// reused.
		inflater = (LayoutInflater) mctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = inflater.inflate(R.layout.synexpenselistadapter,
				null);
		Typeface typeFace;
		final int sizeMap = addHashMap.size();

		// Ids already in total_item mark the row as chosen, which switches it to the clicked
		// background. The text setup is the same in both branches.
		if (total_item.contains(internal_id[position]) == false) {

			textdate = (TextView) vi.findViewById(R.id.text_date);

			text = (TextView) vi.findViewById(R.id.text);
			typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextSize(16);

			textdate.setTextSize(12);

			textdate.setText(datearray[position]);

			text.setText(namearray[position]);

			rel = (RelativeLayout) vi.findViewById(R.id.timelayout);
			Drawable mdrawable = mctx.getResources().getDrawable(
					R.drawable.detail_list_bg);
			rel.setBackgroundDrawable(mdrawable);

		} else {

			textdate = (TextView) vi.findViewById(R.id.text_date);

			text = (TextView) vi.findViewById(R.id.text);
			typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextSize(16);

			textdate.setTextSize(12);

			textdate.setText(datearray[position]);

			text.setText(namearray[position]);

			rel = (RelativeLayout) vi.findViewById(R.id.timelayout);
			Drawable mdrawable = mctx.getResources().getDrawable(
					R.drawable.detail_list_bg_clicked);
			rel.setBackgroundDrawable(mdrawable);

		}

		if (className.equals("syncFragment")) {

			rel = (RelativeLayout) vi.findViewById(R.id.timelayout);

			// sizeMap is passed as the item count, together with the whole internal_id array.
			AdapterOnClick ado = new AdapterOnClick(mctx, multi, rel, position,
					vi, internal_id, sizeMap, type_name);

			ado.setTotal_item(total_item);
			ado.setTotal_item_type(total_item_type);

			rel.setOnClickListener(ado);
		}

		return vi;
	}
}

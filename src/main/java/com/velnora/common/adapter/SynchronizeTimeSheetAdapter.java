/*
 * Shows timesheet entries as list rows, one row per key of the given LinkedHashMap. The
 * constructor flattens the map into two parallel arrays indexed by map order: the entry's lines
 * joined into one text, and the entry's key. getView builds a row for a position and gives it the
 * clicked background when that key is in total_item. When className is "syncFragment", getView
 * also attaches an AdapterOnClick that receives the key array, the row count and the same
 * total_item lists held here.
 */
package com.velnora.common.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import java.util.Iterator;
import java.util.LinkedHashMap;

public class SynchronizeTimeSheetAdapter extends BaseAdapter {

	/**
	 * clockview, rel and text are overwritten on every getView call, so they only ever point at
	 * the views of the row built last.
	 */
	private ImageView clockview;
	/**
	 * timelist and internalid are filled in the same loop, so index i in each refers to the same
	 * map entry.
	 */
	private ArrayList<String> timelist = new ArrayList<String>();
	private ArrayList<String> internalid = new ArrayList<String>();
	private String[] timearray;
	private String[] internal_id;
	private LayoutInflater inflater = null;
	private LinkedHashMap<String, ArrayList<String>> addHashMap = new LinkedHashMap<String, ArrayList<String>>();

	private Context mctx;
	private RelativeLayout rel;
	private TextView text;
	private String multi;
	private String className;
	private String type_name;
	private ArrayList<String> total_item = new ArrayList<String>();
	private ArrayList<String> total_item_type= new ArrayList<String>();

	public SynchronizeTimeSheetAdapter(Context ctx,
			LinkedHashMap<String, ArrayList<String>> timesheetLines,
			String syncWhereCondition, String syncOrderBy, String multiselect,
			String type, ArrayList<String> total_item,ArrayList<String> total_item_type,String className) {
		mctx = ctx;
		addHashMap = timesheetLines;
		this.className = className;
		multi = multiselect;
		type_name = type;
		this.total_item = total_item;
		this.total_item_type = total_item_type;
		String st = "";
		// LinkedHashMap iterates in insertion order, so that order fixes each entry's position in
		// the list.
		Iterator myVeryOwnIterator = addHashMap.keySet().iterator();
		while (myVeryOwnIterator.hasNext()) {
			// Reset for each key so every entry is joined on its own; for example
			// ["09:00","17:30"] becomes "09:00\n17:30", and an empty list gives "".
			st = "";
			String key = (String) myVeryOwnIterator.next();
			internalid.add(key);
			ArrayList<String> array_add_list = addHashMap.get(key);
			for (int i = 0; i < array_add_list.size(); i++) {
				if (st.equals("")) {
					st = array_add_list.get(i);
				} else {
					st = st + "\n" + array_add_list.get(i);
				}
			}
			timelist.add(st);
		}
		// The arrays keep the positions built above, which getView indexes by row position.
		timearray = new String[timelist.size()];
		timearray = timelist.toArray(timearray);

		internal_id = new String[internalid.size()];
		internal_id = internalid.toArray(internal_id);

	}

	@Override
	public int getCount() {
		// The arrays were built from this same map in the constructor, so positions 0 to size-1
		// index them only while the map is not changed afterwards.
		return addHashMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the entry, so callers have to look data up by position
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // The count is taken here and passed to the click listener below.
        int size = addHashMap.size(); 
		inflater = (LayoutInflater) mctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so each row gets
		// fresh views and, where one is set, a fresh listener.
		View vi = inflater.inflate(R.layout.syntimesheetadapter, null);
		
		// Rows whose key is in total_item get the clicked background and the others get the plain
		// one; text, font, size and clock icon are the same in both branches.
		if(total_item.contains(internal_id[position]))
		{
			clockview = (ImageView) vi.findViewById(R.id.image);
			Resources res = mctx.getResources();
			text = (TextView) vi.findViewById(R.id.text);
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			text.setTypeface(typeFace);
			text.setTextSize(13);
			text.setText(timearray[position]);
			rel = (RelativeLayout) vi.findViewById(R.id.timelayout);
			Drawable bgshape = res.getDrawable(R.drawable.detail_list_bg_clicked);
			Drawable bgshape1 = res.getDrawable(R.drawable.clock);
			clockview.setBackgroundDrawable(bgshape1);
			rel.setBackgroundDrawable(bgshape);
			
		
		}
		else
		{
		   clockview = (ImageView) vi.findViewById(R.id.image);
		   Resources res = mctx.getResources();
		   text = (TextView) vi.findViewById(R.id.text);
		   Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
		   text.setTypeface(typeFace);
		   text.setTextSize(13);
		   text.setText(timearray[position]);
		   rel = (RelativeLayout) vi.findViewById(R.id.timelayout);
		   Drawable bgshape = res.getDrawable(R.drawable.detail_list_bg);
		   Drawable bgshape1 = res.getDrawable(R.drawable.clock);
		   clockview.setBackgroundDrawable(bgshape1);
		   rel.setBackgroundDrawable(bgshape);
		}
			
		
		// Only rows built for "syncFragment" are clickable; for any other class name the row is
		// display-only.
		if (className.equals("syncFragment")) {

	
			rel =  (RelativeLayout) vi.findViewById(R.id.timelayout);
			// The listener gets the row layout, position, row view, the full key array, count and
			// type so it can act on this row within the whole list.
			AdapterOnClick viewListener =new AdapterOnClick(mctx,multi, rel,position,vi, internal_id,size,type_name);
			viewListener.setTotal_item(total_item);
			viewListener.setTotal_item_type(total_item_type);
			rel.setOnClickListener(viewListener);
		}

		return vi;
	}

}

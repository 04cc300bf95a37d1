/*
 * Builds header rows for an order's details. Each map value is a pair of parallel lists, names at
 * index 0 and values at index 1. The constructor flattens every non-empty pair once into two
 * arrays: toper holds the value whose name equals head, and name holds the remaining "name :
 * value" lines joined by newlines. getView shows these two texts at the same index, and a tap
 * hides the convert menu if it is showing. Row order follows the HashMap's key iteration, which
 * HashMap does not define.
 */
package com.velnora.orders.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;
import com.velnora.orders.activity.OrdersDetailsActivity;
import com.velnora.orders.fragments.OrdersDelailsBottomPaddingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings("rawtypes")
public class OrdersTopAdapter extends BaseAdapter {
	Context mctx;
	private LayoutInflater inflater = null;
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
	String[] name, toper;
	private TextView text, text1;
	private RelativeLayout li;
	String headder;
	Drawable drawable, drawable1;

	/**
	 * Example: names [Status, Total], values [Open, 5] and head "Status" give toper "Open" and
	 * name "Total : 5". With names [Total, Status], name becomes "Total : 5\n", because the
	 * newline is decided by index, not by whether a later line is added.
	 */
	@SuppressWarnings("unchecked")
	public OrdersTopAdapter(Context context, HashMap hashMap, String head) {
		mctx = context;
		
		this.addHashMap = hashMap;		
		headder = head;		
		ArrayList<String> valu = new ArrayList<String>();		
		ArrayList<String> topm = new ArrayList<String>();

		inflater = (LayoutInflater) mctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		while (myVeryOwnIterator.hasNext()) {

			String key = myVeryOwnIterator.next();
			ArrayList<ArrayList<String>> top_list = addHashMap.get(key);

			// Entries with an empty list are skipped, so toper and name can end up shorter than
			// the map, and getCount returns the number of rows built here.
			if (!top_list.isEmpty()) {
				ArrayList<String> stringNameList = top_list.get(0);
				// Each non-empty entry must hold at least two lists, and the value list must be at
				// least as long as the name list.
				ArrayList<String> stringAddList = top_list.get(1);

				String st = "";
				String stt= "";
				

				for (int cnt = 0; cnt < stringNameList.size(); cnt++) {
					if(stringNameList.get(cnt).equals(headder)){
						// If head appears more than once, the last matching value is kept; with no
						// match toper gets "".
						stt = stringAddList.get(cnt);						
					}else{
					st = st + stringNameList.get(cnt) + " : "+ stringAddList.get(cnt) ;
					if (cnt != stringNameList.size() - 1) {
						st = st + "\n" ;
					}
					
				}				
				}
				topm.add(stt);
				valu.add(st);
			}
		}

		toper = new String[topm.size()];
		toper = topm.toArray(toper);
		
		name  = new String[valu.size()];
		name = valu.toArray(name);
	}

	/**
	 * Counts the rows built in the constructor; empty map entries skipped there are not
	 * counted.
	 */
	public int getCount() {
			return toper.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View vi, ViewGroup parent) {

		if (vi == null)
			vi = inflater.inflate(R.layout.order_details_top, null);
		DisplayMetrics dm = mctx.getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		text = (TextView) vi.findViewById(R.id.text);

		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
		Typeface typeFace1 = Typeface.createFromAsset(mctx.getAssets(), "fonts/OpenSans-Semibold.ttf");
		text.setTypeface(typeFace);
		text.setTextSize(16);

		text1 = (TextView) vi.findViewById(R.id.text1);

		text1.setTypeface(typeFace1);

		li = (RelativeLayout)  vi.findViewById(R.id.malayout);

		li.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap only closes an open convert menu and sets the fragment indicator; it
				// does nothing else.
				if(OrdersDetailsActivity.convert_menu.isShown()){
					OrdersDetailsActivity.convert_menu.setVisibility(View.GONE);
					OrdersDelailsBottomPaddingFragment.indicator_order = true;
				}
				
			}
		});
		Resources res = mctx.getResources();

		if (height<width) {

			
			drawable = res.getDrawable((R.drawable.detail_header_bg));
		}else{
			
			drawable = res.getDrawable(R.drawable.detail_header_bg);
		}
		li.setBackgroundDrawable(drawable);		

		// The position indexes both arrays, which the constructor fills in step, so they stay
		// aligned.
		text.setText(toper[position]);
		text1.setText(name[position]);
		text1.setTextSize(12);
		return vi;
	}

}

/*
 * Builds one header row per non-empty map entry, where each entry's value holds a list of field
 * names and a list of matching values. The constructor flattens each entry into two strings. One
 * is the value of the field whose name equals head, used as the row title; the other is "name :
 * value" lines for every other field, used as the body. getView binds title, body and the single
 * shared icon, and a tap only collapses CustomerDetailsActivity's two menu panels. Row order
 * follows the HashMap's key iteration order, which is unspecified.
 */
package com.velnora.customer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;
import com.velnora.customer.activity.CustomerDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CustomerTopAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	Context mctx;
	Drawable icon,drawable;
	private HashMap<String,ArrayList< ArrayList<String>>> addHashMap;
	private int iconResId;
	private String[] name,toper;
	private TextView text,text1;
	private LinearLayout li;
	private ImageView image;
	String headder;
	/**
	 * Each map value must contain at least two lists of equal length, or get(1) or
	 * stringAddList.get(cnt) throws.
	 */
	public CustomerTopAdapter(Context ctx, HashMap c, int icon, String head) {
		this.mctx = ctx;
		this.addHashMap = c;
		this.headder=head;
		ArrayList<String> value=new ArrayList<String>();
		ArrayList<String> top=new ArrayList<String>();
		this.iconResId = icon;
		
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator(); 
		while(myVeryOwnIterator.hasNext()) { 
			
			String key=myVeryOwnIterator.next();
	
			ArrayList<ArrayList<String>> arrayAddList=addHashMap.get(key);

			// Empty entries are skipped, so toper and name can be shorter than the map. getCount
			// returns the number of built rows, not the map size.
			if(!arrayAddList.isEmpty())
		           { 
					// first list holds field names, second list the matching values
					ArrayList<String> stringNameList=arrayAddList.get(0);
					ArrayList<String> stringAddList=arrayAddList.get(1);
					String st="";
					String stt="";
					for(int cnt=0;cnt<stringNameList.size();cnt++){
						// If several names equal headder the last one wins; if none match, the
						// title is "". For names [Code, City] with values [7, North] and head
						// "Code", stt is "7\n" and st is "City : North".
						if(stringNameList.get(cnt).equals(headder)){
							stt=stringAddList.get(cnt);
							stt=stt+"\n";
						}else{
						st=st+stringNameList.get(cnt)+" : "+stringAddList.get(cnt);
						// The separator is skipped only after the last index. For names [A, B,
						// Code] with head "Code", st ends up as "A : x\nB : y\n", with a trailing
						// newline.
						if(cnt!=(stringNameList.size()-1)){
							st=st+"\n";	
						}
					
						}
					}
					
					top.add(stt);
					value.add(st);
		           }
		}
		// top and value receive one entry each per built row, so toper and name always have equal
		// length.
		toper = new String[top.size()];
		toper = top.toArray(toper);
		name= new String[value.size()];
		name=value.toArray(name);
	}

	@Override
	public int getCount() {
		return toper.length;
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
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.customer_details_top_adapter, null);
			
		}
		Resources res = mctx.getResources();
		// Every row shows the same iconResId, reloaded on each bind.
		icon =res.getDrawable(iconResId);
		text = (TextView) vi.findViewById(R.id.text);
		// Both fonts are read from assets on every getView call.
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
		Typeface semiboldTypeface = Typeface.createFromAsset(mctx.getAssets(), "fonts/OpenSans-Semibold.ttf");
		text.setTypeface(typeFace);
		text.setTextSize(16);
		text.setTextColor(Color.parseColor("#404040"));
		text1 = (TextView) vi.findViewById(R.id.text1);
		text1.setTypeface(semiboldTypeface);
		text1.setTextSize(12);
		text1.setTextColor(Color.parseColor("#6E6E6E"));
		li = (LinearLayout)vi.findViewById(R.id.malayout);
		li.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener hides each panel only if it is shown and sets the matching
				// indicator flag; it starts no navigation.
				if(CustomerDetailsActivity.menu_lin.isShown()){ 
					CustomerDetailsActivity.menu_lin.setVisibility(View.GONE);
					CustomerDetailsActivity.indicator=true;
				}
				if(CustomerDetailsActivity.menu_lin_view.isShown()){ 
					CustomerDetailsActivity.menu_lin_view.setVisibility(View.GONE);
					CustomerDetailsActivity.indicator_view=true;
				}
			}
		});
		drawable = mctx.getResources().getDrawable(R.drawable.detail_header_bg);
		li.setBackgroundDrawable(drawable);
		image = (ImageView) vi.findViewById(R.id.image);
		text.setText(toper[position]);
		text1.setText(name[position]);
		text1.setTextSize(12);
		image.setPadding(3, 3, 3, 3);
		image.setImageDrawable(icon);
		return vi;

	}
			
}

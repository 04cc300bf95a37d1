/*
 * Turns a map of labelled name/value lists into one flat list, where each label becomes a header
 * row followed by one "name : value" row per entry. The constructor walks the map once and fills
 * three parallel arrays indexed by list position: labels, values, and a row count that is non-zero
 * only on header rows. getCount and getView read only these arrays. getView uses the count to
 * choose header or detail layout, and turns values into email or phone links.
 */
package com.velnora.casepart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CaseMiddleAdapter extends BaseAdapter {
	
	String namep,username,password,id;
	Context mctx;
	private LayoutInflater inflater = null;
	private TextView text1,text2;
	private LinearLayout li;
	/**
	 * Each value is expected to hold a names list at index 0 and a same-length values list at
	 * index 1; other elements are ignored.
	 */
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
	public ArrayList<String> stringNameList,top;
	FragmentManager fragmentManager;
	/**
	 * Parallel to totalLine: toper holds the header key or entry name, and name holds the entry
	 * value, or "" on header rows.
	 */
	private String[] name,toper;
	/**
	 * Holds the header's row count at each header position and 0 at each detail position. getView
	 * relies on this to tell the two apart.
	 */
	private Integer[] totalLine;

	public CaseMiddleAdapter(Context cn,HashMap add,String namep,String username,String pass,String id){
		mctx=cn;
		this.namep=namep;
		this.username=username;
		this.password=pass;
		this.id=id;
		addHashMap = add;
		// Local builders for the three arrays; this local top hides the public field of the same
		// name, which stays unassigned.
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<Integer> count = new ArrayList<Integer>();

		inflater = (LayoutInflater) cn.getSystemService(cn.LAYOUT_INFLATER_SERVICE);

		// Groups come out in HashMap key order, which is not sorted or insertion order.
		Iterator myVeryOwnIterator = addHashMap.keySet().iterator();
		while(myVeryOwnIterator.hasNext()) { 
			String key=(String)myVeryOwnIterator.next();

			ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
			// A header is added only with its rows, so each header holds a non-zero count.
			if(!arrayAddList.isEmpty() && !arrayAddList.get(0).isEmpty()) {
				top.add(key);
				value.add("");
				ArrayList<String> stringNameList = arrayAddList.get(0);
				// Index 1 must exist and be at least as long as the names list, or the copy loop
				// below throws.
				ArrayList<String> stringAddList = arrayAddList.get(1); 

				// For example, key "Contact" with names [Phone, Email] and values [x, y@z] adds
				// toper [Contact, Phone, Email], name ["", x, y@z] and totalLine [2, 0, 0].
				int cou=stringNameList.size();
				count.add(cou);

				for(int cnt=0;cnt<stringNameList.size();cnt++){
					top.add(stringNameList.get(cnt));
					value.add(stringAddList.get(cnt));
					count.add(0);
				} 
			}

		}

		toper=new String[top.size()];
		toper=top.toArray(toper);

		name=new String[value.size()];
		name=value.toArray(name);

		totalLine=new Integer[count.size()];
		totalLine=count.toArray(totalLine);

	}

	@Override
	public int getCount() {
		// One row per header plus one per entry, so an empty map or all-empty groups give zero
		// rows.
		return totalLine.length;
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
		View vi;
		// A fresh view is inflated on every call, so each row's styling starts from the layout
		// defaults.
		vi = inflater.inflate(R.layout.casemiddleadapter, null);

		int size=totalLine.length;
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf"); 

		// Position 0 is always a header, because groups are only added with at least one entry. So
		// in the detail branches below, position-1 is never negative.
		if(totalLine[position]!=0){ 
			text1 = (TextView)vi.findViewById(R.id.text1);
			Typeface typeFace1 = Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf"); 
			text1.setTypeface(typeFace1);
			text1.setText(toper[position]);
			text1.setTextSize(16);
			// A key starting with "header" (any case) still makes a header row, but its text is
			// blanked.
			if (toper[position].toLowerCase().startsWith("header")) {
				text1.setText("");
			
			} else {
				text1.setText(toper[position]);

			}
			
		}
		else if(totalLine[position-1]!=0)
		{
			// Every detail branch below applies the same background, 12-point text and link
			// handling. They differ only in which neighbour checks led there.
			text1 = (TextView)vi.findViewById(R.id.text1);
			text2 = (TextView)vi.findViewById(R.id.text2);
			li=(LinearLayout)vi.findViewById(R.id.malayout);

			Drawable drawable = mctx.getResources().getDrawable( R.drawable.case_list_element_normal);
			li.setBackgroundDrawable(drawable);
			text1.setText(toper[position]);
			text1.append(" : ");
			text2.setText(name[position]);
			text1.setTextSize(12);
			text2.setTextSize(12);
			text1.setTypeface(typeFace);
			text2.setTypeface(typeFace);
			// Any value containing "@" turns blue and gets email links. A value that is also a
			// valid phone number then gets phone links as well.
			if(name[position].contains("@"))
			{
				text2.setTextColor(Color.BLUE);

				Linkify.addLinks(text2, Linkify.EMAIL_ADDRESSES);
			}
			if(PhoneNumberUtils.isGlobalPhoneNumber(name[position]))
			{
				text2.setTextColor(Color.BLUE);

				Linkify.addLinks(text2, Linkify.PHONE_NUMBERS);
			}
		}
		else if(position+1!=size)
		{
			// This branch is reached only when the previous row is a detail row and this row is
			// not the last in the list.
			if(totalLine[position+1]!=0){

				text1 = (TextView)vi.findViewById(R.id.text1);
				text2 = (TextView)vi.findViewById(R.id.text2);
				li=(LinearLayout)vi.findViewById(R.id.malayout);

				Drawable drawable = mctx.getResources().getDrawable( R.drawable.case_list_element_normal);
				li.setBackgroundDrawable(drawable);
				text1.setText(toper[position]);
				text1.append(" : ");
				text2.setText(name[position]);
				text1.setTextSize(12);
				text2.setTextSize(12);
				text1.setTypeface(typeFace);
				text2.setTypeface(typeFace);
				if(name[position].contains("@"))
				{
					text2.setTextColor(Color.BLUE);

					Linkify.addLinks(text2, Linkify.EMAIL_ADDRESSES);
				}
				if(PhoneNumberUtils.isGlobalPhoneNumber(name[position]))
				{
					text2.setTextColor(Color.BLUE);

					Linkify.addLinks(text2, Linkify.PHONE_NUMBERS);
				}

			}
			else if(totalLine[position+1]==0 && totalLine[position-1]==0){

				text1 = (TextView)vi.findViewById(R.id.text1);
				text2 = (TextView)vi.findViewById(R.id.text2);
				li=(LinearLayout)vi.findViewById(R.id.malayout);

				Drawable drawable = mctx.getResources().getDrawable( R.drawable.case_list_element_normal);
				li.setBackgroundDrawable(drawable);
				text1.setText(toper[position]);
				text1.append(" : ");
				text2.setText(name[position]);
				text1.setTextSize(12);
				text2.setTextSize(12);
				text1.setTypeface(typeFace);
				text2.setTypeface(typeFace);
				if(name[position].contains("@"))
				{
					text2.setTextColor(Color.BLUE);

					Linkify.addLinks(text2, Linkify.EMAIL_ADDRESSES);
				}
				if(PhoneNumberUtils.isGlobalPhoneNumber(name[position]))
				{
					text2.setTextColor(Color.BLUE);

					Linkify.addLinks(text2, Linkify.PHONE_NUMBERS);
				}

			}

		}
		else
		{
			// This branch is reached only for the last row, which must then be a detail row, since
			// every header has at least one entry after it.
			if(totalLine[position-1]==0){

				text1 = (TextView)vi.findViewById(R.id.text1);
				text2 = (TextView)vi.findViewById(R.id.text2);
				li=(LinearLayout)vi.findViewById(R.id.malayout);

				Drawable drawable = mctx.getResources().getDrawable( R.drawable.case_list_element_normal);
				li.setBackgroundDrawable(drawable);
				text1.setText(toper[position]);
				text1.append(" : ");
				text2.setText(name[position]);
				text1.setTextSize(12);
				text2.setTextSize(12);
				text1.setTypeface(typeFace);
				text2.setTypeface(typeFace);
				if(name[position].contains("@"))
				{
					text2.setTextColor(Color.BLUE);

					Linkify.addLinks(text2, Linkify.EMAIL_ADDRESSES);
				}
				if(PhoneNumberUtils.isGlobalPhoneNumber(name[position]))
				{
					text2.setTextColor(Color.BLUE);

					Linkify.addLinks(text2, Linkify.PHONE_NUMBERS);
				}

			}
			else
			{
				text1 = (TextView)vi.findViewById(R.id.text1);
				text2 = (TextView)vi.findViewById(R.id.text2);
				li=(LinearLayout)vi.findViewById(R.id.malayout);

				Drawable drawable = mctx.getResources().getDrawable( R.drawable.case_list_element_normal);
				li.setBackgroundDrawable(drawable);
				text1.setText(toper[position]);
				text1.append(" : ");
				text2.setText(name[position]);
				text1.setTextSize(12);
				text2.setTextSize(12);
				text1.setTypeface(typeFace);
				text2.setTypeface(typeFace);
				if(name[position].contains("@"))
				{
					text2.setTextColor(Color.BLUE);

					Linkify.addLinks(text2, Linkify.EMAIL_ADDRESSES);
				}
				if(PhoneNumberUtils.isGlobalPhoneNumber(name[position]))
				{
					text2.setTextColor(Color.BLUE);

					Linkify.addLinks(text2, Linkify.PHONE_NUMBERS);
				}


			}
		}

		return vi;

	}

}

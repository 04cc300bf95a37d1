/*
 * Builds a sectioned detail list from a map of section key to a pair of lists (names at index 0,
 * values at index 1). The constructor flattens the map into three parallel arrays: row labels, row
 * values, and per-row counts. A header row holds the count of its child rows, and a child row
 * holds 0. getView reads a row's count and its neighbours' counts to pick the layout and the top,
 * middle or bottom background. Child values that contain "@" or pass the phone-number check are
 * turned into links.
 */
package com.velnora.expense.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberUtils;
import android.text.util.Linkify;
import android.view.Gravity;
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

public class ExpenseBottomAdapter extends BaseAdapter 
{	String namep,username,password,id;
	Context mctx;FragmentManager fragmentManager;
	private LayoutInflater inflater = null;
	private String []name,toper;
	String middlejson;
	private Integer[] totalLine;
	private LinearLayout litext;
	private TextView 	text,text1;
	/**
	 * Each value holds a names list at index 0 and a values list at index 1, and the values list
	 * must be at least as long as the names list.
	 */
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;


	public ExpenseBottomAdapter(Context ctx,HashMap addMap,String json,String title, String user, String pass, String itemId)
	{

		mctx=ctx;middlejson=json;namep=title;username=user;password=pass;id=itemId;
		addHashMap = addMap;

		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<Integer> count = new ArrayList<Integer>();
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Section order follows HashMap iteration order, which is unspecified and need not match
		// insertion order.
		Iterator<String> iterator = addHashMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);

			// Header rows carry their child count, child rows carry 0; a header is added only
			// with its rows.
			if(!arrayAddList.isEmpty() && !arrayAddList.get(0).isEmpty()){
				// The section key becomes the header row's label, with an empty value. Keys with
				// an empty names list add no rows at all.
				top.add(key);
				value.add("");
				ArrayList<String> stringNameList = arrayAddList.get(0);
				ArrayList<String> stringAddList = arrayAddList.get(1);
				int cou = stringNameList.size();
				count.add(cou);
				// Key "Travel" with names [Amount, Date] and values [10, 5] gives labels [Travel,
				// Amount, Date], values ["", 10, 5] and counts [2, 0, 0].
				for (int cnt = 0; cnt < stringNameList.size(); cnt++) {
					top.add(stringNameList.get(cnt));
					value.add(stringAddList.get(cnt));
					count.add(0);
				}
			}
		}
		// toper, name and totalLine are parallel arrays of equal length, indexed by list position.
		toper = new String[top.size()];
		toper = top.toArray(toper);

		name = new String[value.size()];
		name = value.toArray(name);

		totalLine = new Integer[count.size()];
		totalLine = count.toArray(totalLine);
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
	public View getView(int position, View convertView, ViewGroup parent) 
	{ int size=totalLine.length;
	View vi=null;
	Resources res = mctx.getResources();

	// A header gets the top background and a bold 16-point font. Its label is blanked when the key
	// starts with "header", ignoring case.
	if (totalLine[position] != 0 )
	{
		vi=inflater.inflate(R.layout.customerdetailsmiddle_without_button,null);
		litext=(LinearLayout)vi.findViewById(R.id.malayout);
		Drawable drawable = res.getDrawable(R.drawable.detail_content_top_bg);
		litext.setBackgroundDrawable(drawable);
		text=(TextView)vi.findViewById(R.id.text);
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
		text.setTypeface(typeFace);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextSize(16);
		if (toper[position].toLowerCase().startsWith("header"))
		text.setText("");
		else
		text.setText(toper[position]);
	}
	else if( totalLine[position-1] != 0 && position != size-1)
	{	vi=inflater.inflate(R.layout.customerdetailsmiddle_lower_without_button,null);
		// This is the first child after its header, unless it is the last row of the list. It gets
		// the middle background, and so does a one-child section that is not last.
		litext=(LinearLayout)vi.findViewById(R.id.malayout);
		Drawable drawable = res.getDrawable(R.drawable.detail_content_middle_bg);
		litext.setBackgroundDrawable(drawable);
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
		text=(TextView)vi.findViewById(R.id.textleft);
		text1=(TextView)vi.findViewById(R.id.textright);
		text.setTypeface(typeFace);
		text1.setTypeface(typeFace);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text1.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextSize(12);
		text1.setTextSize(12);
		text.setText(toper[position]);text.append(" :");
		text1.setText(name[position]);
		// The email check is only whether the value contains "@". A value that passes both this
		// and the phone check gets both kinds of link.
		if(name[position].contains("@")){
			text1.setTextColor(Color.BLUE);
			Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
		}
		if(PhoneNumberUtils.isGlobalPhoneNumber(name[position])){
			text1.setTextColor(Color.BLUE);
			Linkify.addLinks(text1, Linkify.PHONE_NUMBERS);
		}

	}
	else if (position + 1 != size)
	{	if (totalLine[position + 1] != 0 )
		{	vi=inflater.inflate(R.layout.customerdetailsmiddle_lower_without_button,null);
			// A child whose next row is a header closes its section with the bottom background.
			// For example, with counts [2,0,0,1,0], row 2 gets bottom.
			litext=(LinearLayout)vi.findViewById(R.id.malayout);
			Drawable drawable = res.getDrawable(R.drawable.detail_content_bottom_bg);
			litext.setBackgroundDrawable(drawable);
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			text=(TextView)vi.findViewById(R.id.textleft);
			text1=(TextView)vi.findViewById(R.id.textright);
			text.setTypeface(typeFace);
			text1.setTypeface(typeFace);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text1.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(12);
			text1.setTextSize(12);
			text.setText(toper[position]);text.append(" :");
			text1.setText(name[position]);
			if(name[position].contains("@")){
				text1.setTextColor(Color.BLUE);
				Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
			}
			if(PhoneNumberUtils.isGlobalPhoneNumber(name[position])){
				text1.setTextColor(Color.BLUE);
				Linkify.addLinks(text1, Linkify.PHONE_NUMBERS);
			}
		}
		else if (totalLine[position + 1] == 0 && totalLine[position - 1] == 0)
		{vi=inflater.inflate(R.layout.customerdetailsmiddle_lower_without_button,null);
			// A child with children on both sides is in the middle of its section and gets the
			// middle background.
			litext=(LinearLayout)vi.findViewById(R.id.malayout);
			Drawable drawable = res.getDrawable(R.drawable.detail_content_middle_bg);
			litext.setBackgroundDrawable(drawable);
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			text=(TextView)vi.findViewById(R.id.textleft);
			text1=(TextView)vi.findViewById(R.id.textright);
			text.setTypeface(typeFace);
			text1.setTypeface(typeFace);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text1.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(12);
			text1.setTextSize(12);
			text.setText(toper[position]);text.append(" :");
			text1.setText(name[position]);
			if(name[position].contains("@")){
				text1.setTextColor(Color.BLUE);
				Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
			}
			if(PhoneNumberUtils.isGlobalPhoneNumber(name[position])){
				text1.setTextColor(Color.BLUE);
				Linkify.addLinks(text1, Linkify.PHONE_NUMBERS);
			}
		}
	}
	else if (totalLine[position - 1] == 0)
	{vi=inflater.inflate(R.layout.customerdetailsmiddle_lower_without_button,null);
		// This is the last row of the list and follows another child, so it ends the final section
		// with the bottom background.
		litext=(LinearLayout)vi.findViewById(R.id.malayout);
		Drawable drawable = res.getDrawable(R.drawable.detail_content_bottom_bg);
		litext.setBackgroundDrawable(drawable);
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
		text=(TextView)vi.findViewById(R.id.textleft);
		text1=(TextView)vi.findViewById(R.id.textright);
		text.setTypeface(typeFace);
		text1.setTypeface(typeFace);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text1.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextSize(12);
		text1.setTextSize(12);
		text.setText(toper[position]);text.append(" :");
		text1.setText(name[position]);
		if(name[position].contains("@")){
			text1.setTextColor(Color.BLUE);
			Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
		}
		if(PhoneNumberUtils.isGlobalPhoneNumber(name[position])){
			text1.setTextColor(Color.BLUE);
			Linkify.addLinks(text1, Linkify.PHONE_NUMBERS);
		}
	}
	else
	{vi=inflater.inflate(R.layout.customerdetailsmiddle_lower_without_button,null);
		// Only the last row directly after its own header reaches here: a final section with a
		// single child, shown with the bottom background.
		litext=(LinearLayout)vi.findViewById(R.id.malayout);
		Drawable drawable = res.getDrawable(R.drawable.detail_content_bottom_bg);
		litext.setBackgroundDrawable(drawable);
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
		text=(TextView)vi.findViewById(R.id.textleft);
		text1=(TextView)vi.findViewById(R.id.textright);
		text.setTypeface(typeFace);
		text1.setTypeface(typeFace);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text1.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextSize(12);
		text1.setTextSize(12);
		text.setText(toper[position]);text.append(" :");
		text1.setText(name[position]);
		if(name[position].contains("@")){
			text1.setTextColor(Color.BLUE);
			Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
		}
		if(PhoneNumberUtils.isGlobalPhoneNumber(name[position])){
			text1.setTextColor(Color.BLUE);
			Linkify.addLinks(text1, Linkify.PHONE_NUMBERS);
		}
	}

	// Every row that passes the constructor's checks matches one branch, so vi is set before it is
	// returned.
	return vi;
	}
}

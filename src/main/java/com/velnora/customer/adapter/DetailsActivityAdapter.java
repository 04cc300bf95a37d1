/*
 * Flattens a map of named groups into one list of rows: each group becomes a header row followed
 * by one label/value row per entry. The constructor builds three parallel arrays in a single pass:
 * row labels, row values, and a per-row count that is nonzero only on header rows. getView reads
 * only those arrays. It compares the count at the current, previous and next positions to choose a
 * top, middle or bottom background. Values containing "@" are linkified as email addresses, and
 * values that pass the phone-number check become tap-to-call links whose number is also written to
 * the shared static phoneNumber.
 */
package com.velnora.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DetailsActivityAdapter extends BaseAdapter {

	/**
	 * Must be a FragmentActivity, because the tap-to-call listeners cast it to one and would throw
	 * ClassCastException on a tap otherwise.
	 */
	Context mctx;
	private LayoutInflater inflater = null;
	/**
	 * These hold only the views bound by the most recent getView call and are overwritten on every
	 * call.
	 */
	private TextView text1, text;
	private LinearLayout litext;
	/**
	 * toper, name and totalLine always have the same length and are indexed by row position.
	 */
	private String[] toper;
	private String[] name;
	private Integer[] totalLine;
	/**
	 * For each key, index 0 holds the entry labels and index 1 the values, matched by index.
	 */
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
	/**
	 * Static, so it is shared by every instance and holds whichever phone value was bound last,
	 * not the one that was tapped.
	 */
	public static String phoneNumber = "";

	/**
	 * Rows follow HashMap key order, which is neither insertion nor sorted order. A key is skipped
	 * if its list or its label list is empty. The value list must be at least as long as the label
	 * list, or get throws IndexOutOfBoundsException. Example: {"Contact":
	 * [["Phone","Email"],["555","a@b"]]} gives toper [Contact, Phone, Email], name ["", 555, a@b],
	 * totalLine [2, 0, 0].
	 */
	public DetailsActivityAdapter(Context ctx, HashMap map, String j, String username,
			String password, String companyname) {
		mctx = ctx;
		addHashMap = map;
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<Integer> count = new ArrayList<Integer>();
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Iterator<String> iterator = addHashMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
			if (!arrayAddList.isEmpty() && !arrayAddList.get(0).isEmpty()) {
				top.add(key);
				// The header gets an empty value so that name stays aligned with toper.
				value.add("");
				ArrayList<String> stringNameList = arrayAddList.get(0);
				ArrayList<String> stringAddList = arrayAddList.get(1);
				// header rows hold their entry count, entry rows hold 0
				int cou = stringNameList.size();
				count.add(cou);
				for (int cnt = 0; cnt < stringNameList.size(); cnt++) {
					top.add(stringNameList.get(cnt));
					value.add(stringAddList.get(cnt));
					count.add(0);
				}
			}
		}
		
		toper = new String[top.size()];
		toper = top.toArray(toper);

		name = new String[value.size()];
		name = value.toArray(name);

		totalLine = new Integer[count.size()];
		totalLine = count.toArray(totalLine);

	}

	@Override
	public int getCount() {
		// Counts header rows too: the example above gives 3.
		return toper.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is never reused, so every call inflates a new row and loads the typeface
		// from assets again.
		View vii = null;
		int size = totalLine.length;
		Typeface typeFace;
		Resources res = mctx.getResources();
		// Header row. Position 0 always lands here, because the first row added is a header whose
		// count is at least 1. That keeps position - 1 in range in the later branches.
		if (totalLine[position] != 0) {
			vii = inflater.inflate(
					R.layout.customerdetailsmiddle_without_button, null);
			litext = (LinearLayout) vii.findViewById(R.id.malayout);
			Drawable drawable1 = res.getDrawable(R.drawable.detail_content_top_bg);
			litext.setBackgroundDrawable(drawable1);
			text = (TextView) vii.findViewById(R.id.text);
			typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(16);
			// A key that starts with "header", in any letter case, shows a blank title.
			if ((toper[position].toLowerCase()).startsWith("header")) {
				text.setText("");
			} else {
				text.setText(toper[position]);
				
			}

		} else if (totalLine[position - 1] != 0) {
			// The previous row is a header, so this is a group's first entry. It gets the middle
			// background even when it is also the last entry, because this check comes before the
			// bottom-background checks. Example with totalLine [2,0,0,1,0]: positions 1 and 4 land
			// here.
			vii = inflater.inflate(
					R.layout.customerdetailsmiddle_lower_without_button, null);
			litext = (LinearLayout) vii.findViewById(R.id.malayout);
			Drawable drawable1 = res.getDrawable(R.drawable.detail_content_middle_bg);
			litext.setBackgroundDrawable(drawable1);
			typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/OpenSans-Semibold.ttf");
			text = (TextView) vii.findViewById(R.id.textleft);
			text1 = (TextView) vii.findViewById(R.id.textright);
			text.setTypeface(typeFace);
			text1.setTypeface(typeFace);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text1.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(12);
			text1.setTextSize(12);
			text.setText(toper[position]);
			text.append(" :");
			text1.setText(name[position]);
			// Any value containing "@" is treated as an email address and linkified.
			if (name[position].contains("@")) {
				text1.setTextColor(Color.BLUE);
				Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
			}

			if (PhoneNumberUtils.isGlobalPhoneNumber(name[position])) {
				text1.setTextColor(Color.BLUE);
				// Overwritten each time a phone row is bound, so after scrolling it holds the last
				// row bound.
				phoneNumber = name[position];
				// Each listener captures this local copy, so a tap dials its own row's number
				// rather than the current static value.
				final String number = phoneNumber;

				text1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = null;
						// ACTION_CALL places the call directly. It is started with request code 1,
						// so the activity's onActivityResult sees that code.
						i = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + number));
						((FragmentActivity) mctx).startActivityForResult(i, 1);

					}
				});
			}

		} else if (position + 1 == size) {
			// This is the last row overall. Because the previous branch was not taken, the row
			// before it is an entry, so this row takes the bottom background.
			if (totalLine[position - 1] == 0) {
				vii = inflater.inflate(
						R.layout.customerdetailsmiddle_lower_without_button,
						null);
				litext = (LinearLayout) vii.findViewById(R.id.malayout);
				Drawable drawable1 = res.getDrawable(R.drawable.detail_content_bottom_bg);
				litext.setBackgroundDrawable(drawable1);
				typeFace = Typeface.createFromAsset(mctx.getAssets(),
						"fonts/OpenSans-Semibold.ttf");
				text = (TextView) vii.findViewById(R.id.textleft);
				text1 = (TextView) vii.findViewById(R.id.textright);
				text.setTypeface(typeFace);
				text1.setTypeface(typeFace);
				text.setGravity(Gravity.CENTER_VERTICAL);
				text1.setGravity(Gravity.CENTER_VERTICAL);
				text.setTextSize(12);
				text1.setTextSize(12);
				text.setText(toper[position]);
				text.append(" :");
				text1.setText(name[position]);
				
				if (name[position].contains("@")) {
					text1.setTextColor(Color.BLUE);
					Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
				}

				if (PhoneNumberUtils.isGlobalPhoneNumber(name[position])) {
					text1.setTextColor(Color.BLUE);
					phoneNumber = name[position];
					final String number = phoneNumber;

					text1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = null;
							i = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + number));
							((FragmentActivity) mctx).startActivityForResult(
									i, 1);
						}
					});
				}

			} else {

				vii = inflater.inflate(
						R.layout.customerdetailsmiddle_lower_without_button,
						null);
				litext = (LinearLayout) vii.findViewById(R.id.malayout);
				Drawable drawable1 = res.getDrawable(R.drawable.detail_content_middle_bg);
				litext.setBackgroundDrawable(drawable1);
				typeFace = Typeface.createFromAsset(mctx.getAssets(),
						"fonts/OpenSans-Semibold.ttf");
				text = (TextView) vii.findViewById(R.id.textleft);
				text1 = (TextView) vii.findViewById(R.id.textright);
				text.setTypeface(typeFace);
				text1.setTypeface(typeFace);
				text.setGravity(Gravity.CENTER_VERTICAL);
				text1.setGravity(Gravity.CENTER_VERTICAL);
				text.setTextSize(12);
				text1.setTextSize(12);
				text.setText(toper[position]);

				text.append(" :");

				text1.setText(name[position]);
				if (name[position].contains("@")) {
					text1.setTextColor(Color.BLUE);
					Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
				}

				if (PhoneNumberUtils.isGlobalPhoneNumber(name[position])) {
					text1.setTextColor(Color.BLUE);
					phoneNumber = name[position];
					final String number = phoneNumber;

					text1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = null;
							i = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + number));
							((FragmentActivity) mctx).startActivityForResult(
									i, 1);
						}
					});
				}

			}

		} else if (totalLine[position + 1] != 0) {
			// The next row is a header, so this is the last entry of a group that is not the final
			// group. position + 1 stays in range because the final row was handled above. In
			// [2,0,0,1,0], position 2 lands here.
			vii = inflater.inflate(
					R.layout.customerdetailsmiddle_lower_without_button, null);
			litext = (LinearLayout) vii.findViewById(R.id.malayout);
			Drawable drawable1 = res.getDrawable(R.drawable.detail_content_bottom_bg);
			litext.setBackgroundDrawable(drawable1);
			typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/OpenSans-Semibold.ttf");
			text = (TextView) vii.findViewById(R.id.textleft);
			text1 = (TextView) vii.findViewById(R.id.textright);
			text.setTypeface(typeFace);
			text1.setTypeface(typeFace);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text1.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(12);
			text1.setTextSize(12);
			text.setText(toper[position]);
			text.append(" :");
			text1.setText(name[position]);
			if (name[position].contains("@")) {
				text1.setTextColor(Color.BLUE);
				Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
			}

			if (PhoneNumberUtils.isGlobalPhoneNumber(name[position])) {
				text1.setTextColor(Color.BLUE);
				phoneNumber = name[position];
				final String number = phoneNumber;

				text1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = null;
						i = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + number));
						((FragmentActivity) mctx).startActivityForResult(i, 1);

					}
				});
			}

		}else {

			// This entry has entries on both sides, so it takes the middle background.
			vii = inflater.inflate(
					R.layout.customerdetailsmiddle_lower_without_button, null);
			litext = (LinearLayout) vii.findViewById(R.id.malayout);
			Drawable drawable1 = res.getDrawable(R.drawable.detail_content_middle_bg);
			litext.setBackgroundDrawable(drawable1);
			typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/OpenSans-Semibold.ttf");
			text = (TextView) vii.findViewById(R.id.textleft);
			text1 = (TextView) vii.findViewById(R.id.textright);
			text.setTypeface(typeFace);
			text1.setTypeface(typeFace);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text1.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(12);
			text1.setTextSize(12);
			text.setText(toper[position]);
			text.append(" :");
			text1.setText(name[position]);
			if (name[position].contains("@")) {
				text1.setTextColor(Color.BLUE);
				Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
			}

			if (PhoneNumberUtils.isGlobalPhoneNumber(name[position])) {
				text1.setTextColor(Color.BLUE);
				phoneNumber = name[position];
				final String number = phoneNumber;

				text1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = null;
						i = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + number));
						((FragmentActivity) mctx).startActivityForResult(i, 1);
					}
				});
			}

		}
		

		return vii;
	}

}

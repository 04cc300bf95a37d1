/*
 * Builds list rows for message records to synchronize, each row a single text block. The
 * constructor walks the map of record id to [field names, field values] and records every key as
 * an id. It renders each entry as "Name : value" lines, or as an empty string for an empty entry,
 * so the id and text arrays always have the map's size. getView reuses convertView and gives rows
 * whose id is in total_item the clicked background. For the "syncFragment" caller it attaches an
 * AdapterOnClick with the id array, the map size and the selection lists.
 */
package com.velnora.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.AdapterOnClick;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SynchronizeMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ArrayList<String> total_item = null;
	private ArrayList<String> total_item_type = null;
	private Context mctx;
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
	private TextView text;
	private RelativeLayout li;
	private String[] toper;
	private String[] name;
	private String[] jid;
	public String multi;
	public String json;
	MyProgressDialogActivity mpd;
	public String type_name;
	public String className;

	public SynchronizeMessageAdapter(Context ctx,
			HashMap map, String head,
			String n, String p, String mul, String type,
			ArrayList<String> total_item,
			ArrayList<String> total_item_type, String className) {

		this.mctx = ctx;
		this.addHashMap = map;
		// A progress dialog object is created with this context and is dismissed right away if it
		// reports that it is showing.
		this.mpd = new MyProgressDialogActivity(this.mctx);
		if (this.mpd != null && this.mpd.isShowing()) {
			this.mpd.dismiss();
		}
		this.className = className;
		this.total_item = total_item;
		this.total_item_type = total_item_type;
		this.type_name = type;
		this.multi = mul;

		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<String> stringidList = new ArrayList<String>();

		this.inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		while (myVeryOwnIterator.hasNext()) {

			String key = myVeryOwnIterator.next();

			stringidList.add(key);

			ArrayList<ArrayList<String>> nameadd = addHashMap.get(key);

			// Empty entries add a jid and an empty toper element, keeping positions aligned with jid.
			if (!nameadd.isEmpty()) {

				// A non-empty entry must hold at least two lists, and the values list must be at
				// least as long as the names list.
				ArrayList<String> stringNameList = nameadd.get(0);
				ArrayList<String> stringAddList = nameadd.get(1);
				String stt = "";
				for (int cnt = 0; cnt < stringNameList.size(); cnt++) {

					TextView tv = new TextView(mctx);
					String s = " ";
					tv.setText(s);

					Rect bounds = new Rect();
					Paint textPaint = tv.getPaint();
					textPaint.getTextBounds(s, 0, s.length(), bounds);

					int width = bounds.width();

					String str = stringNameList.get(cnt);

					// Capitalise the field name
					StringBuilder sb = new StringBuilder();
					// Each field name needs at least one character, because charAt(0) is read
					// before the rest is appended.
					sb.append(Character.toUpperCase(str.charAt(0)));
					sb.append(str.substring(1));
					str = sb.toString();

					// Example: names [status, note] with values [open, late] give "Status :
					// open\nNote : late". The newline is left out only at the values list's last
					// index, so a values list longer than the names list leaves a trailing
					// newline.
					stt = stt + str + " : " + stringAddList.get(cnt);

					if (stringAddList.size() - 1 != cnt) {

						stt = stt + "\n";
					}
				}
				top.add(stt);

			} else {
				top.add("");
			}
		}

		this.toper = new String[top.size()];
		this.toper = top.toArray(this.toper);
		this.name = new String[value.size()];
		this.name = value.toArray(this.name);
		this.jid = new String[stringidList.size()];
		this.jid = stringidList.toArray(this.jid);

	}

	public int getCount() {
		// This equals the lengths of jid and toper, since every key adds one element to each.
		return this.addHashMap.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound in full, with text, background and, for "syncFragment", a new
		// listener set on every call, so leftover state from the old position is overwritten.
		View vi = convertView;
		if (convertView == null) {
			vi = this.inflater.inflate(R.layout.synmessagelisttop, null);
		}
		final int size = this.addHashMap.size();
		final DisplayMetrics metrics = mctx.getResources()
				.getDisplayMetrics();
		int h = metrics.heightPixels;
		int w = metrics.widthPixels;

		// Ids already in total_item mark the row as chosen, which switches it to the clicked
		// background. Font and text setup match in both branches.
		if (this.total_item.contains(this.jid[position]) == false) {
			this.text = (TextView) vi.findViewById(R.id.text);
			Typeface typeFace = Typeface.createFromAsset(
					this.mctx.getAssets(), "fonts/OpenSans-Semibold.ttf");
			this.text.setTypeface(typeFace);
			this.text.setTextSize(12);

			this.li = (RelativeLayout) vi.findViewById(R.id.malayout);
			Resources res = this.mctx.getResources();

			// h < w holds when the display is wider than it is tall, as read from the current
			// display metrics.
			if (h < w) {
				Drawable mdrawable = res
						.getDrawable(R.drawable.case_list_element_normal);
				this.li.setBackgroundDrawable(mdrawable);

			} else {
				Drawable mdrawable = res
						.getDrawable(R.drawable.case_list_element_normal);
				this.li.setBackgroundDrawable(mdrawable);

			}
			this.text.setText(this.toper[position]);

		} else {
			this.text = (TextView) vi.findViewById(R.id.text);
			Typeface typeFace = Typeface.createFromAsset(
					this.mctx.getAssets(), "fonts/OpenSans-Semibold.ttf");
			this.text.setTypeface(typeFace);
			this.text.setTextSize(12);

			this.li = (RelativeLayout) vi.findViewById(R.id.malayout);
			Resources res = this.mctx.getResources();

			if (h < w) {
				Drawable mdrawable = res
						.getDrawable(R.drawable.detail_list_bg_clicked);
				this.li.setBackgroundDrawable(mdrawable);

			} else {
				Drawable mdrawable = res
						.getDrawable(R.drawable.detail_list_bg_clicked);
				this.li.setBackgroundDrawable(mdrawable);

			}
			this.text.setText(this.toper[position]);

		}

		if (this.className.equals("syncFragment")) {
			this.li = (RelativeLayout) vi.findViewById(R.id.malayout);
			// The listener gets the whole jid array and the map size, together with the shared
			// selection lists.
			AdapterOnClick ado = new AdapterOnClick(this.mctx, this.multi,
					li, position, vi, this.jid, size, this.type_name);
			ado.setTotal_item(this.total_item);
			ado.setTotal_item_type(this.total_item_type);
			this.li.setOnClickListener(ado);
		}
		return vi;
	}
}

/*
 * Builds a clickable list adapter in which each non-empty map entry becomes one multi-line row of
 * "Field : value" lines, and tapping a row opens MessageDetailsActivity for that entry's key. The
 * constructor walks the map once and fills toper with the row text and jid with the matching map
 * keys, both at the same indexes. It also stores the credentials, ids, type and JSON name it is
 * given for the click handler. getView fills a row from toper, tints it green when its key is in
 * newly_edited, and attaches a listener that checks connectivity before starting the details
 * screen with the stored values as extras. Row order follows HashMap key iteration.
 */
package com.velnora.casepart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.casepart.activity.MessageDetailsActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.util.Connection;
import com.velnora.common.util.ContactsDBAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessageListAdapter extends BaseAdapter {
	private LinearLayout li;
	private TextView text;
	private String[] toper;
	private String[] name;
	private LayoutInflater inflater = null;
	private ContactsDBAdapter db = null;
	/**
	 * Holds the map keys of rows to be drawn with a plain green background instead of the normal
	 * drawable.
	 */
	private ArrayList<String> newly_edited = new ArrayList<String>();
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
	private String[] jid;
	private Context mctx;
	private String type;
	private String username, password, internalid;
	MyProgressDialogActivity mpd;

	/**
	 * c must map row keys to lists whose element 0 holds field names and element 1 holds their
	 * values. n, p, id, Jsonname and typename are kept so the click intent can carry them.
	 */
	public MessageListAdapter(Context ctx, HashMap c, int image, String head,
			String n, String p, String id, String Jsonname, String check,
			String v, String typename) 
	{
		db = new ContactsDBAdapter(ctx);
		mctx = ctx;

		addHashMap = c;
		username = n;
		password = p;
		internalid = id;
		type = typename;
		// Creates a progress dialog bound to ctx and dismisses it if it is showing.
		mpd = new MyProgressDialogActivity(mctx);
		if (mpd != null && mpd.isShowing()) {
			mpd.dismiss();
		}
		json = Jsonname;
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<String> stringidList = new ArrayList<String>();
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		while (myVeryOwnIterator.hasNext()) {
			String key = myVeryOwnIterator.next();
			ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
			// Empty entries add neither text nor key, so jid and toper stay aligned.
			if (!arrayAddList.isEmpty()) {
				stringidList.add(key);
				ArrayList<String> stringNameList = arrayAddList.get(0);
				ArrayList<String> stringAddList = arrayAddList.get(1);
				String stt = "";
				// Field names must be non-empty, because charAt(0) below throws on an empty
				// string.
				for (int cnt = 0; cnt < stringNameList.size(); cnt++) {
					String fieldLabel = "";
					// capitalise the first letter of the field name
					fieldLabel = Character.toUpperCase(stringNameList.get(cnt)
							.charAt(0))
							+ stringNameList.get(cnt).substring(1);

					stt = stt + fieldLabel + " : " + stringAddList.get(cnt);
					// A newline follows each line except the one at the last index of the values
					// list. For example, names [status, owner] and values [open, 7] build "Status
					// : open\nOwner : 7".
					if (stringAddList.size() - 1 != cnt) {
						stt = stt + "\n";
					}
				}
				top.add(stt);
			}
		}

		toper = new String[top.size()];
		toper = top.toArray(toper);
		name = new String[value.size()];
		name = value.toArray(name);
		// jid[i] is the map key for the row text toper[i], and the click handler sends it as the
		// detail id.
		jid = new String[stringidList.size()];
		jid = stringidList.toArray(jid);

	}

	public String json;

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
		if (convertView == null)
			vi = inflater.inflate(R.layout.messagelisttop, null);
		
		// Compares screen height with width to tell landscape from portrait. In either case the
		// row gets the normal list-element background.
		DisplayMetrics metrics = mctx.getResources().getDisplayMetrics();
		 int height = metrics.heightPixels;
		 int width = metrics.widthPixels;
		text = (TextView) vi.findViewById(R.id.text);
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
				"fonts/OpenSans-Semibold.ttf");
		text.setTypeface(typeFace);
		text.setTextSize(12);
		li = (LinearLayout) vi.findViewById(R.id.malayout);
		Resources res = mctx.getResources();
		if (height < width) {
			Drawable drawable = res
					.getDrawable(R.drawable.case_list_element_normal);
			li.setBackgroundDrawable(drawable);
			// setBackgroundColor replaces the drawable set just before, so a row whose key is in
			// newly_edited shows solid green.
			if (newly_edited.contains(jid[position])) {
				li.setBackgroundColor(Color.parseColor("#00FF00"));
			}
		} else {
			Drawable drawable = res
					.getDrawable(R.drawable.case_list_element_normal);
			li.setBackgroundDrawable(drawable);
			if (newly_edited.contains(jid[position])) {
				li.setBackgroundColor(Color.parseColor("#00FF00"));
			}
		}

		text.setText(toper[position]);
		// The listener is attached again on every call, so a recycled view always opens the entry
		// at its current position.
		li.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection, only a toast is shown and no screen opens.
				if (Connection.checkConnection(mctx)) {
					Intent intent = new Intent(mctx.getApplicationContext(),
							MessageDetailsActivity.class);
					intent.putExtra("jname", json);
					// The row's map key goes under "internalid", while the internalid given to the
					// constructor goes under "id".
					intent.putExtra("internalid", jid[position]);
					intent.putExtra("id", internalid);
					intent.putExtra("Username", username);
					intent.putExtra("typename", type);
					intent.putExtra("Password", password);

					// These flags ask the system to clear the existing task and any activities
					// above the target when the details screen starts.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity) mctx).overridePendingTransition(
							R.layout.push_left_in, R.layout.push_left_out);
					// The cast just before this needs mctx to be an Activity, or the click throws
					// ClassCastException.
					mctx.startActivity(intent);
				} else {
					Toast.makeText(mctx, "Connection Not Available",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		return vi;
	}
}

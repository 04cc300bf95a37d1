/*
 * Lists orders from a map keyed by internal id, turning each non-empty entry into a title line and
 * a body line. The title is the value whose field name equals the header, and the body joins the
 * other values with newlines. The constructor builds three parallel arrays (ids, titles, bodies)
 * in the map's key iteration order, which HashMap does not fix, and getView reads all three by
 * position. Tapping a row closes the sort menu if it is open, then either opens the order detail
 * screen for that row's id with the stored credentials and type name or, without a connection,
 * shows a toast.
 */
package com.velnora.orders.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.util.Connection;
import com.velnora.common.util.ContactsDBAdapter;
import com.velnora.orders.activity.OrdersDetailsActivity;
import com.velnora.orders.activity.OrdersListActivity;
import com.velnora.orders.fragments.OrdersBottomPaddingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OrdersAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Drawable drawable1;

	private ContactsDBAdapter db = null;

	/**
	 * Rows whose id is in this list get a green background instead of the normal one.
	 */
	private ArrayList<String> newly_edited = new ArrayList<String>();

	private int image1;

	private Context mctx;
	private String username, password, typename, headder;
	private String[] jid, name, toper;
	private ArrayList<String> value = new ArrayList<String>();
	private ArrayList<String> top = new ArrayList<String>();
	private ArrayList<String> stringidList = new ArrayList<String>();
	/**
	 * Maps an id to a two-element list of field names followed by values at matching indexes; a
	 * non-empty entry must have both, or get(1) throws.
	 */
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
	
	MyProgressDialogActivity mpd;

	public OrdersAdapter(Context ctx,
			HashMap map, String head,
			String mUserName, String mPassword, int image, String type) {
		db = new ContactsDBAdapter(ctx);
		mctx = ctx;
		addHashMap = map;
		username = mUserName;
		password = mPassword;
		typename = type;
		headder = head;
		// Resource id of the icon drawn on every row.
		image1 = image;

		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each entry holds field names at index 0 and values at index 1;
		// the value whose name matches the header becomes the title line
		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		while (myVeryOwnIterator.hasNext()) {
			String key = myVeryOwnIterator.next();
			// The key, title and body lines are added only for non-empty entries, so they stay
			// aligned.
			ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
			if (!arrayAddList.isEmpty()) {
				stringidList.add(key);
				ArrayList<String> stringNameList = arrayAddList.get(0);
				ArrayList<String> stringAddList = arrayAddList.get(1);
				String st = "", stt = "";
				// E.g. names [tranid, status, memo] with values [101, Open, Rush] and header
				// tranid give title 101 and body Open\nRush; if several names match, the last
				// match wins, and with none the title stays empty.
				for (int cnt = 0; cnt < stringNameList.size(); cnt++) {
					if (stringNameList.get(cnt).equals(headder)) {

						stt = stringAddList.get(cnt);
					} else {

						if (st.equals("")) {

							st += stringAddList.get(cnt);
						} else {

							st += "\n";
							st += stringAddList.get(cnt);
						}
					}
				}
				top.add(stt);
				value.add(st);

			}
		}
		// Titles, bodies and ids are appended in the same pass, so index i in toper, name and jid
		// belongs to the same map entry.
		toper = new String[top.size()];
		toper = top.toArray(toper);
		name = new String[value.size()];

		name = value.toArray(name);
		
		jid = new String[stringidList.size()];
		jid = stringidList.toArray(jid);
	}

	@Override
	public int getCount() {
		// Count follows the ids, which are kept only for entries that give a title and body.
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

		ViewHolder holder;

		Resources res = mctx.getResources();

		// Views are looked up once and kept in a ViewHolder tag, so a recycled row only needs its
		// contents reset below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item1, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.li = (RelativeLayout) convertView.findViewById(R.id.malayout);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		drawable1 = res.getDrawable(image1);
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
				"fonts/AccordAltBold.otf");

		holder.text.setTypeface(typeFace);
		holder.text.setTextSize(16);
		// The normal background is set again on every bind, so a recycled row that was green goes
		// back to normal unless its own id is in newly_edited.
		Drawable drawable=res.getDrawable(R.drawable.detail_list_bg);
		holder.li.setBackgroundDrawable(drawable);
		if (newly_edited.contains(jid[position])) {
			holder.li.setBackgroundColor(Color.parseColor("#00FF00"));
		}
		holder.text.setText(toper[position]);

		holder.text1.setText(name[position]);
		holder.text1.setTextSize(12);
		holder.image.setPadding(2, 2, 2, 2);

		holder.image.setImageDrawable(drawable1);
		
			// A new listener is attached on each bind and replaces the one from the row's previous
			// position, so a click always uses this row's position.
			holder.li.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The sort menu and its indicator are static fields of other classes, so
					// hiding the menu here also changes state shared with OrdersListActivity and
					// OrdersBottomPaddingFragment.
					if (OrdersListActivity.sortmenu_rel_order.isShown()) {
						OrdersListActivity.sortmenu_rel_order.setVisibility(View.GONE);
						OrdersBottomPaddingFragment.sort_indicator_order = true;
					}
					if (Connection.checkConnection(mctx)) {
						Intent myInt = new Intent(
								mctx.getApplicationContext(),
								OrdersDetailsActivity.class);

						// The detail screen gets only the id, credentials and type name; the title
						// and body shown in the row are not passed.
						myInt.putExtra("internalid", jid[position]);
						myInt.putExtra("Username", username);
						myInt.putExtra("Password", password);
						myInt.putExtra("typename", typename);
						myInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						myInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						((Activity) mctx)
								.overridePendingTransition(
										R.layout.push_left_in,
										R.layout.push_left_out);
						mctx.startActivity(myInt);
					} else {
						Toast.makeText(mctx, "Connection Not Available",
								Toast.LENGTH_LONG).show();
					}

				}
			});
		
		return convertView;
	}

	private static class ViewHolder {
		public RelativeLayout li;
		public TextView text, text1;
		public ImageView image;
	}

}

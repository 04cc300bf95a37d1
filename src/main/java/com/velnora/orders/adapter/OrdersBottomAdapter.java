/*
 * Supplies the rows of an order detail screen's lower list, one row per entry of the data array,
 * each with the bold font and the list background. Every row, whatever its position, opens
 * OrdersDetailsItemsActivity with the same credentials, internal id and key and value lists given
 * to the constructor. Before opening it, a click closes the convert menu if it is shown.
 */
package com.velnora.orders.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;
import com.velnora.orders.activity.OrdersDetailsActivity;
import com.velnora.orders.activity.OrdersDetailsItemsActivity;
import com.velnora.orders.fragments.OrdersDelailsBottomPaddingFragment;

import java.util.ArrayList;

public class OrdersBottomAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private String[] data;
	private Context mctx;
	private String username, password, internalid;
	private ArrayList<String> innerKey, innerVal;

	public OrdersBottomAdapter(Context ctx, String mUserName,
			String mPassword, String internalid, int[] mThumbIds, String[] dat,
			ArrayList<String> key, ArrayList<String> value) {
		mctx = ctx;
		username = mUserName;
		password = mPassword;
		innerKey = key;
		innerVal = value;
		this.internalid = internalid;
		// The array is kept by reference, and its length sets the row count.
		data = dat;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// A fresh row is inflated on every call instead of reusing the passed-in view, so each
		// bind attaches its listener to a new layout.
		view = inflater.inflate(R.layout.ordersdetailsbottom_item, null);
		final TextView cusname = (TextView) view.findViewById(R.id.txt_item);
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
				"fonts/AccordAltBold.otf");
		cusname.setTypeface(typeFace);
	
		RelativeLayout rel_lay = (RelativeLayout) view.findViewById(R.id.item);
		
		Drawable drawable=mctx.getResources().getDrawable(R.drawable.detail_list_bg);
		rel_lay.setBackgroundDrawable(drawable);
		rel_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The convert menu and the indicator flag are static fields, so hiding the menu
				// here also changes state shared with OrdersDetailsActivity and
				// OrdersDelailsBottomPaddingFragment.
				if (OrdersDetailsActivity.convert_menu.isShown()) {
					OrdersDetailsActivity.convert_menu.setVisibility(View.GONE);
					OrdersDelailsBottomPaddingFragment.indicator_order=true;
				}
				Intent myInt = new Intent(mctx,
						OrdersDetailsItemsActivity.class);

				// The listener does not use position, so every row sends identical extras and
				// opens the same item screen.
				myInt.putExtra("Username", username);
				myInt.putExtra("Password", password);
				myInt.putExtra("internalid", internalid);
				myInt.putStringArrayListExtra("innerkey", innerKey);
				myInt.putStringArrayListExtra("innerVal", innerVal);

				myInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				myInt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				mctx.startActivity(myInt);

			}
		});

		return view;
	}

}

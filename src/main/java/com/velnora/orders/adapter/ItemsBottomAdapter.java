/*
 * Fills a read-only list of order items, each row showing a name, quantity and amount from three
 * parallel arrays copied in the constructor. When exception_str is non-empty, the last row instead
 * shows its item name beside that text and gets a black divider, so the entry the message belongs
 * to must be the last one in the item list. Rows have no click handling.
 */
package com.velnora.orders.adapter;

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

import com.velnora.common.activity.R;

import java.util.ArrayList;

public class ItemsBottomAdapter extends BaseAdapter {

	private TextView text, text1, textr;

	private LayoutInflater inflater = null;
	private Drawable back_draw, draw_divide;
	private Context mctx;
	private String[] item;
	private String[] amount;
	private String[] quan;
	/**
	 * Message for the last row; it must not be null, because getView calls equals on it for every
	 * row.
	 */
	private String exception_str;
	private ImageView image;

	public ItemsBottomAdapter(Context ctx, ArrayList<String> itemArraylist,
			ArrayList<String> amountArraylist, ArrayList<String> qunArraylist,
			String username, String password, String exception_str) {

		mctx = ctx;

		// The row count comes from item alone, so amount and quan need at least as many entries
		// for the ordinary rows to bind.
		item = new String[itemArraylist.size()];
		item = itemArraylist.toArray(item);

		amount = new String[amountArraylist.size()];
		amount = amountArraylist.toArray(amount);

		quan = new String[qunArraylist.size()];
		quan = qunArraylist.toArray(quan);
		
		this.exception_str = exception_str;

		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return item.length;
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
			vi = inflater.inflate(R.layout.item_orderlist_adapter, null);
		}

		// Both branches give the row the same normal background; they differ only in the divider
		// and in which texts are filled.
		RelativeLayout rel = (RelativeLayout) vi.findViewById(R.id.malayout);
		Resources res = mctx.getResources();

		// The last row shows the exception text instead of quantity and amount
		if (!exception_str.equals("") && position == item.length - 1) {
			// E.g. with three items and a non-empty message, positions 0 and 1 take the else
			// branch and position 2 lands here, showing item[2] with the message in the right-hand
			// text.
			draw_divide = res.getDrawable(R.drawable.dialog_devider_black);
			image = (ImageView) vi.findViewById(R.id.divider);
			image.setBackgroundDrawable(draw_divide);
			
			text = (TextView) vi.findViewById(R.id.text);
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			Typeface typeFace1 = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/OpenSans-Semibold.ttf");
			text.setTypeface(typeFace);
			
			text.setTextSize(16);

			text.setText(item[position]);

			back_draw = res.getDrawable(R.drawable.case_list_element_item_normal);
			rel.setBackgroundDrawable(back_draw);

			textr = (TextView) vi.findViewById(R.id.rtext1);
			textr.setTypeface(typeFace1);

			textr.setTextSize(12);

			// The amount column carries the message in place of amount[position], and the quantity
			// text is not written in this branch.
			textr.setText(exception_str);
		} else {
			text = (TextView) vi.findViewById(R.id.text);
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			Typeface typeFace1 = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/OpenSans-Semibold.ttf");
			text.setTypeface(typeFace);
			text.setTextSize(16);
			text1 = (TextView) vi.findViewById(R.id.text1);
			text1.setTypeface(typeFace1);

			textr = (TextView) vi.findViewById(R.id.rtext1);
			textr.setTypeface(typeFace1);

			text.setText(item[position]);

			text1.setText(quan[position]);
			text1.setTextSize(12);

			textr.setText(amount[position]);

			textr.setTextSize(12);

			back_draw = res.getDrawable(R.drawable.case_list_element_item_normal);
			rel.setBackgroundDrawable(back_draw);
		}
		return vi;
	}

}

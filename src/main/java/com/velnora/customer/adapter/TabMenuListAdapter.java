/*
 * Binds a list of menu labels and a matching list of drawable resource ids to tab-menu rows. Each
 * row shows its label in white, bold, size-14 text with its icon set as the image view's
 * background. Only the first row gets the top background; every other row, including the last,
 * gets the middle background.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;

import java.util.ArrayList;

public class TabMenuListAdapter extends ArrayAdapter<String> {

	private ArrayList<String> menuitem;
	private ArrayList<Integer> image;
	private Context ctx;
	private LayoutInflater inflater;

	/**
	 * image must be at least as long as objects and matched by index, or getView throws
	 * IndexOutOfBoundsException. objects is also passed to ArrayAdapter, so the superclass and
	 * getCount read the same list.
	 */
	public TabMenuListAdapter(Context context, int textViewResourceId,
			ArrayList<String> objects,ArrayList<Integer> image) {

		super(context, textViewResourceId, objects);
		ctx = context;
		menuitem = objects;
		this.image= image;
	}

	@Override
	public int getCount() {
		// Counts the label list only; extra entries in image are never shown.
		return menuitem.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int size = menuitem.size();
		// The inflater is fetched again and a new row inflated on every call, because convertView
		// is not reused. Passing parent with false applies the parent's layout params without
		// attaching the row.
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tabmenutextview, parent, false);
		RelativeLayout tab_rel = (RelativeLayout) view
				.findViewById(R.id.tab_rel);
				Typeface typeFace;

		// With a single item, that row is position 0, so it takes the top background and not the
		// last-row branch.
		if (position == 0) {
			Resources res = ctx.getResources();
			Drawable drawable1 = res.getDrawable(R.drawable.menu_top);
			// image.get(position) is a resource id passed to getDrawable, so it must name a
			// drawable resource.
			Drawable drawable2 = res.getDrawable(image.get(position));
			tab_rel.setBackgroundDrawable(drawable1);
			TextView text_view = (TextView) view.findViewById(R.id.text_view);
			typeFace = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text_view.setTypeface(typeFace);
			text_view.setTextColor(Color.WHITE);
			text_view.setTextSize(14);
			text_view.setText(menuitem.get(position));
			ImageView image_view = (ImageView) view
					.findViewById(R.id.image_view);
			image_view.setBackgroundDrawable(drawable2);

		} else if (position == size - 1) {
			// The last row uses the same middle background as inner rows, so its output matches
			// the else branch.
			Resources res = ctx.getResources();
			Drawable drawable1 = res.getDrawable(R.drawable.menu_middle);
			Drawable drawable2 = res.getDrawable(image.get(position));
			tab_rel.setBackgroundDrawable(drawable1);
			TextView text_view = (TextView) view.findViewById(R.id.text_view);
			typeFace = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text_view.setTypeface(typeFace);
			text_view.setTextColor(Color.WHITE);
			text_view.setTextSize(14);
			text_view.setText(menuitem.get(position));
			ImageView image_view = (ImageView) view
					.findViewById(R.id.image_view);
			image_view.setBackgroundDrawable(drawable2);

		} else {
			Resources res = ctx.getResources();
			Drawable drawable1 = res.getDrawable(R.drawable.menu_middle);
			Drawable drawable2 = res.getDrawable(image.get(position));
			tab_rel.setBackgroundDrawable(drawable1);
			TextView text_view = (TextView) view.findViewById(R.id.text_view);
			typeFace = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text_view.setTypeface(typeFace);
			text_view.setTextSize(14);
			text_view.setTextColor(Color.WHITE);
			text_view.setText(menuitem.get(position));
			ImageView image_view = (ImageView) view
					.findViewById(R.id.image_view);
			image_view.setBackgroundDrawable(drawable2);
		}

		// Returns the new row without attaching it, leaving the list to add it.
		return view;
	}

}

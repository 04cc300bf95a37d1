package com.velnora.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * One empty row that keeps two sections of a detail list apart (added between the sections of a
 * SeparateAdapter). It cannot be tapped.
 */
public class CustomerDetailsBorderAdapter extends BaseAdapter {
	/** Height of the gap, in dp. */
	private static final int BORDER_HEIGHT = 10;
	/**
	 * Only used to build the border view in getView.
	 */
	private Context mctx;

	public CustomerDetailsBorderAdapter(Context context) {
		mctx = context;
	}

	@Override
	public int getCount() {
		return 1;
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
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is always a border of the same height, so it is returned unchanged.
		if (convertView != null) {
			return convertView;
		}
		View border = new View(mctx);
		// dp to pixels: at density 2.0 the gap is 20 px; the cast truncates, so density 1.5 gives
		// 15.
		int height = (int) (BORDER_HEIGHT * mctx.getResources().getDisplayMetrics().density);
		border.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		return border;
	}
}

package com.velnora.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the paged lists. Subclasses draw their rows in getAmazingView and load a page in
 * onNextPageRequested. When the last row is drawn while more pages may come, the next page is
 * asked for once; the subclass then calls nextPage() for a page that added rows, and
 * notifyMayHaveMorePages() or notifyNoMorePages() to say whether to ask again.
 */
public abstract class PaginationAdapter extends BaseAdapter {
	/**
	 * Log tag for the paged lists.
	 */
	public static final String TAG = PaginationAdapter.class.getSimpleName();

	/** The pages loaded so far; the first page comes with the adapter. */
	private int page = 1;
	/** True while more pages may come and none has been asked for since. */
	private boolean automaticNextPageLoading = false;
	/** Set by PaginationListView.setAdapter, so its loading footer follows the paging state. */
	PaginationListView listView;

	protected abstract void onNextPageRequested(int page);

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getAmazingView(position, convertView, parent);
		// getView runs on the main thread, so the flag needs no locking.
		if (automaticNextPageLoading && position == getCount() - 1) {
			// Asked once: the subclass re-arms this through notifyMayHaveMorePages when the page
			// has arrived.
			automaticNextPageLoading = false;
			// page + 1 is the page being asked for. After the first page, page is 1 and page 2 is
			// requested. page grows only through nextPage().
			onNextPageRequested(page + 1);
		}
		return view;
	}

	/** A page was added to the rows. */
	public void nextPage() {
		page++;
		notifyDataSetChanged();
	}

	public void notifyMayHaveMorePages() {
		automaticNextPageLoading = true;
		if (listView != null) {
			listView.showLoadingView(true);
		}
		// The redraw draws the last row again, which lets getView ask for the next page.
		notifyDataSetChanged();
	}

	public void notifyNoMorePages() {
		automaticNextPageLoading = false;
		if (listView != null) {
			listView.showLoadingView(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Package-private, read by PaginationListView to set its footer.
	 */
	boolean mayHaveMorePages() {
		return automaticNextPageLoading;
	}
}

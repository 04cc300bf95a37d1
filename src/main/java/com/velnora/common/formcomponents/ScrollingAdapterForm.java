package com.velnora.common.formcomponents;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Endless list: shows the wrapped adapter's rows plus one pending row at the end. When the pending
 * row is drawn, cacheInBackground runs off the UI thread, then appendCachedData grows the wrapped
 * adapter from the full source list on the UI thread. The pending row goes away once
 * cacheInBackground reports that nothing is left.
 */
public abstract class ScrollingAdapterForm extends BaseAdapter {

	/**
	 * The pending row is counted only while keepOnAppending holds; once a load reports nothing
	 * left, the count is exactly the wrapped adapter's.
	 */
	private ListAdapter wrapped;
	private ArrayList<String> source;
	private boolean keepOnAppending = true;
	private boolean loading = false;
	private View pending = null;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ScrollingAdapterForm(ListAdapter wrapped, ArrayList<String> source) {
		this.wrapped = wrapped;
		this.source = source;
		// Changes made to the wrapped adapter redraw this list too.
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** Row shown at the end while more rows load. */
	protected abstract View getPendingView(ViewGroup parent);

	/** Runs off the UI thread; returns true while more rows remain. */
	protected abstract boolean cacheInBackground();

	/** Runs on the UI thread; moves the next rows of the source list into the wrapped adapter. */
	protected abstract void appendCachedData(ArrayList<String> source);

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public int getCount() {
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < wrapped.getCount() ? wrapped.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position < wrapped.getCount())
			return wrapped.getItemViewType(position);
		// The pending row opts out of view recycling, so the list never hands it to a wrapped row
		// as convertView.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < wrapped.getCount())
			return wrapped.getView(position, convertView, parent);
		if (pending == null)
			pending = getPendingView(parent);
		// Only one load runs at a time. While it runs, redrawing the pending row returns the same
		// view and starts no second thread.
		if (!loading) {
			loading = true;
			new Thread() {
				public void run() {
					final boolean more = cacheInBackground();
					// The result is applied on the main looper, so keepOnAppending,
					// appendCachedData and the redraw all happen on the UI thread.
					handler.post(new Runnable() {
						public void run() {
							// Set before the redraw, so getCount already drops the pending row
							// when nothing is left.
							keepOnAppending = more;
							appendCachedData(source);
							loading = false;
							// Cleared so the next pending row is built anew by getPendingView.
							pending = null;
							notifyDataSetChanged();
						}
					});
				}
			}.start();
		}
		return pending;
	}
}

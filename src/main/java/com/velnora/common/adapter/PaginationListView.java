package com.velnora.common.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView of the paged lists (declared by class name in the layouts). Its loading footer shows
 * while the PaginationAdapter set on it may have more pages.
 */
public class PaginationListView extends ListView {
	private View loadingView;
	private PaginationAdapter paginationAdapter;

	public PaginationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
		// The footer is not selectable. On Android before 4.4 a footer must be added before
		// setAdapter.
		addFooterView(loadingView, null, false);
		showLoadingView(paginationAdapter != null && paginationAdapter.mayHaveMorePages());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Cleared first, so a plain adapter leaves no link to an earlier paging adapter.
		paginationAdapter = null;
		if (adapter instanceof PaginationAdapter) {
			paginationAdapter = (PaginationAdapter) adapter;
			paginationAdapter.listView = this;
		}
		showLoadingView(paginationAdapter != null && paginationAdapter.mayHaveMorePages());
	}

	void showLoadingView(boolean show) {
		// Does nothing until a loading view is set; setLoadingView then applies the current state.
		if (loadingView != null) {
			loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}

package com.velnora.common.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Shows the rows of several adapters one after another in the order their sections were added,
 * with no header rows. Each section's view types are shifted past those of the sections before it,
 * so a row is only ever handed a recycled view from its own section.
 */
public class SeparateAdapter extends BaseAdapter {
	private final ArrayList<Adapter> sections = new ArrayList<Adapter>();

	/** A change in any section is a change of the joined list. */
	private final DataSetObserver sectionObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	/** The section's name only labels the call; no header row is shown for it. */
	public void addSection(String section, Adapter adapter) {
		// ListView reads getViewTypeCount only in setAdapter, so all sections must be added before
		// this adapter is set on a list.
		sections.add(adapter);
		adapter.registerDataSetObserver(sectionObserver);
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections) {
			total += adapter.getCount();
		}
		return total;
	}

	/** The section holding the row at position, or -1 past the end. */
	private int sectionOf(int position) {
		// Walks sections in order. With sections of 3 and 5 rows, position 4 is in section 1 at
		// local position 1.
		for (int i = 0; i < sections.size(); i++) {
			int size = sections.get(i).getCount();
			if (position < size) {
				return i;
			}
			position -= size;
		}
		return -1;
	}

	/** The row's position inside its own section. */
	private int localPosition(int position) {
		for (Adapter adapter : sections) {
			int size = adapter.getCount();
			if (position < size) {
				return position;
			}
			position -= size;
		}
		return -1;
	}

	@Override
	public Object getItem(int position) {
		int section = sectionOf(position);
		return section < 0 ? null : sections.get(section).getItem(localPosition(position));
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the joined list, not the sections' own ids.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int total = 0;
		for (Adapter adapter : sections) {
			total += adapter.getViewTypeCount();
		}
		// At least 1, because ListView needs one view type even when there are no sections.
		return Math.max(total, 1);
	}

	@Override
	public int getItemViewType(int position) {
		int section = sectionOf(position);
		if (section < 0) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		int type = sections.get(section).getItemViewType(localPosition(position));
		if (type == IGNORE_ITEM_VIEW_TYPE) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		// Shifts by the type counts of earlier sections. With sections of 2 and 1 types, section
		// 1's type 0 becomes 2.
		int offset = 0;
		for (int i = 0; i < section; i++) {
			offset += sections.get(i).getViewTypeCount();
		}
		return offset + type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int section = sectionOf(position);
		if (section < 0) {
			return false;
		}
		Adapter adapter = sections.get(section);
		// A plain Adapter has no isEnabled, so its rows count as enabled.
		return !(adapter instanceof ListAdapter) || ((ListAdapter) adapter).isEnabled(localPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView comes from the same section, thanks to the shifted view types.
		return sections.get(sectionOf(position)).getView(localPosition(position), convertView, parent);
	}
}

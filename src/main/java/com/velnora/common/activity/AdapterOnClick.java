/*
 * Click listener that toggles one item, jid[position], in a selection held as two parallel lists:
 * the ids in total_item and their type names in total_item_type. A click on an id that is not yet
 * selected appends it along with type_name; a click on a selected id removes both entries at the
 * same index and resets the row background. After each toggle both lists are written to
 * SharedPreferenceForMenu. The lists and the row layout must be set, through a constructor or the
 * setters, before any click.
 */
package com.velnora.common.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class AdapterOnClick implements View.OnClickListener {

	private RelativeLayout li;
	private String multi;
	private Context mctx;
	/**
	 * Both lists start null, so setTotal_item and setTotal_item_type must be called before onClick
	 * runs, or contains and add will throw.
	 */
	public ArrayList<String> total_item = null;
	public ArrayList<String> total_item_type = null;
	private String[] jid;
	private int position, size;
	private View vi;
	private String type_name;

	@Override
	public void onClick(View v)

	{

		// The toggle runs only when multi is non-empty; multi itself must not be null.
		if (!multi.equals("")) {

			Resources res = mctx.getResources();
			Drawable drawable;

			// Whether the row is first, last or in the middle, it gets the clicked background
			// before the toggle below.
			if (position == 0) {
				drawable = res.getDrawable(R.drawable.detail_list_bg_clicked);
				li.setBackgroundDrawable(drawable);
			} else if (position == size - 1) {
				drawable = res.getDrawable(R.drawable.detail_list_bg_clicked);
				li.setBackgroundDrawable(drawable);

			} else {
				drawable = res.getDrawable(R.drawable.detail_list_bg_clicked);
				li.setBackgroundDrawable(drawable);
			}
			// The contains check guarantees a match, so deletePos is always set before remove; if
			// the id appears twice, the last index wins. Example: total_item ["a","b"] with
			// jid[position] "b" gives deletePos 1.
			int deletePos=-1;//index for delete
			if (total_item.contains(jid[position])) {
				for(int i=0;i<total_item.size();i++){
					if(total_item.get(i).equals(jid[position])){
						deletePos=i;
						drawable = res.getDrawable(R.drawable.detail_list_bg_normal);
						li.setBackgroundDrawable(drawable);
					}
				}
				
				// Removing the same index from both lists keeps each id paired with its type.
				total_item.remove(deletePos);
				total_item_type.remove(deletePos);
				Log.d("total_item>>>>>", total_item.toString()+"///"
						+total_item_type.toString()+",,,,"+jid[position]);
			} else {
				// Appending to both lists together keeps their indexes aligned.
				total_item.add(jid[position]);
				total_item_type.add(type_name);
				Log.d("total_item===", total_item.toString() + "///"
						+ total_item_type.toString());
			}
			// Each list is cleared before it is saved, so the stored copy is replaced by the
			// current list.
			new SharedPreferenceForMenu(mctx).clearValueTotalItem();
			new SharedPreferenceForMenu(mctx).saveValueTotalItem(total_item);
			new SharedPreferenceForMenu(mctx)
					.clearValueTotalItemType();
			new SharedPreferenceForMenu(mctx).saveValueTotalItemType(total_item_type);

		
			
		}
	}

	public ArrayList<String> getList() {
		return total_item;
	}

	public RelativeLayout getLi() {
		return li;
	}

	public void setLi(RelativeLayout li) {
		this.li = li;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public View getVi() {
		return vi;
	}

	public void setVi(View vi) {
		this.vi = vi;
	}

	public String[] getJid() {
		return jid;
	}

	public void setJid(String[] jid) {
		this.jid = jid;
	}

	public AdapterOnClick() {
		super();
	}

	/**
	 * Full form for a list row: li receives the background changes, and position indexes jid.
	 */
	public AdapterOnClick(Context mctx, String multi, RelativeLayout li,
			int position, View vi, String[] jid, int size, String type_name) {
		super();
		this.multi = multi;
		this.mctx = mctx;
		this.li = li;
		this.position = position;
		this.vi = vi;
		this.jid = jid;
		this.size = size;
		this.type_name = type_name;
	}

	/**
	 * Leaves li null and position 0, so setLi and setPosition are needed before a click.
	 */
	public AdapterOnClick(Context mctx, String multi, String[] jid,
			String type_name) {
		super();
		this.multi = multi;
		this.mctx = mctx;
		this.jid = jid;
		this.type_name = type_name;

	}

	public ArrayList<String> getTotal_item() {
		return total_item;
	}

	public void setTotal_item(ArrayList<String> total_item) {
		this.total_item = total_item;
	}

	public ArrayList<String> getTotal_item_type() {
		return total_item_type;
	}

	public void setTotal_item_type(ArrayList<String> total_item_type) {
		this.total_item_type = total_item_type;
	}

}

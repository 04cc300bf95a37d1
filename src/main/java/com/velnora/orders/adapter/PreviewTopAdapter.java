/*
 * Shows two parallel lists as rows of the form "key : value", one row per key. The constructor
 * copies both lists into arrays and gets the inflater once. getView picks a background by
 * position, top for the first row, bottom for the last and middle for the rest, then fills the key
 * and value text views with two asset fonts.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;

import java.util.ArrayList;

/***
 * 
 *         Preview Layout Adapter.
 *         This class dislaying the FORM Top value,this class holding the key and label value
 * 
 ***/
public class PreviewTopAdapter extends BaseAdapter{
	private Context mctx;
	private ArrayList<String> key_list = new ArrayList<String>();
	/**
	 * Must have at least as many entries as key_list, because getView reads valuearray with a
	 * position bounded by the key count, and a shorter list throws ArrayIndexOutOfBoundsException.
	 */
	private ArrayList<String> value_list = new ArrayList<String>();
	private String[] keyarray;
	private String[] valuearray;
	private LayoutInflater inflater;
	public PreviewTopAdapter(Context ctx,String name,String pass,ArrayList<String> key,ArrayList<String> label)
	{
		mctx = ctx;
		key_list = key;
		value_list = label;
		keyarray = new String[key_list.size()];
		keyarray = key_list.toArray(keyarray);
		valuearray = new String[value_list.size()];
		valuearray = value_list.toArray(valuearray);
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count comes from the keys alone; the labels are matched to the keys by index.
		return key_list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi;
		RelativeLayout previewtoprelative;
		Resources res1 = mctx.getResources();
		 vi = inflater.inflate(R.layout.previewtopadapter, null);
		 previewtoprelative = (RelativeLayout)vi.findViewById(R.id.previewtoprelative);
		 Drawable drawableb;
		 // Position 0 is checked before the last position, so a one-entry list gets the top
		 // background and never the bottom one.
		 if(position==0){
			 drawableb= res1.getDrawable(R.drawable.preview_detail_content_top_bg);
		 }
		 else if(position==key_list.size()-1){
			 drawableb= res1.getDrawable(R.drawable.detail_content_bottom_bg);
		 }
		 else{
			 drawableb= res1.getDrawable(R.drawable.detail_content_middle_bg);
		 }
		 previewtoprelative.setBackgroundDrawable(drawableb);
		 TextView txt_key = (TextView)vi.findViewById(R.id.key);
	     // Keys use the bold asset font and values use the regular one, and both are loaded from
	     // assets on each getView call.
	     Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
	     txt_key.setTypeface(typeFace);
	     txt_key.setTextSize(16);
	     txt_key.setText(keyarray[position]);
	     TextView txt_value = (TextView)vi.findViewById(R.id.value);
	     Typeface typeFace1 =Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Regular.ttf");
	 	 txt_value.setTypeface(typeFace1);
	 	 txt_value.setTextSize(16);
	     	// The value is prefixed with ": ", so key "Status" and label "Open" show as "Status"
	     	// beside ": Open".
	     	txt_value.setText(": "+valuearray[position]);
		return vi;
	}

}

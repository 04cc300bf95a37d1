/*
 * Builds a list adapter of "name : value" text rows from a map of keyed entries, placing rows
 * whose field name equals the given header before all the others. The constructor flattens every
 * field of every non-empty entry into two lists, merges them header-first into lower, and copies
 * that into the name array. getCount uses the size of lower, and getView reads name at the same
 * position. getView reuses convertView when one is given and picks a top, middle or bottom
 * background by the row's place in the list. Within each group, order follows HashMap key
 * iteration and then the field order inside each entry.
 */
package com.velnora.casepart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessageDetailsMiddleAdapter extends BaseAdapter  {
	
	private LinearLayout li;
	private TextView text1;
	private String []toper;
	private ArrayList<String> lower;
	private HashMap<String,ArrayList<ArrayList<String>>> addHashMap; 
	private String []name;
	private LayoutInflater inflater=null;
	Context mctx;
	Drawable drawable,drawable1;
	private String headder;
	@SuppressLint({ "NewApi", "NewApi" })
	public MessageDetailsMiddleAdapter(Context ctx, HashMap c, int image, String head) 
	{
					
		mctx=ctx;
		addHashMap = c;
		headder=head;
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		lower=new ArrayList<String>();
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		 while(myVeryOwnIterator.hasNext()) 
		 {
	            String key=myVeryOwnIterator.next();
	            ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
	            if(!arrayAddList.isEmpty())
	        	{
	            ArrayList<String> stringNameList = arrayAddList.get(0);
	            ArrayList<String> stringAddList = arrayAddList.get(1);
	            // The loop runs over the names list, so the values list must be at least as long
	            // or get(cnt) throws. For example, names [type, date] and values [note, today]
	            // with head "date" put "date : today" in top and "type : note" in value.
	            for(int cnt = 0; cnt < stringNameList.size(); cnt++)
	              {
	            		if(stringNameList.get(cnt).equals(headder))
	            		{
	            			String stt = stringNameList.get(cnt) + " : " + stringAddList.get(cnt);
	            			top.add(stt);
	            		}
	            		else
	            		{
	            		String st = stringNameList.get(cnt) + " : " + stringAddList.get(cnt);
	            		value.add(st);
	            		}
	              }
	        	}
		 }
		 // entries matching the header come first
		 if(!top.isEmpty())
          {
        	for(int qq=0;qq<top.size();qq++)
        	{
        	lower.add(top.get(qq));
        	}
          }
         if(!value.isEmpty())
          {
        	for(int qq=0;qq<value.size();qq++)
        	{
        	lower.add(value.get(qq));
        	}
          }
         
    	 // name holds the same strings as lower, in the same order, so getCount and getView agree
    	 // on the row count.
    	 name = new String[lower.size()];
    	 name = lower.toArray(name);
	}
	@Override
		public int getCount() {
		return lower.size();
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
			View vi = convertView;
			  // Reuses a recycled row when the list supplies one. Each branch below resets the
			  // text, size, font and background, so nothing from the row's earlier use survives.
			  if(convertView == null)
				  vi = inflater.inflate(R.layout.casetopadapter, null);
			  Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			  Resources res = mctx.getResources();
			  // Position 0 takes the top background even when it is also the last row, so a
			  // single-item list shows only the top shape. With three rows, row 0 gets the top
			  // background, row 2 the bottom and row 1 the middle.
			  if(position == 0)
			  {
				  text1=(TextView)vi.findViewById(R.id.text1);
				  text1.setTextSize(12);
				  li=(LinearLayout)vi.findViewById(R.id.malayout);
				  drawable = res.getDrawable(R.drawable.case_details_top_background_top);
				  li.setBackgroundDrawable(drawable);
				  text1.setText(name[position]);
				  text1.setTypeface(typeFace);
			  }
			  else if(position == (lower.size() - 1))
			  {
				  text1=(TextView)vi.findViewById(R.id.text1);
				  text1.setTextSize(12);
				  li=(LinearLayout)vi.findViewById(R.id.malayout);
				  drawable = res.getDrawable(R.drawable.case_details_top_background_bottom);
				  li.setBackgroundDrawable(drawable);
				  text1.setText(name[position]);
				  text1.setTypeface(typeFace);
			  }
			  else
			  {
				  text1=(TextView)vi.findViewById(R.id.text1);
				  text1.setTextSize(12);
				  li=(LinearLayout)vi.findViewById(R.id.malayout);
				  drawable = res.getDrawable(R.drawable.case_details_top_background_middle);
				  li.setBackgroundDrawable(drawable);
				  text1.setText(name[position]);
				  text1.setTypeface(typeFace);
			  }
			return vi;
		}
	
	
	

}

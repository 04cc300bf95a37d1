/*
 * Builds a list adapter of "label: value" rows from a map of keyed entries, taking only the first
 * label and the first value from each non-empty entry. The constructor walks the map once and
 * copies those pairs into two parallel arrays, toper for labels and name for values, so index i in
 * one matches index i in the other. getCount reports the label count, and getView reads both
 * arrays at the row's position to fill a three-part row with fixed backgrounds and fonts from the
 * assets. Row order follows HashMap key iteration, which is not defined.
 */
package com.velnora.casepart.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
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

public class MessageDetailTopFragmentAdapter extends BaseAdapter  {
	
	private LinearLayout litext,litext1,litext2;
	private TextView text,text1;
	private String []toper;
	private HashMap<String,ArrayList<ArrayList<String>>> addHashMap; 
	private String []name;
	private LayoutInflater inflater=null;
	Context mctx;
	/**
	 * c must map keys to lists whose element 0 holds labels and element 1 holds values. A
	 * non-empty entry with fewer than two lists, or with an empty inner list, makes get throw
	 * IndexOutOfBoundsException.
	 */
	public MessageDetailTopFragmentAdapter(Context ctx, HashMap c,String j) 
	{
			
		mctx=ctx;
		addHashMap = c;
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<String> stringidList = new ArrayList<String>();			
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		 while(myVeryOwnIterator.hasNext()) 
		 {
	            String key=myVeryOwnIterator.next();
	            ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
	            // Empty entries are skipped for both arrays, which keeps labels and values aligned
	            // by index.
	            if(!arrayAddList.isEmpty())
	        	{
	            ArrayList<String> stringNameList = arrayAddList.get(0);
	            ArrayList<String> stringAddList = arrayAddList.get(1);
	            	top.add(stringNameList.get(0));
	            	value.add(stringAddList.get(0));
	        	}
		 }	
    	 toper = new String[top.size()];
    	 toper = top.toArray(toper);
    	 name = new String[value.size()];
    	 name = value.toArray(name);
	}
	@Override
		public int getCount() {
		return toper.length;
		}
		@Override
		public Object getItem(int position) {
		// Returns the position itself rather than a data object, and getItemId does the same.
		return position;
		}
		@Override
		public long getItemId(int position) {
		return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Resources res = mctx.getResources();
			// Each call inflates a new row from the layout, and every view field below is
			// reassigned for that row.
			View vii = inflater.inflate(R.layout.messagedetailstopview, null);
			litext=(LinearLayout)vii.findViewById(R.id.malayout);
			litext1=(LinearLayout)vii.findViewById(R.id.malayouttext);
			litext2=(LinearLayout)vii.findViewById(R.id.lowerview);
			Drawable drawable = res.getDrawable(R.drawable.messagetoplisttop);
			litext.setBackgroundDrawable(drawable);
			 drawable = res.getDrawable(R.drawable.messagetoplistmiddle);
			litext1.setBackgroundDrawable(drawable);
			drawable = res.getDrawable(R.drawable.messagetoplistbottom);
			litext2.setBackgroundDrawable(drawable);
			text=(TextView)vii.findViewById(R.id.text);
			text1=(TextView)vii.findViewById(R.id.textleft);
			
	      // Both typefaces are loaded from the app's assets again on every getView call.
	      Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
	      Typeface typeFace1=Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
	      text.setTypeface(typeFace);
	      text1.setTypeface(typeFace1);
	      text.setGravity(Gravity.CENTER_VERTICAL);
	      text.setTextSize(16);
	      // Labels that start with "header" in any letter case are hidden, but the colon is still
	      // appended below. For example, the label "HeaderInfo" shows as just ":".
	      if(toper[position].toLowerCase().startsWith("header"))
	      {
	    	  text.setText("");
	      }
	      else
	      {
	    	  text.setText(toper[position]);
	      }
	      text.append(":");
	      // name is read at the same position as toper, which holds because the constructor filled
	      // both together.
	      text1.setText(name[position]);
	      text1.setGravity(Gravity.CENTER_VERTICAL);
	      text1.setTextSize(12);
	     
			return vii;
		}
	
	
	

}

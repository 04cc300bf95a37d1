/*
 * Turns a map of per-entry label and value lists into list rows, each with a title line, a detail
 * block and an icon. The constructor does all the text work once. It walks the map's keys and, for
 * each non-empty entry, splits the pairs into two parts: the title holds the values whose label
 * equals the given heading, and the body holds "label : value" lines. Both parts go into parallel
 * arrays, which getCount and getView read by position. getView only binds those prepared strings,
 * fixed fonts and a background to a row view.
 */
package com.velnora.expense.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ExpenseTopAdapter extends BaseAdapter {

	/**
	 * Each value is read as parallel lists, with labels at index 0 and values at index 1; any
	 * further list is not read here.
	 */
	private HashMap<String,ArrayList<ArrayList<String>>> addHashMap;
	
	/**
	 * Parallel arrays filled by the constructor in key order: toper[i] is row i's title and
	 * name[i] its body.
	 */
	String[] toper,name;
	Context mctx;
 	private LayoutInflater inflater = null;
 	Drawable drawable,drawable1;	
	private TextView text,text1;
	private ImageView image;
	private LinearLayout li;
	private int image1;
	String headder;
	
	 public ExpenseTopAdapter(Context ctx,HashMap map,int imageValue,String head) {
		this.mctx = ctx;
		this.addHashMap = map;
		headder = head;
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top =new ArrayList<String>();
		image1 = imageValue;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Iterator myVeryOwnIterator = addHashMap.keySet().iterator();
		  while(myVeryOwnIterator.hasNext()) {
		      String key=(String)myVeryOwnIterator.next();
		      ArrayList<ArrayList<String>> arrayAddList=addHashMap.get(key);
		      // Empty entries add no row, and getCount counts only the rows built here.
		      if(!arrayAddList.isEmpty()){
		    	 ArrayList<String> stringNameList = arrayAddList.get(0);
			     ArrayList<String> stringAddList = arrayAddList.get(1); 
	    		String st = "";
	    		String stt = "";
		  	  // Example: labels ["Ref","Date","Amount"], values ["E1","May","40"] and headder
		  	  // "Ref" give title "E1" and body "Date : May\nAmount : 40"; several heading matches
		  	  // are joined with newlines.
		  	  for(int cnt=0;cnt<stringNameList.size();cnt++){
		  		 if(stringNameList.get(cnt).equals(headder)){
		  			if(stt.equals("")){
		  				stt = stt+stringAddList.get(cnt);
		  			}else{
		  				stt = stt+"\n";
		  				stt = stt+stringAddList.get(cnt);
		  			}
		  		 }else{
	    			if(st.equals("")){
	    				st = st+stringNameList.get(cnt)+" : "+stringAddList.get(cnt);
	    			}else{
	    				st = st+"\n";
	    				st = st+stringNameList.get(cnt)+" : "+stringAddList.get(cnt);
	    				}
	    			}
		  	  } 
		  	top.add(stt);
	    	  value.add(st);
	      }
		  	
		}
		  toper = new String[top.size()];
		  toper=top.toArray(toper);  
		  name = new String[value.size()];
		  	 name=value.toArray(name);  
	}
	
	@Override
	public int getCount() {
		// Counts only the rows built in the constructor; empty keys are skipped there.
		return toper.length;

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
		View v = convertView;
		// A recycled row is reused, but every text, font, background and image below is set again,
		// so nothing from its previous position is left.
		if (v == null)
			v = inflater.inflate(R.layout.customer_details_top_adapter,null);
				Resources res1 = mctx.getResources();
				// image1 is the drawable resource id given to the constructor, so every row shows
				// the same icon.
				drawable1 = res1.getDrawable(image1);
				text=(TextView) v.findViewById(R.id.text);
				Typeface typeFace =Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf"); 
				Typeface typeFace1 =Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf"); 
				text.setTypeface(typeFace);
				text.setTextSize(16);
				text1=(TextView) v.findViewById(R.id.text1);
				text1.setTypeface(typeFace1);
				li=(LinearLayout) v.findViewById(R.id.malayout); 
		  	  	drawable=mctx.getResources().getDrawable(R.drawable.detail_header_bg);
		   		li.setBackgroundDrawable(drawable);  
				image=(ImageView) v.findViewById(R.id.image); 
		  	text.setText(toper[position]);
		  	text1.setText(name[position]);
		  	text1.setTextSize(12);
		   	image.setPadding(3,3,3,3);
		 	image.setImageDrawable(drawable1);
		return v;

	}

}

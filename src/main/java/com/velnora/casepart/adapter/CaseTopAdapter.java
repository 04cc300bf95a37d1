/*
 * Flattens a map from keys to a pair of parallel lists (field names at index 0, values at index 1)
 * into "name : value" lines for a card-style list. Lines whose name equals headder are placed
 * first, followed by all the others. Order inside each group follows the map's iteration order,
 * which a HashMap does not fix. getView picks a top, bottom or middle background according to the
 * row's position.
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

public class CaseTopAdapter extends BaseAdapter {
	String headder;
	Context mctx;
	private LayoutInflater inflater = null;
	private TextView text1;
	private LinearLayout li;
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
	String[] name,toper;
	private ArrayList<String> lower;
	Drawable drawable,drawable1;
	
	@SuppressWarnings("unchecked")
	@SuppressLint({ "NewApi", "NewApi" })
	public CaseTopAdapter(Context cn,HashMap add,int l,String head){
		mctx=cn;
		addHashMap=add;
		headder=head;
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		lower=new ArrayList<String>();

		inflater = (LayoutInflater) cn.getSystemService(cn.LAYOUT_INFLATER_SERVICE);

		Iterator myVeryOwnIterator = addHashMap.keySet().iterator();
		while(myVeryOwnIterator.hasNext()) { 
			String key=(String)myVeryOwnIterator.next();

			ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
			if(!arrayAddList.isEmpty()) {
				ArrayList<String> stringNameList = arrayAddList.get(0);
				ArrayList<String> stringAddList = arrayAddList.get(1); 
				for(int cnt=0;cnt<stringNameList.size();cnt++){
					if(stringNameList.get(cnt).equals(headder)){
						String stt = stringNameList.get(cnt) + " : " + stringAddList.get(cnt);
						top.add(stt);
					}else{
						String st = stringNameList.get(cnt) + " : " + stringAddList.get(cnt);
						value.add(st);
					}
				} 
			}

		}
		
		if(!top.isEmpty()){
			for (int i=0;i<top.size();i++){
				lower.add(top.get(i));
			}
		}
		
		if(!value.isEmpty()){
			for (int i=0;i<value.size();i++){
				lower.add(value.get(i));
			}
		}
		
		// name mirrors lower as an array, and getView reads the row text from it by position.
		name=new String[lower.size()];
		name=lower.toArray(name);
	}

	@Override
	public int getCount() {
		return lower.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself instead of the row's text.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		// Recycled rows are reused and get their text, font and background reset below; a new row
		// is inflated without a parent.
		if(convertView==null)
			vi = inflater.inflate(R.layout.casetopadapter, null);
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf"); 
		Resources res = mctx.getResources(); 
		// The first row always gets the top background, even in a one-row list; the last row gets
		// the bottom background and all rows in between get the middle one.
		if (position == 0) {
			text1 = (TextView)vi.findViewById(R.id.text1);
			text1.setTextSize(12);
			
			li=(LinearLayout)vi.findViewById(R.id.malayout);
			
			drawable = res.getDrawable( R.drawable.case_details_top_background_top);
			li.setBackgroundDrawable(drawable);
			text1.setText(name[position]);
			text1.setTypeface(typeFace);
		
		} else if (position == (lower.size()-1)) {
			text1 = (TextView)vi.findViewById(R.id.text1);
			text1.setTextSize(12);
			
			li=(LinearLayout)vi.findViewById(R.id.malayout);
			drawable = res.getDrawable( R.drawable.case_details_top_background_bottom);
			li.setBackgroundDrawable(drawable);
			text1.setText(name[position]);
			text1.setTypeface(typeFace);
			
		} else {
			text1 = (TextView)vi.findViewById(R.id.text1);
			text1.setTextSize(12);
			
			li=(LinearLayout)vi.findViewById(R.id.malayout);
			drawable = res.getDrawable( R.drawable.case_details_top_background_middle);
			li.setBackgroundDrawable(drawable);
			text1.setText(name[position]);
			text1.setTypeface(typeFace);
			
		}    
		return vi;
	}
}

/*
 * Flattens an ordered map of section names to string lists into one list of rows for a ListView
 * and styles each row. The constructor walks the map once, writing each non-empty section as its
 * name followed by its entries, and stores a parallel tag for every row in middlecount. getView
 * picks a row's look from its text: entries containing a colon get the small detail style, and
 * anything else gets the larger heading style. Tapping any row hides the details screen's convert
 * menu if it is showing.
 */
package com.velnora.orders.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;
import com.velnora.orders.activity.OrdersDetailsActivity;
import com.velnora.orders.fragments.OrdersDelailsBottomPaddingFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class OrdersMiddleAdapter extends BaseAdapter{
	public ArrayList<String> stringList;
	Context mctx;
	private LinkedHashMap<String,ArrayList<String>> addHashMap1;
	private LayoutInflater inflater=null;
	private TextView text;
	private ArrayList<String> totalString;
	private ArrayList<Integer> indicator;
	private String key;
	private ArrayList<String> stringNameList;
	private String[] middle;
	private int[] middlecount;
	int counter=0;
	
	public OrdersMiddleAdapter(Context context,LinkedHashMap<String,ArrayList<String>> addHashMap	
			,String head,String un,String pass,String type,String typename,
			String pay_meth,
			ArrayList<String>value)
	{
		this.mctx=context;
		this.addHashMap1=addHashMap;
		inflater = ( LayoutInflater )mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		totalString=new ArrayList<String>();
		indicator=new ArrayList<Integer>();
		// Keys come out in the map's insertion order, so sections keep the order they were added
		// in; a key whose list is empty adds no rows at all, not even its name.
		Iterator<String> iterator=addHashMap1.keySet().iterator();
		while (iterator.hasNext()) {
			key= iterator.next();
			stringNameList=addHashMap1.get(key);
			if(stringNameList.size()!=0){
			totalString.add(key);
			// The section-name row is tagged with its entry count, not with one of the row tags
			// below.
			indicator.add(stringNameList.size());
			for(int z=0;z<stringNameList.size();z++){
				totalString.add(stringNameList.get(z));
				// The last-entry test runs first, so a one-entry list tags its entry 500, not 0.
				// Example: key K with [a:1, b:2, c:3] gives rows K, a:1, b:2, c:3 and tags 3, 0,
				// 100, 500.
				if(z==stringNameList.size()-1){
				indicator.add(500);//parent
				}else if(z==0){
				indicator.add(0);//normal
				} else{
				indicator.add(100);	//child 
				}
			}
			}
		}
		middle=new String[totalString.size()];
		middle=totalString.toArray(middle);
		middlecount=new int[indicator.size()];
		Iterator<Integer> it=indicator.iterator();
		for(int i=0;i<middlecount.length;i++){
			middlecount[i]=it.next();
		}
	}
	public int getCount() 
	{
		return totalString.size();
	}
	public Object getItem(int position) 
	{
		return position;
	}
	public long getItemId(int position) 
	{
		return position;
	}
	@SuppressLint("InlinedApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		// A new row is inflated on every call instead of reusing the recycled view, so each call
		// adds exactly one TextView to a fresh layout.
		View vi=inflater.inflate(R.layout.item3, null);
		RelativeLayout rlayout=(RelativeLayout)vi.findViewById(R.id.malayout);
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		rlayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// This reads static fields of the details activity and its bottom fragment, so
				// both must be set up before a row is tapped.
				if(OrdersDetailsActivity.convert_menu.isShown()){
					OrdersDetailsActivity.convert_menu.setVisibility(View.GONE);
					OrdersDelailsBottomPaddingFragment.indicator_order=true;
				}
			}
		});
		// The colon test comes before the tag test, so a section name containing a colon gets
		// entry styling. Its tag, which is its entry count, then falls to the last branch unless
		// it is 0 or 100. The three tagged branches apply the same styling.
		if(middle[position].contains(":")){
			if(middlecount[position]==0){//NORMAL
			text = new TextView(mctx);
			Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			text.setTypeface(typeFace);
			text.setTextSize(12);
			text.setPadding(10, 5, 10, 5);
			Drawable drawable=mctx.getResources().getDrawable(R.drawable.case_list_element_normal);
			rlayout.setBackgroundDrawable(drawable);
			text.setText(middle[position]);
			rlayout.addView(text,param);
			}else if(middlecount[position]==100){//CHILD
				text = new TextView(mctx);
				Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
				text.setTypeface(typeFace);
				text.setTextSize(12);
				text.setPadding(10, 5, 10, 5);
				Drawable drawable=mctx.getResources().getDrawable(R.drawable.case_list_element_normal);
				rlayout.setBackgroundDrawable(drawable);
				text.setText(middle[position]);
				rlayout.addView(text,param);
			}else{//PARENT
				text = new TextView(mctx);
				Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
				text.setTypeface(typeFace);
				text.setTextSize(12);
				text.setPadding(10, 5, 10, 5);
				Drawable drawable=mctx.getResources().getDrawable(R.drawable.case_list_element_normal);
				rlayout.setBackgroundDrawable(drawable);
				text.setText(middle[position]);
				rlayout.addView(text,param);
			}
		}else{
			// Rows without a colon, which are normally section names, get the larger heading font
			// and no background drawable.
			text = new TextView(mctx);
			Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextSize(15);
			text.setPadding(10, 5, 8, 10);
			text.setText(middle[position]);
			rlayout.addView(text,param);
		}
		
		return vi;
	}
}

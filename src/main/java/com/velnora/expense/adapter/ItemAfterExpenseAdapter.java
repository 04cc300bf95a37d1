/*
 * Shows one text row for each inner list, with that list's strings joined by newlines. The
 * constructor builds every row's text up front into dataarray. getView inflates a fresh row,
 * styles it and binds the string at its position.
 */
package com.velnora.expense.adapter;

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

import java.util.ArrayList;

public class ItemAfterExpenseAdapter extends BaseAdapter {

	private ArrayList<String> adap_label = new ArrayList<String>(); 
	private Context mctx;
	private LayoutInflater inflater = null;
	private String[] dataarray;
	
	public ItemAfterExpenseAdapter(Context ctx,ArrayList<ArrayList<String>> total,String Username,String Password) {

		this.mctx = ctx;
		
		// Example: [["Taxi","40"],[]] gives the rows "Taxi\n40" and "". Because the join tests for
		// an empty result rather than for the first index, a leading "" is dropped: ["","a"] gives
		// "a".
		for(int f=0;f<total.size();f++){
			  ArrayList<String> value=new ArrayList<String>();
			  String st = "";
			  value = total.get(f);
			  for(int w=0;w<value.size();w++){
				  if(st.equals("")){
					  st = value.get(w);
				  }else{
					  st = st+"\n"+value.get(w);  
				  }
			  }
			  adap_label.add(st);  
		}
		
		 dataarray = new String[adap_label.size()];
		 dataarray = adap_label.toArray(dataarray);
	}

	@Override
	public int getCount() {

		return adap_label.size();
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
		inflater = (LayoutInflater) mctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused; each call inflates a new view, so a row never carries text or
		// styling from another position.
		View vi = inflater.inflate(R.layout.expenseitemadapter, null);
		TextView text = (TextView) vi.findViewById(R.id.text);
		Typeface typeFace =Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf"); 
		text.setTypeface(typeFace);
		text.setTextSize(12);
		text.setText(dataarray[position]); 
		RelativeLayout rel = (RelativeLayout) vi.findViewById(R.id.expenselayout); 
	  	Drawable drawable=mctx.getResources().getDrawable(R.drawable.case_list_element_normal);
		rel.setBackgroundDrawable(drawable); 
		return vi;
	}

}

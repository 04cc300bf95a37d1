/*
 * Shows one line of text with the order's tax total. The constructor formats the given value to
 * two decimals once. Each getView call reads the online/offline flag from SharedPreferenceForMenu,
 * then shows either "Tax Total: " with that figure or a fixed message saying the total cannot be
 * calculated.
 */
package com.velnora.orders.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;

/***
 * 
 *         Preview Layout Adapter.
 *         This class showing the TAX value.
 * 
 ***/
public class TaxAdapter extends BaseAdapter{
	private Context mctx;
	/**
	 * Stays "" if the constructor cannot parse the input, so "Tax Total: " would then show with no
	 * number.
	 */
	private String tax_total = "";
	public TaxAdapter(Context ctx,String taxvalue)
	{
		mctx=ctx;
		try{
			// Rounds to two places using the default locale, for example "12.5" becomes "12.50"
			// and "3.456" becomes "3.46"; taxvalue must not be null, since parseDouble then throws
			// NullPointerException, which this catch does not handle.
			tax_total = String.format("%.2f",Double.parseDouble(taxvalue));
		}catch(NumberFormatException e)
		{
			// a non-numeric value leaves the tax total empty
		}
	}
	@Override
	public int getCount() {
		// The adapter always shows exactly one row, the tax line.
		return 1;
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
		Boolean readjsonFlag;
		SharedPreferenceForMenu sharedpreferdance  =new  SharedPreferenceForMenu(mctx);
		// The flag is read again on every getView, so a change in the stored preference shows the
		// next time the view is built.
		readjsonFlag = sharedpreferdance.readOnlineOfflineFlag();
		LayoutInflater inflater = ((LayoutInflater)mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));   
    	 View vi = inflater.inflate(R.layout.taxtotal, null);  
    	 TextView tax_view = (TextView) vi.findViewById(R.id.taxtotal);
    	 
    	 // The total is shown only when the flag is true; otherwise the fixed message replaces it,
    	 // even if a total was parsed.
    	 if(readjsonFlag){
    		 tax_view.setText("Tax Total: "+tax_total);
    	 }
    	 else{
    		 tax_view.setText("Tax total can not be calculated.");
    	 }
    	 
    	 Typeface typeFace1 =Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Regular.ttf");
	 	 tax_view.setTypeface(typeFace1);
	 	 tax_view.setTextSize(16);
		return vi;
	}
	

}

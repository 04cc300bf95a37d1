/*
 * Draws a flat list of strings as one table that fills a single list item. The constructor keeps
 * the cell values and the header list, and only the header's size is used, as the number of
 * columns. getView cuts the values into rows of that many cells, in row-major order. The first row
 * is styled as column headers and every later row as data. Within a row, each cell gets a left,
 * right or middle background according to whether it is the first column, the last column or
 * neither.
 */
package com.velnora.orders.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import com.velnora.common.activity.R;
import com.velnora.common.util.Util;

import java.util.ArrayList;

/***
 * 
 *         Preview Layout Adapter.
 *         This class dislaying the FORM Bottom value as a table.
 * 
 ***/
public class PreviewAdapter extends BaseAdapter{
	private Context mctx;
	/**
	 * Cell values in row-major order, header row first; the size should be a multiple of
	 * header.size(), because leftover cells are dropped when the row count is worked out.
	 */
	private ArrayList<String> totalString = new ArrayList<String>();
	/**
	 * Only the size is read, and it fixes how many cells make up one table row.
	 */
	private ArrayList<String> header = new ArrayList<String>();
	private String[] stringarray;
	/**
	 * Stores the context, the flat cell list and the column list used as the header; the copy into
	 * stringarray is made once, here.
	 */
	public PreviewAdapter(Context ctx,ArrayList<String> columnarray,String username,String password,String id,int classid,String name,ArrayList<String> key,ArrayList<String> label,ArrayList<String> column)
	{
		mctx = ctx;
		totalString = columnarray;
		stringarray = new String[totalString.size()];
		stringarray = totalString.toArray(stringarray);
		header = column;
	}
	@Override
	public int getCount() {
		// The whole table is built as one item, so getView ignores position and is called for a
		// single row.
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

	@SuppressLint("InlinedApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DisplayMetrics metrics = mctx.getResources().getDisplayMetrics();
        // Screen width in pixels, used to size header cells; for example 1080 px with 4 columns
        // gives each header cell 270 px.
        int width = metrics.widthPixels;
        TableLayout table;
        // Index in totalString of the first cell of the current row; it starts at 0, which also
        // marks the header row, and grows by header.size() after each row.
        int i=0;
    	TableRow row = new TableRow(mctx);
		LayoutInflater inflater = (LayoutInflater)mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View vi = inflater.inflate(R.layout.previewadapter, null);
		table = (TableLayout)vi.findViewById(R.id.tablelayout);
		table.setStretchAllColumns(true);
		// Row count uses integer division, so 11 values with 4 columns give 2 rows and the last 3
		// values are never drawn; an empty header list makes this throw ArithmeticException.
		for(int d=0;d<(totalString.size()/header.size());d++){
			TableRow tr = new TableRow(mctx);
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			param.setMargins(0, 0, 0, 0);
			tr.setLayoutParams(param);
			// Gives the row a minimum width of the full screen so that the stretched columns span
			// the display.
			tr.setMinimumWidth(width);
			tr.setBaselineAligned(false);
			for(int g=0;g<header.size();g++){
				// the first row holds the column headers
				if(i==0){
					// Header cells all get the same fixed width of width/header.size(); with a
					// single column, the g==0 branch is taken first, so that cell gets the
					// left-edge background.
					if(g==0){
						TextView mytext = new TextView(mctx);
						Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
				   		 mytext.setTypeface(typeFace);
				   		 mytext.setTextSize(16);
				   		 mytext.setGravity(Gravity.CENTER);
				   		 mytext.setText(totalString.get(i+g));
				   		 // The fixed header width is what lines the columns up, since the data
				   		 // cells below use WRAP_CONTENT.
				   		 mytext.setLayoutParams(new TableRow.LayoutParams(((width/header.size())), LayoutParams.WRAP_CONTENT));  
				   		 Resources res1 = mctx.getResources();
				   		 Drawable drawableb = res1.getDrawable(R.drawable.item_head_left);
				   		 mytext.setBackgroundDrawable(drawableb);
				   		 tr.addView(mytext);
			   		}
			   		else if(g==header.size()-1)
				   	{
			   			TextView mytext = new TextView(mctx);
			   			Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
				   		 mytext.setTypeface(typeFace);
				   		 mytext.setTextSize(16);
				   		 mytext.setGravity(Gravity.CENTER);
				   		 mytext.setText(totalString.get(i+g));
				   		 mytext.setLayoutParams(new TableRow.LayoutParams(((width/header.size())), LayoutParams.WRAP_CONTENT));  
				   		 Resources res1 = mctx.getResources();
				   		 Drawable drawableb = res1.getDrawable(R.drawable.item_head_right);
				   		 mytext.setBackgroundDrawable(drawableb);
				   		 tr.addView(mytext);
				   	}
			   		else{
			   				TextView mytext = new TextView(mctx);
				   			Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
					   		 mytext.setTypeface(typeFace);
					   		 mytext.setTextSize(16);
					   		 mytext.setGravity(Gravity.CENTER);
					   		 mytext.setText(totalString.get(i+g));
					   		 mytext.setLayoutParams(new TableRow.LayoutParams(((width/header.size())), LayoutParams.WRAP_CONTENT));  
					   		 Resources res1 = mctx.getResources();
					   		 Drawable drawableb = res1.getDrawable(R.drawable.item_head_middle);
					   		 mytext.setBackgroundDrawable(drawableb);
					   		 tr.addView(mytext);
			   			  }
			   	}else{
					 if(g==0){
				   		TextView mytext = new TextView(mctx);
				   		// The first data column is always given three lines, so rows stay the same
				   		// height whether or not the text is wrapped.
				   		mytext.setLines(3);
				   		int len = totalString.get(i+g).length();
				   		// long values are wrapped after each colon
				   		if(len>14){
				   			// Splitting and rejoining puts a line break after each colon, for
				   			// example "Size:Color:Large" (16 chars) becomes
				   			// "Size:\nColor:\nLarge"; because text1 being empty marks the first
				   			// piece, an empty leading piece is skipped.
				   			String[] text = totalString.get(i+g).split(":");
				   			String text1 = "";
				   			for(int m=0;m<text.length;m++){
				   				if(text1.equals("")){
				   					text1 = text[m];
				   				}
				   				else{
				   					text1 = text1 +":"+"\n"+text[m];
				   				}
				   			}
							mytext.setText(text1);
				   		}
				   		else{
				   			mytext.setText(totalString.get(i+g));
				   		}
				   		Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
				   		 mytext.setTypeface(typeFace);
				   		 mytext.setTextSize(13);
				   		 mytext.setPadding(2, 0, 2, 0);
				   		 mytext.setGravity(Gravity.CENTER);
				   		 // FILL_PARENT height lets this three-line cell set the height that the
				   		 // rest of the row follows.
				   		 mytext.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT)); 
				   		 Resources res1 = mctx.getResources();
				   		 Drawable drawableb = res1.getDrawable(R.drawable.item_bottom_left);
				   		 mytext.setBackgroundDrawable(drawableb);
				   		 tr.addView(mytext); 
				   	 }
					 else if(g==header.size()-1){
				   		TextView mytext = new TextView(mctx);
				   		Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
				   		 mytext.setTypeface(typeFace);
				   		 mytext.setTextSize(13);
				   		 mytext.setPadding(2, 0, 2, 0);
				   		 mytext.setGravity(Gravity.CENTER);
				   		 mytext.setText(Util.AMOUNTSIGN+totalString.get(i+g));
				   		 mytext.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
				   		 Resources res1 = mctx.getResources();
				   		 Drawable drawableb = res1.getDrawable(R.drawable.item_bottom_right);
				   		 mytext.setBackgroundDrawable(drawableb);
				   		 tr.addView(mytext); 
				   	 }
					 else{
				   		TextView mytext = new TextView(mctx);
				   		Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
				   		 mytext.setTypeface(typeFace);
				   		 mytext.setTextSize(13);
				   		 mytext.setPadding(2, 0, 2, 0);
				   		 mytext.setGravity(Gravity.CENTER);
				   		 // Among the middle columns, only column index 1 also gets the amount
				   		 // sign; the others show their raw value.
				   		 if(g==1){
				   			mytext.setText(Util.AMOUNTSIGN+totalString.get(i+g));
				   		 }
				   		 else{
				   			 mytext.setText(totalString.get(i+g));
				   		 }
				   		 mytext.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
				   		 Resources res1 = mctx.getResources();
				   		 Drawable drawableb = res1.getDrawable(R.drawable.item_bottom_middle);
				   		 mytext.setBackgroundDrawable(drawableb);
				   		 tr.addView(mytext); 
				   	 }
			
			}
		}
	    // Moves to the next row's first cell, so with 4 columns the rows start at indexes 0, 4, 8
	    // and so on.
	    i=i+header.size();
	    table.addView(tr);
	 }
   	// A new view is inflated on each call, and convertView is never reused.
   	return vi;
	}

}

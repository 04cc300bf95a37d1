/*
 * Builds the rows of the top part of the timesheet screen, each showing a date and a time joined
 * as "date - time" from two parallel lists captured at construction. Rows have no click handling;
 * only their background changes with position. The first, last and middle rows use separate
 * drawables, so the list draws as one grouped block.
 */
package com.velnora.timesheet.adapter;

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

/****************Adapter of Timesheet Screen------Top Part**********************/
public class TimeSheetTopAdapter extends BaseAdapter {
	private Context mctx;
	private ArrayList<String> timelist = new ArrayList<>();
	private ArrayList<String> datelist = new ArrayList<>();
	/**
	 * Array snapshots read by getView; datearray needs at least as many entries as timelist, which
	 * sets the row count through getCount.
	 */
	private String[] timearray,datearray;
	private RelativeLayout rel ;
	private LayoutInflater inflater = null;
	private TextView text;

	public TimeSheetTopAdapter(Context ctx,ArrayList<String> time,ArrayList<String> date,String name,String pass) {
	
		mctx=ctx;
		timelist=time;
		datelist=date;
		timearray = new String[timelist.size()];
		timearray = timelist.toArray(timearray);
		datearray=new String[datelist.size()];
		datearray=datelist.toArray(datearray);
	}

	@Override
	public int getCount() {
		return timelist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a list element; getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({ "deprecation", })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		inflater = (LayoutInflater)mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated for each call and convertView is ignored, so no styling carries
		// over between rows.
		View vi=inflater.inflate(R.layout.timesheetadapter, null);
		int size = timelist.size();

		// For a single row, position 0 matches first, so that row gets the top background only.
		if(position==0)
		{
			text = (TextView)vi.findViewById(R.id.text);
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			text.setTypeface(typeFace);
			text.setTextSize(16);
			// Rows read the same index from both arrays, e.g. date "A" and time "B" give "A - B".
			text.setText(datearray[position] + " - " + timearray[position]);
			rel=(RelativeLayout)vi.findViewById(R.id.timelayout);	
			Drawable drawable = mctx.getResources().getDrawable(R.drawable.dashboardlisttopportraid);
			rel.setBackgroundDrawable(drawable);
		}
		else if(position==size-1)
		{
			text = (TextView)vi.findViewById(R.id.text);
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			text.setTypeface(typeFace);
			text.setTextSize(16);
			text.setText(datearray[position] + " - " + timearray[position]);
			rel=(RelativeLayout)vi.findViewById(R.id.timelayout);	
			Drawable drawable = mctx.getResources().getDrawable(R.drawable.dashboardlistbottomportraid);
			rel.setBackgroundDrawable(drawable);	
		}
		else
		{
			text = (TextView)vi.findViewById(R.id.text);
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			text.setTypeface(typeFace);
			text.setTextSize(16);
			text.setText(datearray[position] + " - " + timearray[position]);
			rel=(RelativeLayout)vi.findViewById(R.id.timelayout);	
			Drawable drawable = mctx.getResources().getDrawable(R.drawable.dashboardlistmiddleportraid);
			rel.setBackgroundDrawable(drawable);	
		}
		return vi;
	}
}

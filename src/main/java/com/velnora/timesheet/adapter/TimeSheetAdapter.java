/*
 * Shows one list row per period, labelled with its enddatelist entry and date entry joined by " -
 * ", plus its hours. Tapping a row, when a connection is available, records the row's date in the
 * static sel_pos. It then opens TimeSheetWeekActivity with that date as "TimeTo" and the full JSON
 * date and duration lists, from which that activity builds the seven days ending on it. The
 * background depends on whether the row's date is in total_item_time or newly_edited.
 */
package com.velnora.timesheet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.common.activity.R;
import com.velnora.common.util.Connection;
import com.velnora.timesheet.activity.TimeSheetWeekActivity;

import java.util.ArrayList;

public class TimeSheetAdapter extends BaseAdapter
{
	private Context mctx; 
	private ArrayList<String> datelist = new ArrayList<>();
	private ArrayList<String> jsondatelist=new ArrayList<>();
	private ArrayList<String> jsondurationlist=new ArrayList<>();
	private ArrayList<String> durationlist=new ArrayList<>();
	private String username,password,employeename="",value;
	private String [] datearray,enddatearray;
	private LayoutInflater inflater = null;
	/**
	 * Static, so it is shared by every instance and keeps the last tapped date after the adapter
	 * is gone.
	 */
	public static String sel_pos;
	
	/*Dates highlighted as newly edited*/
	private ArrayList<String> newly_edited=new ArrayList<>();
	
	/*Dates shown with the clicked background*/
	private ArrayList<String> total_item_time;


	public TimeSheetAdapter(Context ctx, ArrayList<String> date, ArrayList<String> duration,String name,String pass,ArrayList<String> jsondate,ArrayList<String> jsonduration,String employee,String value1,ArrayList<String> enddatelist,String mul)
	{
		mctx = ctx;
		datelist=date;
		durationlist=duration;
		username=name;
		password=pass;
		value=value1;
		// datearray and enddatearray are fixed copies taken here. Position i of each, and of
		// durationlist, must describe the same row, and both lists need at least getCount()
		// entries.
		datearray   = new String[datelist.size()];
		datearray   = datelist.toArray(datearray);
		enddatearray = new String[enddatelist.size()];
		enddatearray = enddatelist.toArray(enddatearray);
		jsondatelist=jsondate;
		jsondurationlist=jsonduration;
		employeename=employee;
		
		total_item_time=new ArrayList<>();
	}

	@Override
	public int getCount() 
	{
		return durationlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent)
	{
		inflater = (LayoutInflater) mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ViewHolder   viewHolder;

		Resources res=mctx.getResources();

		if(v==null)
		{
			v=inflater.inflate(R.layout.timesheetadapter, null);

			viewHolder=new ViewHolder();
			viewHolder.text=(TextView)v.findViewById(R.id.text);
			viewHolder.text_duration=(TextView)v.findViewById(R.id.textduration);
			viewHolder.rel=(RelativeLayout)v.findViewById(R.id.timelayout);
			v.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)v.getTag();
		}
		
		// Both branches set the same text and fonts. Only the background differs: dates in
		// total_item_time get the clicked drawable.
		if(!total_item_time.contains(datearray[position]))
		{
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			viewHolder.text.setTypeface(typeFace);
			viewHolder.text.setTextSize(12);
			viewHolder.text.setText(enddatearray[position]+" - "+datearray[position]);
			viewHolder.text_duration.setTypeface(typeFace);
			viewHolder.text_duration.setTextSize(13);
			viewHolder.text_duration.setText(durationlist.get(position)+"hrs");
			
			Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
			viewHolder.rel.setBackgroundDrawable(drawable);
			
			// setBackgroundColor replaces the drawable set just above, so a newly edited date
			// shows solid green instead of the list background.
			if(newly_edited.contains(datearray[position]))
			{
				viewHolder.rel.setBackgroundColor(Color.parseColor("#00FF00"));
			}
		}
		else
		{		
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			viewHolder.text.setTypeface(typeFace);
			viewHolder.text.setTextSize(12);
			viewHolder.text.setText(enddatearray[position]+" - "+datearray[position]);
			viewHolder.text_duration.setTypeface(typeFace);
			viewHolder.text_duration.setTextSize(13);
			viewHolder.text_duration.setText(durationlist.get(position)+"hrs");
			
			Drawable drawable = res.getDrawable(R.drawable.detail_list_bg_clicked);
			viewHolder.rel.setBackgroundDrawable(drawable);
			
			
		}
		
		// Set on every bind, so a recycled row launches with the position it was last bound to.
		viewHolder.rel.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View view) 
			{	
				// sel_pos is updated before the connectivity check, so it changes even when no
				// activity is started.
				sel_pos=datearray[position];
				if(Connection.checkConnection(mctx))
				{
					Intent intent=new Intent(mctx,TimeSheetWeekActivity.class);
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					intent.putExtra("Employee", employeename);
					intent.putExtra("Value", value);
					// Read back from sel_pos, which was just set, so this is datearray[position].
					// TimeSheetWeekActivity parses it as MM/dd/yyyy and treats it as the last day
					// of its week.
					intent.putExtra("TimeTo", TimeSheetAdapter.sel_pos);
					// The whole JSON lists are passed, not only this row's days.
					// TimeSheetWeekActivity picks out the dates that fall in the chosen week.
					intent.putStringArrayListExtra("Datelist", jsondatelist);
					intent.putStringArrayListExtra("Durationlist", jsondurationlist);
					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					((Activity) mctx).overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
					mctx.startActivity(intent);	
				}
				else
				{
					Toast.makeText(mctx, "Connection Not Available", Toast.LENGTH_LONG).show();
				}
			}
		});

		return v;
	}

	private static class ViewHolder
	{
		public TextView text,text_duration;
		public RelativeLayout rel;
	}
}

/*
 * Shows one list row per date with its hours. On a tap, when a connection is available, it opens
 * TimeSheetListActivity for that date with the credentials, employee, value and the date's day
 * name. Dates are copied into an array once at construction, while durations are read from the
 * list on every bind. getCount follows the duration list, so the date list needs at least as many
 * entries.
 */
package com.velnora.timesheet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.velnora.timesheet.activity.TimeSheetListActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LastFiveTimeSheetAdapter extends BaseAdapter
{
	private Context mctx; 
	private ArrayList<String> datelist=new ArrayList<String>();
	private ArrayList<String> durationlist=new ArrayList<String>();
	private String username,password,employeename="",value;
	private String[] datearray;
	private String[] durationarray;
	private LayoutInflater inflater = null;
	
	public LastFiveTimeSheetAdapter(Context ctx, String name,String pass,ArrayList<String> date,ArrayList<String> duration,String employee,String value1)
	{
		mctx = ctx;
		datelist=date;
		durationlist=duration;
		username=name;
		password=pass;
		employeename=employee;
		value=value1;
		// toArray fills the sized array and returns it, so datearray is a fixed copy. Later
		// changes to the date list do not show, unlike durationlist, which getView reads directly.
		datearray   = new String[datelist.size()];
		datearray   = datelist.toArray(datearray);
		
		durationarray = new String[durationlist.size()];
		durationarray = durationlist.toArray(durationarray);
	}

	@Override
	public int getCount()
	{
		return durationlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the row's date or duration.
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

		// A new row is inflated only when no recycled view is given. The ViewHolder tag keeps its
		// view lookups, so a reused row skips findViewById.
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
		
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
		viewHolder.text.setTypeface(typeFace);
		viewHolder.text.setTextSize(12);
		viewHolder.text.setText(datearray[position]);
		
		viewHolder.text_duration.setTypeface(typeFace);
		viewHolder.text_duration.setTextSize(13);
		// A duration of "8" shows as "8hrs"; no unit conversion is done.
		viewHolder.text_duration.setText(durationlist.get(position)+"hrs");
		
		
		Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
		viewHolder.rel.setBackgroundDrawable(drawable);
		
		// The listener is set on every bind, so a recycled row's click always uses the position it
		// was last bound to.
		viewHolder.rel.setOnClickListener(new OnClickListener()
		{
			@SuppressLint({ "InlinedApi", "SimpleDateFormat" })
			@Override
			public void onClick(View v) 
			{
				// Without a connection only a toast is shown and nothing is launched.
				if(Connection.checkConnection(mctx))
				{
					Calendar cal=Calendar.getInstance();
					DateFormat dfday = new SimpleDateFormat("EEEEEEEE");
					SimpleDateFormat format=new SimpleDateFormat("MM/dd/yyyy");
					Date date;
					try
					{
						date = format.parse(datearray[position]);
						// The extra "DAYNAME" is the name of the tapped date. If the date fails to
						// parse, cal stays at now, so today's name is sent.
						cal.setTime(date);
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
					
					Intent intent=new Intent(mctx,TimeSheetListActivity.class);
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					intent.putExtra("Employee", employeename);
					intent.putExtra("Value", value);
					intent.putExtra("DATE", datearray[position]);
					// The "EEEEEEEE" pattern gives the full day name, such as Monday.
					intent.putExtra("DAYNAME",dfday.format(cal.getTime()));
					intent.putExtra("room","dashadapter");
					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					((Activity) mctx).overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
					// mctx must be an Activity, since the line above casts it to one.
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

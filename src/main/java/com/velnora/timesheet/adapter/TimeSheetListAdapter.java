/*
 * Renders one day's time entries as a list: the first row is a header that joins the day name with
 * the first time string, and each later row shows one time entry with clock and arrow icons.
 * Tapping a row past the header opens TimeSheetDetailsActivity when Connection.checkConnection
 * reports a network. The new screen gets the credentials, the row's internal id and the employee,
 * date and room values passed to the constructor. Without a network a toast is shown instead.
 * Every tap first closes the sort menu held in static fields of TimeSheetListActivity.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.common.activity.R;
import com.velnora.common.util.Connection;
import com.velnora.timesheet.activity.TimeSheetDetailsActivity;
import com.velnora.timesheet.activity.TimeSheetListActivity;

import java.util.ArrayList;

public class TimeSheetListAdapter extends BaseAdapter {
	private Context mctx;
	/**
	 * Replaced by the constructor's list; getCount reads its live size while rows read the array
	 * snapshots taken below.
	 */
	private ArrayList<String> timelist = new ArrayList<>();
	private ArrayList<String> internalid = new ArrayList<>();
	/**
	 * Array copies made once in the constructor; internal_id needs an entry for every position of
	 * timelist, because every row past the header looks up internal_id[position].
	 */
	private String[] timearray,internal_id;
	/**
	 * rel, text, clockview and arrowview are overwritten on every getView call, so they only point
	 * at the most recently built row.
	 */
	private RelativeLayout rel ;
	private LayoutInflater inflater = null;
	private TextView text;
	private ImageView clockview,arrowview;
	private String username,password,room,selected_date,value,employee;
	/**
	 * A row whose internal id appears here gets a solid highlight color in place of its background
	 * drawable.
	 */
	private ArrayList<String> newly_edited= new ArrayList<String>();
	private String day_name;

	/**
	 * mctx must be an Activity, since a row tap casts it to call overridePendingTransition.
	 */
	public TimeSheetListAdapter(Context ctx,ArrayList<String> time,String name,String pass,ArrayList<String> id, String dayname,String employee,String value,String selected_date,String room) {
		mctx=ctx;
		timelist=time;
		this.username=name;
		this.password=pass;
		this.internalid=id;
		this.day_name=dayname;
		this.employee=employee;
		this.value=value;
		this.selected_date=selected_date;
		this.room=room;
		timearray = new String[timelist.size()];
		timearray = timelist.toArray(timearray);
		internal_id= new String[internalid.size()];
		internal_id = internalid.toArray(internal_id);
	}

	@Override
	public int getCount() {
		return timelist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({ "deprecation"})

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		inflater = (LayoutInflater)mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is not reused, so each row's look
		// comes only from the branches below.
		final View vi=inflater.inflate(R.layout.timesheetlistadapter, null);
		int size = timelist.size();
		clockview=(ImageView)vi.findViewById(R.id.image);
		arrowview=(ImageView)vi.findViewById(R.id.arrow);
		Resources res = mctx.getResources();

		// Position 0 is tested before the last-row case, so a one-item list shows only the header
		// styling and no icons.
		if(position==0)
		{
			text=(TextView)vi.findViewById(R.id.text);	
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextSize(15);
			// Header text, e.g. day_name "Monday" with first entry "9:00" gives "Monday, 9:00".
			text.setText(day_name + ", " +timearray[position]);
			rel=(RelativeLayout)vi.findViewById(R.id.timelayout);	
			Drawable drawable = res.getDrawable(R.drawable.detail_content_top_bg);
			rel.setBackgroundDrawable(drawable);  	
	
		}
		else if(position==size-1)
		{
			text=(TextView)vi.findViewById(R.id.text);	
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			text.setTypeface(typeFace);
			text.setTextSize(13);
			text.setText(timearray[position]);
			rel=(RelativeLayout)vi.findViewById(R.id.timelayout);	
			Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
			Drawable drawable1 = res.getDrawable(R.drawable.clock);
			Drawable drawable2 = res.getDrawable(R.drawable.arrow);
			clockview.setBackgroundDrawable(drawable1);
			arrowview.setBackgroundDrawable(drawable2);
			rel.setBackgroundDrawable(drawable); 
			if(newly_edited.contains(internal_id[position]))
			{
				rel.setBackgroundColor(Color.parseColor("#00FF00"));
			}
		}
		else
		{
			text=(TextView)vi.findViewById(R.id.text);	
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
			text.setTypeface(typeFace);
			text.setTextSize(13);
			text.setText(timearray[position]);
			rel=(RelativeLayout)vi.findViewById(R.id.timelayout);	
			Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
			Drawable drawable1 = res.getDrawable(R.drawable.clock);
			Drawable drawable2 = res.getDrawable(R.drawable.arrow);
			clockview.setBackgroundDrawable(drawable1);
			arrowview.setBackgroundDrawable(drawable2);
			rel.setBackgroundDrawable(drawable); 
			if(newly_edited.contains(internal_id[position]))
			{
				rel.setBackgroundColor(Color.parseColor("#00FF00"));
			}
		}
		// Every branch assigns rel before this line; the listener captures the final position so
		// each row opens its own entry.
		rel.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) 
			{
				// Closing an open sort menu also sets the static flag sort_indicator_time to true.
				if(TimeSheetListActivity.sortmenu_rel_time.isShown())
				{
					TimeSheetListActivity.sortmenu_rel_time.setVisibility(View.GONE);
					TimeSheetListActivity.sort_indicator_time=true;
				}

				if(Connection.checkConnection(mctx))
				{
					// The header row never leads to details, whether online or offline.
					if(!(position==0))
					{
						Intent myIntent = new Intent(mctx,TimeSheetDetailsActivity.class);
						myIntent.putExtra("Username", username);
						myIntent.putExtra("Password", password);
						myIntent.putExtra("DAYNAME",day_name);
						myIntent.putExtra("internalid", internal_id[position]);
						myIntent.putExtra("Employeename", employee);
						myIntent.putExtra("Employeevalue", value);
						myIntent.putExtra("SelectedDate", selected_date);  
						myIntent.putExtra("room", room);						
						myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						((Activity) mctx).overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
						mctx.startActivity(myIntent);
					}

				}
				else
				{
					if(!(position==0))
					{
						Toast.makeText(mctx,"Connection Not Available", Toast.LENGTH_LONG).show();
					}
				} 
			}
		});	
		return vi;
	}
}

/*
 * Lists the days of a week, each row showing a day name, its date and a duration with "hrs"
 * appended. Each date-list entry holds the date and the day name separated by a colon, date first,
 * and the duration list runs in parallel by index. Tapping a row stores its date in the public
 * selected_date field. When Connection.checkConnection then reports a network,
 * TimeSheetListActivity opens for that date with the stored credentials and employee values;
 * otherwise a toast is shown.
 */
package com.velnora.timesheet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.common.activity.R;
import com.velnora.common.util.Connection;
import com.velnora.timesheet.activity.TimeSheetListActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/****************Adapter of Timesheet Screen------Week Days**********************/
public class TimeSheetWeekAdapter extends BaseAdapter {
	private Context mctx;
	private ArrayList<String> datelist = new ArrayList<>();
	private ArrayList<String> durationlist = new ArrayList<>();
	/**
	 * Snapshots of the constructor lists; durationarray needs an entry for every date, or rows
	 * past its end throw when built.
	 */
	private String[] datearray,durationarray;
	private RelativeLayout rel ;
	private LayoutInflater inflater = null;
	private TextView text,text1,text2;
	private String username,password,value;
	/**
	 * Written on each tap with the tapped row's date part, so it holds the most recently tapped
	 * day.
	 */
	public String selected_date;
	/**
	 * Dates in MM/dd/yyyy form; a row whose date parses to the same day as any entry gets a solid
	 * highlight color.
	 */
	private ArrayList<String> newly_edited= new ArrayList<String>();
	private String employeename="";

	/**
	 * mctx must be an Activity because the tap handler casts it to call overridePendingTransition.
	 */
	public TimeSheetWeekAdapter(Context ctx,ArrayList<String> date,String name,String pass,ArrayList<String> duration,String employee,String value1	) {				
		mctx=ctx;
		datelist=date;
		this.username=name;
		this.password=pass;
		employeename=employee;
		this.value=value1;
		durationlist=duration;
		datearray=new String[datelist.size()];
		datearray=datelist.toArray(datearray);
		durationarray=new String[durationlist.size()];
		durationarray=durationlist.toArray(durationarray);
	}

	@Override
	public int getCount() {
		return datelist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		inflater = (LayoutInflater)mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is not reused.
		final View vi=inflater.inflate(R.layout.timesheetweekadapter, null);   		   		
		int size = datelist.size();        	

			// All three position branches set the same fonts, sizes and background, so first, last
			// and middle rows draw alike.
			if(position==0)
			{    
				text = (TextView)vi.findViewById(R.id.text);
				text1=(TextView)vi.findViewById(R.id.text1);
				text2=(TextView)vi.findViewById(R.id.textduration);				
				Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
				text.setTypeface(typeFace);
				text.setTextSize(16);				
				// Index 1 of the colon split is the day name and index 0 the date; an entry
				// without a colon makes index 1 throw. E.g. "D:Tuesday" shows "Tuesday" here and
				// "D" in text1 below.
				text.setText(datearray[position].split(":")[1]);
				text1.setTypeface(typeFace);
				text1.setTextSize(13);				
				text1.setText(datearray[position].split(":")[0]);
				text2.setTypeface(typeFace);
				text2.setTextSize(13);				
				text2.setText(durationarray[position] + "hrs");				
				rel=(RelativeLayout)vi.findViewById(R.id.timelayout);	
				Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg);
				rel.setBackgroundDrawable(drawable);
				// Each edited date is checked against the row date; a ParseException on one entry
				// only prints a stack trace, so later entries are still checked.
				for(int r=0; r < newly_edited.size(); r++)
				{				
					// A new formatter is built on every pass, and the row's date is parsed again
					// each time.
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					try {
						Date date1 = sdf.parse(newly_edited.get(r));
						Date date2 = sdf.parse(datearray[position].split(":")[0]);
						// compareTo returns 0 only when both strings parse to the same instant,
						// which with this pattern means the same calendar day.
						if(date1.compareTo(date2)==0)
						{
							rel.setBackgroundColor(Color.parseColor("#00FF00"));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}								
			}
			else if(position==size-1)
			{	
				text = (TextView)vi.findViewById(R.id.text);
				text1=(TextView)vi.findViewById(R.id.text1);
				text2=(TextView)vi.findViewById(R.id.textduration);
				Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
				text.setTypeface(typeFace);
				text.setTextSize(16);        
				text.setText(datearray[position].split(":")[1]);
				text1.setTypeface(typeFace);
				text1.setTextSize(13);				
				text1.setText(datearray[position].split(":")[0]);
				text2.setTypeface(typeFace);
				text2.setTextSize(13);				
				text2.setText(durationarray[position] + "hrs");
				rel=(RelativeLayout)vi.findViewById(R.id.timelayout);	
				Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg);
				rel.setBackgroundDrawable(drawable); 	
				for(int r=0; r < newly_edited.size(); r++)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					try {
						Date date1 = sdf.parse(newly_edited.get(r));
						Date date2 = sdf.parse(datearray[position].split(":")[0]);
						if(date1.compareTo(date2)==0)
						{
							rel.setBackgroundColor(Color.parseColor("#00FF00"));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			else
			{
				text = (TextView)vi.findViewById(R.id.text);
				text1=(TextView)vi.findViewById(R.id.text1);
				text2=(TextView)vi.findViewById(R.id.textduration);
				Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
				text.setTypeface(typeFace);
				text.setTextSize(16);
				text.setText(datearray[position].split(":")[1]);
				text1.setTypeface(typeFace);
				text1.setTextSize(13);				
				text1.setText(datearray[position].split(":")[0]);
				text2.setTypeface(typeFace);
				text2.setTextSize(13);				
				text2.setText(durationarray[position] + "hrs");				
				rel=(RelativeLayout)vi.findViewById(R.id.timelayout);	
				Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg);
				rel.setBackgroundDrawable(drawable); 
				for(int r=0; r < newly_edited.size(); r++)
				{						
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					try {
						Date date1 = sdf.parse(newly_edited.get(r));
						Date date2 = sdf.parse(datearray[position].split(":")[0]);
						if(date1.compareTo(date2)==0)
						{
							rel.setBackgroundColor(Color.parseColor("#00FF00"));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}       
		
		// rel was set by whichever branch ran, so the listener attaches to this row's layout.
		rel.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) 
			{
				// Set before the connection check, so an offline tap still updates selected_date
				// before the toast appears.
				selected_date = datearray[position].split(":")[0];

				if(Connection.checkConnection(mctx))
				{
					Intent myIntent = new Intent(mctx,TimeSheetListActivity.class);
					myIntent.putExtra("Username", username);
					myIntent.putExtra("Password", password);
					myIntent.putExtra("Employee", employeename);  
					myIntent.putExtra("Value", value);					
					myIntent.putExtra("DATE", selected_date);
					// The day name is re-split from the same entry rather than taken from the
					// row's text view.
					myIntent.putExtra("DAYNAME", datearray[position].split(":")[1]);
					// The room extra is always the fixed value "menu" from this screen, whereas
					// TimeSheetListAdapter forwards the room it was given.
					myIntent.putExtra("room", "menu");
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity) mctx).overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
					mctx.startActivity(myIntent);
				}
				else
				{					
					Toast.makeText(mctx,"Connection Not Available", Toast.LENGTH_LONG).show();
				} 
			}
		});		
		return vi;
	}
}

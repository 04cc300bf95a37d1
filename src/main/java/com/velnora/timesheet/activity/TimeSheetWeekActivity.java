/*
 * Builds a seven-day list ending on the date passed as "TimeTo", pairs each day with its hours
 * from the parallel date and duration lists in the launching intent, and hands both lists to
 * TimeSheetWeekFragment as arguments. The header back button and the system back key both return
 * to TimeSheetActivity with only the credentials, while refresh relaunches this activity with the
 * same intent. A BaseActivityReceiver is registered for "FINISH_ALL_ACTIVITIES" in onResume and
 * unregistered in onDestroy.
 */
package com.velnora.timesheet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.R;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.timesheet.fragment.TimeSheetWeekFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TimeSheetWeekActivity extends SherlockFragmentActivity {

	private String username,password,employee="",startingday,value;
	private Bundle bundle;
	private FragmentManager fragmentManager;
	private ArrayList<String> jsondatelist=new ArrayList<String>();
	private ArrayList<String> jsondurationlist=new ArrayList<String>();
	private Drawable drawable;
	private BaseActivityReceiver baseActivityReceiver=new BaseActivityReceiver();
	
	@SuppressLint("SimpleDateFormat")
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timesheet);
		
		// getExtras() returns null when the intent carries no extras, so this activity must be
		// launched with them, as TimeSheetAdapter's row click does. "TimeTo" must be in MM/dd/yyyy
		// form to be parsed below.
		username  = getIntent().getExtras().getString("Username");
		password  = getIntent().getExtras().getString("Password");
		employee  = getIntent().getExtras().getString("Employee");
		startingday=getIntent().getExtras().getString("TimeTo");
		value  = getIntent().getExtras().getString("Value");
		jsondatelist=getIntent().getStringArrayListExtra("Datelist");
		jsondurationlist=getIntent().getStringArrayListExtra("Durationlist");
		
		bundle		  = new Bundle();

		fragmentManager = getSupportFragmentManager();

		ActionBar actionBar = getSupportActionBar();

		actionBar.hide();

		TextView tv = (TextView)findViewById(R.id.timesheet_txt_head);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setText("TIMESHEET LIST");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);

		/*Background Image*/
		Resources res = getResources();
		drawable = res.getDrawable(R.drawable.back);
		ImageButton mn=(ImageButton)findViewById(R.id.menu_img_btn);
		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent in=new Intent(TimeSheetWeekActivity.this,TimeSheetActivity.class);
				in.putExtra("Username",username);
                in.putExtra("Password",password);
                startActivity(in);
                finish();
			}
		});
		
		ImageButton refresh_btn=(ImageButton)findViewById(R.id.time_refresh);
		refresh_btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Relaunching with the same intent reruns onCreate with the same extras, so the
				// date and duration lists are not fetched again.
				Intent i = getIntent();
		        finish();
		        startActivity(i);
			}
		});
		
		ArrayList<String> weeklist=new ArrayList<String>();
		ArrayList<String> durationlist=new ArrayList<String>();
		
		Calendar c = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		DateFormat dfday = new SimpleDateFormat("EEEEEEEE");
		try
		{
			// If parsing fails, the exception is only printed and the calendar keeps the current
			// time, so the week then ends today.
			c.setTime(df.parse(startingday));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}  
		// Going back six days and then forward one day six times gives seven entries, the last
		// being TimeTo. If TimeTo is a Sunday, the first entry is the Monday before it.
		c.add(Calendar.DAY_OF_WEEK, -6);  // number of days to add
		
		// Each entry is "MM/dd/yyyy:" plus the full day name, and the matching loop splits on ':'
		// to get the date back.
		weeklist.add(df.format(c.getTime())+":"+dfday.format(c.getTime()));
		
		for(int r=0;r<6;r++)
		{
			c.add(Calendar.DAY_OF_WEEK, 1);  // number of days to add
			weeklist.add(df.format(c.getTime())+":"+dfday.format(c.getTime()));
		}

		/* Calculating Duration for the entire weekList */

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		for (int d = 0; d < weeklist.size(); d++)
		{
			boolean check=true;

			// Parsed Date values are compared rather than strings. jsondurationlist is read at the
			// same index, so it must be at least as long as jsondatelist wherever a date matches.
			for (int s = 0; s < jsondatelist.size(); s++)
			{
				try
				{
					if (sdf.parse(weeklist.get(d).split(":")[0]).compareTo(sdf.parse(jsondatelist.get(s))) == 0)
					{
						// The duration is taken from the same position as the matched date.
						String dur_val=jsondurationlist.get(s);
						/* Adding duration corresponding to the week */
						durationlist.add(dur_val);
						// Only the first matching JSON entry is used, so durationlist keeps one
						// entry per week day.
						check=false;
						break;
					}

				} 
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
			}
			// A day with no match gets "0", and a matched day breaks after one add, so
			// durationlist always has seven entries index-aligned with weeklist.
			if(check)
			{
				durationlist.add("0");
			}
		}
		/*Show the week fragment*/
		TimeSheetWeekFragment fragment = new TimeSheetWeekFragment();
		bundle.putString("Username", username);
		bundle.putString("Password", password);
		bundle.putString("Employee", employee);
		bundle.putString("Value", value);
		// WEEKLIST and DURATION are parallel lists: position i of one describes the same day as
		// position i of the other.
		bundle.putStringArrayList("WEEKLIST", weeklist);
		bundle.putStringArrayList("DURATION", durationlist);
		fragment.setArguments(bundle);

		FragmentTransaction transaction = fragmentManager.beginTransaction();	
		transaction.add(R.id.linear, fragment);
		transaction.commit();
	}
	
	@Override
	public void onBackPressed() 
	{
		Intent in=new Intent(this,TimeSheetActivity.class);
		in.putExtra("Username",username);
        in.putExtra("Password",password);
        startActivity(in);
        finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(baseActivityReceiver);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		IntentFilter filter=new IntentFilter();
		filter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver, filter);
	}
	
}

/*
 * Shows one timesheet entry's details. On creation it reads the caller's extras, reads the user's
 * timesheet permission level from the local role database and sets up the header buttons. It then
 * starts a background query, and the JSON result is passed to a details fragment added to the
 * layout container. Back, edit and refresh all leave or restart the screen using the same extras.
 * The myTask field links creation to destruction, so onDestroy can cancel a query still running
 * and close its dialog.
 */
package com.velnora.timesheet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.timesheet.fragment.TimeSheetDetailsFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSheetDetailsActivity extends SherlockFragmentActivity{
	
	private FragmentManager fragmentManager;
	
	private String room="";
	
	private Drawable drawable,drawable1;
	
	private String username,password,dayname,employeename,employeevalue,selected_date,id;
	private Bundle bundle;
	private MyTask myTask;
	
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	
	@SuppressLint("SimpleDateFormat")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesheetlist);
      
        // A launching intent with extras is required, and each key must match the exact spelling
        // and casing that callers use.
        username=getIntent().getExtras().getString("Username");
        password=getIntent().getExtras().getString("Password");
        room=getIntent().getExtras().getString("room");
        id=getIntent().getExtras().getString("internalid");
        dayname=getIntent().getExtras().getString("DAYNAME");
        employeename=getIntent().getExtras().getString("Employeename");
        employeevalue=getIntent().getExtras().getString("Employeevalue");
        selected_date=getIntent().getExtras().getString("SelectedDate");
        
        // Stays 0 when the user has no stored row or no object has the timesheet key, which hides
        // the edit button below.
        int permission_id = 0;
		RoleDBAdapter role_db=new RoleDBAdapter(this);
		role_db.open();
		Cursor cur=role_db.getPermission(username);
		cur.moveToFirst();
		if(cur.getCount() > 0)
		{
			String permission=cur.getString(0);
			try 
			{
				JSONArray outer_arr=new JSONArray(permission);
				
				// Every object in the stored array is checked, so if several carry the timesheet
				// key the last one wins; for example [{key:2},{key:4}] gives 4.
				for(int k=0;k<outer_arr.length();k++)
				{
					JSONObject obj=outer_arr.getJSONObject(k);
					
					if(obj.has(Util.TIMESHEET_PERMISSION))
					{
						permission_id=obj.getInt(Util.TIMESHEET_PERMISSION);
					}
				}
				
			} 
			catch (Exception e1)
			{
				// If the JSON fails to parse, or fails partway through, permission_id keeps
				// whatever was read before the failure, 0 if nothing was read.
				e1.printStackTrace();
			}
		}
		// Cursor and database are closed before the UI setup, so nothing stays open during the
		// network work.
		cur.close();
		role_db.close();
        
        // Filled later in onPostExecute and used as the fragment's arguments.
        bundle=new Bundle();
        fragmentManager  = getSupportFragmentManager();
        
        getSupportActionBar().hide();
        
        final TextView tv=(TextView)findViewById(R.id.timesheet_txt_head);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setText("TIMESHEET DETAILS");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
        
		Resources res =getResources(); 
		drawable = res.getDrawable(R.drawable.back);
		final ImageButton mn=(ImageButton)findViewById(R.id.menu_img_btn);
		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener( new OnClickListener() {
			public void onClick(View v) 
			{	
			// Back to the list screen, which takes the date and employee under different keys
			// ("DATE", "Employee", "Value") from the ones this screen reads.
			Intent in=new Intent(TimeSheetDetailsActivity.this,TimeSheetListActivity.class);
				in.putExtra("Username", username);
				in.putExtra("Password", password);
				in.putExtra("DATE",selected_date);
				in.putExtra("Employee", employeename);
				in.putExtra("Value", employeevalue);
				in.putExtra("DAYNAME", dayname);
				in.putExtra("room",room);
				startActivity(in);
				finish();
			}
		});
		
		Resources res1 =getResources(); 
		drawable1 = res1.getDrawable(R.drawable.edit);
		final ImageButton mnr=(ImageButton)findViewById(R.id.add_img_btn);
		mnr.setBackgroundDrawable(drawable1);
		
		// Editing needs timesheet permission level 3 or higher
		if(permission_id<3)
		{
			mnr.setVisibility(View.GONE);
		}
		
		// Unlike back, this does not finish the screen after opening the edit form.
		mnr.setOnClickListener( new OnClickListener() {
			public void onClick(View v) 
			{	
				Intent intent=new Intent(TimeSheetDetailsActivity.this,FormcreateActivity.class);
				intent.putExtra("formvalue", "EDIT TIMESHEET");
				intent.putExtra("typename", "timebill");
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.putExtra("internalid", id);
				// The same id goes in under both "internalid" and "id".
				intent.putExtra("id", id);
				intent.putExtra("DAYNAME", dayname);
				intent.putExtra("Employeename", employeename);
				intent.putExtra("Employeevalue", employeevalue);
				intent.putExtra("DATE",selected_date);
				intent.putExtra("room",room);
				intent.putExtra("fileName", Util.timesheetJson);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		ImageButton refresh_btn=(ImageButton)findViewById(R.id.time_refresh);
		
		refresh_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Relaunching with the original intent runs onCreate again with no saved state, so
				// permissions are re-read and the query runs again.
				Intent i = getIntent();
			    finish();
			    startActivity(i);
			}
		});
        
        // A fresh start runs the detail query, and so does a recreation that restored no
        // fragment; otherwise no new task runs and no fragment is added by this code.
        if (savedInstanceState==null || fragmentManager.findFragmentById(R.id.linear)==null) 
    	{
    		MyProgressDialogActivity progress=new MyProgressDialogActivity(this);
    		myTask = new MyTask(progress);
    		myTask.execute();
    	}	
    }
    
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		Intent in=new Intent(TimeSheetDetailsActivity.this,TimeSheetListActivity.class);
		in.putExtra("Username", username);
		in.putExtra("Password", password);
		in.putExtra("DATE",selected_date);
		in.putExtra("Employee", employeename);
		in.putExtra("Value", employeevalue);
		in.putExtra("DAYNAME", dayname);
		in.putExtra("room",room);
		startActivity(in);
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    // Only the default handling runs here.
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Shows a progress dialog, fetches the timesheet details off the main thread, then adds the
	 * details fragment and closes the dialog on the main thread.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity,Integer,String> 
	{
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress)
		{
			this.progress = progress;
		}
		
		@Override
		public void onPreExecute()
		{
			progress.show(TimeSheetDetailsActivity.this, "","",progress);
		}
	
		@Override
		public String doInBackground(MyProgressDialogActivity... params)
		{
			String query = "", result = "";
			ArrayList<String> type=new ArrayList<String>();
			type.add("j_type");
			type.add("j_internalid");
			
			ArrayList<String> sname=new ArrayList<String>();
			sname.add("timebill");
			sname.add(id);
			
		  try 
		  {
			  // Builds a form-encoded query with each value URL-encoded; with id 42 it starts
			  // "customer_type=timebill&internalid=42&...". If the charset is unsupported, the
			  // assignment never finishes and query stays "".
			  query = 	"customer_type="+ URLEncoder.encode("timebill", Util.charset)+
					  	"&internalid="+ URLEncoder.encode(id, Util.charset)+
					  	"&fieldname="+ URLEncoder.encode(Util.fieldNameTimesheetDetail, Util.charset)+
					  	"&groupname="+ URLEncoder.encode(Util.groupNameTimesheetDetail, Util.charset)+
					  	"&display="+ URLEncoder.encode(Util.displayTimesheetDetail, Util.charset)+
					  	"&id="+ URLEncoder.encode(Util.timesheetDetailSavedSearchId, Util.charset);
		  } 
		  catch (UnsupportedEncodingException e1)
		  {
				e1.printStackTrace();
		  }
		  try {
				// Any request failure is only logged, so result stays "" and the fragment receives
				// an empty string instead of the task failing.
				result= Connection.queryUrl(TimeSheetDetailsActivity.this,username,password,Util.serverUrlTimesheetDetails,query);
			} catch (Exception e) {
				e.printStackTrace();
			}
		  return result;
		}
		
		@Override
		public void onPostExecute(String result)
		{
			Log.i("DETAILS JSON....",result);
			TimeSheetDetailsFragment topfragment = new TimeSheetDetailsFragment();
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			// The raw server response goes to the fragment unparsed; parsing happens there.
			bundle.putString("TimeSheetDetailsJson",result);
			bundle.putString("internalid",id);
			topfragment.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.linear, topfragment);
			// Allows the add even when the task finishes after the activity's state was saved. If
			// that transaction is lost, the onCreate check sees no fragment in R.id.linear and
			// queries again.
			transaction.commitAllowingStateLoss();
	        progress.dismiss();
	    }
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Only an unfinished task is cancelled. After cancel(true), onPostExecute does not run, so
		// the dialog must be closed here directly.
		if (myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
		unregisterReceiver(baseActivityReceiver);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The receiver is registered each time the screen resumes and listens for the single
		// "FINISH_ALL_ACTIVITIES" action.
		IntentFilter filter = new IntentFilter();
        filter.addAction("FINISH_ALL_ACTIVITIES");
        registerReceiver(baseActivityReceiver, filter);
	}
}

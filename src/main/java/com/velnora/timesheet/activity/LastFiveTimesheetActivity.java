/*
 * Shows the last five timesheets for the user whose username and password arrive as intent extras.
 * When there is no saved state, or no fragment is in R.id.linear, onCreate starts MyTask. MyTask
 * shows a progress dialog and fetches a JSON string through Util.timeSheetServerCall in the
 * background. Back on the UI thread it adds either LastFiveTimeSheetFragment or
 * ErrorMessageFragment, with the credentials and JSON as arguments. The back key and the header
 * icon both return to DashBoardActivity with the credentials, and a BaseActivityReceiver for
 * FINISH_ALL_ACTIVITIES is registered in onResume and unregistered in onDestroy.
 */
package com.velnora.timesheet.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.DashBoardActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Util;
import com.velnora.timesheet.fragment.LastFiveTimeSheetFragment;

import java.util.ArrayList;

/**
 * 
 * Class to add the fragmentTimesheet in Main Fragments
 * 
 */

public class LastFiveTimesheetActivity extends SherlockFragmentActivity {

	private String username, password;
	private FragmentManager fragmentManager;
	/**
	 * One bundle instance is given as arguments to both fragments built in onPostExecute, so
	 * whichever one is added sees the same keys.
	 */
	private Bundle bundle;
	/**
	 * Kept so onDestroy can cancel a fetch that has not finished and dismiss its dialog.
	 */
	private MyTask myTask;
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.timesheet1);
		bundle = new Bundle();
		fragmentManager = getSupportFragmentManager();
		

		Intent intent = getIntent();
		// getExtras is used without a null check, so the activity must be started with the
		// Username and Password extras.
		Bundle b = intent.getExtras();
		username = b.getString("Username");
		password =b.getString("Password");
	
		// Hide the action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();		
		
		TextView tv = (TextView) findViewById(R.id.timesheet_txt_head);		
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setText("LAST 5 TIMESHEET");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		
		final Drawable drawable = getResources().getDrawable(R.drawable.back);
		ImageButton menuBtn = (ImageButton) findViewById(R.id.menu_img_btn);
		menuBtn.setBackgroundDrawable(drawable);
		menuBtn.setOnClickListener(new View.OnClickListener() {			

			public void onClick(View v) {
				Intent intent1 = new Intent(LastFiveTimesheetActivity.this, DashBoardActivity.class);
				intent1.putExtra("Username",username);
				intent1.putExtra("Password",password);
				overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
				startActivity(intent1);
				finish();
			}
		});		
		
		final ImageButton refresh_btn = (ImageButton) findViewById(R.id.time_refresh);		
		refresh_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Restarting with the same intent keeps the same extras, so the new instance reads
				// the same credentials and, having no saved state, fetches again.
				Intent i = getIntent();
				finish();
				startActivity(i);
			}
		});

		// On a recreated instance the fragment manager restores the fragment already added, so the
		// task runs only when no fragment is in the container, to avoid adding a second fragment.
		if (savedInstanceState == null || fragmentManager.findFragmentById(R.id.linear) == null) {
			MyProgressDialogActivity progress = new MyProgressDialogActivity(
					LastFiveTimesheetActivity.this);
			myTask = new MyTask(progress);
			myTask.execute();

		}

	}	

	/**
	 * onBackPressed() - returns to the dashboard activity.
	 */
	
	public void onBackPressed() {
		
		Intent intent = new Intent(LastFiveTimesheetActivity.this, DashBoardActivity.class);
		intent.putExtra("Username",username);
		intent.putExtra("Password",password);
		overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
		startActivity(intent);
		finish();

	}
	
	@Override
	public void onDestroy() {
		// Only a task that is pending or running is cancelled. cancel(true) interrupts the
		// background work and stops onPostExecute from running, so the dialog has to be dismissed
		// here instead.
		if (myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED) {
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
		super.onDestroy();
		unregisterReceiver(baseActivityReceiver);
	}
	
	/**
	 *  This Override method is used for Register the BroadCast reciever.
	 */
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver, intentFilter);
	}

	/**
	 * To parse the JSON String we use this Task Used the string get from
	 * timeSheetServerCall to bind with the fragment.
	 * 
	 */

	public class MyTask extends
			AsyncTask<MyProgressDialogActivity, Integer, String> {

		private MyProgressDialogActivity progress;
		Boolean readjsonFlag;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
			// init online/offline json read shared preference
			SharedPreferenceForMenu shar = new SharedPreferenceForMenu(
					LastFiveTimesheetActivity.this);
			readjsonFlag = shar.readOnlineOfflineFlag();

		}

		public void onPreExecute() {
			progress.show(LastFiveTimesheetActivity.this, "", "", progress);
		}

		@SuppressWarnings("unchecked")
		@Override
		public String doInBackground(MyProgressDialogActivity... unused) {

			ArrayList<String> l = new ArrayList<String>();
			// The call is made with the credentials and the "dashadapter" key, and only element 0
			// of the returned list is used, cast to String.
			String timesheet = (String) (Util.timeSheetServerCall(username, password,
					"dashadapter").get(0));
			Log.d("last 5 timesheet--", timesheet + "//");
			return timesheet;
		}

		public void onPostExecute(String timeJson) {

			LastFiveTimeSheetFragment fragment = new LastFiveTimeSheetFragment();
			ErrorMessageFragment errorMessage = new ErrorMessageFragment();
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("TimeJson", timeJson);
			fragment.setArguments(bundle);
			errorMessage.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The literal "[,]" is treated as the empty answer and shows ErrorMessageFragment. Any
			// other string, including "", shows the timesheet fragment. timeJson must not be null
			// here.
			if (timeJson.equals("[,]")) {				
				transaction.add(R.id.linear,errorMessage);				
			} else {				
				transaction.add(R.id.linear, fragment);				
			}
			// commitAllowingStateLoss lets the add go through even if the task finishes after the
			// activity state was saved. That fragment is then not restored, and the
			// empty-container check in onCreate fetches again.
			transaction.commitAllowingStateLoss();
			progress.dismiss();
		}
	}

}

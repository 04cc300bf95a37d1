/*
 * Shows the timesheet list for the credentials passed as intent extras and hosts a slide-out side
 * menu. MyTask calls Util.timeSheetServerCall with the "menu" key, keeps a name string plus two
 * string lists, and adds TimeSheetFragment, or ErrorMessageFragment for the "[,]" answer, to
 * R.id.linear. The menu button runs MenuTask, whose onPostExecute slides timesheetlayout right by
 * three quarters of its width to uncover menulayout, filled by refreshmenulist, or slides it back.
 * indicator records whether the menu is open and flips only when the slide ends, where layoutApp
 * applies the final bounds from animParams. The static views let viewpos show a yellow message
 * banner.
 */
package com.velnora.timesheet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.DashBoardActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.fragments.MenuListFragments;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.fragments.CustomerNameFragment;
import com.velnora.timesheet.fragment.TimeSheetFragment;

import java.util.ArrayList;

/**
 * 
 * Class to add the fragmentTimesheet in Main Fragments
 * 
 */

public  class TimeSheetActivity extends SherlockFragmentActivity {

	/**
	 * True while the side menu is open. It is flipped in the animation end callback and forced to
	 * false on a configuration change.
	 */
	private boolean indicator = false;
	/**
	 * Holds the final bounds of timesheetlayout after a slide. MenuTask sets them before the
	 * animation starts and layoutApp applies them when it ends.
	 */
	Util.AnimParams animParams = new Util.AnimParams();
	private RelativeLayout timesheetlayout;
	private LinearLayout menulayout;
	private String username, password, name = "";
	private Drawable drawable;
	private FragmentManager fragmentManager;
	private Bundle bundle;
	/**
	 * Static so that viewpos can reach them. They point at the views of the instance whose
	 * onCreate ran last.
	 */
	public static LinearLayout time_linearr;
	public static LinearLayout.LayoutParams time_layoutParam3;
	public static TextView time_txt;
	LoginDBAdapter dbHelper = null;
	/**
	 * Filled by MyTask from elements 1 and 2 of the server result, then passed on under SUNDAYLIST
	 * and MONDAYLIST.
	 */
	private ArrayList<String> sundaylist = new ArrayList<String>();
	private ArrayList<String> mondaylist = new ArrayList<String>();
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	private MyTask myTask;
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Database helper
		dbHelper = new LoginDBAdapter(this);

		setContentView(R.layout.timesheet1);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		username = b.getString("Username");
		password = b.getString("Password");

		menulayout = (LinearLayout) findViewById(R.id.totalmenulayout);
		timesheetlayout = (RelativeLayout) findViewById(R.id.rellaland);
		bundle = new Bundle();
		fragmentManager = getSupportFragmentManager();

		// Hide the action bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		
		time_linearr = (LinearLayout) findViewById(R.id.messagetext);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// The banner is as wide as the screen in pixels at creation time.
		time_layoutParam3 = new LinearLayout.LayoutParams(
				width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One TextView is reused by every viewpos call.
		time_txt = new TextView(this);
		
		
		TextView tv = (TextView) findViewById(R.id.timesheet_txt_head);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setText("TIMESHEET LIST");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		
		// Image button for menu
		drawable = getResources().getDrawable(R.drawable.menu);
		ImageButton menuBtn = (ImageButton) findViewById(R.id.menu_img_btn);
		menuBtn.setBackgroundDrawable(drawable);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An AsyncTask can run only once, so each click builds a new MenuTask. Its
				// doInBackground just returns "", so the slide itself happens in onPostExecute on
				// the UI thread.
				new MenuTask().execute();

			}
		});

		//Refresh button
		final ImageButton refresh_btn = (ImageButton) findViewById(R.id.time_refresh);
		refresh_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = getIntent();
				finish();
				startActivity(i);
			}
		});

		// The fetch is skipped when a restored fragment already fills R.id.linear, so a second one
		// is not added.
		if (savedInstanceState == null || fragmentManager.findFragmentById(R.id.linear) == null) {
			MyProgressDialogActivity progress = new MyProgressDialogActivity(
					TimeSheetActivity.this);
			myTask = new MyTask(progress);
			myTask.execute();
		}

	}

	/**
	 * A TranslateAnimation with fillAfter only draws the view shifted. This moves timesheetlayout
	 * to the bounds in animParams and clears the animation so its real position, and where it
	 * takes touches, match what is drawn. The init argument is not read.
	 */
	void layoutApp(boolean init) {

		timesheetlayout.layout(animParams.left, animParams.top,	animParams.right, animParams.bottom);
		timesheetlayout.clearAnimation();

	}

	
	/**
	 * Replaces the banner with message on a yellow background. onCreate must have run first, or
	 * time_linearr is still null.
	 */
	public static void viewpos(String message) {

		// Views are removed first because time_txt can have only one parent, which lets repeated
		// calls add it again.
		time_linearr.removeAllViews();
		
		time_txt.setGravity(Gravity.CENTER_VERTICAL);
		time_txt.setPadding(10, 0, 10, 0);
		time_txt.setText(message);
		time_linearr.addView(time_txt, time_layoutParam3);
		time_linearr.setBackgroundColor(Color.parseColor("#FCE03E"));
		
	}

	
	/**
	 * onBackPressed() - returns to the dashboard activity.
	 */
	@Override
	public void onBackPressed() {
			
		Intent intent = new Intent(TimeSheetActivity.this, DashBoardActivity.class);
		intent.putExtra("Username",username);
		intent.putExtra("Password",password);
		overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
		startActivity(intent);
		finish();
			
	}

	/**
	 * Only indicator is reset here; the layout position and the visibility of menulayout are left
	 * as they are.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reset the menu-open flag on a configuration change
		if (indicator)
			indicator = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled task never reaches onPostExecute, so its dialog is dismissed here.
		if (myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED) {
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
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

	 /* Fetches the timesheet data from the timeSheetServerCall method and
	 * binds it to the fragment.
	 */

	public class MyTask extends
			AsyncTask<MyProgressDialogActivity, Integer, String> {

		private MyProgressDialogActivity progress;
		Boolean readjsonFlag;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
			// init online/offline json read shared preference
			SharedPreferenceForMenu shar = new SharedPreferenceForMenu(
					TimeSheetActivity.this);
			readjsonFlag = shar.readOnlineOfflineFlag();

		}

		public void onPreExecute() {
			
			progress.show(TimeSheetActivity.this, "", "", progress);				
					
		}

		@SuppressWarnings("unchecked")
		@Override
		public String doInBackground(MyProgressDialogActivity... unused) {

			ArrayList<String> l = new ArrayList<String>();
			// The result must hold the name string at index 0 and string lists at 1 and 2, or the
			// casts throw ClassCastException. The fields set here are read in onPostExecute, which
			// runs after this on the UI thread.
			ArrayList<Object> ob = Util.timeSheetServerCall(username, password, "menu");
			name = (String) ob.get(0);
			sundaylist =(ArrayList<String>) ob.get(1);
			mondaylist =(ArrayList<String>) ob.get(2);
			Log.d("timesheet1", name + "//");
			return name;
		}

		@SuppressLint("Recycle")
		public void onPostExecute(String timeJson) {
			
			TimeSheetFragment fragment = new TimeSheetFragment();
			ErrorMessageFragment errorMessage = new ErrorMessageFragment();
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("TimeJson", timeJson);
			bundle.putStringArrayList("SUNDAYLIST", sundaylist);
			bundle.putStringArrayList("MONDAYLIST", mondaylist);
			bundle.putString("headerName", "TIMESHEET");
			fragment.setArguments(bundle);
			errorMessage.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// "[,]" is treated as the empty answer. Both fragments get the same bundle, including
			// both day lists and the TIMESHEET header name.
			if (timeJson.equals("[,]")) {
				transaction.add(R.id.linear,errorMessage);
			} else {
				transaction.add(R.id.linear, fragment);
			}
			transaction.commitAllowingStateLoss();
			progress.dismiss();

		}
	}

	/**
	 * Slides the timesheet layout to open or close the side menu, binding the
	 * menu fragments when it opens.
	 */

	public class MenuTask extends AsyncTask<String, Void, String> {

		/**
		 * No background work is done. The empty string goes on to refreshmenulist as the menu
		 * JSON.
		 */
		protected String doInBackground(String... urls) {

			return "";

		}

		protected void onPostExecute(String result) {

			TranslateAnimation anim;
			int aniFrom = 0;
			int aniTo = 0;
			long durationMillis = Util.timePeriodforMenu;

			// Measured sizes are used, so the layout must already be measured. For example, a
			// 720-pixel-wide view gives a menupanelWidth of 540.
			int viewWidth = timesheetlayout.getMeasuredWidth();
			int viewHeight = timesheetlayout.getMeasuredHeight();

			int menupanelWidth = (int) (viewWidth * 0.75);
			// Opening slides from 0 to +540 after sizing menulayout to three quarters of the
			// screen width and making it visible. Closing slides from 0 to -540, because layoutApp
			// has already placed the view at x=540, so a relative shift of -540 brings it back to
			// 0.
			if (!indicator) {
				aniFrom = 0;
				aniTo = menupanelWidth;

				DisplayMetrics dm = getResources().getDisplayMetrics();
				int width = dm.widthPixels;
				FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
						(int) (width * 0.75), ViewGroup.LayoutParams.MATCH_PARENT);
				refreshmenulist(result);
				menulayout.setLayoutParams(parms);
				menulayout.setVisibility(View.VISIBLE);

			} else {
				aniFrom = 0;
				aniTo = -menupanelWidth;
			}

			if (!indicator) {
				anim = new TranslateAnimation(aniFrom, aniTo, 0.0f, 0.0f);				
				// For the 720-pixel example, the open bounds are left 540 and right 1260, which
				// keeps the full width shifted right. The closed bounds on the other branch are 0
				// to 720.
				animParams.init(menupanelWidth, 0, menupanelWidth + viewWidth,viewHeight);

			} else {
				anim = new TranslateAnimation(aniFrom, aniTo, 0.0f, 0.0f);				
				animParams.init(0, 0, viewWidth, viewHeight);

			}
			anim.setDuration(durationMillis);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// indicator changes only once the slide finishes, so a click during the
					// animation still sees the old state. The menu is hidden again only after the
					// closing slide.
					indicator = !indicator;
					if (!indicator) {

						menulayout.setVisibility(View.INVISIBLE);
						
					}
					layoutApp(indicator);
				}
			});
			// fillAfter keeps the shifted drawing on screen until layoutApp moves the view and
			// clears the animation.
			anim.setFillAfter(true);
			timesheetlayout.startAnimation(anim);
			
		}
	}

	/**
	 * To refresh the menu list.Used to refresh the menulayout with the
	 * string passed from the MenuTask.
	 */

	private void refreshmenulist(String result) {

		// Builds a new bundle with the credentials and the MenuTask result under MENUJSON, and
		// replaces both menu containers in one transaction. Each opening therefore recreates
		// CustomerNameFragment and MenuListFragments. Plain commit throws if it is called after
		// the activity state has been saved.
		FragmentManager fragmentManager = getSupportFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putString("Username", username);
		bundle.putString("Password", password);
		bundle.putString("MENUJSON", result);
		CustomerNameFragment namefragment = new CustomerNameFragment();
		MenuListFragments menulistfragment = new MenuListFragments();
		menulistfragment.setArguments(bundle);
		namefragment.setArguments(bundle);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.topmenulayout, namefragment);
		transaction.replace(R.id.menulayout, menulistfragment);
		transaction.commit();

	}

}

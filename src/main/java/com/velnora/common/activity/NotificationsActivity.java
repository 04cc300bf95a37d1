/*
 * Hosts a notification list in middle_list_linear together with a slide-out side menu. onCreate
 * reads Username and Password from the launching intent, wires the header buttons and adds a
 * NotificationFragment. Clearing finished entries, pressing download or a FILE_DOWNLOADED_ACTION
 * broadcast (heard only between onResume and onPause) each replace that fragment with a new one
 * that uses the same bundle. The menu button runs MenuTask, which obtains the menu JSON off the
 * main thread and then slides notification_layout sideways. The indicator field records whether
 * the menu is out, and animParams carries the final bounds from MenuTask to layoutApp.
 */
package com.velnora.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.fragments.MenuListFragments;
import com.velnora.common.fragments.NotificationFragment;
import com.velnora.common.util.Connection;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.NotificationsDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.fragments.CustomerNameFragment;

import java.util.ArrayList;

public class NotificationsActivity extends SherlockFragmentActivity {

	private FragmentManager fragmentManager;
	private Bundle bundle;
	private LinearLayout menulayout;
	private RelativeLayout notification_layout;
	/**
	 * Menu JSON; it starts empty and is replaced from LoginDBAdapter when MenuTask takes the read
	 * path.
	 */
	private String menujson = "";
	LoginDBAdapter dbHelper = null;
	private String name;
	private String pass;
	/**
	 * True while the side menu is open; it flips only when a slide animation ends.
	 */
	private boolean indicator = false;
	Util.AnimParams animParams = new Util.AnimParams();
	IntentFilter intentFilter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		
		dbHelper = new LoginDBAdapter(this);
		fragmentManager = getSupportFragmentManager();
		// getExtras() returns null when the intent has no extras, so launching without them throws
		// a NullPointerException here.
		name=getIntent().getExtras().getString("Username");
		pass=getIntent().getExtras().getString("Password");
		menulayout = (LinearLayout) findViewById(R.id.totalmenulayout);
		notification_layout = (RelativeLayout) findViewById(R.id.noti_top_rel);
		ActionBar bar = getSupportActionBar();
		bar.hide();
		
		TextView tv=(TextView)findViewById(R.id.not_txt_head);
		
		
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setText("NOTIFICATION LIST");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18f);
		
		final Resources res = getResources(); 
		Drawable drawable = res.getDrawable(R.drawable.menu);
		ImageButton mn=(ImageButton)findViewById(R.id.menu_img_btn);
		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new MenuTask().execute();
			}
		});
		
		ImageButton refresh_btn=(ImageButton)findViewById(R.id.not_refresh);
		refresh_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Relaunches with the same intent, so the Username and Password extras carry over
				// to the new instance.
				Intent in = getIntent();
				finish();
				startActivity(in);
				
				
			}
		});
		
		ImageButton remove_btn=(ImageButton)findViewById(R.id.not_clear);
		remove_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NotificationsDBAdapter notDb = new NotificationsDBAdapter(NotificationsActivity.this);		
				notDb.open();
				Cursor cr = notDb.getAllContacts();
				// Walks every stored notification and deletes those whose column at index 7 reads
				// Completed or Failed; rows with any other status stay.
				cr.moveToFirst();
				while (cr.isAfterLast() == false) {
					String status = cr.getString(7);
					if(status.equals("Completed")||status.equals("Failed"))
					{
						int id = cr.getInt(0);
                        notDb.deleteContact(id);
					}
					cr.moveToNext();
				}
				cr.close();
				notDb.close();
				
				// Replaces the list fragment so the list reloads after the deletions.
				NotificationFragment fragment = new NotificationFragment();
				fragment.setArguments(bundle);
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.middle_list_linear, fragment);
				transaction.commit();
			}
		});
		
		
		
		final ImageButton upload_btn=(ImageButton)findViewById(R.id.upload_btn);
		final ImageButton download_btn=(ImageButton)findViewById(R.id.download_btn);
		download_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows download as selected and upload as normal, then reloads the list.
				Drawable drawable = res.getDrawable(R.drawable.uploads_normal);
				Drawable drawable1 = res.getDrawable(R.drawable.downloads_clicked);
				upload_btn.setBackgroundDrawable(drawable);
				download_btn.setBackgroundDrawable(drawable1);
				
				NotificationFragment fragment = new NotificationFragment();
				fragment.setArguments(bundle);
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.middle_list_linear, fragment);
				transaction.commit();
				
				
			}
		});
		
		upload_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
			
		
		// Assigned after the listeners are set, which works because they read bundle only when
		// clicked; it stays empty and every NotificationFragment here gets this same bundle.
		bundle = new Bundle();	
		
		NotificationFragment fragment1 = new NotificationFragment();
		fragment1.setArguments(bundle);
		FragmentTransaction transaction1 = fragmentManager.beginTransaction();
		transaction1.add(R.id.middle_list_linear, fragment1);
		transaction1.commit();
		
	}

	
	@Override
	public void onResume() {
		super.onResume();		

		intentFilter = new IntentFilter();
		intentFilter.addAction("FILE_DOWNLOADED_ACTION");
		
		// Paired with the unregister in onPause, so the receiver is registered only while the
		// activity is in the foreground and the two calls stay balanced.
		registerReceiver(intentReceiver, intentFilter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(intentReceiver);
	}
	
	private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			NotificationFragment fragment1 = new NotificationFragment();
			fragment1.setArguments(bundle);
			FragmentTransaction transaction1 = fragmentManager.beginTransaction();
			transaction1.replace(R.id.middle_list_linear, fragment1);
			transaction1.commit();

		}
	};
	
	public class MenuTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg0) {

			ArrayList<ArrayList<String>> menuitemlist = new ArrayList<ArrayList<String>>();
			ArrayList<String> menuheaderlist = new ArrayList<String>();

			// When the flag is set and a connection exists, the current menujson is stored and the
			// flag is cleared; otherwise menujson is loaded from the database. Either way the
			// returned string is what the menu fragment receives.
			Boolean readjsonFlag = new SharedPreferenceForMenu(
					getApplicationContext()).readMenuJSONFlag();

			if (readjsonFlag && Connection.checkConnection(NotificationsActivity.this)) {
				dbHelper.open();

				dbHelper.insertMenuJson(menujson);
				dbHelper.close();
				SharedPreferenceForMenu obj = new SharedPreferenceForMenu(
						NotificationsActivity.this);
				obj.writeMenuJSONFlag(false);
				
				
			} else {
				dbHelper.open();
				menujson = dbHelper.getMenuJson();
				dbHelper.close();

			}

			return menujson;
		}

		@Override
		protected void onPostExecute(String result) {

			Animation animation;

			int widt = notification_layout.getMeasuredWidth();
			int high = notification_layout.getMeasuredHeight();
			int currentl = 0;
			int currentt = 0;

			// The slide distance is 75% of the notification layout width, e.g. a 480 px wide
			// layout gives left 360 and right 840.
			int left = (int) (0.75 * widt);
			int right = left + widt;

			// Opening sizes the menu panel to 75% of the screen width, gives both menu fragments
			// the credentials and the JSON, and slides the content right by left.
			if (!indicator) {
				
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
						(int) (0.75 * width), FrameLayout.LayoutParams.FILL_PARENT);
				menulayout.setLayoutParams(rlp);
				animation = new TranslateAnimation(0, left, 0, 0);
				FragmentManager fragmentManager = getSupportFragmentManager();
				Bundle bundle = new Bundle();
				CustomerNameFragment namefragment = new CustomerNameFragment();
				MenuListFragments menulistfragment = new MenuListFragments();
				bundle.putString("Username", name);
				bundle.putString("Password", pass);
				bundle.putString("MENUJSON", result);
				menulistfragment.setArguments(bundle);
				namefragment.setArguments(bundle);
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.topmenulayout, namefragment);
				transaction.replace(R.id.menulayout, menulistfragment);
				transaction.commit();
				menulayout.setVisibility(View.VISIBLE);

				// Records where the content should sit once open, shifted right by left.
				animParams.init(left, currentt, right, high);

			} else {
				// Closing slides back by the same distance and restores bounds that start at the
				// origin.
				animation = new TranslateAnimation(0, -left, 0, 0);

				animParams.init(currentl, currentt, widt, high);
			}

			animation.setDuration(Util.timePeriodforMenu);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Flipping here, and not at the start, means a tap during the slide still sees
					// the old state.
					indicator = !indicator;
					if (!indicator)
						menulayout.setVisibility(View.INVISIBLE);

					layoutApp(indicator);
				}
			});
			// Keeps the shifted drawing after the animation ends, until layoutApp moves the real
			// bounds.
			animation.setFillAfter(true);
			notification_layout.startAnimation(animation);

		}
	}

	/**
	 * Applies the stored bounds to the actual view, then clears the animation so the translation
	 * is not drawn on top of them; menuOut is not read.
	 */
	void layoutApp(boolean menuOut) {
		notification_layout.layout(animParams.left, animParams.top,
				animParams.right, animParams.bottom);
		notification_layout.clearAnimation();
		
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		 // After a configuration change the menu counts as closed, so the next menu tap runs the
		 // opening branch.
		 indicator=false;		
		
	}
}

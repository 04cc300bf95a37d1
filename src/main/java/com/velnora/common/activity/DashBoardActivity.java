/*
 * Home screen after login. It reads the Username and Password extras, styles the header, hides the
 * action bar and hides the role button for the Administrator role, then adds ListFragments into
 * dashlayout. The menu button runs MyTask, and its onPostExecute slides the dash panel right by
 * 75% of its width to show a menu filled with CustomerNameFragment and MenuListFragments, or
 * slides it back. indicator records whether the menu is open and flips only when the animation
 * ends; animParams holds the bounds that layoutApp then applies. Back asks for confirmation before
 * broadcasting FINISH_ALL_ACTIVITIES, which this activity listens for from onResume until
 * onDestroy.
 */
package com.velnora.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.velnora.common.fragments.ListFragments;
import com.velnora.common.fragments.MenuListFragments;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.fragments.CustomerNameFragment;

/**
 * Home screen shown after login, contains the list and the slide-out menu
 * 
 * 
 */
public class DashBoardActivity extends SherlockFragmentActivity {
	RelativeLayout lin1, lin2;
	private LinearLayout dash;
	private LinearLayout menu;
	/**
	 * True while the menu is open; it flips at the end of each slide and is reset on configuration
	 * change.
	 */
	private boolean indicator = false;
	LoginDBAdapter dbHelper = null;
	/**
	 * Final bounds for dash after a slide; layoutApp applies them.
	 */
	Util.AnimParams animParams = new Util.AnimParams();
	private String name, pass;

	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		dbHelper = new LoginDBAdapter(this);
		
		// Clearing the bundle before super.onCreate means the fragment manager restores nothing,
		// so the ListFragments added below is the only list fragment.
		if (savedInstanceState != null) {
			savedInstanceState.clear();
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dashboard);

		// The activity must be started with extras; getExtras() returning null would throw here.
		name = getIntent().getExtras().getString("Username");

		pass = getIntent().getExtras().getString("Password");

		dash = (LinearLayout) findViewById(R.id.dashwithaction);

		menu = (LinearLayout) findViewById(R.id.totalmenulayout);
		TextView txt_head = (TextView) findViewById(R.id.txt_head);
		txt_head.setText("HOME");
		Typeface typeFace = Typeface.createFromAsset(
				getAssets(), "fonts/AccordAltBold.otf");
		txt_head.setTypeface(typeFace);
		txt_head.setTextColor(Color.WHITE);
		txt_head.setTextSize(18);
		
		final ActionBar actionBar = getSupportActionBar();

		actionBar.hide();

		ImageButton mn = (ImageButton) findViewById(R.id.menu_img_btn);

		final ImageButton role_img_btn = (ImageButton) findViewById(R.id.role_img_btn);

		// Logic to show and hide menu
		mn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyTask().execute();

			}
		});

		// To change the role after selecting the role

		RoleDBAdapter role_db = new RoleDBAdapter(DashBoardActivity.this);

		role_db.open();

		// The cursor must hold at least one row; on an empty result, getString(0) after
		// moveToFirst fails.
		Cursor role_cur = role_db.getRoleName(name);

		role_cur.moveToFirst();

		// Administrators get no role-change button; every other role keeps it.
		if (role_cur.getString(0).equals("Administrator"))

		{
			role_img_btn.setVisibility(View.GONE);
		}

		role_cur.close();

		role_db.close();

		role_img_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The same username and password extras are passed on, with typeName set to CHANGE
				// ROLE.
				Intent i = new Intent(DashBoardActivity.this,RoleSelectionActivity.class);
				i.putExtra("typeName", "CHANGE ROLE"); 
				i.putExtra("Username", name);
				i.putExtra("Password", pass);
				
				overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
				
				startActivity(i);
			}

		});

		FragmentManager fragmentManager = getSupportFragmentManager();

		Bundle bundle = new Bundle();

		ListFragments listfragment = new ListFragments();

		bundle.putString("Username", name);

		bundle.putString("Password", pass);

		listfragment.setArguments(bundle);

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		transaction.add(R.id.dashlayout, listfragment);

		transaction.commit();

	}

	/**
	 * Moves dash to the animParams bounds and clears the fill-after animation, so the view's real
	 * position matches what was drawn.
	 */
	void layoutApp(boolean menuOut) {

		dash.layout(animParams.left, animParams.top, animParams.right,
				animParams.bottom);

		dash.clearAnimation();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// After rotation the next menu tap treats the menu as closed and slides it open.
		indicator = false;
	}

	
	@Override
	public void onResume()

	{
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver, intentFilter);

	}

	@Override
	public void onBackPressed() {
		// Close broadcasts FINISH_ALL_ACTIVITIES to every registered receiver; Cancel only
		// dismisses the dialog.
		AlertDialog.Builder b = new AlertDialog.Builder(
				DashBoardActivity.this);
		b.setTitle("Do you really want to close the app?");
		b.setPositiveButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				sendBroadcast(new Intent("FINISH_ALL_ACTIVITIES"));
			}
		});
		b.setNegativeButton("Cancel", null);
		b.show();
	}

	@Override

	public void onDestroy()

	{
		super.onDestroy();

		unregisterReceiver(baseActivityReceiver);

	}

	/**
	 * doInBackground does no work; onPostExecute runs on the UI thread, where views and fragments
	 * may be changed, and passes the task result to the fragments as MENUJSON.
	 */
	public class MyTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... strings)

		{
			return "";

		}

		@Override
		protected void onPostExecute(String result) {

			int widt = dash.getMeasuredWidth();
			int high = dash.getMeasuredHeight();
			// Slide distance: a dash that is 800 px wide moves 600 px, leaving 200 px showing.
			int left = (int) (widt * 0.75);

			Animation anim = null;
			if (!indicator) {
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int width = metrics.widthPixels; // screen width
				// The menu takes 75% of the screen width, so on a 1080 px screen it is 810 px
				// wide.
				FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
						(int) (width * 0.75),
						android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				menu.setLayoutParams(rlp);
				anim = new TranslateAnimation(0, left, 0, 0);

				FragmentManager fragmentManager = getSupportFragmentManager();

				Bundle bundle = new Bundle();

				CustomerNameFragment namefragment = new CustomerNameFragment(); // for
																		// showing
																		// name

				MenuListFragments menulistfragment = new MenuListFragments();// for showing
																// menu

				bundle.putString("Username", name);

				bundle.putString("Password", pass);

				bundle.putString("MENUJSON", result);

				menulistfragment.setArguments(bundle);

				namefragment.setArguments(bundle);

				FragmentTransaction transaction = fragmentManager.beginTransaction();

				// replace, not add, so opening the menu again swaps the fragments instead of
				// stacking a new pair.
				transaction.replace(R.id.topmenulayout, namefragment);

				transaction.replace(R.id.menulayout, menulistfragment);

				transaction.commit();

				menu.setVisibility(View.VISIBLE);
				// Open bounds: dash shifted right by left, keeping its width and height.
				animParams.init(left, 0, left + widt, high);
			} else {
				anim = new TranslateAnimation(0, -left, 0, 0);
				animParams.init(0, 0, widt, high);
			}
			anim.setDuration(Util.timePeriodforMenu);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// indicator flips only here, so a tap during the slide still sees the old
					// state and slides the same way again.
					indicator = !indicator;
					// The menu is hidden only once the closing slide has finished, so it stays
					// visible while dash moves over it.
					if (!indicator)
						menu.setVisibility(View.INVISIBLE);

					layoutApp(indicator);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			// Fill-after keeps the moved image in place until layoutApp moves the view itself.
			anim.setFillAfter(true);
			dash.startAnimation(anim);

		}

	}
}

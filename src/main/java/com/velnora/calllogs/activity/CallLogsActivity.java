package com.velnora.calllogs.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.calllogs.adapter.CalllogSortMenuListAdapter;
import com.velnora.calllogs.fragment.CalllogsFragment;
import com.velnora.common.activity.DashBoardActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.fragments.MenuListFragments;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.fragments.CustomerNameFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the call log list in a fragment under R.id.linear, with a search box, a sort menu, a
 * refresh button and a slide-out side menu. The list comes either from a server fetch (MyTask) or
 * from JSON passed in the NEWJSON extra.
 */
public class CallLogsActivity extends SherlockFragmentActivity {

	private LinearLayout.LayoutParams layoutParam1;
	private LinearLayout.LayoutParams layoutParam2;
	private RelativeLayout.LayoutParams layoutParams;
	private RelativeLayout ll;
	private LinearLayout ll2;
	private ListView sortlist;
	private FrameLayout framelayout;
	private RelativeLayout caselayout;
	private LinearLayout menulayout;
	private Bundle bundle;
	private FragmentManager fragmentManager;
	private Drawable drawable;
	private Drawable drawable3;
	/** Reply List */
	private String newjson = "";

	public static EditText view;

	/** Error Message Flag */
	private boolean flag = true;
	private boolean indicator = false;
	Util.AnimParams animParams = new Util.AnimParams();
	LoginDBAdapter dbHelper = null;

	/** Sort Menu */
	private String sort = "";

	/**
	 * sort_indicator_calllog = Used to indicate the sort menu.
	 */
	public static boolean  sort_indicator_calllog = true;
	private String call_reply = "";

	private String username, password;
	public static RelativeLayout sortmenu_rel_calllog;
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	private MyTask myTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dbHelper = new LoginDBAdapter(this);
		setContentView(R.layout.calllogslist);
		// Variable initialization
		View view1 = findViewById(R.id.linearmain);
		new Util().setupUI(view1, this);

		framelayout = (FrameLayout) findViewById(R.id.linearmain);
		framelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sortmenu_rel_calllog.isShown()) {
					sortmenu_rel_calllog.setVisibility(8);
					// Tapping outside closes the sort menu and marks it closed, so the next sort
					// tap opens it again.
					CallLogsActivity.sort_indicator_calllog = true;
				}
			}
		});
		ll = (RelativeLayout) findViewById(R.id.search_bar_lin_calllogs);
		ll2 = (LinearLayout) findViewById(R.id.search_lin_calllogs);
		menulayout = (LinearLayout) findViewById(R.id.totalmenulayout);
		caselayout = (RelativeLayout) findViewById(R.id.rellaland);
		Resources res3 = this.getResources(); // Taking Drawable Img
		drawable3 = res3.getDrawable(R.drawable.textbox_bg);
		bundle = new Bundle();
		fragmentManager = getSupportFragmentManager();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;

		// Search Option - START
		// Getting information from DashBoard after login
		view = new EditText(CallLogsActivity.this);
		view.setPadding(10, 2, 40, 2);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);			
		layoutParam1 = new LinearLayout.LayoutParams(
				width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam2 = new LinearLayout.LayoutParams(
				width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParam2);
		username = getIntent().getExtras().getString("Username");
		password = getIntent().getExtras().getString("Password");

		// FLAG defaults to true, which means the list is fetched when the caller does not say
		// otherwise.
		if(getIntent().getExtras().containsKey("FLAG"))
		{	
			flag = getIntent().getBooleanExtra("FLAG", true);
		}

		if (getIntent().getExtras().containsKey("NEWJSON")) 
		{
			newjson = getIntent().getStringExtra("NEWJSON");
		}

		// call_reply is seeded from NEWJSON so the sort menu works even when no fetch is made.
		if (getIntent().getExtras().containsKey("NEWJSON")) 
		{
			call_reply = getIntent().getStringExtra("NEWJSON");
		}

		if (getIntent().getExtras().containsKey("SORT")) {
			sort = getIntent().getStringExtra("SORT");
		}

		/**
		 * sort menu
		 */
		sortmenu_rel_calllog = (RelativeLayout) findViewById(R.id.sort_menu_view);

		//set the visibility of sort menu gone
		sortmenu_rel_calllog.setVisibility(View.GONE);

		//set the mapped menu list to sortlist
		sortlist = (ListView) findViewById(R.id.sortmenu_list_view);

		//get Actionbar
		getSupportActionBar().hide();

		//get TextView for heading
		TextView tv = (TextView) findViewById(R.id.calllog_txt_head);
		//apply the font style to TextView
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		//set the specified text
		tv.setText("CALL LOGS");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);

		Resources res = this.getResources(); // Taking Drawable Img
		drawable = res.getDrawable(R.drawable.menu);//set the image to corresponding text view, when menu button is not pressed

		//get ImageButton for showing menu option
		ImageButton mn = (ImageButton) findViewById(R.id.menu_img_btn);
		//set the background for ImageButton
		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//sortmenu_rel_calllog == sort menu (Setting visibility gone)
				if (sortmenu_rel_calllog.isShown()) {
					sortmenu_rel_calllog.setVisibility(8);
					CallLogsActivity.sort_indicator_calllog = true;
				}
				//call menu task for showing menu panel
				new MenuTask().execute();
			}
		});

		ll2.addView(view, layoutParam1);
		ll.setBackgroundDrawable(drawable3);

		//set the width of search box by calculating 97% of total width of device
		int wid = (int) ((width) * (0.97));
		view.getLayoutParams().width = wid;
		view.setTextSize(15);
		view.setHint("Search");
		view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnifier, 0, 0, 0);

		// Search Option - END

		// Getting information from DashBoard after login - End

		// Connection
		if ((savedInstanceState == null || fragmentManager.findFragmentById(R.id.linear) == null) && flag) {
			//Showing MyProgressDialog while establishing connection

			MyProgressDialogActivity progress = new MyProgressDialogActivity(
					CallLogsActivity.this);
			myTask = new MyTask(progress);
			myTask.execute();
		}

		else if (savedInstanceState == null && !flag) {

			CalllogsFragment caseFragment = new CalllogsFragment();
			ErrorMessageFragment errorMessage = new ErrorMessageFragment();
			bundle.putString("Name", newjson);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("headerName", "CallLogs");
			bundle.putString("SORT", sort);
			caseFragment.setArguments(bundle);
			errorMessage.setArguments(bundle);

			caseFragment.setRetainInstance(true);
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			// An empty reply or an empty JSON array shows the error fragment instead of the list.
			if (!newjson.equals("") && newjson != null && !newjson.equals("[]")) 
			{
				transaction.add(R.id.linear, caseFragment);

			} 
			else 
			{
				transaction.add(R.id.linear, errorMessage);
			}

			transaction.commit();

		}		


		/**********************calllog  refresh_btn***************************/

		//get reference of ImageButton(refresh_btn) - will be used to reload the call logs
		ImageButton refresh_btn = (ImageButton) findViewById(R.id.calllog_refresh);

		//set onclick listener to refresh_btn
		refresh_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				//sortmenu_rel_calllog == sort menu 
				//set visibility as gone
				if (sortmenu_rel_calllog.isShown()) {
					sortmenu_rel_calllog.setVisibility(View.GONE);
					CallLogsActivity.sort_indicator_calllog=true;

				}
				// Restarts this activity with only the credentials. FLAG then defaults to true, so
				// the list is fetched fresh.
				Intent intent = new Intent(CallLogsActivity.this,CallLogsActivity.class);
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		/**********************calllog refresh_btn end***************************/

		/**********************calllog  sort_btn***************************/

		//Button for showing sort menu
		ImageButton sort_btn = (ImageButton) findViewById(R.id.calllog_sort);

		//set OnClickListener to sort_btn
		sort_btn.setOnClickListener(new View.OnClickListener() {
			//override onClick()
			public void onClick(View v) {
				// Resetting the side-menu state here means the next menu tap slides the menu open.
				indicator=false;
				//check call_reply variable is empty OR not
				if(!(call_reply.equals("")) && call_reply!= null ){
					//sortmenu_rel_calllog == sort menu 
					//set visibility as VISIBLE, if it is GONE
					//OR set visibility as GONE, if it is VISIBLE
					if (sort_indicator_calllog){
						sortmenu_rel_calllog.setVisibility(View.VISIBLE);
						sort_indicator_calllog=false;
					}
					else
					{
						sortmenu_rel_calllog.setVisibility(View.GONE);
						sort_indicator_calllog=true;
					}//End


					//create an ArrayList for storing the field names of call_reply in JSONArray format
					ArrayList<String> menu_item = new ArrayList<String>();


					//parsing call_reply in JSONObject format
					try {
						JSONArray j_arr = new JSONArray(call_reply);

						for(int i=0;i<j_arr.length();i++)
						{
							JSONObject j_obj = j_arr.getJSONObject(i);
							JSONArray arr = j_obj.names();

							for(int j=0;j<arr.length();j++)
							{			
								// Each outer object maps its names to values that are themselves
								// JSON object strings. The inner objects' names become the sort
								// menu entries, in first-seen order. For example,
								// [{"a":"{\"key\":1,\"name\":2,\"date\":3}"},{"b":"{\"name\":4,\"recordcount\":5}"}]
								// gives ["name","date"]. A value that does not parse as an object
								// throws, which ends the whole scan and leaves only the entries
								// collected so far.
								JSONArray inner_arr = new JSONObject(j_obj.getString(arr.getString(j))).names();

								for(int d=0;d<inner_arr.length();d++){
									//check the field of call_reply does not match with key OR recordcount 
									//If field does not match
									//add the field name to menu_item ArrayList 
									if(!inner_arr.getString(d).equalsIgnoreCase("key") && !inner_arr.getString(d).equalsIgnoreCase("recordcount"))
									{
										//check new field does not exists in ArrayList menu_item
										if(!menu_item.contains(inner_arr.getString(d)))
										{
											menu_item.add(inner_arr.getString(d));
										}
									}//End
								}
							}
						}
					}// try end
					catch (JSONException e) {
						e.printStackTrace();
					}// catch end

					//create a String array with the size equal to menu_item	
					String[] menu_item_arr = new String[menu_item.size()];

					//convert menu_item array list into String array
					String[] menu_item_arr1 = menu_item.toArray(menu_item_arr);

					//Map the menu item to sortmenu_list_view
					//set the adapter 
					sortlist.setAdapter(new CalllogSortMenuListAdapter(CallLogsActivity.this, android.R.layout.simple_dropdown_item_1line, menu_item_arr1, username, password, call_reply));


				}// String end

			}// on click end
		});// sort_btn click end

		/**********************calllog sort_btn end***************************/

	}

	/**
	 * Moves caselayout to the bounds stored in animParams. It then drops the fill-after transform
	 * so the translation is not applied twice.
	 */
	void layoutApp(boolean menuOut) {

		caselayout.layout(animParams.left, animParams.top, animParams.right,
				animParams.bottom);


		caselayout.clearAnimation();

	}



	/** when user press 'BACK' button, go to DashBoard page again. */
	@Override
	public void onBackPressed() {
		//sortmenu_rel_calllog == sort menu (Showing Sort menu)
		//Setting visibility gone
		if (sortmenu_rel_calllog.isShown()) {
			sortmenu_rel_calllog.setVisibility(8);
			sort_indicator_calllog=true;
		}
		// Back always returns to the dashboard with the credentials and finishes this activity,
		// rather than popping the back stack.
		Intent intent = new Intent(CallLogsActivity.this, DashBoardActivity.class);
		intent.putExtra("Username", username);
		intent.putExtra("Password", password);
		overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
		startActivity(intent);
		finish();
	}

	/** When user change orientation, reset the menu indicator */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a rotation the side menu is treated as closed, so the next menu tap opens it.
		indicator = false;
	}

	public class MenuTask extends AsyncTask<String, Void, String>
	{

		/**
		 * No background work is done. The empty result is passed as MENUJSON to the menu
		 * fragments.
		 */
		@Override
		protected String doInBackground(String... params) {

			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			int widt = caselayout.getMeasuredWidth();
			int high = caselayout.getMeasuredHeight();
			TranslateAnimation anim;
			// The slide distance is 75% of caselayout's measured width, for example 1080 px gives
			// 810 px. The menu panel is sized from the screen width with the same ratio, so the
			// two match when caselayout spans the screen.
			int left = (int) (widt * 0.75);
			if (!indicator) {

				DisplayMetrics dm = getResources().getDisplayMetrics();
				int width = dm.widthPixels;
				FrameLayout.LayoutParams rlp;
				rlp = new FrameLayout.LayoutParams((int) (width * 0.75),
						FrameLayout.LayoutParams.MATCH_PARENT);
				menulayout.setLayoutParams(rlp);
				anim = new TranslateAnimation(0, left, 0, 0);
				FragmentManager fragmentManager = getSupportFragmentManager();
				Bundle bundle = new Bundle();
				CustomerNameFragment namefragment = new CustomerNameFragment();
				MenuListFragments menulistfragment = new MenuListFragments();
				bundle.putString("Username", username);
				bundle.putString("Password", password);
				bundle.putString("MENUJSON", result);
				menulistfragment.setArguments(bundle);
				namefragment.setArguments(bundle);
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(R.id.topmenulayout, namefragment);
				transaction.replace(R.id.menulayout, menulistfragment);
				transaction.commit();
				menulayout.setVisibility(View.VISIBLE);
				// These are the final bounds of caselayout after the slide. layoutApp applies them
				// when the animation ends, so the real position matches the translated one.
				animParams.init(left, 0, left + widt, high);
			} else {
				anim = new TranslateAnimation(0, -left, 0, 0);
				animParams.init(0, 0, widt, high);
			}

			anim.setDuration(Util.timePeriodforMenu);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {

					// The open/closed state flips only when the animation ends. A second menu tap
					// before then starts another animation from the old state.
					indicator = !indicator;
					if (!indicator) {
						menulayout.setVisibility(View.INVISIBLE);
					}
					layoutApp(indicator);

				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			// Without fillAfter, caselayout would snap back before layoutApp moves it.
			anim.setFillAfter(true); // keep the result of the animation
			caselayout.startAnimation(anim);

		}

	}

	/**********************Main Task Start***************************/

	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String>
	{
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress)
		{
			this.progress = progress;
		}

		// can use UI thread here
		@Override
		public void onPreExecute()
		{

			//show progress dialog
			progress.show(CallLogsActivity.this, "", "", progress); 
		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		public String doInBackground(
				final MyProgressDialogActivity... params)
		{
			String param ="";
			try 
			{
				// The server query asks for phone-call records from record 0, with no search text
				// and the saved-search id from Util.
				param = "customer_type=" + URLEncoder.encode("phonecall", Util.charset) + "&"
						+"recordcount="+URLEncoder.encode("0", Util.charset) + "&"
						+"search="+URLEncoder.encode("", Util.charset) + "&"
						+"searchkey="+URLEncoder.encode("", Util.charset) + "&"
						+"id="+URLEncoder.encode(Util.phoneCallListSavedSearchId, Util.charset);
			} 
			catch (UnsupportedEncodingException ex)
			{
				ex.printStackTrace();
			}

			try 
			{
				// This runs on the worker thread and overwrites call_reply, which the sort button
				// reads. If the query throws, call_reply keeps its earlier value: "" or the
				// NEWJSON extra.
				call_reply = Connection.queryUrl(CallLogsActivity.this,username,password,Util.serverPhoneCallList,param);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			Log.d("replylist====",call_reply+">>");

			return call_reply;
		}

		// can use UI thread here
		@Override
		public void onPostExecute(String name)
		{

			CalllogsFragment caseFragment = new CalllogsFragment();
			ErrorMessageFragment errorMessage = new ErrorMessageFragment();

			bundle.putString("Name", name);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("headerName", "CallLogs");
			caseFragment.setArguments(bundle);
			errorMessage.setArguments(bundle);

			caseFragment.setRetainInstance(true);
			FragmentTransaction transaction = fragmentManager.beginTransaction();

			// Same rule as the no-fetch path: "" or "[]" shows the error message fragment.
			if (!name.equals("") && name != null && !name.equals("[]")) 
			{
				transaction.add(R.id.linear, caseFragment);

			} 
			else 
			{
				transaction.add(R.id.linear, errorMessage);
			}


			transaction.commitAllowingStateLoss();
			progress.dismiss();

		}
	}
	/***********************Main Task End******************************/
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED) {
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
		unregisterReceiver(baseActivityReceiver);
	}  

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_ALL_ACTIVITIES");
		// The receiver listens for FINISH_ALL_ACTIVITIES while this activity is registered.
		registerReceiver(baseActivityReceiver, filter);
	}  

}

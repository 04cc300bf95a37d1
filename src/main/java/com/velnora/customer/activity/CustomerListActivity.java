/*
 * Shows a list of customer-type records for the logged-in user: customers, leads or prospects, or
 * a top-5 set when room is "dashadapter". The screen has search, sort, refresh, add and a
 * slide-out menu. onCreate reads the launch extras and builds the header, buttons and search box.
 * It then either starts MyTask to download the list JSON, or, when FLAG is false, places a
 * fragment built from the passed NEWJSON. MyTask stores the downloaded JSON in the field name and
 * in the default shared preferences under "Name", where the sort button and slide menu read it.
 * onDestroy removes that preference once the activity is finishing.
 */
package com.velnora.customer.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.DashBoardActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.adapter.SortMenuListAdapter;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.fragments.MenuListFragments;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.fragments.CustomerFragment;
import com.velnora.customer.fragments.CustomerNameFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListActivity extends SherlockFragmentActivity {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * sort, searchString and newjson come from optional launch extras and default to empty. name
	 * holds the list JSON: first the cached "Name" preference, then the download result.
	 */
	private String sort = "",searchString="",newjson = "",name = "";
	private Bundle bundle;
	private FragmentManager fragmentManager;
	private int image;
	private Resources res;
	/**
	 * These static view references are overwritten by every onCreate, so they always point at the
	 * views of the most recently created instance; viewpos depends on them.
	 */
	public static EditText customerview;
	private Drawable drawable, drawable1, drawable3; 
	private LinearLayout.LayoutParams layoutParam1,layoutParam2;
	 
	private RelativeLayout.LayoutParams layoutParams;
	public static LinearLayout.LayoutParams cuslayoutParam3;
	
	private RelativeLayout customerlayout;
	private LinearLayout menulayout,ll2;
	public static LinearLayout cuslinearr;
	private String  room,typename, username,password;
	
	public static TextView custxt;
	private RelativeLayout ll;
	private FrameLayout framelayout;
	/**
	 * Defaults to true, meaning the list is downloaded; only an explicit FLAG=false extra switches
	 * to the NEWJSON path.
	 */
	private boolean flag=true;
	private String jsonname;
	/**
	 * Set only when a searchString extra was passed; it is forwarded to the list fragment together
	 * with that string as "checkString".
	 */
	private boolean searchflag=false;
	public static ListView sortlist;
	public static RelativeLayout sortmenu_rel;
	/**
	 * True means the sort menu is hidden, so the next sort click opens it. Every path that hides
	 * the menu sets it back to true.
	 */
	public static boolean sort_indicator =true;
	public boolean multi=false;
	/**
	 * False while the slide-out menu is closed. It is flipped in onAnimationEnd, not when the
	 * animation starts.
	 */
	private boolean indicator=false;
	/**
	 * Holds the final bounds that layoutApp applies to customerlayout once a slide animation ends.
	 */
	Util.AnimParams animParams = new Util.AnimParams();
	LoginDBAdapter dbHelper=null;
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	/**
	 * Kept so onDestroy can cancel an unfinished download and dismiss its progress dialog.
	 */
	private MyTask myTask;
	
	/**
	 * Call on the creation of Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper=new LoginDBAdapter(this);
		setContentView(R.layout.customer);
		framelayout=(FrameLayout)findViewById(R.id.linearmain);
		// Tapping the main area closes an open sort menu and resets sort_indicator, so the next
		// sort click reopens it instead of toggling it shut.
		framelayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sortmenu_rel.isShown()){
					sortmenu_rel.setVisibility(RelativeLayout.GONE);
					sort_indicator=true;
				}
			}
		});
		ll=(RelativeLayout)findViewById(R.id.search_bar_lin_customer);
		cuslinearr=(LinearLayout)findViewById(R.id.messagetext);
		ll2=(LinearLayout)findViewById(R.id.search_lin_customer);
		menulayout=(LinearLayout)findViewById(R.id.totalmenulayout);
		customerlayout=(RelativeLayout)findViewById(R.id.rellaland);
		Resources res3 = getResources();
		drawable3 = res3.getDrawable(R.drawable.textbox_bg);
		View view = findViewById(R.id.linearmain);
    	Util util = new Util();
		util.setupUI(view, CustomerListActivity.this);
		bundle = new Bundle();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		// A non-empty cached list from an earlier download survives an activity recreation, so
		// sorting and the slide menu have data before or without a new download.
		String jsonPref = preferences.getString("Name", "");
		if (!jsonPref.equalsIgnoreCase("")) {
			name = jsonPref;
		}
		fragmentManager = getSupportFragmentManager();
		// ------------------- Width of the Device --------------------
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		// The screen width in pixels sizes the search box and the message bar.
		int width = displaymetrics.widthPixels;
		// --------------Layout---------------
		customerview = new EditText(this);
		custxt=new TextView(this);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParam1 = new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT);
		cuslayoutParam3 = new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT);
		layoutParam2 = new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT);
		customerview.setLayoutParams(layoutParam2);
		// The intent must carry extras with a room value, because room.equals is called below with
		// no null check. Only typename, FLAG, NEWJSON, SORT and searchString are checked before
		// reading.
		username = getIntent().getExtras().getString("Username");
		password = getIntent().getExtras().getString("Password");
		if (getIntent().getExtras().containsKey("typename"))
			typename = getIntent().getExtras().getString("typename");
		image = getIntent().getExtras().getInt("image");
		room = getIntent().getExtras().getString("room");
		jsonname = getIntent().getExtras().getString("jsonname");
		if (getIntent().getExtras().containsKey("FLAG")) {
			flag = getIntent().getBooleanExtra("FLAG", true);
		}
		if(getIntent().getExtras().containsKey("NEWJSON")){
			newjson = getIntent().getStringExtra("NEWJSON");
		}
		if(getIntent().getExtras().containsKey("SORT")) {
			sort = getIntent().getStringExtra("SORT");
		}
		if(getIntent().getExtras().containsKey("searchString")) {
			searchString = getIntent().getStringExtra("searchString");
			searchflag=true;
		}
		sortmenu_rel=(RelativeLayout)findViewById(R.id.sort_menu_view);
		sortmenu_rel.setVisibility(RelativeLayout.GONE);
		sortlist=(ListView)findViewById(R.id.sortmenu_list_view);
		ActionBar actionbar=getSupportActionBar();
		actionbar.hide();
		
		// In dashboard mode this flag picks the header: true gives "Top 5 Customers", false gives
		// "CUSTOMER LIST". Any other room shows typename plus " LIST", for example "lead LIST".
		Boolean readjsonFlag = new SharedPreferenceForMenu(this).readOnlineOfflineFlag();
		TextView tv=(TextView)findViewById(R.id.customer_txt_head);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		if (room.equals("dashadapter") && readjsonFlag) {
			tv.setText("Top 5 Customers");
		} else if (room.equals("dashadapter") && !readjsonFlag) {
			tv.setText("CUSTOMER LIST");
		} else {
			tv.setText(typename + " " + "LIST");
		}
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		res = getResources();
		// From the dashboard the left button is a back arrow that returns to DashBoardActivity; in
		// every other room it opens the slide menu through MenuTask.
		if (room.equals("dashadapter"))
			drawable = res.getDrawable(R.drawable.back);
		else
			drawable = res.getDrawable(R.drawable.menu);
		ImageButton mn = (ImageButton) findViewById(R.id.menu_img_btn);
		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(sortmenu_rel.isShown()){
						sortmenu_rel.setVisibility(RelativeLayout.GONE);
						sort_indicator=true;
					}
				if (room.equals("dashadapter")) {
					Intent intent = new Intent(CustomerListActivity.this, DashBoardActivity.class);
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
					startActivity(intent);
					finish();
				}else {
					// MenuTask does no background work; its onPostExecute runs the slide animation
					// on the UI thread.
					new MenuTask().execute();
				}
			}
		});

		res = getResources();
		drawable1 = res.getDrawable(R.drawable.add);
		ImageButton mnr = (ImageButton) findViewById(R.id.add_img_btn);
		// Logically Disable add button on dashboard menu/////
		int permission_id=0;
		RoleDBAdapter role_db = new RoleDBAdapter(CustomerListActivity.this);
		role_db.open();
		// The first column of the row holds a JSON array of permission objects. A parse error
		// keeps whatever permission_id was found before the failure.
		Cursor cur = role_db.getPermission(username);
		cur.moveToFirst();
		if (cur.getCount() > 0) {
			String permission = cur.getString(0);
			try {
				JSONArray outer_arr = new JSONArray(permission);
				for (int k = 0; k < outer_arr.length(); k++) {
					JSONObject obj = outer_arr.getJSONObject(k);
					if (obj.has(Util.CUSTOMER_PERMISSION)) {
						permission_id = obj.getInt(Util.CUSTOMER_PERMISSION);
					}
				}
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
		cur.close();
		role_db.close();
		// adding needs a customer permission level of at least 2
		if (!room.equals("dashadapter") && permission_id >= 2) {
			mnr.setBackgroundDrawable(drawable1);
			mnr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sortmenu_rel.isShown()){
						sortmenu_rel.setVisibility(RelativeLayout.GONE);
						sort_indicator=true;
					}
					if(room.equals("dashadapter")){
						Intent intent = new Intent(CustomerListActivity.this,FormcreateActivity.class);
						intent.putExtra("formvalue", "CUSTOMER");
						intent.putExtra("room", room);
						intent.putExtra("typename","CUSTOMER");
						intent.putExtra("Username", username);
						intent.putExtra("Password", password);
						intent.putExtra("fileName", Util.customerJson);
						overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
						startActivity(intent);
					}else if (room.equals("menu")) {
						Intent intent = new Intent(CustomerListActivity.this,FormcreateActivity.class);
						intent.putExtra("formvalue", "CUSTOMER");
						intent.putExtra("room", room);
						intent.putExtra("typename", typename);
						intent.putExtra("Username", username);
						intent.putExtra("Password", password);
						// fileName picks the form definition by typename. A typename other than
						// customer, lead or prospect starts the form with no fileName extra.
						if (typename.equalsIgnoreCase("customer")) {
							intent.putExtra("fileName", Util.customerJson);
						} else if (typename.equalsIgnoreCase("lead")) {
							intent.putExtra("fileName", Util.leadJson);
						} else if (typename.equalsIgnoreCase("prospect")) {
							intent.putExtra("fileName", Util.prospectJson);
						}
						overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
						startActivity(intent);
					}

				}
			});
		} else {
			mnr.setVisibility(ImageButton.GONE);
		}
		// The box is added with full-width params and then narrowed to 97% of the screen width;
		// for example, 1080 px gives (int) 1047.6 = 1047 px.
		ll2.addView(customerview, layoutParam1);
		ll.setBackgroundDrawable(drawable3);
		int wid = (int) (width * .97);
		customerview.getLayoutParams().width = wid;
		customerview.setTextSize(15f);
		customerview.setHint("Search");
		customerview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnifier, 0, 0, 0);
		res = getResources();
		drawable = res.getDrawable(R.drawable.cloud_download_off);
		new SharedPreferenceForMenu(CustomerListActivity.this).readOnlineOfflineFlag();
		ImageButton refresh_btn = (ImageButton) findViewById(R.id.customer_refresh);
		refresh_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(sortmenu_rel.isShown()){
					sortmenu_rel.setVisibility(RelativeLayout.GONE);
					sort_indicator=true;
				}
				// Refresh restarts this activity with CLEAR_TOP and without FLAG, NEWJSON, SORT or
				// searchString extras. flag therefore stays true and the list is downloaded again
				// with no search or sort. jsonname is always sent as "customer".
				Intent intent = new Intent(CustomerListActivity.this,CustomerListActivity.class);
				intent.putExtra("image", image);
				intent.putExtra("room", room);
				intent.putExtra("jsonname", "customer");
				intent.putExtra("typename", typename);
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		ImageButton sort_btn=(ImageButton)findViewById(R.id.customer_sort);
		sort_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sort click marks the slide menu as closed, so the next menu click animates
				// it open.
				indicator=false;
				// Acts only when name holds list JSON with records; an empty string or "[]" leaves
				// the sort button inert.
				if (!name.equals("") && !name.equals("[]") && name!=null) {
					if(sort_indicator){
						sortmenu_rel.setVisibility(RelativeLayout.VISIBLE);
						sort_indicator=false;
					}else{
						sortmenu_rel.setVisibility(RelativeLayout.GONE);
					sort_indicator=true;
					}
					// collect the sortable field names of all records
					ArrayList<String> menu_item=new ArrayList<String>();
					
					JSONArray j_arr;
					try {
						j_arr = new JSONArray(name);
					
					for(int i=0;i<j_arr.length();i++){
						JSONObject j_obj=j_arr.getJSONObject(i);
						JSONArray arr=j_obj.names();
							for(int j=0;j<arr.length();j++){
							JSONObject inner_obj=new JSONObject(j_obj.getString(arr.getString(j)));
							
							JSONArray inner_arr=inner_obj.names();
								for(int d=0;d<inner_arr.length();d++){
									if(!inner_arr.getString(d).equalsIgnoreCase("key")&&!inner_arr.getString(d).equalsIgnoreCase("SortPriority")&&!inner_arr.getString(d).equalsIgnoreCase("recordcount"))
									{
										if(!menu_item.contains(inner_arr.getString(d)))
										menu_item.add(inner_arr.getString(d));
									}
								}
							}
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String[] menu_item_arr=new String[menu_item.size()];
					String[] menu_item_arr1=menu_item.toArray(menu_item_arr);
					sortlist.setAdapter(new SortMenuListAdapter(CustomerListActivity.this, android.R.layout.simple_dropdown_item_1line,menu_item_arr1,name,username,password,room,typename));
				}
			}
		});

		// Builds the list on a fresh start, or after a recreation that restored no fragment.
		// Otherwise the retained fragment is already present. With FLAG false the list comes from
		// NEWJSON and nothing is downloaded.
		if ((savedInstanceState == null || fragmentManager.findFragmentById(R.id.linear) == null) && flag) {
			
			// The dialog is handed to MyTask, which shows it in onPreExecute and dismisses it
			// after the fragment is added.
			MyProgressDialogActivity m=new MyProgressDialogActivity(this);
			// Start lengthy operation in a background thread
			myTask = new MyTask(m);
			myTask.execute();
			
		} else if (savedInstanceState == null && !flag) {
			CustomerFragment caseFragment = new CustomerFragment();
			ErrorMessageFragment errormessage = new ErrorMessageFragment();
			bundle.putString("Name", newjson);
			bundle.putInt("image", image);
			bundle.putString("jsonname", jsonname);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("room", room);
			bundle.putString("typename", typename);
			// headerName is set only for the three known typenames; any other value leaves it out
			// of the arguments.
			if (typename.equalsIgnoreCase("customer")) {
				bundle.putString("headerName", "CUSTOMER");
			} else 	if (typename.equalsIgnoreCase("lead")) {
				bundle.putString("headerName", "LEAD");
			} else if (typename.equalsIgnoreCase("prospect")) {
				bundle.putString("headerName", "PROSPECT");
			}
			bundle.putString("SORT", sort);
			bundle.putString("checkString",searchString);
			bundle.putBoolean("searchflag", searchflag);
			caseFragment.setArguments(bundle);
			// Retaining the fragment lets it survive recreation; the findFragmentById check above
			// then skips rebuilding the list.
			caseFragment.setRetainInstance(true);
			errormessage.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// An empty NEWJSON or "[]" shows ErrorMessageFragment, built with the same arguments,
			// in place of the list.
			if (!newjson.equals("") && newjson != null && !newjson.equals("[]")) {
				transaction.add(R.id.linear, caseFragment);
			} else {
				transaction.add(R.id.linear, errormessage);
			}
			transaction.commit();
		}
	}
	/**
	 * After a slide animation, this moves customerlayout to the bounds stored in animParams and
	 * drops the animation. The real layout then matches the position the fill-after animation was
	 * drawing.
	 */
	void layoutApp(boolean menuOut) {
		customerlayout.layout(animParams.left, animParams.top, animParams.right, animParams.bottom);
		customerlayout.clearAnimation();
	}
	 
	
	/**
	 * Replaces the message bar content with the given text on a yellow background. It uses the
	 * static views set in onCreate, so it needs an instance to have been created first.
	 */
	public static void viewpos(String txt){
		cuslinearr.removeAllViews();
		custxt.setGravity(Gravity.CENTER_VERTICAL);
		custxt.setPadding(10, 0, 10, 0);
		custxt.setText(txt);
	    cuslinearr.addView(custxt, cuslayoutParam3);
		cuslinearr.setBackgroundColor(Color.parseColor("#FCE03E"));
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes to DashBoardActivity, whatever the room, and finishes this activity.
		// This makes onDestroy clear the cached list.
		if(sortmenu_rel.isShown()){
			sortmenu_rel.setVisibility(RelativeLayout.GONE);
			sort_indicator=true;
		}
		Intent intent = new Intent(CustomerListActivity.this, DashBoardActivity.class);
		intent.putExtra("Username", username);
		intent.putExtra("Password", password);
		overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
		startActivity(intent);
		finish();

	}
	/**
	 * 
	 *
	 * Description:  deleting the name Preferences Name get cleared
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// An unfinished download is cancelled with interruption, and its dialog is closed so it
		// does not outlive the activity.
		if (myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED) {
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
		// Pairs with the registration made in onResume.
		unregisterReceiver(baseActivityReceiver);
		// The cached JSON is removed only on a real finish. A recreation keeps it so onCreate can
		// reload it into name.
		if (isFinishing()) {
			editor.remove("Name").commit();
		}
	}
	@Override
	 public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  // When this callback runs, the slide menu is treated as closed, so the next MenuTask slides
	  // it open.
	  indicator=false;
	}
	@Override
	public void onResume() {
	    super.onResume();
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("FINISH_ALL_ACTIVITIES");
	    registerReceiver(baseActivityReceiver, filter);
	    
	}
	/**
	 * Toggles the slide-out menu by sliding customerlayout. When indicator is false it fills the
	 * menu fragments and slides right; otherwise it slides back left.
	 */
	public class MenuTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			return "";
		}

		@Override
		protected void onPostExecute(String name) {
			
			// Worked numbers for a measured width of 1000: left is 750 and right is 1750. Opening
			// slides 750 px right and sets final bounds (750, 0, 1750, high). Closing slides 750
			// px left and restores (0, 0, 1000, high).
			int widt=customerlayout.getMeasuredWidth();
			int high=customerlayout.getMeasuredHeight();
			int left = (int)(0.75*(widt));
			int right=widt+left;
			int xFrom;
			TranslateAnimation anim ;
			if(!indicator){
			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			int width = displaymetrics.widthPixels;
			// The menu panel is 75% of the screen width, matching the slide distance when
			// customerlayout spans the screen.
			FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams((int) (width * .75),
					FrameLayout.LayoutParams.MATCH_PARENT);
			menulayout.setLayoutParams(rlp);
			xFrom=0;
			anim = new TranslateAnimation( xFrom,left, 0 , 0);
			FragmentManager fragmentManager = getSupportFragmentManager();
			// menu label get bundle and create view
			Bundle bundle = new Bundle();
			CustomerNameFragment namefragment = new CustomerNameFragment();
			MenuListFragments menulistfragment = new MenuListFragments();
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			// The menu fragments receive the current list JSON as MENUJSON.
			bundle.putString("MENUJSON", name);
			menulistfragment.setArguments(bundle);
			namefragment.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.topmenulayout, namefragment);
			transaction.replace(R.id.menulayout, menulistfragment);
			transaction.commit();
			menulayout.setVisibility(LinearLayout.VISIBLE);
			animParams.init(left, 0, right, high);
			}else{
				left = (int) (0.75 * ((widt)));
				xFrom=0;
				anim = new TranslateAnimation( xFrom,-left, 0, 0);
				animParams.init(0, 0, widt, high);
			}
			anim.setDuration(Util.timePeriodforMenu);
			anim.setAnimationListener(new Animation.AnimationListener()
			{
			     @Override public void onAnimationStart(Animation animation) {}
			     @Override public void onAnimationRepeat(Animation animation) {}
			     @Override public void onAnimationEnd(Animation animation) {
			    	 // The state flips only when the animation ends, so a second click during the
			    	 // animation still sees the old state.
			    	 indicator=!indicator;
			    if(!indicator){
				// After a closing slide the menu panel is hidden but keeps its layout space.
				menulayout.setVisibility(LinearLayout.INVISIBLE);
			    }
				layoutApp(indicator);
			    }
			});
			// Fill-after keeps the content drawn at its end position until layoutApp moves the
			// real layout there.
			anim.setFillAfter(true);
			customerlayout.startAnimation(anim);
		}
	}
	/**
	 * Downloads the customer list and shows it in a fragment.
	 */
	public  class MyTask extends AsyncTask<MyProgressDialogActivity,Integer,String> {
		 /**
		  * Shown in onPreExecute; dismissed in onPostExecute, or by onDestroy when the task is
		  * cancelled.
		  */
		 private	MyProgressDialogActivity progress;
		 public MyTask(MyProgressDialogActivity progress) {
			   this.progress = progress;   
			 }
		 @Override
		  public void onPreExecute() {
		   progress.show(CustomerListActivity.this, "", "", progress);
		  }
		@Override
		public String doInBackground(MyProgressDialogActivity... params) {
			// Dashboard mode queries the top-5 endpoint with its saved-search id. Menu mode
			// queries the customer endpoint with stage set to typename and recordcount set to 0.
			// Any other room sends no request, and name keeps its earlier value.
			if(room.equals("dashadapter")){
				List<String> key=new ArrayList<String>();
				key.add("j_type");
				List<String> value=new ArrayList<String>();
				value.add("customer");
				String data="";
				try {
					// Builds a URL-encoded form body with Util.charset; an encoding failure leaves
					// data empty.
					data = "customer_type=" + URLEncoder.encode("customer", Util.charset)+"&id="+URLEncoder.encode(Util.top5CustomerSavedSearchId,Util.charset);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					// Any failure in the query turns name into "", which later selects
					// ErrorMessageFragment.
					name = Connection.queryUrl(CustomerListActivity.this,username, password, Util.serverUrlTop5Customer, data);
				} catch (Exception e) {
					name = "";
					e.printStackTrace();
				}
			}else if (room.equals("menu")) {
				String data = "";
				try {
					data = "customer_type=" + URLEncoder.encode("customer", Util.charset)+"&stage="+URLEncoder.encode(typename, Util.charset)+"&id="+URLEncoder.encode(Util.customerListSavedSearchId,Util.charset)+"&recordcount="+URLEncoder.encode("0",Util.charset);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				try {
					name = Connection.queryUrl(CustomerListActivity.this,username, password, Util.serverUrlCustomer, data);
				} catch (Exception e) {
					name = "";
					e.printStackTrace();
				}
			}
			
			// Cached synchronously on the background thread; onCreate reads it back after a
			// recreation.
			editor.putString("Name", name);
			editor.commit();
			return name;
			
			
		}
		@Override
		public void onPostExecute(String name) {
			Log.v("CustomerList===", name);
			CustomerFragment caseFragment = new CustomerFragment();
			ErrorMessageFragment errormessage = new ErrorMessageFragment();
			// Reuses the activity's bundle field, so any keys set earlier stay in it.
			bundle.putString("Name", name);
			bundle.putInt("image", image);
			bundle.putString("jsonname", jsonname);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("room", room);
			bundle.putString("typename", typename);
			bundle.putString("checkString", searchString);
			bundle.putBoolean("searchflag", searchflag);
			if (typename.equalsIgnoreCase("customer")) {
				bundle.putString("headerName", "CUSTOMER");
			} else if (typename.equalsIgnoreCase("lead")) {
				bundle.putString("headerName", "LEAD");
			} else if (typename.equalsIgnoreCase("prospect")) {
				bundle.putString("headerName", "PROSPECT");
			}
			caseFragment.setArguments(bundle);
			errormessage.setArguments(bundle);
			// Retained so a recreated activity finds it through findFragmentById and does not
			// download again.
			caseFragment.setRetainInstance(true);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (!name.equals("") && name != null && !name.equals("[]")) {
				transaction.add(R.id.linear, caseFragment);
			} else {
				transaction.add(R.id.linear, errormessage);
			}
			// commitAllowingStateLoss lets the fragment be added even when the download ends after
			// the activity saved its state, where a plain commit would throw
			// IllegalStateException.
			transaction.commitAllowingStateLoss();
			progress.dismiss();
			
		}
	}
}

/*
 * Shows the timesheet list for one selected date. Reads the user, date, employee and routing
 * values from the launching Intent, and checks a stored role permission to decide whether the add
 * button is shown. It then either fetches the list JSON from the server in MyTask or uses JSON
 * passed in the Intent, and places a list fragment or an error fragment into R.id.linear. The back
 * and menu actions go to the week view through LoadWeeksTask or to LastFiveTimesheetActivity,
 * depending on "room". The static sortmenu_rel_time and sort_indicator_time are shared state: true
 * means the sort panel is hidden, and every handler that hides the panel sets it back to true.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.timesheet.adapter.TimeSheetAdapter;
import com.velnora.timesheet.adapter.TimesheetSortMenuListAdapter;
import com.velnora.timesheet.fragment.TimeSheetListFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSheetListActivity extends SherlockFragmentActivity
{
	private Drawable drawable;
	private Drawable drawable1;
	private FragmentManager fragmentManager;
	private String dayname;
	public static RelativeLayout sortmenu_rel_time;
	/**
	 * Static, so the value is shared by every instance of this activity. True means the next sort
	 * click will show the panel.
	 */
	public static boolean sort_indicator_time=true;
	private ListView sortlist;
	private FrameLayout framelayout;
	private String username;
	private String password;
	/**
	 * Holds the list JSON, taken from NEWJSON or from the server reply in MyTask, and is handed to
	 * the sort adapter.
	 */
	private String name ="";
	private String dateto;
	private String today = "";
	private String value = "";
	private Bundle bundle;
	private String employee="";
	private String room = "";
	/**
	 * Filled by LoadWeeksTask in the background and read in its onPostExecute on the UI thread.
	 */
	private ArrayList<String> sundaylist=new ArrayList<String>();
	private ArrayList<String>mondaylist=new ArrayList<String>();
	private String newjson = "";
	/**
	 * True means the list is fetched from the server; false means the NEWJSON extra is shown as it
	 * is.
	 */
	private boolean flag = true;
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	private MyTask myTask;
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		setContentView(R.layout.timesheetlist3);
		// getExtras() must be non-null here. "room" must also be present, because it is later
		// compared with equals().
		username=getIntent().getExtras().getString("Username");
		password=getIntent().getExtras().getString("Password");
		room = getIntent().getExtras().getString("room");
		dateto = getIntent().getExtras().getString("DATE");
		employee=getIntent().getExtras().getString("Employee");
		value=getIntent().getExtras().getString("Value");
		dayname = getIntent().getExtras().getString("DAYNAME");
		// FLAG is read only when present, so a missing extra keeps the default of true.
		if(getIntent().getExtras().containsKey("FLAG"))
			flag=getIntent().getBooleanExtra("FLAG", true);
		if(getIntent().getExtras().containsKey("NEWJSON"))
		{
			newjson = getIntent().getStringExtra("NEWJSON");
			name = newjson;
		}
		// Stays 0 when the user has no stored row or no timesheet key. Any value below 2 hides the
		// add button.
		int permission_id = 0;
		//Permission Code
		RoleDBAdapter role_db = new RoleDBAdapter(TimeSheetListActivity.this);
		role_db.open();
		Cursor cur = role_db.getPermission(username);
		cur.moveToFirst();
		if(cur.getCount() > 0){
			String permission = cur.getString(0);
			try {
				JSONArray outer_arr = new JSONArray(permission);
				for(int k = 0 ; k < outer_arr.length() ; k++)
				{
					JSONObject obj= outer_arr.getJSONObject(k);
					// If several array entries hold the key, the last one wins; for example,
					// [{key:1},{key:3}] leaves permission_id at 3.
					if(obj.has(Util.TIMESHEET_PERMISSION))	
					{
						permission_id = obj.getInt(Util.TIMESHEET_PERMISSION);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		cur.close();
		role_db.close();
		Calendar c = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		try {
			// On a parse failure the calendar keeps the current time, so today becomes the current
			// date. On success, today is dateto re-written in the MM/dd/yyyy pattern.
			c.setTime(df.parse(dateto));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		today = df.format(c.getTime());
		// One bundle is filled by either MyTask or the FLAG=false branch and is given to both
		// candidate fragments.
		bundle =new Bundle();
		fragmentManager=getSupportFragmentManager();
		getSupportActionBar().hide();
		sortlist = (ListView) findViewById(R.id.sortmenu_list_view);
		sortmenu_rel_time = (RelativeLayout)findViewById(R.id.sort_menu_view);
		sortmenu_rel_time.setVisibility(View.GONE);
		framelayout = (FrameLayout)findViewById(R.id.rellaland);
		framelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(sortmenu_rel_time.isShown()){
					sortmenu_rel_time.setVisibility(View.GONE);
					sort_indicator_time=true;
				}
			}
		});
		TextView tv = (TextView) findViewById(R.id.timesheet_txt_head);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setText("TIMESHEET LIST");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		Resources res = getResources(); 
		if(height< width )
		{
			drawable= res.getDrawable(R.drawable.back);
		}
		else{
			drawable= res.getDrawable(R.drawable.back);}
		ImageButton mn = (ImageButton) findViewById(R.id.menu_img_btn);
		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				if(sortmenu_rel_time.isShown()){
					sortmenu_rel_time.setVisibility(View.GONE);
					sort_indicator_time=true;
				}
				// "menu" means the screen was reached from the week view, so that view is rebuilt
				// through LoadWeeksTask. Any other room returns to LastFiveTimesheetActivity.
				if(room.equals("menu")){
					MyProgressDialogActivity progress=new MyProgressDialogActivity(TimeSheetListActivity.this);
					new LoadWeeksTask(progress).execute();
				}
				else
				{
					Intent in = new Intent(TimeSheetListActivity.this, LastFiveTimesheetActivity.class);
					in.putExtra("Username", username);
					in.putExtra("Password", password);	
					startActivity(in);
					finish();
				}
			}
		});
		Resources res1 = getResources(); 
		drawable1= res1.getDrawable(R.drawable.add);
		ImageButton mnr = (ImageButton) findViewById(R.id.add_img_btn);
		mnr.setBackgroundDrawable(drawable1);
		// Hidden for the dashboard route, or when the permission level is too low. For example,
		// permission_id 1 hides it and permission_id 2 leaves it visible.
		if(room.equals("dashadapter") || permission_id < 2){
			mnr.setVisibility(View.GONE);
		}
		mnr.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				if(sortmenu_rel_time.isShown()){
					sortmenu_rel_time.setVisibility(View.GONE);
					sort_indicator_time=true;
				}
				// Builds the prefilled item in the shape [{"0":{"0":{employee, value, date, header
				// fields}}}] that the form screen receives as "itemjson".
				JSONObject object=new JSONObject();
				JSONObject object1=new JSONObject();
				JSONObject object2=new JSONObject();
				try {
					object.put("employee", employee);
					object.put("value", value);
					object.put("date", today);
					object.put("section_header","Header");
					object.put("label","Employee");
					object.put("priority", "1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					object1.put("0", object);
					object2.put("0", object1);
				} catch (JSONException e) {e.printStackTrace();
				}
				// The string concatenation uses JSONObject.toString(), so the array text is built
				// by hand around a single object.
				String array="["+object2+"]";
				Intent intent=new Intent(TimeSheetListActivity.this,FormcreateActivity.class);	
				intent.putExtra("formvalue", "TIMESHEET");
				intent.putExtra("typename", "timebill");
				intent.putExtra("Username",username);
				intent.putExtra("Password",password);
				intent.putExtra("TimeTo",dateto);
				intent.putExtra("detect", "time");
				intent.putExtra("itemjson", array);
				intent.putExtra("DAYNAME", dayname);
				intent.putExtra("fileName", Util.timesheetJson);
				intent.putExtra("Employeename",employee);
				intent.putExtra("Employeevalue",value);
				intent.putExtra("room", room);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		//Refresh button
		ImageButton refresh_btn = (ImageButton) findViewById(R.id.time_refresh);
		refresh_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(sortmenu_rel_time.isShown()){
					sortmenu_rel_time.setVisibility(View.GONE);
					sort_indicator_time=true;
				}
				// Restarting with the same Intent runs onCreate again with the same extras. When
				// FLAG is false, this shows the same passed JSON again instead of fetching from
				// the server.
				Intent i = getIntent();
				finish();
				startActivity(i);

			}
		});
		//Sort function
		ImageButton sort_btn = (ImageButton) findViewById(R.id.timesheet_sort);
		sort_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Toggles the panel and flips the shared indicator so the next click does the
				// opposite.
				if(sort_indicator_time){ 
					sortmenu_rel_time.setVisibility(View.VISIBLE);
					sort_indicator_time=false;
				}
				else
				{
					sortmenu_rel_time.setVisibility(View.GONE);
					sort_indicator_time=true;
				}
				// "Duration" is the only sort option. The adapter receives the full context (user,
				// date, employee, room and current JSON) so it can rebuild the list sorted.
				String []menu_item_arr=new String[]{"Duration"};
				sortlist.setAdapter(new TimesheetSortMenuListAdapter(TimeSheetListActivity.this, android.R.layout.simple_dropdown_item_1line, menu_item_arr, username, password, "timebill", name, dateto, employee, value, dayname, room));
			}
		});
		// The list is loaded or attached on a fresh start (and loaded after a recreation that
		// restored nothing); after recreation the fragment manager restores the fragment already in
		// R.id.linear, so adding again would stack a second copy.
		if((savedInstanceState==null || fragmentManager.findFragmentById(R.id.linear)==null) && flag){
			MyProgressDialogActivity progress = new MyProgressDialogActivity(TimeSheetListActivity.this);
			myTask = new MyTask(progress);
			myTask.execute();
		}
		else if(savedInstanceState==null && !flag){
			TimeSheetListFragment topfragment=new TimeSheetListFragment();
			ErrorMessageFragment errorMessage =new ErrorMessageFragment();
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("TimeSheetJson", newjson);
			bundle.putString("headerName","TIMESHEET");
			bundle.putString("DAYNAME", dayname);
			bundle.putString("Employeename",employee);
			bundle.putString("Employeevalue",value);
			bundle.putString("SelectedDate", dateto);
			bundle.putString("room", room);
			topfragment.setArguments(bundle);
			errorMessage.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Only the literal "[]" selects the error fragment here. An empty string still goes to
			// the list fragment.
			if(!newjson.equals("[]"))
				transaction.add(R.id.linear,topfragment);	
			else
				transaction.add(R.id.linear,errorMessage);
			transaction.commit();
		}
	}
	@Override
	public void onBackPressed(){
		// Mirrors the menu button: it closes the sort panel and then routes by room.
		if(sortmenu_rel_time.isShown()){
			sortmenu_rel_time.setVisibility(View.GONE);
			sort_indicator_time=true;
		}
		if(room.equals("menu")){
			MyProgressDialogActivity progress=new MyProgressDialogActivity(TimeSheetListActivity.this);
			new LoadWeeksTask(progress).execute();
		}
		else
		{
			Intent in = new Intent(TimeSheetListActivity.this, LastFiveTimesheetActivity.class);
			in.putExtra("Username", username);
			in.putExtra("Password", password);	
			startActivity(in);
			finish();
		}
	}
	/**
	 * Runs the server query off the UI thread. The progress dialog is shown before the query and
	 * dismissed after the fragment is added.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity,Integer,String>
	{
		private MyProgressDialogActivity progress;
		public MyTask(MyProgressDialogActivity progress) 
		{
			this.progress=progress;
		}
		@Override
		public void onPreExecute()
		{
			progress.show(TimeSheetListActivity.this, "","",progress);
		}
		
		@SuppressLint("SimpleDateFormat")
		@Override
		public String doInBackground(MyProgressDialogActivity... unused) 
		{
			String data = "";
			try
			{
				// Form-encoded request body. Only the end date, customer type and saved-search id
				// carry values. fromdate and customerid are sent empty, and recordcount is "0".
				data = "customer_type="+ URLEncoder.encode("timebill", Util.charset)+
						"&todate=" + URLEncoder.encode(dateto, Util.charset) +
						"&fromdate=" + URLEncoder.encode("", Util.charset) +
						"&customerid=" + URLEncoder.encode("", Util.charset) +
						"&id=" + URLEncoder.encode(Util.timesheetListSavedSearchId, Util.charset) +
						"&recordcount="+ URLEncoder.encode("0", Util.charset);
			}
			catch(UnsupportedEncodingException Ex)
			{
				Ex.printStackTrace();
			}
			try 
			{
				// The reply is stored in the field name so the sort adapter built later receives
				// the fetched JSON. If the query throws, name keeps its earlier value: "" or the
				// NEWJSON text.
				name =Connection.queryUrl(TimeSheetListActivity.this, username, password, Util.serverUrlTimeSheetJson, data);
			}
			catch (Exception e) {e.printStackTrace();}
			return name;
		}
		@Override
		public void onPostExecute(String name) 
		{
			Log.d("Timesheet3===", name);
			TimeSheetListFragment topfragment=new TimeSheetListFragment();
			ErrorMessageFragment errorMessage =new ErrorMessageFragment();
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("TimeSheetJson", name);
			bundle.putString("headerName","TIMESHEET");
			bundle.putString("DAYNAME", dayname);
			bundle.putString("Employeename",employee);
			bundle.putString("Employeevalue",value);
			bundle.putString("SelectedDate", dateto);
			bundle.putString("room", room);
			topfragment.setArguments(bundle);
			errorMessage.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Both "[]" and "" count as no data and show the error fragment.
			if(!name.equals("[]") && !name.equals(""))
				transaction.add(R.id.linear,topfragment);	
			else
				transaction.add(R.id.linear,errorMessage);
			// onPostExecute can run after the activity has saved its state. A plain commit() would
			// throw IllegalStateException then, while this call accepts losing the transaction.
			transaction.commitAllowingStateLoss();
			progress.dismiss();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// Only delegates to the superclass. The screen itself is not rebuilt here.
		super.onConfigurationChanged(newConfig);
	}
	//class for get Value for menu
	public class  LoadWeeksTask extends AsyncTask<MyProgressDialogActivity, Integer, String>{

		/**
		 * The progress argument is ignored, so no dialog is shown while the week data loads.
		 */
		public LoadWeeksTask(MyProgressDialogActivity progress) {}

		@Override
		public void onPreExecute() {}

		@Override
		public String doInBackground(MyProgressDialogActivity... unused) 
		{
			ArrayList<Object> total=new ArrayList<Object>();
			// Index 0 of the result is the JSON string, and indexes 1 and 2 are the two day lists.
			// Those lists are kept in fields for onPostExecute.
			total=Util.timeSheetServerCall(username,password, "menu");
			String name1=(String) total.get(0);
			sundaylist=(ArrayList<String>) total.get(1);
			mondaylist=(ArrayList<String>) total.get(2);
			return name1;
		}
		
		@Override
		@SuppressLint("Recycle")
		public void onPostExecute(String name) 
		{
			// The stored online/offline flag chooses the parser. Only the offline parser also uses
			// mondaylist.
			Boolean readjsonFlag = new SharedPreferenceForMenu(TimeSheetListActivity.this).readOnlineOfflineFlag();
			ArrayList<Object> total=new ArrayList<Object>();
			ArrayList<Object> dynamicPackage=new ArrayList<Object>();
			ArrayList<Object> calenderlist=new ArrayList<Object>();
			ArrayList<Object> globalcurrentdate=new ArrayList<Object>();
			if(readjsonFlag){
				total= Util.timeSheetJsonParse(name,sundaylist);
			}
			else{
				total= Util.timeSheetOfflineJsonParse(name,sundaylist,mondaylist);
			}
			// Indexes 1 to 4 of the parsed result are used; index 0 is not read here.
			ArrayList<String>datelist=(ArrayList<String>) total.get(1);
			ArrayList<String>durationlist=(ArrayList<String>) total.get(2);
			// Overwrites this screen's employee and value with the parsed ones before they are
			// passed to the week view.
			employee=(String) total.get(3);
			value=(String) total.get(4);

			Intent in =new Intent(TimeSheetListActivity.this,TimeSheetWeekActivity.class);
			in.putExtra("Username",username);
			in.putExtra("Password", password);
			in.putExtra("Employee",employee);
			// The week view's TimeTo comes from the adapter's static selected position, not from
			// dateto.
			in.putExtra("TimeTo",TimeSheetAdapter.sel_pos);
			in.putExtra("Value",value);
			in.putExtra("Datelist",datelist);
			in.putExtra("Durationlist",durationlist);
			startActivity(in);
			finish();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels only a task that has not finished. A cancelled task does not reach
		// onPostExecute, so its dialog is dismissed here.
		if(myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED){
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
		// Pairs with the registration in onResume.
		unregisterReceiver(baseActivityReceiver);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Registers on every resume for the broadcast that closes all activities. Unregistering
		// happens once, in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver, filter);
	}
}

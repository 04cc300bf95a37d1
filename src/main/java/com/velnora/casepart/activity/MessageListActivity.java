/*
 * Shows the message list of one support case: it reads the case and login values from the
 * launching intent, reads the user's case permission from the role database, and builds a custom
 * action bar with back and add buttons plus a search box. On a fresh start MyTask fetches the list
 * from the server while a progress dialog shows. It caches the text in preferences, tagged with
 * the case id, and then adds either a MessageListFragment or an ErrorMessageFragment to
 * R.id.linear. Each search keystroke replaces that fragment with a new one carrying the filter
 * text. The task and the search listener share the name and bundle fields.
 */
package com.velnora.casepart.activity;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.casepart.fragment.MessageListFragment;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListActivity extends SherlockFragmentActivity{

	/**
	 * Raw list text handed to fragments as "Name". It starts empty, may take this case's cached
	 * preference in onCreate, and is overwritten by the server reply in doInBackground.
	 */
	private String name = "";
	private String internalid;
	private String password;
	private RelativeLayout.LayoutParams layoutParams;
	private LinearLayout.LayoutParams layoutParam1,layoutParam2;
	private String username;
	private RelativeLayout ll;
	private LinearLayout ll2;
	private EditText view;
	private String room;
	/**
	 * One Bundle instance is filled by both the search listener and onPostExecute, so keys written
	 * by one, such as checkString and check, stay in it for the other.
	 */
	private Bundle bundle;
	private String typename;
	private int image;
	private String jsonname;
	private Drawable  drawable,drawable1,drawable3;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private FragmentManager fragmentManager;
	private boolean flag = true;
	/**
	 * Stays 0 unless the role database yields a CASE_PERMISSION entry. Values below 2 hide the add
	 * button.
	 */
	private int permission_id=0; 
	/**
	 * Registered in onResume for the FINISH_ALL_ACTIVITIES action and unregistered in onDestroy.
	 */
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();	
	/**
	 * Kept so onDestroy can cancel a fetch still in flight and dismiss its dialog.
	 */
	private MyTask myTask;

	/**
	 * The suppression covers the deprecated getDrawable(int) and setBackgroundDrawable calls
	 * below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagelist);		 
		View mainView = findViewById(R.id.linearmain);
		new Util().setupUI(mainView,this);
		ll = (RelativeLayout) findViewById(R.id.search_bar_lin_customer);
		ll2 = (LinearLayout) findViewById(R.id.search_lin_customer);
		Resources drawableResources = getResources();
		drawable3 = drawableResources.getDrawable(R.drawable.textbox_bg);
		bundle = new Bundle();
		preferences = PreferenceManager.getDefaultSharedPreferences(MessageListActivity.this);
		editor=preferences.edit();		
		String jsonPref = preferences.getString("Message", "");
		// The cached list is used only for the case it was fetched for, kept under "MessageOwner".
		if (!jsonPref.equalsIgnoreCase("")
				&& getIntent().getExtras().getString("internalid").equals(preferences.getString("MessageOwner", ""))) {
			name = jsonPref;
		}
		fragmentManager = getSupportFragmentManager();  		
		DisplayMetrics metrics = getResources().getDisplayMetrics();	   			
		int heightPixels = metrics.heightPixels;
		int width = metrics.widthPixels;
		view = new EditText(this);
		view.setPadding(10, 2, 40, 2);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParam1  =  new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT );
		layoutParam2  =  new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParam2);
		username = this.getIntent().getExtras().getString("Username");
		password = this.getIntent().getExtras().getString("Password");	
		internalid = this.getIntent().getExtras().getString("internalid");	
		if(this.getIntent().getExtras().containsKey("typename")) {
			typename = this.getIntent().getExtras().getString("typename"); 
		}
		image = this.getIntent().getExtras().getInt("image");
		room=this.getIntent().getExtras().getString("room");				
		jsonname = this.getIntent().getExtras().getString("jsonname");
		
		
		// read the case permission level of this user
		RoleDBAdapter role_db=new RoleDBAdapter(MessageListActivity.this);
		role_db.open();
		Cursor cur=role_db.getPermission(username);
		// Only the first row's first column is read; it holds a JSON array of permission objects.
		// The count check keeps getString from running on an empty cursor.
		cur.moveToFirst();
		if(cur.getCount()>0)
		{
			String permission=cur.getString(0);
			try
			{
			JSONArray outer_arr=new JSONArray(permission);
				// Every object that has CASE_PERMISSION overwrites permission_id, so the last one
				// in the array wins. A parse error stops the loop and keeps whatever value was set
				// before it.
				for( int k=0; k<outer_arr.length(); k++ ){
					JSONObject obj = outer_arr.getJSONObject(k);
					
					if( obj.has(Util.CASE_PERMISSION)){
						permission_id=obj.getInt(Util.CASE_PERMISSION);  
							
						}
					}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				}
			
			}
		cur.close();
		role_db.close();
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));
		RelativeLayout relativeLayout = new RelativeLayout(this);
		LinearLayout linearlayout = new LinearLayout(this);		
		
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		rlp.setMargins(5,0,0,5);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		TextView tv = new TextView(this);
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/AccordAltBold.otf");
    	tv.setTypeface(typeFace);
		tv.setText("MESSAGE LIST");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		Resources backResources = getResources();
		drawable = backResources.getDrawable(R.drawable.back);
		ImageButton mn = new ImageButton(this);
		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				finish();
				
			}

		});

		Resources addResources = getResources();
		drawable1 = addResources.getDrawable(R.drawable.add);
		ImageButton mnr = new ImageButton(this);	
		
		// the add button is shown only with add permission
		if(permission_id<2)	
		{
			// For example, a permission of 1 hides the button and a permission of 2 or more shows
			// it. GONE also frees its space in the header.
			mnr.setVisibility(View.GONE);
		}
		// A fixed id lets RelativeLayout rules refer to this button by id.
		mnr.setId(1);
		mnr.setBackgroundDrawable(drawable1);
		mnr.setOnClickListener(new OnClickListener() {                            

			public void onClick(View v) {
				// The form is opened for the MESSAGE type with this case's internalid as "id" and
				// the login values, so it can create a message for the same case.
				Intent intent = new Intent(MessageListActivity.this,FormcreateActivity.class);

				intent.putExtra("formvalue","MESSAGE");
				intent.putExtra("room",room);
				intent.putExtra("typename", "message");
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.putExtra("id", internalid);
				intent.putExtra("fileName", Util.messageJson);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}

		});
		
		ll2.addView(view, layoutParam1);
		ll.setBackgroundDrawable(drawable3);
		// The search box takes 97% of the screen width, truncated to an int. For example, 1080 px
		// gives 1047 px, which overrides layoutParam1's full width.
		int wid = (int) (width * 0.97);
		view.getLayoutParams().width = wid;
		view.setTextSize(15);
		view.setHint("Search");
		view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnifier, 0, 0, 0);
		// reload the list fragment filtered by the search text
		view.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Runs on every keystroke, including deletions that empty the box. Each run builds a
			// fresh fragment from the current name, which is the cached or fetched list or "" if
			// neither exists yet. It then passes the whole search text under checkString.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {


				String v = view.getText().toString();
				MessageListFragment caseFragment = new MessageListFragment();

				bundle.putString("Name", name);
				bundle.putInt("image",image);
				bundle.putString("jsonname",jsonname);
				bundle.putString("Username", username);
				bundle.putString("Password", password);
				bundle.putString("id", internalid);
				// The room is fixed to "MenuNavigator" here rather than the intent's room value,
				// and onPostExecute does the same.
				bundle.putString("room","MenuNavigator");                  
				bundle.putString("typename",typename);
				bundle.putString("headerName", "MESSAGE");
				bundle.putString("checkString", v);
				bundle.putString("check", "check");
				caseFragment.setArguments(bundle);
				caseFragment.setRetainInstance(true);
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				// replace removes whatever sits in the container, either the list or the error
				// fragment, before the filtered list goes in.
				transaction.replace(R.id.linear, caseFragment);
				transaction.commit();						

			}

		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams mnp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mnp.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams mnpr = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mnpr.addRule(RelativeLayout.CENTER_VERTICAL);
		mnpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams mnprl = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mnprl.addRule(RelativeLayout.CENTER_VERTICAL);
		mnprl.addRule(RelativeLayout.LEFT_OF, mnr.getId());
		tv.setLayoutParams(lp);
		mn.setLayoutParams(mnp);
		mnr.setLayoutParams(mnpr);
		relativeLayout.addView(tv);
		relativeLayout.addView(mn);
		relativeLayout.addView(mnr);

		linearlayout.addView(relativeLayout, rlp);
		// MATCH_PARENT params let the custom header fill the whole action bar.
		actionBar.setCustomView(linearlayout, params);		
		// The fetch runs on a fresh start, and after a recreation only when no list fragment was
		// restored.
		if ((savedInstanceState == null || fragmentManager.findFragmentById(R.id.linear) == null) && flag) {

			// The dialog object goes to MyTask, which shows it in onPreExecute and dismisses it in
			// onPostExecute, or onDestroy dismisses it on cancel.
			MyProgressDialogActivity progress = new MyProgressDialogActivity(this);						
			myTask = new MyTask(progress);
			myTask.execute();
		}
		ImageButton refresh_btn = (ImageButton) findViewById(R.id.message_refresh);
		refresh_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Restarting with the same intent runs onCreate with no saved state, so a new
				// fetch runs. The cached list for this case is shown only if that fetch throws.
				Intent i = getIntent();
			    finish();
			    startActivity(i);
				
					}

			});
	
		}

	/**
	 * Fetches the case's message list off the UI thread and picks the fragment to show. The
	 * varargs dialog parameter and the Integer progress type are not read; the dialog comes
	 * through the constructor.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
		}

		public void onPreExecute() {
			progress.show(MessageListActivity.this,"","",progress);
		}

		public String doInBackground(MyProgressDialogActivity... proDialog) {
			String query = "";

			try {

				// Produces customer_type=supportcase&internalid=<id>&id=<saved search id>, each
				// value URL-encoded, so for example internalid "12 3" becomes "12+3". If encoding
				// throws, query stays "".
				query = "customer_type=" + URLEncoder.encode("supportcase", Util.charset) + "&internalid=" + URLEncoder.encode(internalid, Util.charset) + "&id="+URLEncoder.encode(Util.messageListSavedSearchId, Util.charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {

				// If the request throws, name keeps its earlier value, which may be this case's
				// cached "Message" preference read in onCreate, so the cached list is shown rather
				// than an empty one.
				name = Connection.queryUrl(MessageListActivity.this,username,password,Util.serverUrlMessage,query);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("MessageList---",name+"//");

			// The cache is rewritten with whatever name now holds and tagged with this internalid.
			// The next onCreate for the same case can then reuse it.
			editor.putString("Message", name);
			editor.putString("MessageOwner", internalid);
			editor.commit();

			return name;
		}

		/**
		 * The parameter shadows the field but carries the same string that doInBackground
		 * returned.
		 */
		public void onPostExecute(String name) {

			MessageListFragment caseFragment = new MessageListFragment();
			ErrorMessageFragment errorMessage = new   ErrorMessageFragment();
			bundle.putString("Name", name);
			bundle.putInt("image",image);
			bundle.putString("jsonname",jsonname);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("id", internalid);
			bundle.putString("room","MenuNavigator");                  
			bundle.putString("typename",typename);
			bundle.putString("headerName", "MESSAGE");
			caseFragment.setArguments(bundle);
			errorMessage.setArguments(bundle);   
			caseFragment.setRetainInstance(true);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// "[]" is an empty JSON array and "" means no reply and no cache. Both cases show the
			// error fragment built from the same bundle; any other text goes to the list fragment.
			if (!name.equals("[]") && !name.equals("")) {
				transaction.add(R.id.linear, caseFragment);
			} else {
				transaction.add(R.id.linear, errorMessage);

			}
			// Allows the transaction even if the activity's state was saved while the fetch ran,
			// for example after it moved to the background.
			transaction.commitAllowingStateLoss();

				progress.dismiss();

		}

	}
	public void onBackPressed() {
		  super.onBackPressed();
		  finish();
		 } 

	public void onDestroy() {
		super.onDestroy();
		// cancel(true) interrupts the worker thread, and a cancelled AsyncTask skips
		// onPostExecute. Without the explicit dismiss, the progress dialog would stay tied to the
		// destroyed activity.
		if (myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED) {
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
		unregisterReceiver(baseActivityReceiver);
		if (isFinishing()) {
			editor.remove("Name");

		}

	}
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	public void onResume() {

		super.onResume(); 
		// Registered on each resume, so a FINISH_ALL_ACTIVITIES broadcast reaches this activity
		// while it is running.
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver, filter);

	}

}

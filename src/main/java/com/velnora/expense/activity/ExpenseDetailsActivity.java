/*
 * Shows one expense report's details. onCreate reads the user, password, report id and list JSON
 * from the launching intent, looks up the user's expense permission in the role database and wires
 * the header buttons. MyTask then queries the server off the main thread and adds an
 * ExpenseDetailsFragment built from the response. Both the header back button and the system back
 * key reopen ExpenseListActivity with the same user, room and list JSON, then finish this screen.
 * Edit clears four stored expense JSON entries before opening FormcreateActivity for this id.
 */
package com.velnora.expense.activity;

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
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.expense.fragment.ExpenseDetailsFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseDetailsActivity extends SherlockFragmentActivity {

	private String username;
	private String password;
	private Drawable drawable;
	private Drawable drawable1;
	private String room = "";
	private FragmentManager fragmentManager;
	private Bundle bundle;
	private String id;
	/**
	 * List JSON handed back to ExpenseListActivity on the back and edit paths; taken from the
	 * intent, or from SharedPreferenceForMenu when the intent has no such extra.
	 */
	private String expenselist_json = "";
	/**
	 * Held so onDestroy can cancel an unfinished fetch and close its dialog.
	 */
	private MyTask task;
	LoginDBAdapter dbHelper = null;

	/**
	 * This Method Will Invoke When The Screen Created
	 * 
	 * @param savedInstanceState
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timesheetlist);
		dbHelper = new LoginDBAdapter(this);
		// The intent must carry extras, and Username, Password and internalid are read without
		// checks, so a missing key simply yields null.
		username = getIntent().getExtras().getString("Username");
		password = getIntent().getExtras().getString("Password");
		if (getIntent().hasExtra("room")) {
			room = getIntent().getExtras().getString("room");
		}
		if (getIntent().hasExtra("ExpenseListJson")) {
			expenselist_json = getIntent().getExtras().getString(
					"ExpenseListJson");
		} else {
			expenselist_json = new SharedPreferenceForMenu(
					getApplicationContext()).readExpenseListJson();
		}
		id = getIntent().getExtras().getString("internalid");

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		// Get the Permission Id from DataBase Which has Stored When the Login
		// and Get the Permission Tab Id
		int expensePermissionId = 0;
		String permission;
		RoleDBAdapter role_db = new RoleDBAdapter(this);
		role_db.open();
		// The first column of the first row holds the permission JSON stored at login; with no row
		// the id stays 0 and the edit button is hidden below.
		Cursor cur = role_db.getPermission(username);
		cur.moveToFirst();
		if (cur.getCount() > 0) {
			permission = cur.getString(0);
			// Read Inner array from JSONArray
			try {
				JSONArray outer_arr = new JSONArray(permission);
				// Every element is scanned and the last object holding the expense key wins; e.g.
				// [{"x":1},{key:2},{key:4}] ends with 4, which keeps Edit visible. A parse error
				// keeps whatever value had been reached.
				for (int k = 0; k < outer_arr.length(); k++) {
					JSONObject obj = outer_arr.getJSONObject(k);
					if (obj.has(Util.EXPENSE_PERMISSION))
						expensePermissionId = obj
								.getInt(Util.EXPENSE_PERMISSION);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached even when the JSON fails to parse, because that exception is caught inside the
		// if, so cursor and adapter are always closed.
		cur.close();
		role_db.close();

		bundle = new Bundle();
		fragmentManager = getSupportFragmentManager();
		ActionBar bar = getSupportActionBar();
		bar.hide();

		TextView tv = (TextView) findViewById(R.id.timesheet_txt_head);

		// Apply a custom typeface to our View
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setText("EXPENSE DETAILS");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		Resources res = getResources();
		if (height < width)
			drawable = res.getDrawable(R.drawable.back);
		else
			drawable = res.getDrawable(R.drawable.back);

		ImageButton mn = (ImageButton) findViewById(R.id.menu_img_btn);
		mn.setBackgroundDrawable(drawable);

		mn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExpenseDetailsActivity.this,
						ExpenseListActivity.class);
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.putExtra("Typename", "expensereport");
				intent.putExtra("ExpenseListJson", expenselist_json);

				intent.putExtra("room", room);

				startActivity(intent);
				// Finishing here keeps this details screen from staying under the reopened list.
				finish();

			}
		});

		// For Edit Btn
		Resources res1 = getResources();
		drawable1 = res1.getDrawable(R.drawable.edit);

		ImageButton mnr = (ImageButton) findViewById(R.id.add_img_btn);
		mnr.setBackgroundDrawable(drawable1);

		// if the user has only view permission(i.e expensePermissionId value is
		// less than 3) hide this button
		if (expensePermissionId < 3)
			mnr.setVisibility(View.GONE);
		mnr.setOnClickListener(new OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {

				// The four stored expense JSON entries are cleared before FormcreateActivity
				// starts; this screen is not finished, so leaving the form returns here.
				new SharedPreferenceForMenu(getApplicationContext())
						.clearExpenseJson();
				new SharedPreferenceForMenu(getApplicationContext())
						.clearExpenseJson2();

				new SharedPreferenceForMenu(getApplicationContext())
						.clearExpenseJsonEdit();
				new SharedPreferenceForMenu(getApplicationContext())
						.clearExpenseJson2Edit();

				Intent intent = new Intent(ExpenseDetailsActivity.this,
						FormcreateActivity.class);
				intent.putExtra("formvalue", "EDIT EXPENSE");
				intent.putExtra("typename", "expensereport");
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.putExtra("internalid", id);
				// The same report id is sent under both internalid and id.
				intent.putExtra("id", id);
				intent.putExtra("room", room);
				intent.putExtra("fileName", Util.expenseJson);
				intent.putExtra("ExpenseListJson", expenselist_json);
				startActivity(intent);

			}
		});

		ImageButton refresh_btn = (ImageButton) findViewById(R.id.time_refresh);
		refresh_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Restarts the screen with its original intent, so the new instance rereads the
				// same extras and, having no saved state, fetches the details again.
				Intent i = getIntent();
				finish();
				startActivity(i);

			}
		});

		// Fetch on first creation, or after a recreate that restored no fragment; otherwise the
		// fragment manager restores the fragment already added, and running again would add a
		// second one.
		if (savedInstanceState == null || fragmentManager.findFragmentById(R.id.linear) == null) {
			MyProgressDialogActivity progress = new MyProgressDialogActivity(
					this);
			task = new MyTask(progress);
			task.execute();
		}

	}

	/*
	 * Overriding the back button event of default phone and taking back to the
	 * expense list screen
	 */
	@Override
	public void onBackPressed() {
		// super finishes this activity by default; ExpenseListActivity is then started with the
		// same extras the header back button sends.
		super.onBackPressed();

		Intent intent = new Intent(ExpenseDetailsActivity.this,
				ExpenseListActivity.class);
		intent.putExtra("Username", username);
		intent.putExtra("Password", password);
		intent.putExtra("Typename", "expensereport");
		intent.putExtra("ExpenseListJson", expenselist_json);
		intent.putExtra("room", room);
		startActivity(intent);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Loads the expense details from the server in the background and shows
	 * them in an ExpenseDetailsFragment.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			// Shown on the main thread before the request starts; onPostExecute or onDestroy
			// dismisses it.
			progress.show(ExpenseDetailsActivity.this, "", "", progress);
		}

		@Override
		public String doInBackground(MyProgressDialogActivity... unused) {
			String name = "";
			String q = "";
			try {
				// Each value is URL-encoded with Util.charset so characters such as & or = in the
				// id cannot split the query; if encoding throws, q stays empty and the request is
				// still sent.
				q = "customer_type=" + URLEncoder.encode("expensereport", Util.charset)
						+ "&internalid=" + URLEncoder.encode(id, Util.charset) + "&fieldname="
						+ URLEncoder.encode(Util.fieldNameExpenseDetail, Util.charset)
						+ "&groupname=" + URLEncoder.encode(Util.groupNameExpenseDetail, Util.charset)
						+ "&display=" + URLEncoder.encode(Util.diplayExpenseDetail, Util.charset)
						+ "&id=" + URLEncoder.encode(Util.expenseDetailSavedSearchId, Util.charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {

				// A failure is only printed and leaves name as the empty string, which
				// onPostExecute then passes to the fragment.
				name = Connection.queryUrl(ExpenseDetailsActivity.this,
						username, password, Util.serverUrlExpenseDetails, q);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return name;

		}

		@Override
		public void onPostExecute(String name) {

			Log.i("DETAILS JSON....", name);
			ExpenseDetailsFragment topfragment = new ExpenseDetailsFragment();
			// Reuses the activity's bundle field, so these keys overwrite any from an earlier run.
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("ExpenseDetailsJson", name);
			bundle.putString("internalid", id);
			topfragment.setArguments(bundle);


			FragmentTransaction ft = fragmentManager.beginTransaction();
			
			ft.add(R.id.linear, topfragment);
			// Dismissed before commit so the dialog does not stay up if the commit fails.
			progress.dismiss();
			// commitAllowingStateLoss lets the add go through even after the activity state has
			// been saved, where commit would throw; a fragment lost that way is missing after a
			// restore, and the check in onCreate then fetches again.
			ft.commitAllowingStateLoss();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) keeps onPostExecute from running, so the dialog it would have closed is
		// dismissed here.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
			task.progress.dismiss();
		}
		unregisterReceiver(baseActivityReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// for finishing activities
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("FINISH_ALL_ACTIVITIES");
		// The receiver field is initialized when the activity is constructed, so it already exists
		// when onResume registers it for FINISH_ALL_ACTIVITIES broadcasts.
		registerReceiver(baseActivityReceiver, mIntentFilter);
	}

	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();

}

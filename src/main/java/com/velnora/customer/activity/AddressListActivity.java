/*
 * Shows a searchable list of addresses or contacts for one record, with the "headerName" extra
 * choosing which, under a custom action bar with back and add buttons. onCreate reads the intent
 * extras and any cached list from default preferences, builds the search box and action bar, and
 * reads a permission level from the role database to decide whether the add button shows. It then
 * starts MyTask, which queries the server off the UI thread, stores the response in the shared
 * field name and in preferences, and adds a list or error fragment plus a sort fragment. Each
 * search keystroke replaces the list container with a new fragment built from the shared bundle,
 * name and hasResults, so what it shows depends on what MyTask last set.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.fragments.CustomerFragment;
import com.velnora.customer.fragments.CustomerSortFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressListActivity extends SherlockFragmentActivity {
	/**
	 * Static, so it outlives this instance: it is only overwritten when the intent carries
	 * "cdjson", and a later launch without that extra passes on the earlier value.
	 */
	private static String jsonString;

	private ImageButton buttonAdd;
	private RelativeLayout searchBarLayout;
	private ImageButton backButton;
	private Drawable backDrawable;
	private Drawable addDrawable;
	/**
	 * Search box built in code and added to searchLayout; its whole text is handed to fragments as
	 * "checkString".
	 */
	private EditText view;
	private LinearLayout searchLayout;
	private Drawable searchBarBackground;
	private LinearLayout.LayoutParams searchLayoutParams, editTextLayoutParams;
	private int image;
	/**
	 * One Bundle shared by every fragment this activity creates, so keys written in onPostExecute,
	 * such as "cdjson" and "id", stay in it for the fragments built on later keystrokes.
	 */
	private Bundle bundle;
	/**
	 * Holds the list as JSON text: the matching cached value, then the server response;
	 * doInBackground writes it on a worker thread and the search listener reads it on the UI
	 * thread.
	 */
	private String name = "", headerName, username, password, companyname =
		"";
	private String jsonname;
	private String internalid;
	private String typename;
	private boolean shouldLoad = true;
	/**
	 * Starts true and is set false only by onPostExecute when the response is empty or "[]"; from
	 * then on every keystroke shows the error fragment.
	 */
	private boolean hasResults = true;

	private SharedPreferences preference;
	private SharedPreferences.Editor editor;
	private RelativeLayout.LayoutParams layoutParams;
	FragmentManager fragmentManager;
	/**
	 * Kept so onDestroy can cancel a running fetch and dismiss its dialog.
	 */
	private MyTask task;

	/**
	 * Registered for "FINISH_ALL_ACTIVITIES" in onResume and unregistered in onDestroy.
	 */
	private BaseActivityReceiver baseActivityReceiver =
		new BaseActivityReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);
		View mainLayout =
			findViewById(R.id.linearmain);
		Util util = new Util();
		util.setupUI(mainLayout, this);
		searchBarLayout =
			(RelativeLayout) findViewById(R.id.search_bar_lin);
		searchLayout = (LinearLayout) findViewById(R.id.search_lin);
		preference =
			PreferenceManager.getDefaultSharedPreferences(AddressListActivity.this);
		editor = preference.edit();
		// The "" default makes a missing key read the same as an empty cache.
		String jsonPref = preference.getString("add", "");
		// For example header "CONTACT LIST" with id "42" gives "CONTACT LIST|42"; this and the
		// reads below assume the activity was started with extras.
		String cacheOwner = getIntent().getExtras().getString("headerName") + "|"
			+ getIntent().getExtras().getString("id");

		// The last fetched list is cached under "add", with its header and id under "addOwner".
		// An empty cache, or one for another header or id, leaves name as "", so the search
		// fragment gets the cached list until the background fetch replaces it.
		if (jsonPref.equalsIgnoreCase("")
			|| !cacheOwner.equals(preference.getString("addOwner", "")))
		{
		}
		else {
			name = jsonPref;
		}

		Resources searchResources = this.getResources();
		searchBarBackground =
			searchResources.getDrawable(R.drawable.textbox_bg);

		// retrieve device height and width for proper scaling using rules
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screen sizes in pixels, used for the search box widths below.
		int pxHeight = dm.heightPixels;
		int pxWidth = dm.widthPixels;

		view = new EditText(this);
		view.setPadding(10, 2, 40, 2);
		layoutParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Both params use the full screen width; the box is narrowed to 97 percent further down.
		searchLayoutParams =
			new LinearLayout.LayoutParams(pxWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editTextLayoutParams =
			new LinearLayout.LayoutParams(pxWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		view.setLayoutParams(editTextLayoutParams);
		fragmentManager = getSupportFragmentManager();
		bundle = new Bundle();
		image =
			getIntent().getExtras().getInt("image");
		jsonname = getIntent().getExtras().getString("jsonname");
		typename = getIntent().getExtras().getString("typename");
		username =
			getIntent().getExtras().getString("Username");
		password =
			getIntent().getExtras().getString("Password");
		headerName =
			getIntent().getExtras().getString("headerName");
		companyname = getIntent().getExtras().getString("CompanyName");
		if (getIntent().getExtras().getString("cdjson") != null)
			jsonString = getIntent().getExtras().getString("cdjson");
		internalid = getIntent().getExtras().getString("id");

		// Stays 0 when the user has no row, the JSON fails to parse or no entry has the customer
		// key, and 0 hides the add button.
		int permission_id = 0;

		RoleDBAdapter role_db = new RoleDBAdapter(this);
		role_db.open();

		Cursor cur = role_db.getPermission(username);
		cur.moveToFirst();
		// getString(0) reads the first column of the first row, which moveToFirst positioned
		// above.
		if (cur.getCount() > 0)
		{
			String permission = cur.getString(0);
			JSONArray outer_arr;

			try {
				outer_arr = new JSONArray(permission);
				// When several entries carry the customer key, the last one read wins.
				for (int k = 0; k < outer_arr.length(); k++) {
					JSONObject obj =
						outer_arr.getJSONObject(k);
					if (obj.has(Util.CUSTOMER_PERMISSION))
						permission_id =
							obj.getInt(Util.CUSTOMER_PERMISSION);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cur.close();
		role_db.close();

		final ActionBar actionBar =
			getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(this.getResources()
				.getDrawable(R.drawable.header_bg));
		RelativeLayout relativeLayout = new RelativeLayout(this);
		LinearLayout actionBarLayout = new LinearLayout(this);
		actionBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams actionBarLayoutParams =
			new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		actionBarLayoutParams.setMargins(5, 0, 5, 5);
		// This local shadows the field of the same name, which keeps its own CENTER_IN_PARENT
		// params for the title area.
		ActionBar.LayoutParams layoutParams =
			new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		TextView title_text = null;
		title_text = new TextView(this);
		Typeface typeFace =
			Typeface.createFromAsset(getAssets(), "fonts/AccordAltBold.otf");
		title_text.setTypeface(typeFace);

		title_text.setText(headerName);
		title_text.setTextColor(Color.WHITE);
		title_text.setTextSize(18);
		Resources backResources = this.getResources();
		backDrawable = backResources.getDrawable(R.drawable.back);
		backButton = new ImageButton(this);
		backButton.setBackgroundDrawable(backDrawable);
		backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddressListActivity.this.finish();
				}
			});

		Resources addResources = this.getResources();
		addDrawable = addResources.getDrawable(R.drawable.add);
		buttonAdd = new ImageButton(this);
		// A fixed id lets the LEFT_OF rule below refer to this button.
		buttonAdd.setId(1);
		buttonAdd.setBackgroundDrawable(addDrawable);
		buttonAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The header picks the form: "ADDRESS LIST" opens the ADDRESS form with the
					// address JSON and passes headerName and typename, "CONTACT LIST" opens
					// CONTACT with the contact JSON and the company name; any other header does
					// nothing.
					if (headerName.equals("ADDRESS LIST"))
					{
						Intent intentAdress =
							new Intent(AddressListActivity.this,
								FormcreateActivity.class);
						intentAdress.putExtra("formvalue", "ADDRESS");
						intentAdress.putExtra("Username", username);
						intentAdress.putExtra("Password", password);
						intentAdress.putExtra("fileName", Util.addressJson);
						intentAdress.putExtra("headerName", headerName);
						intentAdress.putExtra("id", internalid);
						intentAdress.putExtra("typename", typename);
						intentAdress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentAdress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						overridePendingTransition(R.layout.push_left_in,
							R.layout.push_left_out);
						startActivity(intentAdress);
					}
					else if (headerName.equals("CONTACT LIST"))
					{
						Intent intent =
							new Intent(AddressListActivity.this,
								FormcreateActivity.class);
						intent.putExtra("formvalue", "CONTACT");
						intent.putExtra("Username", username);
						intent.putExtra("Password", password);
						intent.putExtra("fileName", Util.contactJson);
						intent.putExtra("id", internalid);
						intent.putExtra("CompanyName", companyname);

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						overridePendingTransition(R.layout.push_left_in,
							R.layout.push_left_out);
						startActivity(intent);
					}
				}
			});
		searchLayout.addView(view, searchLayoutParams);
		searchBarLayout
			.setBackgroundDrawable(searchBarBackground);
		// For example a 1080 px wide screen gives 1047.6, cast down to 1047 px.
		double width = pxWidth * 0.97;
		int textViewWidth = (int) width;
		view.getLayoutParams().width = textViewWidth;
		view.setTextSize(15);
		view.setHint("Search");
		view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnifier, 0, 0,
			0);

		// add text changed listener to edittext
		view.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
					int before, int count) {
					// Reads the full box text rather than the changed span, so each fragment
					// filters on the whole query.
					String inputString = view.getText().toString();

					CustomerFragment caseFragment =
						new CustomerFragment();
					ErrorMessageFragment errorMessage =
						new ErrorMessageFragment();
					// name is whatever is current: the matching cache, "" or the fetched list once
					// MyTask has set it.
					bundle.putString("Name", name);
					bundle.putInt("image", image);
					bundle.putString("jsonname", jsonname);
					bundle.putString("Username", username);
					bundle.putString("Password", password);
					bundle.putString("room", headerName);
					bundle.putString("headerName", headerName);
					bundle.putString("checkString", inputString);
					bundle.putString("check", "check");

					caseFragment.setArguments(bundle);
					errorMessage.setArguments(bundle);
					caseFragment.setRetainInstance(true);
					FragmentTransaction fragmentTransaction =
						fragmentManager.beginTransaction();
					// After an empty fetch, search keeps showing the error fragment whatever the
					// query.
					if (hasResults) {
						fragmentTransaction.replace(R.id.linear,
							caseFragment);
					} else {
						fragmentTransaction.replace(R.id.linear,
							errorMessage);
					}
					// A plain commit, unlike onPostExecute, since typing only happens while the
					// activity is in front.
					fragmentTransaction.commit();

				}
			});

		// Set layout to buttons,welcome text.
		RelativeLayout.LayoutParams titleLayoutParams =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams backLayoutParams =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams addLayoutParams =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		addLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams addLayoutParamsleft =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		addLayoutParamsleft.addRule(RelativeLayout.CENTER_VERTICAL);
		addLayoutParamsleft.addRule(RelativeLayout.LEFT_OF, buttonAdd.getId());
		title_text.setLayoutParams(titleLayoutParams);
		backButton.setLayoutParams(backLayoutParams);
		buttonAdd.setLayoutParams(addLayoutParams);
		relativeLayout.addView(title_text);
		relativeLayout.addView(backButton);
		relativeLayout.addView(buttonAdd);
		actionBarLayout.addView(relativeLayout, actionBarLayoutParams);
		actionBar.setCustomView(actionBarLayout, layoutParams);
		// Only permission levels of 2 or more keep the add button visible.
		if (permission_id < 2)
			buttonAdd.setVisibility(View.GONE);

		// Fetches on a fresh start, or after a recreation that restored no list fragment. Otherwise
		// the fragments come back from the saved state instead.
		if ((savedInstanceState == null
			|| fragmentManager.findFragmentById(R.id.linear) == null) && (shouldLoad))
		{
			final MyProgressDialogActivity progress =
				new MyProgressDialogActivity(this);
			// The dialog is handed to the task so both onPostExecute and onDestroy can dismiss it.
			task = new MyTask(progress);
			task.execute();
		}
	}

	@Override
	public void onBackPressed() {

		AddressListActivity.this.finish();
		super.onBackPressed();
	}

	@Override
	/* Override on configuration changed function */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask skips onPostExecute, so the dialog is dismissed here instead.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
			task.progress.dismiss();
		}
		// Pairs with the registration in onResume.
		this.unregisterReceiver(baseActivityReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver, intentFilter);
	}

	/**
	 * Loads the list for the current header on a worker thread and shows it; the varargs passed to
	 * doInBackground are not read, as the dialog comes from the constructor.
	 */
	public class MyTask extends
		AsyncTask<MyProgressDialogActivity, Integer, String>
	{
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the dialog is up for the whole
			// request.
			progress.show(AddressListActivity.this, "", "", progress);
		}

		@Override
		public String doInBackground(
			MyProgressDialogActivity... progresses) {
			// Address lists query with customer_type "customer" and the address saved search id;
			// the contact branch below uses "contact" and its own id and URL, and any other header
			// leaves name as it was.
			if (headerName.equals("ADDRESS LIST")){
				String urlparameters = "";
				try {
					// Builds a form-encoded string such as
					// customer_type=customer&internalid=42&id=…; if encoding throws, urlparameters
					// stays "" and the query is still sent.
					urlparameters =
						"customer_type=" +
						URLEncoder.encode("customer", Util.charset) +
						"&internalid=" +
						URLEncoder.encode(internalid, Util.charset) +
						"&id=" +
						URLEncoder.encode(Util.addressListSavedSearchId,
							Util.charset);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				try {
					// If the query throws, name keeps its earlier value, so the cached list, or
					// "", is shown and stored again.
					name =
						Connection.queryUrl(AddressListActivity.this, username,
							password,
							Util.serverUrlAddressList,
							urlparameters);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (headerName.equals("CONTACT LIST")){
				String urlparameters = "";
				try {
					urlparameters =
						"customer_type=" +
						URLEncoder.encode("contact", Util.charset) +
						"&internalid=" +
						URLEncoder.encode(internalid, Util.charset) +
						"&id=" +
						URLEncoder.encode(Util.contactListSavedSearchId,
							Util.charset);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				try {
					name =
						Connection.queryUrl(AddressListActivity.this, username,
							password, Util.serverUrlContactList,
							urlparameters);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.i("Address List---", name);
			// The list is cached with its header and id so onCreate only reuses it for the same
			// record; commit writes synchronously, here on the worker thread.
			editor.putString("add", name);
			editor.putString("addOwner", headerName + "|" + internalid);
			editor.commit();
			return name;
		}

		@Override
		public void onPostExecute(String result) {
			// An empty string or "[]" counts as no results; any other text is treated as a list to
			// show.
			String check = result;
			CustomerFragment caseFragment = new CustomerFragment();
			CustomerSortFragment customerSort =
				new CustomerSortFragment();
			ErrorMessageFragment errorMessage =
				new ErrorMessageFragment();
			bundle.putString("Name", result);
			bundle.putInt("image", image);
			bundle.putString("jsonname", jsonname);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("headerName", headerName);

			bundle.putString("cdjson", jsonString);
			bundle.putString("room", headerName);
			bundle.putString("typename", typename);

			bundle.putString("id", internalid);
			bundle.putString("CompanyNmae", companyname);

			caseFragment.setArguments(bundle);
			errorMessage.setArguments(bundle);
			customerSort.setArguments(bundle);
			FragmentTransaction fragmentTransaction =
				fragmentManager.beginTransaction();
			if ((check.equals("[]"))
				|| (check.equals("")))
			{
				// add rather than replace, since a fetch only starts when no list fragment was
				// restored into this container.
				fragmentTransaction.add(R.id.linear, errorMessage);
				hasResults = false;
			} else {
				fragmentTransaction.add(R.id.linear, caseFragment);
			}
			// The sort fragment goes into the bottom container whether or not results came back.
			fragmentTransaction.add(R.id.bottompadding, customerSort);
			// Allows the commit if the activity saved its state while the request was running,
			// where commit would throw.
			fragmentTransaction.commitAllowingStateLoss();
			progress.dismiss();
		}
	}
}

/*
 * Shows a list of support cases and the header controls around it: slide-out menu or back button,
 * add, refresh, sort and search. onCreate reads credentials and mode options from the intent
 * extras and reads the case permission level from the role database. It then either runs MyTask to
 * fetch the case JSON from the server or shows JSON passed in by the caller, in a CaseFragment, or
 * in an ErrorMessageFragment when the list is empty. The latest case JSON is kept in the name
 * field and in shared preferences under "Name", and the sort button builds its menu from it.
 * MenuTask slides caselayout sideways, and layoutApp later moves it to the box stored in
 * animParams.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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
import com.velnora.casepart.adapter.CaseSortMenuListAdapter;
import com.velnora.casepart.fragment.CaseFragment;
import com.velnora.common.activity.DashBoardActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.fragments.MenuListFragments;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.fragments.CustomerNameFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseListActivity extends SherlockFragmentActivity {
	private RelativeLayout.LayoutParams layoutParams;
	private LinearLayout.LayoutParams layoutParam1, layoutParam2;
	private FrameLayout framelayout;
	private RelativeLayout ll;
	private LinearLayout ll2;
	private Drawable drawable, drawable1, drawable3;
	private Bundle bundle;
	/**
	 * newjson is the case JSON from the "NEWJSON" extra, shown when FLAG is false; sort is passed
	 * on to CaseFragment; room equal to "dashadapter" selects dashboard mode; name holds the
	 * latest case JSON, seeded from preferences, overwritten by MyTask and read by the sort
	 * button.
	 */
	private String newjson = "", sort = "", room = "", name = "";
	/**
	 * flag true (the default) means the list is fetched from the server; opencase only matters in
	 * dashboard mode, where it picks open cases over the last five.
	 */
	private boolean flag = true, opencase = false;
	private String username, password;
	/**
	 * Public static so other classes can reach the search box without an instance; it is replaced
	 * on every onCreate.
	 */
	public static EditText view;
	SharedPreferences.Editor editor;
	private FragmentManager fragmentManager;
	private SharedPreferences preferences;

	private RelativeLayout caselayout;
	private LinearLayout menulayout;
	/**
	 * linearr, txt and layoutParam3 are static so the static viewpos can use them; they are only
	 * set in onCreate.
	 */
	public static LinearLayout linearr;
	public static TextView txt;
	public static LinearLayout.LayoutParams layoutParam3;
	private ListView sortlist;
	/**
	 * True while the side menu is slid out; MenuTask flips it only when its animation ends.
	 */
	private boolean indicator = false;
	public static RelativeLayout sortmenu_rel_case;
	/**
	 * True means the sort menu is hidden and the next sort tap opens it; every handler that hides
	 * the menu sets this back to true so the toggle stays in step.
	 */
	public static boolean sort_indicator_case = true;

	/**
	 * Holds the left, top, right and bottom that caselayout is laid out to once a slide animation
	 * ends.
	 */
	Util.AnimParams animParams = new Util.AnimParams();
	/** DB class */
	LoginDBAdapter dbHelper = null;
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	/**
	 * Case permission level from the role database; it stays 0 when the user has no permission
	 * row, which hides the add button.
	 */
	private int permission_id = 0;
	/**
	 * Kept so onDestroy can cancel a fetch that is still running.
	 */
	private MyTask myTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = new LoginDBAdapter(this);
		setContentView(R.layout.caselist);

		View parent = findViewById(R.id.linearmain);
		new Util().setupUI(parent, this);

		framelayout = (FrameLayout) findViewById(R.id.linearmain);
		// Tapping the background closes an open sort menu and resets its toggle.
		framelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (sortmenu_rel_case.isShown()) {
					sortmenu_rel_case.setVisibility(View.GONE);
					sort_indicator_case = true;
				}
			}
		});
		ll = (RelativeLayout) findViewById(R.id.search_bar_lin_customer);
		ll2 = (LinearLayout) findViewById(R.id.search_lin_customer);
		linearr = (LinearLayout) findViewById(R.id.messagetext);
		menulayout = (LinearLayout) findViewById(R.id.totalmenulayout);
		caselayout = (RelativeLayout) findViewById(R.id.rellaland);
		Resources res3 = getResources();
		drawable3 = res3.getDrawable(R.drawable.textbox_bg);

		bundle = new Bundle();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();

		// Restores the last fetched case JSON so the sort menu has data before a new fetch
		// completes; the empty default leaves name as "".
		String jsonPref = preferences.getString("Name", "");
		if (!jsonPref.equalsIgnoreCase("")) {
			name = jsonPref;
		}
		fragmentManager = getSupportFragmentManager();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;

		txt = new TextView(this);
		view = new EditText(this);
		view.setPadding(10, 2, 40, 2);

		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		layoutParam1 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam2 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam3 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

		view.setLayoutParams(layoutParam2);

		// getExtras() must not be null, and "room" must be present because room.equals is called
		// below.
		username = getIntent().getExtras().getString("Username");
		password = getIntent().getExtras().getString("Password");
		room = getIntent().getExtras().getString("room");
		// These extras are optional; when absent the field defaults set above stay.
		if (getIntent().getExtras().containsKey("FLAG")) {
			flag = getIntent().getBooleanExtra("FLAG", true);
		}
		if (getIntent().getExtras().containsKey("NEWJSON")) {
			newjson = getIntent().getStringExtra("NEWJSON");
		}
		if (getIntent().getExtras().containsKey("SORT")) {
			sort = getIntent().getStringExtra("SORT");
		}
		if (getIntent().getExtras().containsKey("opencase")) {
			opencase = getIntent().getBooleanExtra("opencase", false);
		}

		sortmenu_rel_case = (RelativeLayout) findViewById(R.id.sort_menu_view);
		sortmenu_rel_case.setVisibility(View.GONE);

		sortlist = (ListView) findViewById(R.id.sortmenu_list_view);

		// Authenticate Permission for user

		RoleDBAdapter role_db = new RoleDBAdapter(this);
		role_db.open();
		// The permission column is a JSON array of objects; when several objects carry
		// Util.CASE_PERMISSION the last one wins, e.g. [{other:1},{case key:3}] gives 3. A parse
		// error keeps whatever value was read before it.
		Cursor cur = role_db.getPermission(username);
		cur.moveToFirst();
		if (cur.getCount() > 0) {
			String permission = cur.getString(0);
			try {
				JSONArray outer_arr = new JSONArray(permission);
				int k;
				for (k = 0; k < outer_arr.length(); k++) {
					JSONObject obj = outer_arr.getJSONObject(k);
					if (obj.has(Util.CASE_PERMISSION)) {
						permission_id = obj.getInt(Util.CASE_PERMISSION);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		cur.close();
		role_db.close();

		getSupportActionBar().hide();
		TextView tv = (TextView) findViewById(R.id.case_txt_head);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		if (room.equals("dashadapter") && opencase == false)
			tv.setText("LAST 5 CASES");
		else if (room.equals("dashadapter") && opencase == true)
			tv.setText("ALL OPEN CASES");
		else
			tv.setText("CASE");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);

		// menu button header
		Resources res = getResources();
		// In dashboard mode this button is a back button to the dashboard; otherwise it slides the
		// side menu.
		if (room.equals("dashadapter"))
			drawable = res.getDrawable(R.drawable.back);
		else
			drawable = res.getDrawable(R.drawable.menu);
		ImageButton mn = (ImageButton) (findViewById(R.id.menu_img_btn));
		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (sortmenu_rel_case.isShown()) {
					sortmenu_rel_case.setVisibility(View.GONE);
					sort_indicator_case = true;
				}

				if (room.equals("dashadapter")) {
					// go to dashboard page
					Intent intent = new Intent(CaseListActivity.this, DashBoardActivity.class);
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
					startActivity(intent);
					finish();
				} else {
					new MenuTask().execute();
				}
			}
		});

		Resources res1 = getResources();
		drawable1 = res1.getDrawable(R.drawable.add);
		ImageButton mnr = (ImageButton) (findViewById(R.id.add_img_btn));
		mnr.setBackgroundDrawable(drawable1);
		// The add button shows only outside dashboard mode and with permission 2 or more, e.g.
		// level 1 hides it and level 2 shows it.
		if (room.equals("dashadapter") || permission_id < 2)
			mnr.setVisibility(View.GONE);
		mnr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (sortmenu_rel_case.isShown()) {
					sortmenu_rel_case.setVisibility(View.GONE);
					sort_indicator_case = true;
				}

				// Opens the generic form screen set up for a new support case, using the case form
				// file named by Util.caseJson.
				Intent intent = new Intent(CaseListActivity.this, FormcreateActivity.class);
				intent.putExtra("formvalue", "CASE");
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.putExtra("typename", "supportcase");
				intent.putExtra("fileName", Util.caseJson);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		ll2.addView(view, layoutParam1);
		ll.setBackgroundDrawable(drawable3);

		// The search box is 97% of the screen width, e.g. 1080 px gives (int) 1047.6 = 1047.
		int wid = (int) (width * 0.97);
		view.getLayoutParams().width = wid;
		view.setTextSize(15);
		view.setHint("Search");
		view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnifier, 0, 0, 0);
		// This runs on first creation, and the fetch also after a recreation that restored no
		// fragment; otherwise the fragment manager restores the earlier fragment, and CaseFragment
		// is retained. With FLAG true (the default when the extra is absent) the list is fetched.
		// Otherwise the JSON already passed in "NEWJSON" is shown.
		if ((savedInstanceState == null || fragmentManager.findFragmentById(R.id.linear) == null) && flag == true) {
			MyProgressDialogActivity progress = new MyProgressDialogActivity(this);
			myTask = new MyTask(progress);
			myTask.execute();
		} else if (savedInstanceState == null && flag != true) {
			CaseFragment caseFragment = new CaseFragment();
			ErrorMessageFragment errorMessage = new ErrorMessageFragment();

			bundle.putString("Name", newjson);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("room", room);
			bundle.putBoolean("opencase", opencase);
			bundle.putString("headerName", "CaseList");
			bundle.putString("SORT", sort);
			caseFragment.setArguments(bundle);
			errorMessage.setArguments(bundle);
			// A retained CaseFragment survives recreation, which is why the recreation path above
			// only fetches again when no fragment was restored.
			caseFragment.setRetainInstance(true);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// An empty string or "[]" shows the error fragment instead of the list.
			if (!newjson.equals("") && newjson != null && !newjson.equals("[]"))
				transaction.add(R.id.linear, caseFragment);
			else
				transaction.add(R.id.linear, errorMessage);
			transaction.commit();
		}
		// refresh button
		ImageButton refresh_btn = (ImageButton) (findViewById(R.id.case_refresh));
		refresh_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (sortmenu_rel_case.isShown()) {
					sortmenu_rel_case.setVisibility(View.GONE);
					sort_indicator_case = true;
				}

				// Refresh relaunches this activity with the same room and opencase but no FLAG, so
				// FLAG defaults to true and a new fetch runs.
				Intent intent = new Intent(CaseListActivity.this, CaseListActivity.class);
				intent.putExtra("jsonname", "customer");
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.putExtra("room", room);
				intent.putExtra("opencase", opencase);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// sort button
		ImageButton sort_btn = (ImageButton) (findViewById(R.id.case_sort));
		sort_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Marks the side menu as in, so the next menu tap slides it out.
				indicator = false;
				if (sort_indicator_case) {
					sortmenu_rel_case.setVisibility(View.VISIBLE);
					sort_indicator_case = false;
				} else {
					sortmenu_rel_case.setVisibility(View.GONE);
					sort_indicator_case = true;
				}
				// name is expected to be an array of objects whose values are JSON object strings.
				// The inner keys, minus key, ordering, SortPriority and recordcount, become sort
				// items in first-seen order without duplicates. For example,
				// [{"a":"{\"Subject\":1,\"key\":2}"},{"b":"{\"Subject\":3,\"Status\":4}"}] gives
				// [Subject, Status].
				if (!name.equals("") && name != null) {
					String[] menu_item_arr;
					ArrayList<String> menu_item_arraylist = new ArrayList<String>();
					JSONArray j_arr;
					JSONObject j_obj;
					JSONArray arr;
					try {
						j_arr = new JSONArray(name);
						for (int i = 0; i < j_arr.length(); i++) {
							j_obj = j_arr.getJSONObject(i);
							arr = j_obj.names();
							for (int j = 0; j < arr.length(); j++) {
								JSONObject json_obj = new JSONObject(j_obj.getString(arr.getString(j)));
								JSONArray inner_arr = json_obj.names();
								for (int d = 0; d < inner_arr.length(); d++) {
									if (inner_arr.getString(d).equalsIgnoreCase("key")
											|| inner_arr.getString(d).equalsIgnoreCase("ordering")
											|| inner_arr.getString(d).equalsIgnoreCase("SortPriority")
											|| inner_arr.getString(d).equalsIgnoreCase("recordcount")) {
										continue;
									} else {
										if (!menu_item_arraylist.contains(inner_arr.getString(d)))
											menu_item_arraylist.add(inner_arr.getString(d));
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					menu_item_arr = new String[menu_item_arraylist.size()];
					menu_item_arr = menu_item_arraylist.toArray(menu_item_arr);
					// The adapter gets the full case JSON plus credentials, record type and mode
					// along with the item names.
					sortlist.setAdapter(new CaseSortMenuListAdapter(CaseListActivity.this,
							android.R.layout.simple_dropdown_item_1line, menu_item_arr, username, password, "supportcase", name, room, opencase));
				}
			}
		});
	}

	/**
	 * The background step does no work and returns "", which reaches the menu fragments as
	 * "MENUJSON"; the task only defers the slide to onPostExecute on the UI thread.
	 */
	public class MenuTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			int widt = caselayout.getMeasuredWidth();
			int high = caselayout.getMeasuredHeight();
			// The slide distance is 75% of caselayout's measured width, e.g. 800 px gives 600.
			int left = (int) (widt * 0.75);

			Animation anim;
			// When the menu is in, the menu is sized to 75% of the screen width, filled with fresh
			// name and menu fragments and shown. The case layout then slides right by left, and
			// its final box becomes (600, 0, 1400, high) for an 800 px width. When the menu is
			// out, it slides back by -left to the box at (0, 0).
			if (!indicator) {
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				int width = displayMetrics.widthPixels;
				FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams((int) (width * 0.75), FrameLayout.LayoutParams.MATCH_PARENT);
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
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.topmenulayout, namefragment);
				transaction.replace(R.id.menulayout, menulistfragment);
				transaction.commit();
				menulayout.setVisibility(View.VISIBLE);
				animParams.init(left, 0, left + widt, high);
			} else {
				anim = new TranslateAnimation(0, -left, 0, 0);
				animParams.init(0, 0, widt, high);
			}
			anim.setDuration(Util.timePeriodforMenu);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// A TranslateAnimation only moves the drawing, so when it ends the state
					// flips, the menu is hidden if it is now in, and layoutApp moves the real
					// layout.
					indicator = !indicator;
					if (!indicator) {
						menulayout.setVisibility(View.INVISIBLE);
					}
					layoutApp(indicator);
				}
			});
			// Fill-after keeps the shifted drawing in place until layoutApp clears the animation,
			// which avoids a jump back before the new layout is applied.
			anim.setFillAfter(true);
			caselayout.startAnimation(anim);
		}
	}

	/**
	 * Places caselayout at the box in animParams, then clears the animation whose fill-after would
	 * otherwise shift it a second time; menuOut is not read.
	 */
	void layoutApp(boolean menuOut) {
		caselayout.layout(animParams.left, animParams.top, animParams.right, animParams.bottom);
		caselayout.clearAnimation();
	}

	@Override
	public void onBackPressed() {
		// Back always goes to the dashboard and finishes this screen, whatever room is.
		if (sortmenu_rel_case.isShown()) {
			sortmenu_rel_case.setVisibility(View.GONE);
			sort_indicator_case = true;
		}
		Intent intent = new Intent(CaseListActivity.this, DashBoardActivity.class);
		intent.putExtra("Username", username);
		intent.putExtra("Password", password);
		overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
		startActivity(intent);
		finish();
	}

	// Loads the case list from the server and shows it
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {

		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			progress.show(CaseListActivity.this, "", "", progress);
		}

		@Override
		public String doInBackground(MyProgressDialogActivity... unused) {
			// For dashboard mode with opencase false the query becomes
			// customer_type=supportcase&id=<encoded id>&recordcount=0&lastfivecase=1; with
			// opencase true it ends in &opencase=1 instead; otherwise neither is added.
			String query = "";
			try {
				query = "customer_type=" + URLEncoder.encode("supportcase", Util.charset) + "&id=" + URLEncoder.encode(Util.caseListSavedSearchId, Util.charset) + "&recordcount=" + URLEncoder.encode("0", Util.charset);
				if (room.equals("dashadapter") && opencase == false)
					query = query + "&lastfivecase=" + URLEncoder.encode("1", Util.charset);
				else if (room.equals("dashadapter") && opencase == true)
					query = query + "&opencase=" + URLEncoder.encode("1", Util.charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				// Any failure leaves name as "", so onPostExecute shows the error fragment.
				name = Connection.queryUrl(CaseListActivity.this, username, password, Util.serverUrlCase, query);
			} catch (Exception e) {
				name = "";
				e.printStackTrace();
			}
			Log.i("CaseString", name);
			// The result is saved under "Name" so a later creation of this activity starts with
			// it.
			editor.putString("Name", name);
			editor.commit();

			return name;
		}

		@Override
		public void onPostExecute(String name) {
			// Builds the same arguments as the no-fetch path in onCreate, except for SORT.
			CaseFragment caseFragment = new CaseFragment();
			ErrorMessageFragment errorMessage = new ErrorMessageFragment();
			bundle.putString("Name", name);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("room", room);
			bundle.putBoolean("opencase", opencase);
			bundle.putString("headerName", "CaseList");
			caseFragment.setArguments(bundle);
			errorMessage.setArguments(bundle);
			caseFragment.setRetainInstance(true);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (!name.equals("") && name != null && !name.equals("[]"))
				transaction.add(R.id.linear, caseFragment);
			else
				transaction.add(R.id.linear, errorMessage);
			// commitAllowingStateLoss lets the fragment be added even if the activity saved its
			// state while the fetch was running.
			transaction.commitAllowingStateLoss();
			progress.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops an unfinished fetch and closes its progress dialog so neither outlives the
		// activity.
		if (myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED) {
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
		// Receiver for handling all finish the activitys
		this.unregisterReceiver(baseActivityReceiver);
		// Update customer pref editor on exit
		if (this.isFinishing()) {
			// isFinishing is false during a configuration recreation, so only a real close drops
			// "Name".
			editor.remove("Name");
		}
	}

	/**
	 * Replaces the message strip's content with the single static TextView showing text on a fixed
	 * colour; it works only after onCreate has set linearr, txt and layoutParam3.
	 */
	public static void viewpos(String text) {
		linearr.removeAllViews();
		txt.setGravity(Gravity.CENTER_VERTICAL);
		txt.setPadding(10, 0, 10, 0);
		txt.setText(text);
		linearr.addView(txt, layoutParam3);
		linearr.setBackgroundColor(Color.parseColor("#FCE03E"));
	}

	/** when configuration changes occurs */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change resets the menu state to in, so the next menu tap slides out.
		indicator = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// register a receiver for finishing the all activitys when user quits
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_ALL_ACTIVITIES");
		// The receiver is registered on every resume and unregistered in onDestroy.
		registerReceiver(baseActivityReceiver, filter);
	}

}

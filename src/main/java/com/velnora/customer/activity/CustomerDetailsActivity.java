/*
 * Shows the details of one customer-type record. onCreate reads the login and record id from the
 * launching intent, reads role permissions from a local database to fill an "add" list and a
 * "view" list of Sales Order, Quote and Opportunity, and builds a custom action bar with back and
 * edit buttons. MyTask then posts the record query to the server and hands the JSON reply to a
 * CustomerMiddleFragment in the middle pane. Tapping a list row opens a confirm dialog: the view
 * path starts OrdersListActivity, and the add path reshapes the stored reply into an item JSON for
 * FormcreateActivity. Every click handler reads and writes the static panel flags, and each
 * onActivityResult call starts the CallSave phone-call task.
 */
package com.velnora.customer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.common.util.Utils;
import com.velnora.customer.adapter.CustomerBottomAdapter;
import com.velnora.customer.adapter.TabMenuListAdapter;
import com.velnora.customer.fragments.CustomerMiddleFragment;
import com.velnora.orders.activity.OrdersListActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity show customer details
 */
public class CustomerDetailsActivity extends SherlockFragmentActivity {

	/**
	 * menu_list shows the add entries held in menu_item, and menu_list_view shows the view entries
	 * held in menu_item_view.
	 */
	private ListView menu_list, menu_list_view;
	private RelativeLayout outer_relative;
	/**
	 * These are static, so they are shared by every instance of this activity. indicator being
	 * true means the add panel is closed, and indicator_view means the same for the view panel.
	 * Every handler that hides a panel resets its flag, so the next tap on that panel's toggle
	 * button opens it again.
	 */
	public static LinearLayout menu_lin;
	public static RelativeLayout menu_lin_view;
	public static boolean indicator = true, indicator_view = true;
	/**
	 * middlejson holds the server's raw reply. onSaveInstanceState stores it under "cdjson" so it
	 * survives recreation, and both confirm dialogs read it. typename is set only when the
	 * launching intent carries that extra.
	 */
	private String username, password, id, middlejson, typename,
			subsidiaryValue;
	/**
	 * subsidiary_flag gates the subsidiary branch in displayDialogAdd. entityFlag turns false once
	 * an entityid field has been seen, which stops that branch from adding its "-100" entry. It is
	 * never set back to true.
	 */
	private boolean subsidiary_flag = false, entityFlag = true;

	private Drawable drawable1, drawable;

	/**
	 * This one bundle is filled in onPostExecute and becomes the fragment's arguments.
	 */
	private Bundle bundle;
	private FragmentManager fragmentManager;
	/**
	 * Kept so that onDestroy can cancel an unfinished load and close its progress dialog.
	 */
	private MyTask mTask;

	/**
	 * Registered in onResume for the "FINISH_ALL_ACTIVITIES" action.
	 */
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();

	/**
	 * These are parallel lists: index i of menu_item is the row label and index i of
	 * menu_item_image is its icon. The adapter and displayDialogAdd both rely on the positions
	 * matching.
	 */
	private ArrayList<String> menu_item = new ArrayList<String>();
	private ArrayList<Integer> menu_item_image = new ArrayList<Integer>();

	/**
	 * These are the parallel label and icon lists for the view panel, read by displayDialog at the
	 * tapped position.
	 */
	private ArrayList<String> menu_item_view = new ArrayList<String>();
	private ArrayList<Integer> menu_item_image_view = new ArrayList<Integer>();

	/**
	 * Copied from the "customerTopHead" preference when that value is non-empty, and passed to the
	 * add form.
	 */
	private String headOfForm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerdetails);
		outer_relative = (RelativeLayout) findViewById(R.id.innerrelative);

		bundle = new Bundle();
		fragmentManager = getSupportFragmentManager();

		// The launching intent must carry extras, because getExtras is dereferenced with no check.
		username = getIntent().getExtras().getString("Username");
		password = getIntent().getExtras().getString("Password");
		id = getIntent().getExtras().getString("internalid");
		if (getIntent().getExtras().containsKey("typename")) {
			typename = getIntent().getExtras().getString("typename");
		}

		// The screen size is used near the end of onCreate to size the details area.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		RoleDBAdapter role_db = new RoleDBAdapter(this);
		role_db.open();

		// Every level stays 0 when there is no permission row or no matching key. Level 1 or
		// higher allows viewing, level 2 or higher allows adding, and a customer level of 3 or
		// higher shows the edit button.
		int permission_id = 0, orderpermissionId = 0, quotepermissionId = 0, opportunitypermissionId = 0;
		// The first column holds a JSON array of objects, and any object may carry any of the
		// permission keys. A later object overrides an earlier one for the same key. For example,
		// [{CUSTOMER_PERMISSION:3},{ORDER_PERMISSION:1}] gives permission_id 3 and
		// orderpermissionId 1, so Sales Order appears only in the view list and the edit button
		// shows.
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

					if (obj.has(Util.ORDER_PERMISSION)) {
						orderpermissionId = obj.getInt(Util.ORDER_PERMISSION);
					}

					if (obj.has(Util.QUOTE_PERMISSION)) {
						quotepermissionId = obj.getInt(Util.QUOTE_PERMISSION);
					}

					if (obj.has(Util.OPPORTUNITY_PERMISSION)) {
						opportunitypermissionId = obj
								.getInt(Util.OPPORTUNITY_PERMISSION);
					}
				}
			} catch (Exception e1) {
				// A parse failure keeps whatever levels were read before the bad entry, and the
				// rest stay 0.
				e1.printStackTrace();
			}
		}
		cur.close();
		role_db.close();

		// Add options as per permission
		if (orderpermissionId >= 1) {
			// The order of these checks fixes the row order in both lists: Sales Order, then
			// Quote, then Opportunity. For example, orderpermissionId 2 adds Sales Order to both
			// lists, while 1 adds it to the view list only.
			menu_item_view.add("Sales Order");
			menu_item_image_view.add(R.drawable.orders_leftmenu);
		}
		if (orderpermissionId >= 2) {
			menu_item.add("Sales Order");
			menu_item_image.add(R.drawable.orders_leftmenu);
		}
		if (quotepermissionId >= 1) {
			menu_item_view.add("Quote");
			menu_item_image_view.add(R.drawable.quote);
		}
		if (quotepermissionId >= 2) {
			menu_item.add("Quote");
			menu_item_image.add(R.drawable.quote);
		}
		if (opportunitypermissionId >= 1) {
			menu_item_view.add("Opportunity");
			menu_item_image_view.add(R.drawable.opportunity);
		}
		if (opportunitypermissionId >= 2) {
			menu_item.add("Opportunity");
			menu_item_image.add(R.drawable.opportunity);
		}

		menu_list = (ListView) findViewById(R.id.menu_list);
		menu_list_view = (ListView) findViewById(R.id.menu_list_view);

		// The add panel's adapter is built from the add labels and icons.
		menu_list.setAdapter(new TabMenuListAdapter(getApplicationContext(),
				android.R.layout.simple_dropdown_item_1line, menu_item,
				menu_item_image));
		menu_lin = (LinearLayout) findViewById(R.id.linear_menu);
		menu_lin_view = (RelativeLayout) findViewById(R.id.linear_menu_view);
		// Both panels start hidden. The static indicator flags are not reset at this point.
		menu_lin.setVisibility(View.GONE);

		ImageButton menu = (ImageButton) findViewById(R.id.menu);
		// The "menu" button opens the add list: hidden unless some level is at least 2.
		if (orderpermissionId < 2 && opportunitypermissionId < 2
				&& quotepermissionId < 2) {
			menu.setVisibility(View.GONE);
		}
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opening one panel first closes the other, so at most one panel is visible at a
				// time.
				if (menu_lin_view.isShown()) {
					menu_lin_view.setVisibility(View.GONE);
					indicator_view = true;
				}

				if (indicator) {
					menu_lin.setVisibility(View.VISIBLE);
					indicator = false;
				} else {
					menu_lin.setVisibility(View.GONE);
					indicator = true;
				}
			}
		});

		menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position in menu_item.
				displayDialogAdd(arg2);
			}
		});

		menu_list_view.setAdapter(new TabMenuListAdapter(getApplicationContext(),
				android.R.layout.simple_dropdown_item_1line, menu_item_view,
				menu_item_image_view));
		menu_lin_view.setVisibility(View.GONE);

		// A tap anywhere on the outer layout closes whichever panel is open.
		outer_relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menu_lin.isShown()) {
					menu_lin.setVisibility(View.GONE);
					indicator = true;
				}
				if (menu_lin_view.isShown()) {
					menu_lin_view.setVisibility(View.GONE);
					indicator_view = true;
				}
			}
		});

		ImageButton task_btn = (ImageButton) findViewById(R.id.task);
		// The task button is always hidden on this screen.
		task_btn.setVisibility(View.GONE);

		ImageButton view = (ImageButton) findViewById(R.id.view);
		// The "view" button opens the view list: hidden only when all three levels are 0.
		if (orderpermissionId == 0 && opportunitypermissionId == 0
				&& quotepermissionId == 0) {
			view.setVisibility(View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (menu_lin.isShown()) {
					menu_lin.setVisibility(View.GONE);
					indicator = true;
				}

				if (indicator_view) {
					menu_lin_view.setVisibility(View.VISIBLE);
					indicator_view = false;
				} else {
					menu_lin_view.setVisibility(View.GONE);
					indicator_view = true;
				}
			}
		});

		// Rows in the view list are indexed into menu_item_view's adapter, which displayDialog reads.
		menu_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				displayDialog(arg2);
			}
		});

		// The action bar gets a custom view: the title text centred, the back button on the left
		// and the edit button on the right.
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.header_bg));

		RelativeLayout relativeLayout = new RelativeLayout(this);

		LinearLayout linearlayout = new LinearLayout(this);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		rlp.setMargins(5, 0, 5, 5);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				Gravity.CENTER);

		TextView tv = new TextView(this);

		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/AccordAltBold.otf");

		tv.setTypeface(typeFace);
		// The title is the typename followed by "DETAILS". For example, "Lead" gives "Lead
		// DETAILS".
		tv.setText(typename + " " + "DETAILS");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);

		Resources res = getResources();

		drawable = res.getDrawable(R.drawable.back);

		ImageButton mn = new ImageButton(this);

		mn.setBackgroundDrawable(drawable);

		mn.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				// Both panels are closed and their flags reset before the activity finishes.
				if (menu_lin.isShown()) {
					menu_lin.setVisibility(View.GONE);
					indicator = true;
				}
				if (menu_lin_view.isShown()) {
					menu_lin_view.setVisibility(View.GONE);
					indicator_view = true;
				}
				finish();
			}
		});

		res = getResources();
		drawable1 = res.getDrawable(R.drawable.edit);

		final ImageButton mnr = new ImageButton(this);

		// The fixed id 1 lets a LEFT_OF layout rule refer to this button.
		mnr.setId(1);
		mnr.setBackgroundDrawable(drawable1);
		// The edit button shows only when the customer permission level is 3 or higher.
		if (permission_id < 3) {
			mnr.setVisibility(View.GONE);
		}
		mnr.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {

				String id = getIntent().getExtras().getString("internalid");

				Intent intent = new Intent(CustomerDetailsActivity.this,
						FormcreateActivity.class);
				intent.putExtra("formvalue", "EDIT CUSTOMER");
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.putExtra("typename", typename);

				// The form definition file is chosen by a case-insensitive match on typename. Any
				// other typename gets no fileName extra.
				if (typename.equalsIgnoreCase("customer")) {
					intent.putExtra("fileName", Util.customerJson);
				} else if (typename.equalsIgnoreCase("lead")) {
					intent.putExtra("fileName", Util.leadJson);
				} else if (typename.equalsIgnoreCase("prospect")) {
					intent.putExtra("fileName", Util.prospectJson);
				}

				intent.putExtra("internalid", id);
				intent.putExtra("id", id);
				// The transition override is called before startActivity is.
				overridePendingTransition(R.layout.push_left_in,
						R.layout.push_left_out);
				startActivity(intent);

			}
		});

		// lp centres the title in the bar, mnp centres the back button vertically at the left, and
		// mnpr pins the edit button to the right edge.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams mnp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mnp.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams mnpr = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mnpr.addRule(RelativeLayout.CENTER_VERTICAL);
		mnpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams mnprl = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mnprl.addRule(RelativeLayout.CENTER_VERTICAL);
		mnprl.addRule(RelativeLayout.LEFT_OF, mnr.getId());

		tv.setLayoutParams(lp);
		mn.setLayoutParams(mnp);
		mnr.setLayoutParams(mnpr);

		relativeLayout.addView(tv);
		relativeLayout.addView(mn);
		relativeLayout.addView(mnr);

		linearlayout.addView(relativeLayout, rlp);

		actionBar.setCustomView(linearlayout, params);

		LinearLayout ll = (LinearLayout) findViewById(R.id.customerlinear);

		ViewGroup.LayoutParams paramsTop = ll.getLayoutParams();

		// In landscape (height smaller than width) the area gets two thirds of the screen height,
		// for example 1080 - 360 = 720. In portrait it gets height - height/3.5, for example 1920
		// - 548.57 = 1371.43, which is truncated to 1371.
		if (height < width) {
			paramsTop.height = height - (height / 3);
		} else {
			paramsTop.height = (int) (height - (height / 3.5));
		}

		if (savedInstanceState != null) {
			// Restores the reply so the dialogs still have data when the load below is skipped.
			middlejson = savedInstanceState.getString("cdjson");
		}
		// Loading runs on a fresh start, and on a recreation only when no fragment was restored,
		// so the fragment is not added twice.
		if (savedInstanceState == null || fragmentManager.findFragmentById(R.id.customermiddlelinear) == null) {
			MyProgressDialogActivity progress = new MyProgressDialogActivity(
					this);
			mTask = new MyTask(progress);
			mTask.execute();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The reply is saved here so that a recreated activity that keeps its fragment can still
		// build intents from it.
		outState.putString("cdjson", middlejson);
	}

	/**
	 * Loads the record details off the UI thread. The progress dialog is shown in onPreExecute and
	 * dismissed in onPostExecute, after the fragment is added.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {

		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			progress.show(CustomerDetailsActivity.this, "", "", progress);
		}

		@Override
		public String doInBackground(MyProgressDialogActivity... param) {

			String middlelist = "";

			try {

				Log.i("typename", typename);

				// Builds a form-encoded body. customer_type is always "customer" whatever the
				// typename, and the field, group, display and saved search values come from Util.
				// If the charset is not supported, the whole assignment is skipped and an empty
				// body is sent.
				middlelist = "customer_type="
						+ URLEncoder.encode("customer",
								Util.charset) + "&internalid="
						+ URLEncoder.encode(id, Util.charset) + "&fieldname="
						+ URLEncoder.encode(Util.fieldNameCustomerDetail,
								Util.charset) + "&groupname="
						+ URLEncoder.encode(Util.groupNameCustomerDetail,
								Util.charset) + "&display="
						+ URLEncoder.encode(Util.displayCustomerDetail,
								Util.charset) + "&id="
						+ URLEncoder.encode(Util.customerDetailSavedSearchId,
								Util.charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				// The result is written straight into the activity's middlejson field as well as
				// being returned, so the dialogs read this same string.
				middlejson = Connection.queryUrl(CustomerDetailsActivity.this,
						username, password, Util.serverUrlCustomerDetail,
						middlelist);
			} catch (Exception e) {
				middlejson = "";
				e.printStackTrace();
			}

			// If queryUrl throws, middlejson is set to "", so the log and the fragment get an
			// empty reply.
			Log.i("Displaysequence", String.valueOf(middlejson));

			return middlejson;
		}

		@Override
		public void onPostExecute(String middlejson) {

			// The same reply is passed under both "cdjson" and "cdmjson", together with the login,
			// record id and typename.
			bundle.putString("cdjson", middlejson);

			bundle.putString("cdmjson", middlejson);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("room", "CustomerDetails");
			bundle.putString("internalid", id);
			bundle.putString("typename", typename);
			bundle.putString("Classname", "CustomerDetails");

			CustomerMiddleFragment bfragment = new CustomerMiddleFragment();
			bfragment.setArguments((bundle));

			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.add(R.id.customermiddlelinear, bfragment);
			// commitAllowingStateLoss lets the add go through even after the activity's state has
			// been saved, for example when the reply arrives after a pause. In that case the
			// fragment may be missing when the activity is restored from that state.
			transaction.commitAllowingStateLoss();

			progress.dismiss();
		}
	}

	/**
	 * Asks for confirmation before opening the list for the tapped view row. position indexes
	 * menu_item_view.
	 */
	protected void displayDialog(final int position) {
		DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
			@SuppressLint("InlinedApi")
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					if (menu_lin.isShown()) {
						menu_lin.setVisibility(View.GONE);
						indicator = true;
					}

					if (menu_lin_view.isShown()) {
						menu_lin_view.setVisibility(View.GONE);
						indicator_view = true;
					}

					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(CustomerDetailsActivity.this);
					String customerHead = preferences.getString(
							"customerTopHead", "");

					if (!customerHead.equalsIgnoreCase("")) {
						headOfForm = customerHead;
					}

					// The stored order and item JSON are cleared before the list activity opens.
					new SharedPreferenceForMenu(getApplicationContext())
							.clearOrderJSON();
					new SharedPreferenceForMenu(getApplicationContext())
							.clearItemJSON();

					Intent intent = new Intent(CustomerDetailsActivity.this,
							OrdersListActivity.class);

					// The row label is mapped to the list type: "Opportunity" to "opportunity",
					// "Quote" to "estimate", and anything else, meaning "Sales Order", to
					// "salesorder".
					if (menu_item_view.get(position).equals("Opportunity")) {
						intent.putExtra("typename", "opportunity");
					} else if (menu_item_view.get(position).equals("Quote")) {
						intent.putExtra("typename", "estimate");
					} else {
						intent.putExtra("typename", "salesorder");
					}

					int image = R.drawable.orders_normal;

					// The raw details reply and the customer's id and typename are forwarded so
					// the list can be tied to this record.
					intent.putExtra("CustomerDetailJSON", middlejson);
					intent.putExtra("image", image);
					intent.putExtra("room", "menu");
					intent.putExtra("jsonname", "customer");
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					intent.putExtra("customerid", id);
					intent.putExtra("customer_typename", typename);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// Do nothing
					break;
				}
			}
		};

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("Do you want to view the " + menu_item_view.get(position)
				+ "?");
		builder1.setPositiveButton("Ok", dialogClickListener1);
		builder1.setNegativeButton("Cancel", dialogClickListener1).show();
	}

	/**
	 * this dialog add order,quote,opportunity
	 * 
	 * @param position
	 */
	protected void displayDialogAdd(final int position) {
		// On OK, this turns the details reply into item JSON, picks the form for the tapped add
		// row, and starts FormcreateActivity. position indexes menu_item.
		DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
			@SuppressLint("InlinedApi")
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					if (menu_lin.isShown()) {
						menu_lin.setVisibility(View.GONE);
						indicator = true;
					}

					if (menu_lin_view.isShown()) {
						menu_lin_view.setVisibility(View.GONE);
						indicator_view = true;
					}

					// jst1 collects one object per field id, jst wraps jst1 under the group name,
					// and innerobj is the bracketed string that is sent as "itemjson".
					JSONObject jst1, jst;
					jst1 = new JSONObject();
					jst = new JSONObject();
					String innerobj = "";

					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(CustomerDetailsActivity.this);
					String customerHead = preferences.getString(
							"customerTopHead", "");

					if (!customerHead.equalsIgnoreCase("")) {
						headOfForm = customerHead;
					}

					new SharedPreferenceForMenu(getApplicationContext())
							.clearOrderJSON();
					new SharedPreferenceForMenu(getApplicationContext())
							.clearItemJSON();

					try {
						// The reply is expected to be an array of objects. Each object maps a
						// group name to an object whose keys other than "key" map field ids to
						// property objects. Any mismatch throws JSONException and ends the walk.
						JSONArray outerproperties = new JSONArray(middlejson);

						for (int k = 0; k < outerproperties.length(); k++) {
							JSONObject data = outerproperties.getJSONObject(k);
							JSONArray properties = data.names();

							for (int i = 0; i < properties.length(); i++) {
								String pro = properties.getString(i);
								JSONObject data_inner = data
										.getJSONObject(properties.getString(i));
								JSONArray data_innerArray = data_inner.names();

								for (int p = 0; p < data_innerArray.length(); p++) {

									if (!data_innerArray.getString(p).equals(
											"key")) {
										JSONObject dataInnerObj = data_inner
												.getJSONObject(data_innerArray
														.getString(p));

										JSONArray propertiesInner = dataInnerObj
												.names();

										for (int m = 0; m < propertiesInner
												.length(); m++) {
											String prop = propertiesInner
													.getString(m);
											// For a field that has an entityid property, jst_out
											// copies every property but renames entityid to
											// "entity". For example,
											// {"entityid":"C12","value":"","x":"1"} becomes
											// {"entity":"C12","value":"C12","x":"1"}. Because the
											// empty-value case reads entityid directly, the result
											// does not depend on key order.
											if (prop
													.equals("entityid")) {
												entityFlag = false;

												JSONObject jst_out = new JSONObject();
												for (int h = 0; h < propertiesInner
														.length(); h++) {

													if (propertiesInner
															.getString(h)
															.equals("entityid")) {
														jst_out.put(
																"entity",
																dataInnerObj
																		.get(propertiesInner
																				.getString(h)));
													} else if (propertiesInner
															.getString(h)
															.equals("value")) {

														// an empty value falls back to the entity id
														if (dataInnerObj
																.get(
																		propertiesInner
																				.getString(h))
																.equals("")) {
															String val = dataInnerObj
																	.getString("entityid");
															jst_out.remove("value");
															jst_out.put(
																	"value",
																	val);
														} else {
															jst_out.put(
																	propertiesInner
																			.getString(h),
																	dataInnerObj
																			.get(propertiesInner
																					.getString(h)));
														}
													} else {
														jst_out.put(
																propertiesInner
																		.getString(h),
																dataInnerObj
																		.get(propertiesInner
																				.getString(h)));
													}
												}

												String propStr = data_innerArray
														.getString(p);
												// The rebuilt field is stored in jst1 under its
												// field id, and a later field with the same id
												// replaces it.
												jst1.put(propStr, jst_out);
											}
											if (subsidiary_flag
													&& prop.equals("subsidiary")) {

												// The subsidiary field object is stored as it is.
												// While no entityid field has been seen, a copy with
												// subsidiary renamed to "entity" is also stored
												// under "-100".
												subsidiaryValue = dataInnerObj
														.getString("value");
												Log.v("subsidiaryValue---",
														subsidiaryValue
																.toString());
												String propStr = data_innerArray
														.getString(p);

												jst1.put(propStr, dataInnerObj);

												// entityFlag is an activity field, so once an
												// earlier walk has found an entityid it stays false
												// for later dialogs as well.
												if (entityFlag) {
													JSONObject jst_out = new JSONObject(
															dataInnerObj
																	.toString());
													String entity_str = jst_out
															.getString("subsidiary");
													jst_out.remove("subsidiary");
													jst_out.put(
															"entity",
															entity_str);

													jst1.put(
															"-100",
															jst_out);
												}
											}

										}

										// innerobj is rebuilt after each non-"key" field from the
										// latest jst, so it ends up holding everything collected.
										// It stays "" when nothing matched.
										if (jst1.length() != 0) {
											jst.put(pro, jst1);
											innerobj = "["
													+ Utils.JsonString(jst
															.toString()) + "]";
										}

									}
								}
							}

						}
					} catch (JSONException e) {
						// On a parse error, whatever innerobj had been built so far is still sent.
						e.printStackTrace();
					}
					Intent intent = new Intent(CustomerDetailsActivity.this,
							FormcreateActivity.class);

					// The form file and form title are chosen by the add label. Any label other
					// than Opportunity or Quote opens the order form.
					if (menu_item.get(position).equals("Opportunity")) {
						intent.putExtra("fileName", Util.opportunityJson);
						intent.putExtra("formvalue", "OPPORTUNITY");
					} else if (menu_item.get(position).equals("Quote")) {
						intent.putExtra("fileName", Util.quoteJson);
						intent.putExtra("formvalue", "QUOTE");
					} else {
						intent.putExtra("fileName", Util.orderJson);
						intent.putExtra("formvalue", "ORDER");
					}

					intent.putExtra("headOfForm", headOfForm);
					// typename carries the display label itself, for example "Sales Order", while
					// both id and entityValue carry the record id.
					intent.putExtra("typename", menu_item.get(position));
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					intent.putExtra("id", id);
					intent.putExtra("itemjson", innerobj);
					intent.putExtra("entityValue", id);

					Log.v("itemjson---", innerobj.toString());
					intent.putExtra("subsidiaryValue", subsidiaryValue);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;

				case DialogInterface.BUTTON_NEGATIVE:

					break;
				}
			}
		};

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("Do you want to add a " + menu_item.get(position)
				+ "?");
		builder1.setPositiveButton("Ok", dialogClickListener1);
		builder1.setNegativeButton("Cancel", dialogClickListener1).show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The panels are hidden and their static flags reset after the default back handling.
		if (menu_lin.isShown()) {
			menu_lin.setVisibility(View.GONE);
			indicator = true;
		}
		if (menu_lin_view.isShown()) {
			menu_lin_view.setVisibility(View.GONE);
			indicator_view = true;
		}
		finish();

	}

	/**
	 * When the stored online flag is true, this posts a phone-call record for today, using the
	 * company name and phone number taken from static fields of the fragment and the adapter. The
	 * reply is returned, and onPostExecute does nothing with it.
	 */
	public class CallSave extends
			AsyncTask<MyProgressDialogActivity, Integer, String> {

		@Override
		@SuppressLint("SimpleDateFormat")
		public String doInBackground(MyProgressDialogActivity... unused) {
			String serverReplay = "";

			Boolean readjsonFlag = new SharedPreferenceForMenu(
					CustomerDetailsActivity.this).readOnlineOfflineFlag();

			if (readjsonFlag) {

				JSONObject obj = new JSONObject();

				// The start date uses the month/day/four-digit-year pattern in the device's
				// default time zone.
				DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
				Calendar cal = Calendar.getInstance();

				try {
					obj.put("title", CustomerMiddleFragment.companyname);
					obj.put("startdate", dateFormat.format(cal.getTime()));
					obj.put("personaltype", "phonecall");
					obj.put("phone", CustomerBottomAdapter.phoneNumber);
					obj.put("companyinternalid", id);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Reached only when the online flag is true. Otherwise the task returns an empty
				// string without contacting the server.
				serverReplay = Connection.saveData(username, password,
						Util.serverPhoneCallsave, obj.toString(), "save");
				Log.v("reply====", serverReplay + ">>");
			}
			return serverReplay;
		}

		@Override
		public void onPostExecute(String name) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.w("enter====", "eneter");

		// Every result starts a phone-call save, whatever its requestCode or resultCode.
		new CallSave().execute();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The load is cancelled and its dialog dismissed only while MyTask has not finished.
		if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
			mTask.cancel(true);
			mTask.progress.dismiss();
		}
		unregisterReceiver(baseActivityReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The receiver is registered on every resume, so this activity can be closed through the
		// shared finish-all broadcast.
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver, filter);
	}
}

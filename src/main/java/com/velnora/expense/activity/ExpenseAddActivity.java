/*
 * Shows the items of one expense report in one of four modes held in formvalue: "EXPENSE" or
 * "EXPENSE2" for a new report, and "EDIT EXPENSE" or "EDIT EXPENSE2" for an existing one. The
 * items are kept in SharedPreferenceForMenu as comma-joined JSON objects, with separate slots for
 * new and edit mode, and each view of them is a new ExpenseFragment placed in R.id.linear with a
 * bundle of credentials, items and label lists. The remove button rewrites the matching slot and
 * rebuilds the fragment, the add button opens FormcreateActivity for one more item, and the save
 * button posts the header and items on a worker thread and then navigates on the result. In edit
 * mode the item list is first fetched by MyTask, which stores it in the edit slot so that later
 * removes and saves act on it.
 */
package com.velnora.expense.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.expense.fragment.ExpenseFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ExpenseAddActivity class. Here the items of an expense report are listed,
 * added, removed and the report is saved.
 * 
 */
public class ExpenseAddActivity extends SherlockFragmentActivity {
	/**
	 * Static, so it can be reached without an instance of this activity; onCreate hides it, and
	 * the remove handler hides it again once the checked items are gone.
	 */
	public static ImageButton expenseremovebutton;
	/**
	 * username and password are passed unchanged to every started activity, fragment bundle and
	 * server call.
	 */
	private String username, password, formvalue, typename;
	private Bundle bundle;
	private Drawable drawable, drawable1, drawable2;
	private FragmentManager fragmentManager;
	/**
	 * id is the internal id of the report being edited and room is forwarded unchanged; both start
	 * empty when the intent carries no such extra.
	 */
	private String formfilljson2 = "", confirmMessage = "", id="",room="";
	LoginDBAdapter dbHelper = null;
	/**
	 * Defaults to true; with a "Flag" extra of false, onCreate shows the given items directly
	 * instead of showing the error fragment or fetching from the server.
	 */
	private boolean flag = true;
	// Set by the save thread while the click handler waits on it, so it must be volatile.
	private ArrayList<String> key = new ArrayList<String>();
	/**
	 * key and value are parallel lists, one entry per field of the item form asset: value[i] is
	 * the label of the field whose key is key[i].
	 */
	private ArrayList<String> value = new ArrayList<String>();
	/**
	 * Registered in onResume and unregistered in onDestroy.
	 */
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	/**
	 * Set only when onCreate starts a fetch, so onDestroy cancels the task only in that case.
	 */
	private MyTask myTask;

	/**
	 * This method is used to initialize and getting data from the bundles,
	 * actions are set to the buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expenseaddlist);
		dbHelper = new LoginDBAdapter(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// These four extras are read without a hasExtra check, so the intent must carry extras.
		username = getIntent().getExtras().getString("Username");
		password = getIntent().getExtras().getString("Password");
		typename = getIntent().getExtras().getString("Typename");
		this.formvalue = getIntent().getExtras().getString("formvalue");
		// Optional extras keep their empty-string defaults when absent.
		if (getIntent().hasExtra("room"))
			this.room = getIntent().getStringExtra("room");
		if (getIntent().hasExtra("id"))
			this.id = getIntent().getStringExtra("id");
		if (getIntent().hasExtra("FormFillJson")) {
			formfilljson2 = getIntent().getExtras().getString("FormFillJson");
			Log.i("Formfilljson2-------", formfilljson2);
		}
		if (getIntent().hasExtra("Flag"))
			flag = getIntent().getExtras().getBoolean("Flag");
		bundle = new Bundle();
		fragmentManager = getSupportFragmentManager();
		// Looked up before its listener is set; the listener body refers to it through this static
		// field.
		expenseremovebutton = (ImageButton) findViewById(R.id.expenselistremove);
		expenseremovebutton.setVisibility(View.GONE);

		/**
		 * Removes the checked items from the stored item list and shows the
		 * list again
		 */
		expenseremovebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Indices of the checked rows come from SharedPreferenceForMenu.readValue and are
				// cleared below, once the list has been rewritten.
				expenseremovebutton.setVisibility(View.GONE);
				String shared_item = "";
				ArrayList<Integer> adapter_check_post = new SharedPreferenceForMenu(
						getApplicationContext()).readValue();
				if (formvalue.equals("EXPENSE")
						|| formvalue.equals("EXPENSE2")) {
					shared_item = new SharedPreferenceForMenu(
							ExpenseAddActivity.this).readExpenseJson2();
				} else if (formvalue.equals("EDIT EXPENSE")
						|| formvalue.equals("EDIT EXPENSE2")) {
					shared_item = new SharedPreferenceForMenu(
							ExpenseAddActivity.this).readExpenseJson2Edit();
				}
				// The slot holds objects joined by commas without brackets, so wrapping it in []
				// makes it a JSON array; for example "{a},{b},{c}" parses as three elements at
				// indices 0 to 2.
				shared_item = "[" + shared_item + "]";
				String sharedPrefString = "";
				try {
					JSONArray outerproperties = new JSONArray(shared_item);
					for (int k = 0; k < outerproperties.length(); k++) {
						// Keeps every element whose index was not checked; with index 1 checked,
						// "{a},{b},{c}" becomes "{a},{c}," before the trailing comma is cut.
						if (!adapter_check_post.contains(k)) {
							JSONObject data = outerproperties.getJSONObject(k);
							sharedPrefString += data.toString() + ",";
						}
					}
					// When every item was removed, the string stays empty and the empty string is
					// written back.
					if (!sharedPrefString.equals(""))
						sharedPrefString = sharedPrefString.substring(0,
								sharedPrefString.length() - 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String modified_json = "";
				// The rewritten string is read back from the same slot it was written to, so the
				// new fragment shows exactly what is stored.
				if (formvalue.equals("EXPENSE")
						|| formvalue.equals("EXPENSE2")) {
					new SharedPreferenceForMenu(ExpenseAddActivity.this)
							.writeExpenseJson2(sharedPrefString);
					modified_json = new SharedPreferenceForMenu(
							ExpenseAddActivity.this).readExpenseJson2();
				} else if (formvalue.equals("EDIT EXPENSE")
						|| formvalue.equals("EDIT EXPENSE2")) {
					new SharedPreferenceForMenu(ExpenseAddActivity.this)
							.writeExpenseJson2Edit(sharedPrefString);
					modified_json = new SharedPreferenceForMenu(
							ExpenseAddActivity.this).readExpenseJson2Edit();
				}
				new SharedPreferenceForMenu(getApplicationContext())
						.clearValue();

				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				// The shared bundle field is filled again and handed to a fresh fragment that
				// replaces the current one in R.id.linear.
				ExpenseFragment fragment = new ExpenseFragment();
				bundle.putString("Username", username);
				bundle.putString("Password", password);
				bundle.putString("Typename", typename);
				bundle.putString("Form2Json", modified_json);
				bundle.putStringArrayList("Key", key);
				bundle.putStringArrayList("Value", value);
				bundle.putString("formvalue", formvalue);
				bundle.putString("id", id);
				bundle.putString("room", room);
				fragment.setArguments(bundle);
				transaction.replace(R.id.linear, fragment);
				transaction.commit();

			}
		});
		// The header is the layout's TextView, styled with a bundled asset font, and the built-in
		// action bar is hidden.
		this.getSupportActionBar().hide();
		TextView tv = (TextView) findViewById(R.id.timesheet_txt_head); // get
																		// reference
																		// to
																		// the
																		// TextView
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setText("EXPENSE LIST");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);

		/**
		 * Back button to go back to the expense form
		 */
		Resources res = getResources();
		// Both orientations get the same back image.
		if (height < width)
			drawable = res.getDrawable(R.drawable.back); // new Image that was added
										// to the res folder
		else
			drawable = res.getDrawable(R.drawable.back);
	
		
		
		ImageButton mn = (ImageButton) findViewById(R.id.menu_img_btn);
		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener(new OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
                // Both item slots are emptied, so unsaved items are dropped when leaving for the
                // header form.
                new SharedPreferenceForMenu(getApplicationContext()).clearExpenseJson2();
				new SharedPreferenceForMenu(getApplicationContext()).clearExpenseJson2Edit();
				
				String expensejson1="";
				if(formvalue.equals("EXPENSE2") || formvalue.equals("EXPENSE")){
					 expensejson1=new SharedPreferenceForMenu(getApplicationContext()).readExpenseJson();
				}
				else if(formvalue.equals("EDIT EXPENSE2") || formvalue.equals("EDIT EXPENSE")){
					 expensejson1=new SharedPreferenceForMenu(getApplicationContext()).readExpenseJsonEdit();
				}
					// Wraps the stored header object as a one-element array keyed "0", so {h}
					// becomes [{"0":{h}}]; if the header does not parse, the exception is printed
					// and the raw string is sent instead.
					try {
						JSONObject firstobj=new JSONObject(expensejson1);
						JSONObject secondobj=new JSONObject();
						secondobj.put("0",firstobj);
						expensejson1="["+secondobj+"]";
					} catch (JSONException e) {
						e.printStackTrace();
					}
				Intent intent = new Intent(ExpenseAddActivity.this,
						FormcreateActivity.class);
				intent.putExtra("fileName", Util.expenseJson);
				// The "2" mode variants map back to their base mode for the header form.
				if(formvalue.equals("EXPENSE2") || formvalue.equals("EXPENSE"))
					intent.putExtra("formvalue", "EXPENSE");
				else if(formvalue.equals("EDIT EXPENSE2") || formvalue.equals("EDIT EXPENSE"))
					intent.putExtra("formvalue", "EDIT EXPENSE");
				
				intent.putExtra("typename", "expensereport");
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.putExtra("detect", "ok");
				intent.putExtra("itemjson", expensejson1);
				intent.putExtra("id", id);
				intent.putExtra("room", room);
				startActivity(intent);
				finish();
			}
		});
		/**
		 * Add button to add an item
		 */
		Resources res1 = getResources();
		drawable1 = res1.getDrawable(R.drawable.add); // new Image that was added
														// to the res folder

		ImageButton mnr = (ImageButton) findViewById(R.id.add_img_btn);
		mnr.setBackgroundDrawable(drawable1);
		mnr.setOnClickListener(new OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExpenseAddActivity.this,
						FormcreateActivity.class);
				// Opens the item form without finishing this activity; the "2" modes tell
				// FormcreateActivity that it is adding an item in new or edit mode.
				if(formvalue.equals("EXPENSE") || formvalue.equals("EXPENSE2"))
					intent.putExtra("formvalue", "EXPENSE2");
				else if(formvalue.equals("EDIT EXPENSE") || formvalue.equals("EDIT EXPENSE2"))
					intent.putExtra("formvalue", "EDIT EXPENSE2");
				
				intent.putExtra("typename", "expensereport2");
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.putExtra("id", id);
				intent.putExtra("room", room);
				intent.putExtra("fileName", Util.expenseJson2);
				startActivity(intent);

			}
		});
		/**
		 * Save button to save the expense report
		 */
		Resources res2 = getResources();
		drawable2 = res2.getDrawable(R.drawable.done);

		ImageButton mnrl = (ImageButton) findViewById(R.id.save_img_btn);
		mnrl.setBackgroundDrawable(drawable2);
		mnrl.setOnClickListener(new OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				String form2 = "";
				
				// Picks the item slot for the current mode; with no items stored, a dialog is
				// shown and nothing is sent.
				if(formvalue.equals("EXPENSE") || formvalue.equals("EXPENSE2"))
					form2=new SharedPreferenceForMenu(
							getApplicationContext()).readExpenseJson2();
				else if(formvalue.equals("EDIT EXPENSE") || formvalue.equals("EDIT EXPENSE2"))
					form2= new SharedPreferenceForMenu(
							getApplicationContext()).readExpenseJson2Edit();
				if (!form2.equals("")) {
					if(formvalue.equals("EXPENSE") || formvalue.equals("EXPENSE2"))
					{
					Thread toRun1 = new Thread() {

						public void run() {
							// Runs on a new thread so the network call in Connection.saveData is
							// not made on the UI thread.
							Boolean readjsonFlag = new SharedPreferenceForMenu(
									ExpenseAddActivity.this)
									.readOnlineOfflineFlag();

							String expense1json=new SharedPreferenceForMenu(getApplicationContext()).readExpenseJson();
							String expense2json=new SharedPreferenceForMenu(getApplicationContext()).readExpenseJson2();

							new SharedPreferenceForMenu(
									ExpenseAddActivity.this)
									.readExpenseListJSON();
							new SharedPreferenceForMenu(
									ExpenseAddActivity.this)
									.readExpenseDetailJSON();
							
							
							// The header object and the comma-joined items form one array; for a
							// header {h} and items "{a},{b}", saveStr is "[{h},{a},{b}]".
							String saveStr="["+expense1json+","+expense2json+"]";
							
							
						// With the online flag off, saveData is not called and confirmMessage
						// keeps its earlier value.
						if (readjsonFlag) {
							confirmMessage = Connection.saveData(username,
									password, Util.serverUrlExpenseSave,
									saveStr, "save");
						}
						}

					};
					toRun1.start();
					// The click handler does not continue until the worker thread has finished, so
					// confirmMessage is read only after the save attempt.
					try {
						toRun1.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// When the returned message is in Util.errorMessageList, the save is treated
					// as complete: the stored header, items and list caches are cleared, the
					// message is toasted and the report list is opened; any other message is shown
					// in a dialog and the user stays here.
					if (Util.errorMessageList.contains(confirmMessage)) {
						new SharedPreferenceForMenu(getApplicationContext())
								.clearExpenseJson();
						new SharedPreferenceForMenu(getApplicationContext())
								.clearExpenseJson2();
						new SharedPreferenceForMenu(ExpenseAddActivity.this).clearExpenseListJSON();
						new SharedPreferenceForMenu(ExpenseAddActivity.this).clearExpenseDetailJSON();
						new SharedPreferenceForMenu(getApplicationContext()).clearExpItemListJSON();
						Toast.makeText(getBaseContext(), confirmMessage,
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ExpenseAddActivity.this,
								ExpenseListActivity.class);
						intent.putExtra("Typename", "expensereport");
						intent.putExtra("Username", username);
						intent.putExtra("Password", password);
						intent.putExtra("room", room);

						// Called before startActivity, so the custom transition is requested ahead
						// of the switch.
						overridePendingTransition(R.layout.push_left_in,
								R.layout.push_left_out);
						startActivity(intent);
						ExpenseAddActivity.this.finish();
						
					} else {
						displayDialog(confirmMessage);
					}
				
					}
					else if(formvalue.equals("EDIT EXPENSE") || formvalue.equals("EDIT EXPENSE2"))
					{
						Thread toRun1 = new Thread() {

							public void run() {
								Boolean readjsonFlag = new SharedPreferenceForMenu(
										ExpenseAddActivity.this)
										.readOnlineOfflineFlag();

								String expense1json=new SharedPreferenceForMenu(getApplicationContext()).readExpenseJsonEdit();
								String expense2json=new SharedPreferenceForMenu(getApplicationContext()).readExpenseJson2Edit();

								new SharedPreferenceForMenu(
										ExpenseAddActivity.this)
										.readExpenseListJSON();
								new SharedPreferenceForMenu(
										ExpenseAddActivity.this)
										.readExpenseDetailJSON();
								// In edit mode each stored element maps names to item objects, so
								// the inner objects are flattened into one comma-joined string.
								String temp_item="";
									try {
										// Example: "{"0":{a},"1":{b}},{"0":{c}}" yields
										// "{a},{b},{c}", in the order JSONObject.names returns the
										// keys.
										JSONArray outer_arr = new JSONArray("["
												+ expense2json + "]");
										for (int out = 0; out < outer_arr.length(); out++) {
											JSONObject item_obj = outer_arr
													.getJSONObject(out);
											JSONArray item_arr = item_obj.names();
											for (int ite = 0; ite < item_arr
													.length(); ite++) {
												String outername = item_arr
														.getString(ite);
												JSONObject item_innerobj = item_obj
														.getJSONObject(outername);
												
												// The first item is taken as it stands, and later
												// ones get a leading comma, so no trailing comma
												// needs cutting.
												if (temp_item.equals("")) {
													temp_item = item_innerobj
															.toString();
												} else {
													temp_item = temp_item+","
															+ item_innerobj
																	.toString();
												}
										}
									}
									}

									catch (JSONException e) {
										e.printStackTrace();
									}
								
								
								// If parsing fails, temp_item holds whatever was joined before the
								// failure, which may be empty.
								String saveStr="["+expense1json+","+temp_item+"]";
								
								
							if (readjsonFlag) {
								
								// Edit mode posts to the update URL with action "update", where
								// new mode uses the save URL with "save".
								confirmMessage = Connection.saveData(username,
										password, Util.serverUrlExpenseUpdate,
										saveStr, "update");
							}
							}

						};
						toRun1.start();
						try {
							toRun1.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// On a listed message the edit slots and caches are cleared and the
						// details screen is opened for this report, keyed by internalid.
						if (Util.errorMessageList.contains(confirmMessage)) {
							new SharedPreferenceForMenu(ExpenseAddActivity.this)
									.clearExpenseListJSON();
							new SharedPreferenceForMenu(ExpenseAddActivity.this)
									.clearExpenseDetailJSON();
							
							new SharedPreferenceForMenu(ExpenseAddActivity.this).clearExpenseJson2Edit();
							new SharedPreferenceForMenu(ExpenseAddActivity.this).clearExpenseJsonEdit();
							

							Toast.makeText(getBaseContext(), confirmMessage,
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(ExpenseAddActivity.this,
									ExpenseDetailsActivity.class);
							intent.putExtra("Typename", "expensereport");
							intent.putExtra("Username", username);
							intent.putExtra("Password", password);
							intent.putExtra("internalid", id);
							intent.putExtra("room", room);
							overridePendingTransition(R.layout.push_left_in,
									R.layout.push_left_out);
							startActivity(intent);
							ExpenseAddActivity.this.finish();
							
						} else {
							displayDialog(confirmMessage);
						}
					
						
					}
				} else {
					displayDialog("please enter atleast one expense");
				}
			}
		});
		String s = "";

		try {

			// Reads the item form definition from assets in 10000-character chunks; the loop ends
			// when read returns -1 at end of stream.
			InputStream fIn = getAssets().open("fieldedgeform/"+Util.expenseJson2);
			InputStreamReader isr = new InputStreamReader(fIn);

			char[] inputBuffer = new char[10000];

			int charRead;

			while ((charRead = isr.read(inputBuffer)) > 0) {

				// char to string conversion
				String readString = String.copyValueOf(inputBuffer, 0,
						charRead);
				s += readString;
				inputBuffer = new char[10000];
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// convert string to json
		try {
			// The asset is a JSON object whose members are JSON objects, each with at least "type"
			// and "label".
			JSONObject j_object = new JSONObject(s);
			// The outer loop runs once per member and rebuilds both lists on each pass, so only
			// the last pass counts and the result is one entry per member.
			for (int g = 0; g < j_object.length(); g++) {
				key = new ArrayList<String>();

				value = new ArrayList<String>();
				JSONArray inner_arr = j_object.names();
				for (int h = 0; h < inner_arr.length(); h++) {
					String inner_object_str = j_object.getString(inner_arr
							.getString(h));
					JSONObject inner_obj = new JSONObject(inner_object_str);
					// A member named n of type "select" gets key "nvalue", and any other member
					// gets key n; for example a select member "x" with label "X" adds key "xvalue"
					// and value "X".
					if (inner_obj.getString("type").equals("select")) {
						key.add(inner_arr.getString(h) + "value");
					} else {
						key.add(inner_arr.getString(h));
					}
					value.add(inner_obj.getString("label"));

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// check formvalue; for an edit get the item list from the server,
		// otherwise display the form with the given items
		if (formvalue.equals("EXPENSE")
				|| (formvalue.equals("EXPENSE2") && savedInstanceState == null)) {
			// Reached for "EXPENSE", and for "EXPENSE2" only on a fresh create; with a saved
			// state, the restored fragment is kept as it is.
			if (flag) {
				ErrorMessageFragment errorMessage = new ErrorMessageFragment();

				ExpenseFragment fragment = new ExpenseFragment();
				bundle.putString("Username", username);
				bundle.putString("Password", password);
				bundle.putString("Typename", typename);
				bundle.putString("Form2Json", formfilljson2);
				bundle.putStringArrayList("Key", key);
				bundle.putStringArrayList("Value", value);
				bundle.putString("formvalue", formvalue);
				bundle.putString("headerName", "EXPENSEADD");
				bundle.putString("room", room);
				fragment.setArguments(bundle);
				errorMessage.setArguments(bundle);
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				
				// An empty item string shows ErrorMessageFragment, which gets the same bundle,
				// including headerName.
				if(formfilljson2.equals("") || formfilljson2==null)
				transaction.add(R.id.linear, errorMessage);
				else
					 transaction.add(R.id.linear, fragment);
				transaction.commit();
			} else {
				// With flag false the given items are shown through replace rather than add.
				ExpenseFragment fragment = new ExpenseFragment();
				bundle.putString("Username", username);
				bundle.putString("Password", password);
				bundle.putString("Typename", typename);
				bundle.putString("Form2Json", formfilljson2);
				bundle.putStringArrayList("Key", key);
				bundle.putStringArrayList("Value", value);
				bundle.putString("formvalue", formvalue);
				bundle.putString("room", room);
				fragment.setArguments(bundle);
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.replace(R.id.linear, fragment);
				transaction.commit();
			}
		} else if (formvalue.equals("EDIT EXPENSE")
				|| (formvalue.equals("EDIT EXPENSE2") && flag && (savedInstanceState == null || fragmentManager.findFragmentById(R.id.linear) == null))) {
			// Taken for every "EDIT EXPENSE" start, and for "EDIT EXPENSE2" when flag is true and
			// no fragment is already in R.id.linear; the items come from the server instead of the
			// intent.
			MyProgressDialogActivity progress = new MyProgressDialogActivity(this);
			myTask = new MyTask(progress);
			myTask.execute();
		} 
		
		else if(formvalue.equals("EDIT EXPENSE")
				|| formvalue.equals("EDIT EXPENSE2") && !flag)
		{
			// Reached only for "EDIT EXPENSE2" with flag false, since the branch above takes every
			// "EDIT EXPENSE".
			ExpenseFragment fragment = new ExpenseFragment();

			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("Typename", typename);
			bundle.putString("Form2Json", formfilljson2);
			bundle.putStringArrayList("Key", key);
			bundle.putStringArrayList("Value", value);
			bundle.putString("formvalue", formvalue);
			bundle.putString("id", id);
			bundle.putString("room", room);
			fragment.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(R.id.linear, fragment);
			transaction.commit();
			
			
		}
	}
	
	
	/**
	 * Fetches the items of the report being edited, shows them in a new fragment and copies them
	 * into the edit slot; the progress dialog is shown in onPreExecute and dismissed at the end of
	 * onPostExecute.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {

		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {

			this.progress = progress;

		}

		@Override

		public void onPreExecute() {
			// Runs on the UI thread before doInBackground.
			progress.show(ExpenseAddActivity.this, "",
					"", progress);

		}

		@Override
		public String doInBackground(MyProgressDialogActivity... arg0) {

			String middlejson = "";
			String query = "";
			try {
				// The query asks for type "expensereport2" records belonging to this report's
				// internal id, using Util.expenseReportListSavedSearchId; each value is
				// URL-encoded with Util.charset.
				query = "customer_type="
						+ URLEncoder.encode("expensereport2", Util.charset)
						+ "&internalid="
						+ URLEncoder
								.encode(id, Util.charset) + "&id="
						+ URLEncoder.encode(
								Util.expenseReportListSavedSearchId,
								Util.charset);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				// Any failure is printed and leaves middlejson empty, which onPostExecute shows as
				// an empty item list.
				middlejson = Connection.queryUrl(
						ExpenseAddActivity.this, username, password,
						Util.serverUrlExpenseReport, query);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return middlejson;

		}

		@Override
		public void onPostExecute(String reportjson) {

			Log.v("expensejson---", reportjson);
			String report_json = "";
			// Removes the first and last characters, the server array's brackets, so "[{a},{b}]"
			// becomes "{a},{b}", the same comma-joined form the slots use.
			if (!reportjson.equals(""))
				report_json = reportjson.substring(1, reportjson.length() - 1);

			ExpenseFragment fragment = new ExpenseFragment();
			
				bundle.putString("Username", username);
				bundle.putString("Password", password);
				bundle.putString("Typename", typename);
				bundle.putString("Form2Json", report_json);
				bundle.putStringArrayList("Key", key);
				bundle.putStringArrayList("Value", value);
				bundle.putString("formvalue", formvalue);
				bundle.putString("id", id);
				bundle.putString("room", room);
				fragment.setArguments(bundle);
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.add(R.id.linear, fragment);
				// commitAllowingStateLoss does not throw when the activity's state has already
				// been saved, which can happen by the time the task finishes.
				transaction.commitAllowingStateLoss();
				// Storing the fetched items in the edit slot lets the remove and save buttons work
				// on them.
				new SharedPreferenceForMenu(
						getApplicationContext())
						.writeExpenseJson2Edit(report_json);

			// Runs last, after the fragment and the slot are set.
			progress.dismiss();

		}

	}

	@Override
	public void onBackPressed() {
		// Returns to the header form in the same mode, "EXPENSE" or "EDIT EXPENSE".
		super.onBackPressed();
		// Only the new-mode item slot is cleared here, while the back button in the layout clears
		// both slots.
		new SharedPreferenceForMenu(getApplicationContext()).clearExpenseJson2();
		String expensejson1="";
		if(formvalue.equals("EXPENSE2") || formvalue.equals("EXPENSE")){
			 expensejson1=new SharedPreferenceForMenu(getApplicationContext()).readExpenseJson();
		}
		else if(formvalue.equals("EDIT EXPENSE2") || formvalue.equals("EDIT EXPENSE")){
			 expensejson1=new SharedPreferenceForMenu(getApplicationContext()).readExpenseJsonEdit();
		}
		
			try {
				// Same wrapping as the back button: {h} becomes [{"0":{h}}], and a header that
				// does not parse is passed raw.
				JSONObject firstobj=new JSONObject(expensejson1);
				JSONObject secondobj=new JSONObject();
				secondobj.put("0",firstobj);
				expensejson1="["+secondobj+"]";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		Intent intent = new Intent(ExpenseAddActivity.this,
				FormcreateActivity.class);
		intent.putExtra("fileName", Util.expenseJson);
		// For example "EDIT EXPENSE2" maps to "EDIT EXPENSE", and "EXPENSE2" maps to "EXPENSE".
		intent.putExtra("formvalue", formvalue.startsWith("EDIT") ? "EDIT EXPENSE" : "EXPENSE");
		intent.putExtra("typename", "expensereport");
		intent.putExtra("Username", username);
		intent.putExtra("Password", password);
		intent.putExtra("detect", "ok");
		intent.putExtra("id", id);
		intent.putExtra("room", room);
		intent.putExtra("itemjson", expensejson1);
		startActivity(intent);
		finish();
	}

	/**
	 * Shows message as the dialog title, squeezed to 80% width over its full length, with a single
	 * Ok button.
	 */
	protected void displayDialog(String message) {
		/**
		 * Listener for the Ok button of the dialog; it only closes the dialog
		 */
		DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		String str = message;
		SpannableStringBuilder ssBuilser = null;
		// SPAN_INCLUSIVE_INCLUSIVE over 0..length covers the whole title.
		ScaleXSpan span = new ScaleXSpan((float) 0.8);
		ssBuilser = new SpannableStringBuilder(str);
		ssBuilser.setSpan(span, 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder1.setTitle(ssBuilser);
		builder1.setPositiveButton("Ok", dialogClickListener1).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A fetch still pending or running is cancelled and its dialog closed, so the dialog does
		// not outlive the activity.
		if (myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED) {
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
		// Pairs with the registration in onResume.
		unregisterReceiver(baseActivityReceiver);
	}
	@Override
	public void onResume() {
		super.onResume();
		// A "FINISH_ALL_ACTIVITIES" broadcast reaches this activity through BaseActivityReceiver
		// while it is registered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver, filter);
	}

}

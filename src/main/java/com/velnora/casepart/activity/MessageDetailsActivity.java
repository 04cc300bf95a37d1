/*
 * Shows one message's details. onCreate reads the launching intent's extras and looks up the
 * user's case permission in the local role database. It then builds a custom action bar with a
 * back button and an edit button, and the edit button is shown only when the permission is high
 * enough. MyTask shows a progress dialog and asks the server for the message's detail fields off
 * the main thread. On completion it packs the intent values and the server reply into a bundle for
 * MessageDetailsMiddleFragment, which it adds to the middle container. onResume registers a
 * receiver for a finish-all broadcast, and onDestroy unregisters it and cancels a task that has
 * not finished.
 */
package com.velnora.casepart.activity;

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
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.casepart.fragment.MessageDetailsMiddleFragment;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDetailsActivity extends SherlockFragmentActivity {
	Drawable drawable;
	Drawable drawable1;
	private FragmentManager fragmentManager;
	private String jsonString;
	private String filename;
	private String formvalue;
	private String username;
	private String password;
	private String adressstring;
	private Bundle bundle;
	private String internalid;
	private String messageInternalid;
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	/**
	 * Stays 0 when the user has no permission row or no CASE_PERMISSION entry, and 0 hides the
	 * edit button.
	 */
	private int permission_id = 0;
	private MyTask myTask;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addresseditcontent);
		fragmentManager = getSupportFragmentManager();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int heightPixels = metrics.heightPixels;
		int widthPixels = metrics.widthPixels;
		bundle = new Bundle();
		// Assumes the launching intent carries extras, since getExtras() returning null would
		// throw here; a missing key just yields a null string.
		formvalue = getIntent().getExtras().getString("formvalue");
		username = getIntent().getExtras().getString("Username");
		password = getIntent().getExtras().getString("Password");
		if(getIntent().getExtras().getString(
				"cdjson") != null) {
			jsonString = getIntent().getExtras().getString(
					"cdjson");
		}
		filename = getIntent().getExtras().getString("fileName");
		// The "id" extra goes to internalid and the "internalid" extra goes to messageInternalid;
		// the server query and the edit screen depend on this mapping.
		internalid = getIntent().getExtras().getString("id");
		messageInternalid = getIntent().getExtras().getString(
				"internalid");
		RoleDBAdapter role_db = new RoleDBAdapter(this);
		role_db.open();
		Cursor cur = role_db.getPermission(username);
		// An empty cursor makes getCount() 0, so the block below is skipped and permission_id
		// keeps its default.
		cur.moveToFirst();
		if (cur.getCount() > 0) {
			String permission = cur.getString(0);
			try {
				JSONArray outer_arr = new JSONArray(permission);
				// Every array entry is scanned, so a later entry with CASE_PERMISSION overwrites
				// an earlier one, for example [{"CASE":1},{"CASE":4}] leaves 4.
				for (int k = 0; k < outer_arr.length(); k++) {
					JSONObject obj = outer_arr.getJSONObject(k);
					if (obj.has(Util.CASE_PERMISSION)) {
						permission_id = obj
								.getInt(Util.CASE_PERMISSION);
					}
				}
			} catch (Exception e1) {
				// A malformed permission string keeps whatever value was read before the failure,
				// 0 if none.
				e1.printStackTrace();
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
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rlp.setMargins(5, 0, 5, 5);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		TextView tv = new TextView(this);
		tv.setText("MESSAGE DETAILS");
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		Resources res = getResources();
		drawable = res.getDrawable(R.drawable.back);
		ImageButton closeButton = new ImageButton(this);

		closeButton.setBackgroundDrawable(drawable);
		closeButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		Resources resEdit = getResources();
		 drawable1 = resEdit.getDrawable(R.drawable.edit);
		ImageButton editButton = new ImageButton(this);
	
		// Levels 0, 1 and 2 hide the edit button and level 3 or more shows it, for example a
		// stored permission of 3 keeps it visible.
		if (permission_id <= 2) {
			editButton.setVisibility(View.GONE);
		}
		// A fixed id is needed so editParamsLeft can position a view LEFT_OF this button through
		// getId().
		editButton.setId(1);
		editButton.setBackgroundDrawable(drawable1);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentAdress = new Intent(MessageDetailsActivity.this,
						FormcreateActivity.class);
				// The edit screen gets internalid under both "internalid" and "id", while the
				// message's own id travels as "addressinternalid".
				intentAdress.putExtra("formvalue", "EDIT MESSAGE");
				intentAdress.putExtra("Username", username);
				intentAdress.putExtra("Password", password);

				intentAdress.putExtra("fileName", Util.messageJson);
				intentAdress.putExtra("typename", "message");
				intentAdress.putExtra("internalid", internalid);
				intentAdress.putExtra("id", internalid);
				intentAdress.putExtra("addressinternalid", messageInternalid);
				overridePendingTransition(R.layout.push_left_in,
						R.layout.push_left_out);
				startActivity(intentAdress);
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		editParams.addRule(RelativeLayout.CENTER_VERTICAL);
		editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams editParamsLeft = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		editParamsLeft.addRule(RelativeLayout.CENTER_VERTICAL);
		editParamsLeft.addRule(RelativeLayout.LEFT_OF, editButton.getId());
		tv.setLayoutParams(lp);
		closeButton.setLayoutParams(closeParams);
		editButton.setLayoutParams(editParams);
		relativeLayout.addView(tv);
		relativeLayout.addView(closeButton);
		relativeLayout.addView(editButton);

		linearlayout.addView(relativeLayout, rlp);
		actionBar.setCustomView(linearlayout, params);
		// The load runs on a fresh start, or after recreation when no fragment was restored.
		// Otherwise the fragment manager restores the fragment it already holds, and running again
		// would add a second copy to the container.
		if (savedInstanceState == null || fragmentManager.findFragmentById(R.id.customermiddlelinear) == null) {

			MyProgressDialogActivity progress = new MyProgressDialogActivity(this);
            // The dialog is handed to the task so both onPostExecute and onDestroy can dismiss the
            // same instance.
            myTask = new MyTask(progress);
            myTask.execute();
        }

	}

	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	    }
	  @Override
		public void onDestroy() {
			super.onDestroy();
			// Cancelling with interruption stops onPostExecute from running, so no fragment is
			// added to a destroyed activity, and dismissing the dialog keeps it from outliving its
			// window.
			if (myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED) {
				myTask.cancel(true);
				myTask.progress.dismiss();
			}

			// Pairs with the registration made in onResume.
			unregisterReceiver(baseActivityReceiver);

		}

		@Override
		public void onResume() {
			super.onResume();
			IntentFilter filter = new IntentFilter();
			filter.addAction("FINISH_ALL_ACTIVITIES");

			// The receiver lets a FINISH_ALL_ACTIVITIES broadcast close this screen along with
			// others listening for it.
			registerReceiver(baseActivityReceiver, filter);
		}
		/**
		 * Runs on an AsyncTask; its inner-class access to the activity's fields is how the query
		 * inputs come in and the result goes out.
		 */
		public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {

			private MyProgressDialogActivity progress;

			public MyTask(MyProgressDialogActivity progress) {
				this.progress = progress;
			}

			@Override
			public void onPreExecute() {
				// Shown on the main thread before doInBackground starts, with an empty title and
				// message.
				progress.show(MessageDetailsActivity.this, "", "", progress);
			}

			@Override
			public String doInBackground(MyProgressDialogActivity... s) {
				String query = "";
				// The whole query is built in one expression, so if any encode call throws, for
				// example on a null messageInternalid, query stays the empty string.
				try {
					query = "customer_type="
							+ URLEncoder.encode("message", Util.charset) + "&internalid="
							+ URLEncoder.encode(messageInternalid, Util.charset)
							+ "&fieldname="
							+ URLEncoder.encode(Util.fieldNameMessageDetail, Util.charset) + "&groupname="
							+ URLEncoder.encode(Util.groupNameMessageDetail, Util.charset) + "&display="
							+ URLEncoder.encode(Util.displayMessageDetail, Util.charset) +"&id=" + URLEncoder.encode(Util.messageDetailSavedSearchId, Util.charset);

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// On a network or server failure adressstring stays null, and that null is
					// still returned and passed on to the fragment.
					adressstring = Connection.queryUrl(	MessageDetailsActivity.this, username, password,
							Util.serverUrlMessageDetails, query);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Logging only when non-null avoids Log.i throwing on a null message.
				if (adressstring != null) {
					Log.i("messagestring", adressstring);
				}

				return adressstring;
			}

			@Override
			public void onPostExecute(String result) {

				// The bundle is an activity field built once in onCreate, so these puts overwrite
				// any keys from an earlier run.
				bundle.putString("formvalue", formvalue);

				bundle.putString("Username", username);

				bundle.putString("Password", password);

				bundle.putString("fileName", filename);

				bundle.putString("cdjson", jsonString);
				
				// The fragment reads the server reply under the key "addressstring", which is
				// spelled differently from the field.
				bundle.putString("addressstring", adressstring);
				
				bundle.putString("id", internalid);

				bundle.putString("messageInternalid", messageInternalid);
				
				MessageDetailsMiddleFragment messagedetailsmiddlefragment = new MessageDetailsMiddleFragment();
				// Arguments must be set before the fragment is added, which is why setArguments
				// comes ahead of the transaction.
				messagedetailsmiddlefragment.setArguments(bundle);
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();

				transaction.add(R.id.customermiddlelinear,
						messagedetailsmiddlefragment);

				// Allowing state loss lets the add go through when the task ends after the
				// activity has saved its state, where a plain commit would throw
				// IllegalStateException.
				transaction.commitAllowingStateLoss();

				// Dismissed only after the fragment is queued, so the dialog covers the whole
				// load, failed requests included.
				progress.dismiss();
			}
		}
}

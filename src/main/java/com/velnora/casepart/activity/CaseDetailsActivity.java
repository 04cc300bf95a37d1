/*
 * Shows a single support case. It reads the user's case permission from the local role database,
 * builds a custom action bar with a back button and an edit button, and fetches the case details
 * from the server on a background task. MyTask shows a progress dialog and sends a URL-encoded
 * query through Connection.queryUrl. When it completes, it passes the reply and the credentials in
 * a bundle to a new CaseMiddleFragment placed in the casemiddlelinear container. onDestroy cancels
 * an unfinished task and removes the receiver that onResume registers.
 */
package com.velnora.casepart.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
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
import com.velnora.casepart.fragment.CaseMiddleFragment;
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

public class CaseDetailsActivity extends SherlockFragmentActivity {
	private String middlejson;
	private Bundle bundle;
	private FragmentManager fragmentManager;
	private Drawable drawable;
	private String id;
	private Drawable drawable1;
	private String username, password;
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	/**
	 * Stays 0 when the user has no stored permission row or the JSON lacks the case key, and 0
	 * hides the edit button.
	 */
	private int permission_id=0;
	/**
	 * Kept so onDestroy can cancel a fetch that is still running and close its dialog.
	 */
	private MyTask myTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.casedetails);
		bundle = new Bundle();
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		int heightPixels = metrics.heightPixels;
		int widthPixels = metrics.widthPixels;

		fragmentManager = getSupportFragmentManager();
		username = getIntent().getExtras().getString("Username");
		password = getIntent().getExtras().getString("Password");
		id = getIntent().getExtras().getString("internalid");
		
		RoleDBAdapter role_db = new RoleDBAdapter(CaseDetailsActivity.this);
		role_db.open();
		Cursor cur = role_db.getPermission(username);
		cur.moveToFirst();
		// Only the first column of the first row is read; it holds a JSON array of permission
		// objects.
		if(cur.getCount()>0){
			String permission =  cur.getString(0);
			try{
				JSONArray outer_arr = new JSONArray(permission);
				// Every object is scanned, so if several carry the case key the last one wins; for
				// example, values 1 then 4 leave permission_id at 4.
				for(int k = 0; k<outer_arr.length(); k++){
					JSONObject obj = outer_arr.getJSONObject(k);
					if(obj.has(Util.CASE_PERMISSION)){
						permission_id = obj.getInt(Util.CASE_PERMISSION);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		cur.close();
		role_db.close();

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));
		RelativeLayout relativeLayout = new RelativeLayout(this);
		LinearLayout linearlayout = new LinearLayout(this);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rlp.setMargins(5, 0, 5, 5);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		TextView tv = new TextView(this);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setText("CASE DETAIL");
		tv.setTextColor(0xffffffff);
		tv.setTextSize(18);
		Resources res1 = getResources();
		drawable1 = res1.getDrawable(R.drawable.edit);

		ImageButton mnr = new ImageButton(this);
		
		// Edit button is only available with a sufficient case permission level
		if(permission_id <=2){
			mnr.setVisibility(View.GONE);
		}

		mnr.setId(1);
		mnr.setBackgroundDrawable(drawable1);
		mnr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// This local id shadows the field and is read again from the launching intent
				// extras.
				String id = getIntent().getExtras().getString("internalid");
				Intent intent = new Intent(CaseDetailsActivity.this, FormcreateActivity.class);
				intent.putExtra("formvalue", "EDIT CASE");

				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.putExtra("typename", "supportcase");
				intent.putExtra("fileName", Util.caseJson);
				intent.putExtra("internalid", id);
				// The case id is sent under both internalid and id.
				intent.putExtra("id", id);

				overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
				startActivity(intent);
			}
		});

		Resources res = getResources();
		drawable = res.getDrawable(R.drawable.back);
		ImageButton mn = new ImageButton(this);
		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams mnp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mnp.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams mnpr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mnpr.addRule(RelativeLayout.CENTER_VERTICAL);
		mnpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

 
		RelativeLayout.LayoutParams mnprl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mnprl.addRule(RelativeLayout.CENTER_VERTICAL);
		mnprl.addRule(RelativeLayout.LEFT_OF, mnr.getId());

		tv.setLayoutParams(lp);
		mnr.setLayoutParams(mnpr);
		mn.setLayoutParams(mnp);

		relativeLayout.addView(tv);
		relativeLayout.addView(mnr);
		relativeLayout.addView(mn);
		linearlayout.addView(relativeLayout, rlp);
		actionBar.setCustomView(linearlayout, params);
		// The detail fetch runs on a fresh start, and after recreation from saved state only when
		// no fragment was restored.
		if (savedInstanceState == null || fragmentManager.findFragmentById(R.id.casemiddlelinear) == null) {

			MyProgressDialogActivity progress = new MyProgressDialogActivity(this);
			myTask = new MyTask(progress);
			myTask.execute();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) also interrupts the worker thread. The dialog is dismissed here because a
		// cancelled AsyncTask runs onCancelled instead of onPostExecute, where the dialog would
		// otherwise close.
		if (myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED) {
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
		// Pairs with the registration done in onResume.
		unregisterReceiver(baseActivityReceiver);

	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Registered on every resume so that a FINISH_ALL_ACTIVITIES broadcast reaches
		// BaseActivityReceiver while this screen is alive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver, filter);
	}

	/**
	 * Runs the case-detail request off the main thread. The dialog given to the constructor is
	 * shown in onPreExecute and dismissed in onPostExecute.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {

			this.progress = progress;

		}

		@Override
		public void onPreExecute() {
			progress.show(CaseDetailsActivity.this, "", "", progress);

		}

		@Override
		public String doInBackground(MyProgressDialogActivity... progress) {

			String queryString = "";
			try {
				// Each value is URL-encoded with Util.charset. If any encoding throws, the
				// assignment never completes and queryString stays empty, so that empty string is
				// what goes to queryUrl.
				queryString = "customer_type=" + URLEncoder.encode("supportcase", Util.charset) + "&internalid="
						+ URLEncoder.encode(id, Util.charset) 

						+ "&fieldname=" + URLEncoder.encode(Util.fieldNameCaseDetail, Util.charset) + "&groupname="
						+ URLEncoder.encode(Util.groupNameCaseDetail, Util.charset) 

						+ "&display=" + URLEncoder.encode(Util.displayCaseDetail, Util.charset) + "&id="
						+ URLEncoder.encode(Util.caseDetailSavedSearchId, Util.charset);

			} catch (Exception e) {

				e.printStackTrace();
			}

			try {
				// A failed request is only logged, and an empty reply is passed on to the fragment.
				middlejson = Connection.queryUrl(CaseDetailsActivity.this, username, password, Util.serverUrlCaseDetails, queryString);

			} catch (Exception e) {
				middlejson = "";
				e.printStackTrace();
			}

			// String.valueOf turns a null reply into the text "null" for logging only; the
			// returned value is unchanged.
			Log.i("CaseDetails", String.valueOf(middlejson));
			return middlejson;
		}

		@Override
		public void onPostExecute(String middlejson) {

			// The same reply is stored under both cdjson and cdmjson.
			bundle.putString("cdjson", middlejson);
			bundle.putString("cdmjson", middlejson);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("room", "CustomerDetails");
			bundle.putString("internalid", id);
			bundle.putString("Classname", "CustomerDetails");

			CaseMiddleFragment mfragment = new CaseMiddleFragment();
			mfragment.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.casemiddlelinear, mfragment);
			// commitAllowingStateLoss avoids the exception commit throws once the activity has
			// saved its state. The trade-off is that this add can be lost if the activity is then
			// recreated.
			transaction.commitAllowingStateLoss();

			progress.dismiss();

		}

	}

}

/*
 * Shows the detail record of one customer contact or address, chosen by the "headerName" extra.
 * onCreate reads the intent extras and looks up the user's customer permission in the local role
 * database. It then builds a custom action bar with back and edit buttons and starts MyTask, which
 * fetches the record from the server off the main thread. MyTask hands the record and the extras
 * to an AddressEditTopFragment placed in the middle container. The edit button opens
 * FormcreateActivity. Any activity result starts CallSave, which posts a phone-call record when
 * the online flag is set. A finish-all receiver is registered in onResume and unregistered in
 * onDestroy.
 */
package com.velnora.customer.activity;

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
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.velnora.customer.adapter.DetailsActivityAdapter;
import com.velnora.customer.fragments.AddressEditTopFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressDetailsActivity extends SherlockFragmentActivity {
	/**
	 * Server reply set in MyTask.doInBackground; it is empty when the query throws, and stays null
	 * when headerName matches neither list name.
	 */
	private String adressstring;
	private Bundle bundle;
	private String formvalue;
	private String username;
	private String password;
	private String filename;
	private String headername;
	private String addressInternalid;
	/**
	 * Static, so it outlives this instance; it is overwritten only when the intent carries
	 * "cdjson", otherwise the last value seen by any instance goes to the fragment.
	 */
	private static String jsonString;
	private String companyname="";
	private String internalid, typename;
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	/**
	 * Stays null when onCreate finds an already restored fragment; onDestroy checks for that.
	 */
	private MyTask myTask;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addresseditcontent);
		this.fragmentManager = getSupportFragmentManager();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		bundle = new Bundle();
		// The extras bundle must be present, and headerName must be non-null, because it is later
		// compared with equals without a null check.
		formvalue = getIntent().getExtras().getString("formvalue");
		username = getIntent().getExtras().getString("Username");
		typename = getIntent().getExtras().getString("typename");
		password = getIntent().getExtras().getString("Password");
		companyname = getIntent().getExtras().getString("CompanyName");
		if (getIntent().getExtras().getString("cdjson") != null) {
			jsonString = getIntent().getExtras().getString("cdjson");
		}
		filename = getIntent().getExtras().getString("fileName");
		internalid = getIntent().getExtras().getString("id");
		headername = getIntent().getExtras().getString("headerName");
		addressInternalid = getIntent().getExtras().getString("Addresslist");
		 // Stays 0 when the user has no permission row or the JSON cannot be read, which hides the
		 // edit button below.
		 int permission_id=0;
    	RoleDBAdapter role_db=new RoleDBAdapter(this);
    	role_db.open();
		Cursor cur=role_db.getPermission(username);
		// Column 0 is read only after the count check, so an empty cursor leaves permission_id at
		// 0.
		cur.moveToFirst();
		if(cur.getCount()>0){
			String permission=cur.getString(0);
			try{
				JSONArray outer_arr=new JSONArray(permission);
				// Every object in the array that has the customer permission key overwrites
				// permission_id, so the last match wins; for two matches holding 2 then 4, the
				// result is 4.
				for (int k=0; k<outer_arr.length(); k++)
			        {
					JSONObject obj=outer_arr.getJSONObject(k);
					if (obj.has(Util.CUSTOMER_PERMISSION)){
						permission_id = obj.getInt(Util.CUSTOMER_PERMISSION);
					} 
			    }
			}catch(Exception e){
				e.printStackTrace();
			}
		}	
		// The cursor and the database are both closed before the UI is built.
		cur.close();
		role_db.close();


		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		// for color of actionbar
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.header_bg));

		RelativeLayout relativeLayout = new RelativeLayout(this);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		// LayoutParams
		LinearLayout.LayoutParams rlp = 
				new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		rlp.setMargins(5, 0, 5, 5);

		// ActionBar LayoutParams
				ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,
				Gravity.CENTER);


		TextView tv = new TextView(this);
		// A headerName other than the two list names leaves the title empty.
		if (headername.equals("CONTACT LIST")) {
			tv.setText("CONTACT DETAILS");
		} else if (headername.equals("ADDRESS LIST")) {
			tv.setText("ADDRESS DETAILS");
		}
		Typeface typeFace = Typeface.createFromAsset(this.getAssets(),
				"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);


		Resources res = getResources();
		if (height < width) {
			drawable = res.getDrawable(R.drawable.back);

		} else {
			drawable = res.getDrawable(R.drawable.back);

		}
		ImageButton backButton = new ImageButton(
				AddressDetailsActivity.this);
		backButton.setBackgroundDrawable(drawable);

		// back button click
				backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes only this screen.
				finish();
			} 
		});

		//for Edit button
		Resources editRes = getResources();
		drawable1 = editRes.getDrawable(R.drawable.edit);
		ImageButton editButton =new ImageButton(AddressDetailsActivity.this);
		// A fixed id lets RelativeLayout rules refer to the edit button by id.
		editButton.setId(1);
		editButton.setBackgroundDrawable(drawable1);

		//for edit  button click
				editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Contact edits pass CompanyName, while address edits pass typename instead; both
				// pass the same customer id under "internalid" and "id".
				if (headername.equals("CONTACT LIST")) {
					Intent intentAdress = new Intent(
							AddressDetailsActivity.this,
							FormcreateActivity.class);
					intentAdress.putExtra("formvalue", "EDIT CONTACT");
					intentAdress.putExtra("Username", username);
					intentAdress.putExtra("Password", password);
					intentAdress.putExtra("fileName", Util.contactJson);
					intentAdress.putExtra("internalid", internalid);
					intentAdress.putExtra("id", internalid);
					intentAdress.putExtra("addressinternalid", addressInternalid);
					intentAdress.putExtra("CompanyName",companyname);
					overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
					startActivity(intentAdress);
				} else if (headername.equals("ADDRESS LIST")) {
					Intent intentAdress = new Intent(
							AddressDetailsActivity.this,
							FormcreateActivity.class);
					intentAdress.putExtra("formvalue", "EDIT ADDRESS");
					intentAdress.putExtra("Username", username);
					intentAdress.putExtra("Password", password);
					intentAdress.putExtra("fileName", Util.addressJson);
					intentAdress.putExtra("typename", typename);
					intentAdress.putExtra("internalid", internalid);
					intentAdress.putExtra("id", internalid);
					intentAdress.putExtra("addressinternalid", addressInternalid);
					overridePendingTransition(R.layout.push_left_in,
							R.layout.push_left_out);
					startActivity(intentAdress);
				}
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title is centred, the back button sits at the left and the edit button at the right,
		// both vertically centred.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);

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
		backButton.setLayoutParams(backParams);
		editButton.setLayoutParams(editParams);

		relativeLayout.addView(tv);
		relativeLayout.addView(backButton);
		relativeLayout.addView(editButton);

		// Add layout to linearLayout
		linearLayout.addView(relativeLayout, rlp);

		// Add the LinearLayout as the content view within the ActionBar.
		actionBar.setCustomView(linearLayout, params);

		// hide edit button without edit permission
		if(permission_id<3){
			editButton.setVisibility(View.GONE);
		}
		// The details are loaded on first creation, or on a recreation that restored no fragment.
		// Otherwise the fragment manager restores the fragment that was already added, so adding
		// another here would stack a duplicate.
		if (savedInstanceState == null || fragmentManager.findFragmentById(R.id.customermiddlelinear) == null) {
			// The dialog is shown in MyTask.onPreExecute and dismissed in onPostExecute, or in
			// onDestroy if the task is still running.
			MyProgressDialogActivity progress = new MyProgressDialogActivity(AddressDetailsActivity.this);
			myTask = new MyTask(progress);
			myTask.execute();

		}
	}

	/**
	 * Loads the detail record in the background, then attaches the fragment on the main thread; it
	 * reads the activity's fields directly rather than taking parameters.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
		}


		@Override
		public void onPreExecute() {
			progress.show(AddressDetailsActivity.this, "", "", progress);
		}

		@Override
		public String doInBackground(MyProgressDialogActivity... arg0) {
			// If encoding fails, the query string stays as built so far, and the request is still
			// sent.
			String queryString="";
			if (headername.equals("CONTACT LIST")) {
				try {
					// For a contact, the contact's own id goes in the internalid parameter.
					queryString="customer_type=" + URLEncoder.encode("contact", Util.charset) + "&internalid=" + URLEncoder.encode(addressInternalid, Util.charset) + "&fieldname=" + URLEncoder.encode(Util.fieldNameContactDetail, Util.charset) + "&groupname=" + URLEncoder.encode(Util.groupNameContactDetail, Util.charset) + "&display=" + URLEncoder.encode(Util.displayContactDetail, Util.charset)+"&id=" + URLEncoder.encode(Util.contactDetailSavedSearchId, Util.charset);
						
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					adressstring = Connection.queryUrl(AddressDetailsActivity.this, username, password, Util.serverUrlContactDetail, queryString);
				} catch (Exception e) {
					// Any failure yields an empty reply, so onPostExecute still adds the fragment,
					// with no data.
					adressstring = "";
					e.printStackTrace();
				}
			} else if (headername.equals("ADDRESS LIST")) {
				ArrayList<String> type = new ArrayList<String>();
				type.add("j_addressinternalid");
				type.add("j_internalid");
				type.add("j_type");

				ArrayList<String> sname = new ArrayList<String>();
				sname.add(addressInternalid);
				sname.add(internalid);
				sname.add("customer");

				try {
					// For an address, the customer id and the address id are sent separately.
					queryString="customer_type=" + URLEncoder.encode("customer", Util.charset) + "&internalid=" + URLEncoder.encode(internalid, Util.charset) + "&fieldname=" + URLEncoder.encode(Util.fieldNameAddressDetail, Util.charset) + "&groupname=" + URLEncoder.encode(Util.groupNameAddressDetail, Util.charset) + "&display=" + URLEncoder.encode(Util.displayAddressDetail, Util.charset)+"&addressinternalid=" + URLEncoder.encode(addressInternalid, Util.charset)+"&id=" + URLEncoder.encode(Util.addressDetailSavedSearchId, Util.charset);
						
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					adressstring = Connection.queryUrl(AddressDetailsActivity.this, username, password, Util.serverUrlAddressDetailCustomer, queryString);
				} catch (Exception e) {
					adressstring = "";
					e.printStackTrace();
				}
			}
			// The reply is returned and also kept in the field, which is what onPostExecute puts
			// into the bundle.
			return adressstring;
		}



		@Override
		public void onPostExecute(String result) {
			// A null reply logs as "null//" rather than throwing.
			Log.v("add_cont===", result+"//");
			// The same activity-wide Bundle from onCreate is filled and given to the fragment as
			// its arguments.
			bundle.putString("formvalue", formvalue);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("fileName", filename);
			bundle.putString("cdjson", jsonString);
			bundle.putString("addressstring", adressstring);
			bundle.putString("id", internalid);
			bundle.putString("addressInternalid", addressInternalid);
			bundle.putString("CompanyName",companyname);
			AddressEditTopFragment addressEditTopFragment = new AddressEditTopFragment();
			addressEditTopFragment.setArguments(bundle);
			// The commit allows state loss, so it does not throw if the task finishes after the
			// activity has saved its state.
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// This is the container that onCreate checks, so a restored fragment is found there
			// after recreation.
			transaction.add(R.id.customermiddlelinear,addressEditTopFragment);
			transaction.commitAllowingStateLoss();
			// The dialog is dismissed only after the commit is queued.
			progress.dismiss();
		}
	}
	/**
	 * Assigned at the start of onCreate, before MyTask can run.
	 */
	private FragmentManager fragmentManager;
	Drawable drawable1;
	Drawable drawable;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Log.w("enter====","eneter");
		// This runs for every request and result code, including a cancelled result.
		new CallSave().execute();
	}
	public class CallSave extends AsyncTask<MyProgressDialogActivity, Integer, String> {

		@SuppressLint("SimpleDateFormat") @Override
		public String doInBackground(MyProgressDialogActivity... params) {
			// When the flag is false, nothing is sent and the reply stays empty.
			Boolean readjsonFlag = new SharedPreferenceForMenu(AddressDetailsActivity.this).readOnlineOfflineFlag();
			String reply = "";
			if (readjsonFlag) {
				JSONObject obj = new JSONObject();
				// The start date is today's date, formatted as two-digit month, two-digit day and
				// four-digit year, separated by slashes.
				DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
				Calendar cal = Calendar.getInstance();
				try {
					obj.put("title", companyname);
					obj.put("startdate", dateFormat.format(cal.getTime()));
					obj.put("personaltype", "phonecall");
					// The phone number comes from a static field on DetailsActivityAdapter, so it
					// is whatever value was last stored there.
					obj.put("phone", DetailsActivityAdapter.phoneNumber);
					obj.put("companyinternalid", internalid);
					// The contact id sent is the address or contact id received in the
					// "Addresslist" extra.
					obj.put("contactinternalid", addressInternalid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Saved under the "save" action; the reply is only logged.
				reply = Connection.saveData(username, password, Util.serverPhoneCallsave, obj.toString(), "save");
				Log.v("reply====", reply+">>");
			}
			return reply;
		}
		
		

		@Override
		public void onPostExecute(String result) {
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
	    // committed to a destroyed activity, and the open dialog is closed here instead.
	    if (myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED) {
	        myTask.cancel(true);
	        myTask.progress.dismiss();
	    }
	    // This pairs with the registerReceiver call in onResume.
	    unregisterReceiver(baseActivityReceiver);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // The "FINISH_ALL_ACTIVITIES" broadcast is delivered to baseActivityReceiver while this
	    // activity is registered.
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("FINISH_ALL_ACTIVITIES");
	    registerReceiver(baseActivityReceiver, intentFilter);
	}
	
}

/*
 * Lets a signed-in user pick one role, saves it locally, then fetches that role's permissions
 * before opening the dashboard. onCreate reads the credentials and the mode from the launching
 * intent, builds a custom action bar and starts GetRoleJson. GetRoleJson turns the fetched role
 * list into radio buttons and fills radioMap. The save button writes the chosen role through
 * RoleDBAdapter with an empty permission string and starts GetPermissions, which queries the
 * server, filters the permissions and rewrites the same row before switching to DashBoardActivity.
 * In "CHANGE ROLE" mode the stored row is updated instead of inserted, and the saved role is
 * pre-checked.
 */
package com.velnora.common.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.util.Connection;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.common.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleSelectionActivity extends SherlockFragmentActivity {
	private RadioGroup roleRadioGrp;
	/**
	 * Account name from the "Username" extra; it keys the local role row and is sent in both
	 * server requests.
	 */
	private String nsEmail;
	private String nsPassword;
	/**
	 * The value "CHANGE ROLE" makes save update rather than insert and loads the saved role; the
	 * same text is shown as the action bar title.
	 */
	private String typeName = "";
	/**
	 * Saved role id as text, read only in CHANGE ROLE mode; left empty otherwise, which the
	 * pre-check loop treats as nothing to pre-select.
	 */
	private String role = "";
	/**
	 * Maps each radio button id (the role's internalId) to its role name, so the name can be
	 * stored next to the checked id.
	 */
	private LinkedHashMap<Integer, String> radioMap = new LinkedHashMap<Integer, String>();
	/**
	 * Set true by a button's listener once any role is checked and never reset; save is refused
	 * while it is false.
	 */
	private boolean radioFlag = false;
	/**
	 * Kept so onDestroy can cancel the role fetch and close its dialog.
	 */
	private GetRoleJson roleTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(8L);
		setContentView(R.layout.roleselect);
		
		nsEmail = getIntent().getStringExtra("Username");
		nsPassword = getIntent().getStringExtra("Password");
		typeName = getIntent().getStringExtra("typeName");
		
		if (typeName.equals("CHANGE ROLE")){
			RoleDBAdapter role_db = new RoleDBAdapter(this);
			role_db.open();
			// The saved role id is taken from the first column of the first row returned for this
			// account.
			Cursor cur = role_db.getRole(nsEmail);
			cur.moveToFirst();
			role = cur.getString(0);
			role_db.close();
		}
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));
			
		RelativeLayout relativeLayout = new RelativeLayout(this);
		LinearLayout linearlayout = new LinearLayout(this);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		rlp.setMargins(5, 0, 5, 5);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
			
		TextView tv = new TextView(this);
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setText(typeName);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
			
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.back);
		ImageButton mn = new ImageButton(this);
		mn.setBackgroundDrawable(drawable);
		// Back button only closes this screen; nothing is saved.
		mn.setOnClickListener(new OnClickListener(){
		    @Override
		    public void onClick(View v) {
		    	finish();
		    }
		});
			
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams mnp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mnp.addRule(RelativeLayout.CENTER_VERTICAL);
	
		tv.setLayoutParams(lp);
		mn.setLayoutParams(mnp);
			
		relativeLayout.addView(tv);
		relativeLayout.addView(mn);
		linearlayout.addView(relativeLayout, rlp);
	       
		actionBar.setCustomView(linearlayout, params);
		
		roleRadioGrp = (RadioGroup)findViewById(R.id.roleRadioGrp);
		
		// Roles are fetched on every start, a recreation included: the framework does not restore
		// the buttons built in code, and radioMap starts empty again.
		roleTask = new GetRoleJson();
		roleTask.execute();
		
		ImageButton save_btn = (ImageButton)findViewById(R.id.save_btn);
		save_btn.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			if (radioFlag == true){
    				RoleDBAdapter db = new RoleDBAdapter(RoleSelectionActivity.this);
    				db.open();
    				if (typeName.equals("CHANGE ROLE")){
    					// In CHANGE ROLE mode the row already exists and is updated; otherwise a
    					// new row is inserted. Permissions are stored as "" until GetPermissions
    					// fills them in.
    					db.updateRole(nsEmail, roleRadioGrp.getCheckedRadioButtonId(), radioMap.get(roleRadioGrp.getCheckedRadioButtonId()),"");
    				} else {
    					db.insertContact(nsEmail, roleRadioGrp.getCheckedRadioButtonId(), radioMap.get(roleRadioGrp.getCheckedRadioButtonId()),"");
    				}
    				db.close();
    				// GetPermissions reads the checked id from the group again, both for its query
    				// and for its final write.
    				new GetPermissions().execute();
    			} else {
    				Toast.makeText(RoleSelectionActivity.this, "Please select a role", Toast.LENGTH_LONG).show();
    			}
    		}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled task does not run onPostExecute, so the dialog that method would dismiss is
		// closed here instead.
		if (roleTask.getStatus() != AsyncTask.Status.FINISHED) {
			roleTask.cancel(true);
			roleTask.progress.dismiss();
		}
	}
	
	/**
	 * Fetches the permissions of the checked role, completes the role row, then leaves for the
	 * dashboard.
	 */
	private class GetPermissions extends AsyncTask<String, Void, String>{
		private MyProgressDialogActivity progress;
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new MyProgressDialogActivity(RoleSelectionActivity.this);
			progress.show(RoleSelectionActivity.this, "", "",progress);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String query = "";
			try {
				// If encoding fails the query stays empty; if the request throws, result stays
				// empty, which onPostExecute handles as no permissions.
				query = "employeeid=" + URLEncoder.encode(nsEmail,
						Util.charset) + "&roleid="
						+ URLEncoder.encode(roleRadioGrp.getCheckedRadioButtonId() + "",
								Util.charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				result = Connection.queryUrl(RoleSelectionActivity.this, nsEmail, nsPassword,
						Util.serverGetPermission, query);		
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void onPostExecute(String result) {
			
			// Collects only recognized permissions; it stays empty, and is stored as "[]", when
			// result is empty or parsing fails.
			JSONArray newArray = new JSONArray();
			if (null != result && !result.equals("")) {
				String s = Utils.JsonString(result);
				try {
					JSONObject obj = new JSONObject(s);
					JSONArray array = obj.getJSONArray("permissions");
					// Each entry is an array whose element 0 is the permission name and element 2
					// its id; e.g. [n, x, "7"] with n equal to Util.CASE_PERMISSION becomes
					// {n:"7"}, while names matching none of the eight constants are dropped.
					for(int i=0;i<array.length();i++){
						JSONObject newObj = new JSONObject();
						JSONArray inner_arr = array.getJSONArray(i);
						String name = inner_arr.getString(0);
						String id =  inner_arr.getString(2);
						if (name.equals(Util.CUSTOMER_PERMISSION)){
							newObj.put(name, id);
							newArray.put(newObj);
						}
						if (name.equals(Util.ORDER_PERMISSION)) {
							newObj.put(name, id);
							newArray.put(newObj);
						}
						if (name.equals(Util.OPPORTUNITY_PERMISSION)) {
							newObj.put(name, id);
							newArray.put(newObj);
						}
						if (name.equals(Util.QUOTE_PERMISSION)) {
							newObj.put(name, id);
							newArray.put(newObj);
						}
						if (name.equals(Util.CASE_PERMISSION)) {
							newObj.put(name, id);
							newArray.put(newObj);
						}
						if (name.equals(Util.TIMESHEET_PERMISSION)) {
							newObj.put(name, id);
							newArray.put(newObj);
						}
						if (name.equals(Util.EXPENSE_PERMISSION)) {
							newObj.put(name, id);
							newArray.put(newObj);
						}
						if (name.equals(Util.CALL_PERMISSION)) {
							newObj.put(name, id);
							newArray.put(newObj);
						}
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			RoleDBAdapter db = new RoleDBAdapter(RoleSelectionActivity.this);
			db.open();
			// Overwrites the row written by the save button, now with the filtered permissions
			// JSON.
			db.updateRole(nsEmail, roleRadioGrp.getCheckedRadioButtonId(), radioMap.get(roleRadioGrp.getCheckedRadioButtonId()),newArray.toString());
			db.close();
			
			// The credentials are passed on so the dashboard receives the same account.
			Intent i = new Intent(RoleSelectionActivity.this, DashBoardActivity.class);
	    	i.putExtra("Username", nsEmail);
	    	i.putExtra("Password", nsPassword); 
	    	overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
	    	startActivity(i);
			finish();
			
			progress.dismiss();
		}
	}
	
	/**
	 * Loads the account's roles and builds one radio button per role.
	 */
	private class GetRoleJson extends AsyncTask<String, Void, String> {
		private MyProgressDialogActivity progress;
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new MyProgressDialogActivity(RoleSelectionActivity.this);
			progress.show(RoleSelectionActivity.this, "", "",progress);
		}

		protected String doInBackground(String... params) {
			String roleJson = "";

			try {

				// Any of the caught exceptions leaves roleJson empty, which makes onPostExecute
				// skip building buttons.
				roleJson = new Utils().getDataCenterUrls(Util.netsuiteAccountNo,nsEmail, nsPassword);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return roleJson;
		}

		protected void onPostExecute(String inputLine) {
			if(inputLine.length() > 0){
				JSONArray jsonArr;
				try {
					jsonArr = new JSONArray(inputLine);
					for (int i = 0; i < jsonArr.length(); i++){
						// Each element wraps a "role" object; e.g.
						// {"role":{"internalId":3,"name":"Sales"}} yields a button labelled Sales
						// with id 3 and the radioMap entry 3 to "Sales".
						JSONObject jsonRole = (JSONObject) jsonArr.getJSONObject(i).get("role");
						int internal_id = jsonRole.getInt("internalId");
						String roleName = jsonRole.getString("name");
						RadioButton radiobutton = new RadioButton(RoleSelectionActivity.this);
						radiobutton.setText(roleName);
						radiobutton.setId(internal_id);
						roleRadioGrp.addView(radiobutton);
						radioMap.put(internal_id, roleName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The saved role is matched by comparing each button id with the parsed role text;
				// that button is checked before its listener is attached, so the pre-check alone
				// leaves radioFlag false.
				for (int i=0; i < roleRadioGrp.getChildCount(); i++) {
					if (!role.equals("") && roleRadioGrp.getChildAt(i).getId() == Integer.parseInt(role)){
						((RadioButton) roleRadioGrp.getChildAt(i)).setChecked(true);
					}
					((RadioButton) roleRadioGrp.getChildAt(i)).setOnCheckedChangeListener(new OnCheckedChangeListener(){
				        @Override
				        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				        	if (isChecked){
				        		radioFlag = true;
				        	}
				        }
				    });
				}
			}
			// Reached on every path, including an empty response, so the dialog always closes.
			progress.dismiss();
		}
	}
}

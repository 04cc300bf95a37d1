/*
 * Drives the login screen: the fragment styles the user, password and account fields, and the
 * activity's login button starts a login that, on success, clears local data, records the user's
 * Administrator role and its permissions, and opens the next screen. The click handler runs the
 * network and database work on a new thread, calling Connection.queryUrl, then LoginDBAdapter,
 * ContactsDBAdapter, NotificationsDBAdapter and RoleDBAdapter in turn. GetPermissions fills the
 * permission list of the role row. The role table then picks the next screen: a stored role row
 * leads to the dashboard, none to role selection, with the credentials passed on as intent extras.
 */
package com.velnora.common.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.DashBoardActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.RoleSelectionActivity;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.service.DatabaseCleanService;
import com.velnora.common.util.Connection;
import com.velnora.common.util.ContactsDBAdapter;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.NotificationsDBAdapter;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.common.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTopFragment extends SherlockFragment {

	/**
	 * Created once in onCreate, then opened and closed around the single insert made on a
	 * successful login.
	 */
	LoginDBAdapter dbHelper=null;
	String[] role_arr={"Sales Person","Support Person","Employee Centre"};
	String[] role_id_arr={"10","13","15"};
	private MyProgressDialogActivity progress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Created here so it already exists when the click handler set up in onCreateView uses it.
		dbHelper = new LoginDBAdapter(getSherlockActivity());

	}
	public void onActivityCreated(Bundle savedInstanceState){

		super.onActivityCreated(savedInstanceState);

	}


	@SuppressLint("SdCardPath")
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container,Bundle savedInstanceState) {

		View view1=inflater.inflate(R.layout.login_middle_fragment, container, false);

		final EditText etext=(EditText)view1.findViewById(R.id.user);
		etext.requestFocus();
		// Showing the keyboard is posted 200 ms later, after the requestFocus above, instead of
		// being called straight away.
		etext.postDelayed(new Runnable() {
			   @Override
			   public void run() {
			       InputMethodManager keyboard = (InputMethodManager) 
			       LoginTopFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			       keyboard.showSoftInput(etext, 0);
			       
			   }
			}, 200);
		

		final EditText etext2=(EditText)view1.findViewById(R.id.pass);
		etext2.setBackgroundColor(Color.parseColor("#F6F6F6"));
		etext.setBackgroundColor(Color.parseColor("#F6F6F6"));
		final EditText etext3=(EditText)view1.findViewById(R.id.accountno);
		etext3.setBackgroundColor(Color.parseColor("#F6F6F6"));
		etext.setCompoundDrawablesWithIntrinsicBounds( R.drawable.username_image, 0, 0, 0);
		etext2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_image, 0, 0, 0);
		etext3.setCompoundDrawablesWithIntrinsicBounds( R.drawable.username_image, 0, 0, 0);
		TextView term=(TextView)view1.findViewById(R.id.term);
		TextView forgot=(TextView)view1.findViewById(R.id.forgot);

		term.setTextSize(10);
		term.setTextColor(Color.parseColor("#26A9FF"));
		forgot.setTextSize(10);


		term.setText("Terms and Condition");
		forgot.setText("Forgot Your password?");

		// The same text_box drawable becomes the background of all three fields, replacing the
		// flat colour set above.
		Resources res = getActivity().getResources();
		Drawable d = res.getDrawable(R.drawable.text_box);
		etext.setBackgroundDrawable(d);
		etext2.setBackgroundDrawable(d);
		etext3.setBackgroundDrawable(d);
		res =getActivity().getResources();
		d = res.getDrawable(R.drawable.selectmenu_bg);
		// The button is looked up in the activity's view tree, not in view1, so it must already be
		// in the activity's layout when this view is created.
		final ImageButton bt=(ImageButton)getActivity().findViewById(R.id.login_button);
		if(!bt.isPressed()){

			bt.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {


					// Name and password are captured as finals for the worker thread; the account
					// number goes into the static Util.netsuiteAccountNo, which the role lookup
					// below passes on.
					final String name=""+etext.getText().toString();
					final String pass=""+etext2.getText().toString();
					Util.netsuiteAccountNo=""+etext3.getText().toString();

					// Without a connection nothing is sent and only a toast is shown.
					boolean ConnectionStatus= Connection.checkConnection(getActivity());
					if(ConnectionStatus){

						progress=new MyProgressDialogActivity(getActivity());
						progress.show(getActivity(), "", "", progress);

						// Network and database work runs on this thread; the progress dialog shown
						// above is dismissed in each outcome handled below.
						Thread toRun=new Thread(){

							public void run(){
								// s stays "" if the request throws, which makes parseInt fail
								// below and ends in the invalid-credentials toast.
								String s = "";
								try {
									s = Connection.queryUrl(getActivity(), name, pass, Util.serverUrlLogin, "");
									Log.d("login----", s+"");
									// A reply of "true" becomes "1" so the numeric check below
									// treats it as a valid user; any other reply is parsed as it
									// is.
									if(s.equals("true"))
										s = "1";
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The clean service is started after every request, whether the
								// login succeeds or not.
								Intent offLineintent = new Intent(getActivity(),DatabaseCleanService.class);
								getActivity().startService(offLineintent);

								try{

									// Examples: "1" or "true" gives 1 and logs in, "0" takes the
									// invalid-user branch, and "" or any non-numeric reply throws
									// NumberFormatException.
									int checkLogin = Integer.parseInt(s);      //0 =invaliduser,1=valid user

									if (checkLogin >0)
									{

										// Both flags are written before any database work, so they
										// stay true even if a later step fails.
										new SharedPreferenceForMenu(getSherlockActivity()).writeMenuJSONFlag(true);
										new SharedPreferenceForMenu(getSherlockActivity()).writeOnlineOfflineFlag(true);

										dbHelper.open();
										// The reply s is stored with the user name; only when
										// insertData returns true are the app's files directory
										// and the contact and notification tables cleared.
										boolean flag=dbHelper.insertData(name, s);
										dbHelper.close();

										if(flag){

											File files = new File("/data/data/com.velnora.common.activity/files");

											deleteFiles(files);

											ContactsDBAdapter con_db=new ContactsDBAdapter(getActivity());
											con_db.open();
											con_db.deleteAllContacts();
											con_db.close();

											NotificationsDBAdapter not_db=new NotificationsDBAdapter(getActivity());
											not_db.open();
											not_db.deleteAllContacts();
											not_db.close();
										}

										//GET USER ROLES
										String roleJson = "";
										try {
											// Any failure here leaves roleJson empty, which skips
											// the role step, so the next screen depends only on a
											// role row already stored.
											roleJson = new Utils().getDataCenterUrls(Util.netsuiteAccountNo, name, pass);
										} catch (ParseException e) {

											e.printStackTrace();
										} catch (IOException e) {

											e.printStackTrace();
										} catch (JSONException e) {

											e.printStackTrace();
										}

										if(roleJson.length() > 0){
											try {
												// The reply must be an array of objects, each with a
												// role object holding internalId and name; only the
												// first role named Administrator is used, and the
												// loop stops after it.
												JSONArray jsonArr = new JSONArray(roleJson);
												for (int i = 0; i< jsonArr.length(); i++)
												{
													JSONObject json = jsonArr.getJSONObject(i);
													JSONObject jsonRole = (JSONObject) json.get("role");
													int internal_id = jsonRole.getInt("internalId");
													String roleName = jsonRole.getString("name");

													if(roleName.equals("Administrator")){
														Log.i("ADMIN----", roleName);
														RoleDBAdapter db = new RoleDBAdapter(getActivity());
														db.open();
														Cursor role_cur = db.ifUserExists(name);
														role_cur.moveToFirst();
														// ifUserExists returns a count in column 0. "0"
														// means no role row exists yet, so the insert
														// happens only once per user. The permissions stay
														// "" until a fetch gets a reply, so a failed fetch
														// is made again at the next login.
														if(role_cur.getString(0).equals("0")){
															db.insertContact(name, internal_id, roleName, "");
														}
														role_cur.close();
														Cursor perm_cur = db.getPermission(name);
														perm_cur.moveToFirst();
														if(perm_cur.getString(0).equals("")){
															GetPermissions(name, pass, internal_id, roleName);
														}
														perm_cur.close();
														db.close();
														break;
													}

												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										// The dialog is closed before the next activity starts.
										if(progress != null){
											progress.dismiss();
										}

										// The role table is read again, so a row inserted just
										// above counts. Example: a stored Administrator row leads
										// to DashBoardActivity; no row leads to
										// RoleSelectionActivity with typeName "SELECT ROLE".
										Intent i =null;
										RoleDBAdapter role_db = new RoleDBAdapter(getActivity());
										role_db.open();
										Cursor role_cur = role_db.ifUserExists(name);
										role_cur.moveToFirst();
										if(role_cur.getString(0).equals("0")){
											i = new Intent(getActivity(),RoleSelectionActivity.class);
											i.putExtra("typeName", "SELECT ROLE");
										}
										else{
											i = new Intent(getActivity(),DashBoardActivity.class);
										}
										role_db.close();

										// Both screens get the credentials under the keys Username
										// and Password, the same key names MenuListFragments reads
										// from its arguments.
										i.putExtra("Username",name);
										i.putExtra("Password",pass);
										getActivity().overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
										getActivity().startActivity(i);
										getActivity().finish();
									}
									else
									{
										if(progress != null){
											progress.dismiss();
										}
										// A reply of 0 or less restarts this activity with its own
										// intent, after adding a message extra to it.
										Intent i=getActivity().getIntent();
										i.putExtra("message","Invalid Username or Password");
										getActivity().finish();
										startActivity(i);
									}
								}catch(NumberFormatException e){
									// Reached for an empty or non-numeric reply; showErrorMsg
									// posts the toast to the UI thread.
									e.printStackTrace();
									if(progress != null){
										progress.dismiss();
									}
									showErrorMsg();
								}catch(SQLException e){
									e.printStackTrace();
									if(progress != null){
										progress.dismiss();
									}
									showErrorMsg();
								}

							}
						};
						toRun.start();


					}
					else
					{
						Toast.makeText(getActivity(), "Connection Not Available.", Toast.LENGTH_LONG).show();
					}

				}


			});
		}



		return view1;

	}



	/**
	 * Depth-first: children are deleted before their directory, because File.delete fails on a
	 * non-empty directory. The top directory is deleted too.
	 */
	void deleteFiles(File files){
		if (files.isDirectory()) {
			for (File child : files.listFiles()) {
				deleteFiles(child);
			}
		}
		files.delete();
	}

	public void showErrorMsg(){
		// Toast has to be shown from the UI thread, and this is called from the login worker
		// thread.
		getActivity().runOnUiThread(new Runnable(){
			public void run() {
				Toast.makeText(getActivity(), "Invalid Login Credentials.", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Fetches the permissions for the role and keeps only the eight known permission names, each
	 * as a single-entry object {name: id}. The result is written with updateRole, even as "[]"
	 * when the parse fails; nothing is written when the request gets no reply.
	 */
	public void GetPermissions(String nsEmail, String nsPassword, int roleid, String roleName){
		String result = "";String query = "";

		try {
			// Both values are URL-encoded with Util.charset into employeeid=...&roleid=...; on an
			// encoding error query stays "".
			query = "employeeid="+URLEncoder.encode(nsEmail, Util.charset)+"&roleid="+URLEncoder.encode(roleid+"", Util.charset);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			result = Connection.queryUrl(getActivity(), nsEmail, nsPassword, Util.serverGetPermission, query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A request that throws also ends here, because result starts as "".
		if(result == null || result.equals("")){
			return;
		}

		JSONArray newArray = new JSONArray();

		if(result != null && !result.equals("")){
			try {
				// The reply goes through Utils.JsonString and is then parsed as an object with a
				// permissions array.
				result = Utils.JsonString(result);
				JSONArray array = new JSONObject(result).getJSONArray("permissions");
				for(int i=0;i<array.length();i++){
					// A fresh object per entry keeps each kept permission as a separate array
					// element.
					JSONObject newObj = new JSONObject();
					// Each entry is an array with the name at index 0 and the id at index 2.
					// Example: an entry whose name equals Util.CASE_PERMISSION and whose third
					// element is "3" adds {name: "3"}; names matching none of the eight constants
					// are dropped.
					JSONArray inner_arr = array.getJSONArray(i);
					String name = inner_arr.getString(0);
					String id = inner_arr.getString(2);
					if(name.equals(Util.CUSTOMER_PERMISSION)){
						newObj.put(name, id);
						newArray.put(newObj);
					}
					if(name.equals(Util.ORDER_PERMISSION)){
						newObj.put(name, id);
						newArray.put(newObj);
					}
					if(name.equals(Util.OPPORTUNITY_PERMISSION)){
						newObj.put(name, id);
						newArray.put(newObj);
					}
					if(name.equals(Util.QUOTE_PERMISSION)){
						newObj.put(name, id);
						newArray.put(newObj);
					}
					if(name.equals(Util.CASE_PERMISSION)){
						newObj.put(name, id);
						newArray.put(newObj);
					}
					if(name.equals(Util.TIMESHEET_PERMISSION)){
						newObj.put(name, id);
						newArray.put(newObj);
					}
					if(name.equals(Util.EXPENSE_PERMISSION)){
						newObj.put(name, id);
						newArray.put(newObj);
					}
					if(name.equals(Util.CALL_PERMISSION)){
						newObj.put(name, id);
						newArray.put(newObj);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.i("GET ADMIN PERMISSION----", "enter");
		// Also reached after a parse failure, when newArray may be empty or partly filled; it is
		// written either way.
		RoleDBAdapter db = new RoleDBAdapter(getActivity());
		db.open();
		db.updateRole(nsEmail, roleid, roleName, newArray.toString());
		db.close();
	}
}

/*
 * Shows a read-only summary of a new or edited order, opportunity or quote, and lets the user send
 * it to the server. The Intent supplies the credentials, the mode string and the key and label
 * lists. The stored draft JSON is read from shared preferences and handed to the top fragment. A
 * custom action bar carries a back button and a save button. Save builds a JSON payload on a
 * worker thread, waits for it, shows the server's reply as a toast and may clear the drafts and
 * open the orders list. A receiver for FINISH_ALL_ACTIVITIES is registered on resume and
 * unregistered on destroy.
 */
package com.velnora.orders.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;
import com.velnora.orders.fragments.PreviewTopFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's state is filled in once in onCreate and read later by the save button's click
 * handler and by its worker threads.
 */
public class PreviewActivity extends SherlockFragmentActivity{

	/**
	 * confirmMessage is written by the save worker thread and read on the UI thread only after
	 * that thread has been joined.
	 */
	private String formvalue,username,password,confirmMessage;
	private Bundle bundle;
	private FragmentManager fragmentManager;
	/**
	 * These initial empty lists are replaced in onCreate by whatever the Intent holds, which is
	 * null if the extra is absent, and are then passed on unchanged to the fragment.
	 */
	private ArrayList<String> key = new ArrayList<String>();
	private ArrayList<String> label = new ArrayList<String>();
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		bundle = new Bundle();
		fragmentManager = getSupportFragmentManager();

		/**
		 * Retrieving Information from Intent
		 */

		username = getIntent().getStringExtra("Username");
		password = getIntent().getStringExtra("Password");
		// formvalue selects the mode: ORDER, OPPORTUNITY or QUOTE for a new record, and the same
		// words with an EDIT prefix for an edit. Any other value adds no fragment and makes the
		// save button do nothing.
		formvalue = getIntent().getStringExtra("formvalue");

		key = getIntent().getStringArrayListExtra("KEY");
		label = getIntent().getStringArrayListExtra("LABEL");

		fragmentManager = getSupportFragmentManager();
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));
		// The header is a RelativeLayout with the title centred, the back button at the left and
		// the save button at the right, wrapped in a LinearLayout that adds small margins.
		RelativeLayout relativeLayout = new RelativeLayout(this);
		LinearLayout linearlayout = new LinearLayout(this);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlp.setMargins(5, 0, 0, 5);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		TextView tv = new TextView(this);
		Typeface typeFace= Typeface.createFromAsset(getAssets(),"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);

		// For example, formvalue "EDIT QUOTE" gives the title "EDIT QUOTE SUMMARY".
		tv.setText(formvalue+" SUMMARY");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);

		Resources res = getResources(); // resource handle
		Drawable drawable = res.getDrawable(R.drawable.back);
		ImageButton mn = new ImageButton(this);
		mn.setBackgroundDrawable(drawable);
		// Back only finishes this screen, so the stored drafts stay in shared preferences.
		mn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Resources res2 = getResources(); // resource handle
		Drawable drawable2 = res2.getDrawable(R.drawable.form_save_button);
		ImageButton mnrl = new ImageButton(this);
		mnrl.setBackgroundDrawable(drawable2);
		mnrl.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// New-record path: the order JSON and the item JSON are sent together to the save
				// URL.
				if(formvalue.equals("ORDER") || formvalue.equals("OPPORTUNITY") || formvalue.equals("QUOTE") )
				{
					Thread toRun1 = new Thread(){
						public void run()
						{
							String itemjson = new SharedPreferenceForMenu(getApplicationContext()).readItemJSON();
							String orderjson = new SharedPreferenceForMenu(getApplicationContext()).readOrderJSON();
							new SharedPreferenceForMenu(getApplicationContext()).readOrderListJSON();
							new SharedPreferenceForMenu(getApplicationContext()).readOrderDetailJSON();
							new SharedPreferenceForMenu(getApplicationContext()).readItemListJSON();

							// The payload is built by string joining, so an order {"a":1} and an
							// item {"b":2} give [{"a":1},{"b":2}].
							String saveStr = "["+orderjson+","+itemjson+"]";

							// Runs off the UI thread because Connection.saveData sends the request
							// to the server. join() below ensures that this write is visible to
							// the UI thread.
							confirmMessage = Connection.saveData(username,password,Util.serverUrlOrderSave,saveStr,"save");
						}
					};
					toRun1.start();
					// Waits for the save thread to end, which it also does when it throws.
					try {
						toRun1.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if(Util.errorMessageList.contains(confirmMessage)==false){

					}
					else
					{
						// In this branch all five new-record draft entries are cleared, and the
						// orders list opens with the same credentials and the server reply.
						new SharedPreferenceForMenu(getApplicationContext()).clearItemJSON();
						new SharedPreferenceForMenu(getApplicationContext()).clearOrderJSON();
						new SharedPreferenceForMenu(getApplicationContext()).clearOrderListJSON();
						new SharedPreferenceForMenu(getApplicationContext()).clearOrderDetailJSON();
						new SharedPreferenceForMenu(getApplicationContext()).clearItemListJSON();
						Intent intent3 = new Intent(PreviewActivity.this, OrdersListActivity.class);
						int image = R.drawable.orders_normal;
						intent3.putExtra("image", image);
						intent3.putExtra("room","menu");
						intent3.putExtra("jsonname", "customer");
						// The outer check makes exactly one of these match: ORDER maps to
						// salesorder, OPPORTUNITY to opportunity and QUOTE to estimate.
						if(formvalue.equals("ORDER"))
							intent3.putExtra("typename", "salesorder");
						if(formvalue.equals("OPPORTUNITY"))
							intent3.putExtra("typename", "opportunity");
						if(formvalue.equals("QUOTE"))
							intent3.putExtra("typename", "estimate");
						intent3.putExtra("Username", username);
						intent3.putExtra("Password", password);
						intent3.putExtra("confirmMessage", confirmMessage);
						overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
						startActivity(intent3);  
					}
					// The toast is shown on both outcomes of the check above.
					Toast.makeText(getBaseContext(),confirmMessage,Toast.LENGTH_LONG).show();		       
				}
				else if(formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE"))
				{
					Thread toRun2 = new Thread(){
						public void run()
						{
							String itemjson_edit = new SharedPreferenceForMenu(getApplicationContext()).readItemJSONEdit();
							String orderjson_edit = new SharedPreferenceForMenu(getApplicationContext()).readOrderJSONEdit();
							new SharedPreferenceForMenu(getApplicationContext()).readOrderListJSONEdit();
							new SharedPreferenceForMenu(getApplicationContext()).readOrderDetailJSONEdit();
							new SharedPreferenceForMenu(getApplicationContext()).readItemListJSONEdit();

							// Edit path: the stored item JSON is one object whose members are the
							// item objects. It is wrapped in brackets so that it can be parsed as
							// an array, and then flattened.
							itemjson_edit = "["+itemjson_edit+"]";							
							String temp_item = "";
							try {

								JSONArray outer_arr = new JSONArray(itemjson_edit);

								// Each member object is appended, separated by commas, in the
								// order that names() returns. For example,
								// {"1":{"id":"A"},"2":{"id":"B"}} becomes {"id":"A"},{"id":"B"}.
								for (int out = 0; out < outer_arr.length(); out++) {
									JSONObject item_obj = outer_arr.getJSONObject(out);
									JSONArray item_arr = item_obj.names();

									for (int ite = 0; ite < item_arr.length(); ite++) {
										String outername = item_arr.getString(ite);
										// getJSONObject throws if a member is not an object. The
										// catch below is outside both loops, so temp_item then
										// keeps only the items gathered before the failure.
										JSONObject item_innerobj = item_obj.getJSONObject(outername);
										if (temp_item.equals(""))
										{									
											temp_item = item_innerobj.toString();
										}
										else{
											temp_item = temp_item+","+item_innerobj.toString();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							itemjson_edit = temp_item;

							// With an order {"o":1} and the flattened items above, this gives
							// [{"o":1},{"id":"A"},{"id":"B"}].
							String saveStr = "["+orderjson_edit+","+itemjson_edit+"]";	
							// Edits go to the update URL with the "update" mode, whereas new
							// records go to the save URL.
							confirmMessage = Connection.saveData(username,password,Util.serverUrlOrderUpdate,saveStr,"update");

						}
					};
					toRun2.start();
					try {
						// As in the new-record path, the handler does not continue until the
						// update call has returned, so confirmMessage is set before it is checked.
						toRun2.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if(Util.errorMessageList.contains(confirmMessage)==false){

					}
					else
					{
						// Only the edit-mode draft entries are cleared here; the new-record drafts
						// are left untouched.
						new SharedPreferenceForMenu(getApplicationContext()).clearItemJSONEdit();
						new SharedPreferenceForMenu(getApplicationContext()).clearOrderJSONEdit();
						new SharedPreferenceForMenu(getApplicationContext()).clearOrderListJSONEdit();
						new SharedPreferenceForMenu(getApplicationContext()).clearOrderDetailJSONEdit();
						new SharedPreferenceForMenu(getApplicationContext()).clearItemListJSONEdit();
						Intent intent3 = new Intent(PreviewActivity.this, OrdersListActivity.class);
						int image = R.drawable.orders_normal;
						intent3.putExtra("image", image);
						intent3.putExtra("room","menu");
						intent3.putExtra("jsonname", "customer");

						// EDIT ORDER maps to salesorder, EDIT OPPORTUNITY to opportunity and EDIT
						// QUOTE to estimate.
						if(formvalue.equals("EDIT ORDER"))
							intent3.putExtra("typename", "salesorder");
						if(formvalue.equals("EDIT OPPORTUNITY"))
							intent3.putExtra("typename", "opportunity");
						if(formvalue.equals("EDIT QUOTE"))
							intent3.putExtra("typename", "estimate");

						intent3.putExtra("Username", username);
						intent3.putExtra("Password", password);
						intent3.putExtra("confirmMessage", confirmMessage);
						overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
						startActivity(intent3);          
					}
					Toast.makeText(getBaseContext(),confirmMessage,Toast.LENGTH_LONG).show();
				}

			}
		});


		// lp centres the title. mnp centres the back button vertically and leaves it at the left
		// by default. mnpr also pins the save button to the right edge.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams mnp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mnp.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams mnpr = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mnpr.addRule(RelativeLayout.CENTER_VERTICAL);
		mnpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout.LayoutParams mnprl = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mnprl.addRule(RelativeLayout.CENTER_VERTICAL);

		tv.setLayoutParams(lp);
		mn.setLayoutParams(mnp);
		mnrl.setLayoutParams(mnpr);
		relativeLayout.addView(tv);
		relativeLayout.addView(mn);
		relativeLayout.addView(mnrl);

		linearlayout.addView(relativeLayout, rlp);

		actionBar.setCustomView(linearlayout, params);


		/**
		 * Saving Settings on the class the settings are retrieved from Sharedpreference to display in the fragment
		 */
		if(formvalue.equals("ORDER")|| formvalue.equals("OPPORTUNITY")|| formvalue.equals("QUOTE"))
		{
			// The drafts are read again here and each is wrapped in brackets, so the fragment
			// receives one-element JSON arrays.
			String orderjson = "["+new SharedPreferenceForMenu(getApplicationContext()).readOrderJSON()+"]";			
			String itemjson = "["+new SharedPreferenceForMenu(getApplicationContext()).readItemJSON()+"]";
			/*
			 *Saving Values to bundle for Showing the values in Fragment starts 
			 */
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("ITEMJSON", itemjson);
			bundle.putString("ORDERJSON", orderjson);
			bundle.putString("formvalue", formvalue);
			// The key and label lists are passed through unchanged; they may be null if the Intent
			// did not carry them.
			bundle.putStringArrayList("KEY",key);
			bundle.putStringArrayList("LABEL",label);



			PreviewTopFragment topfragment = new PreviewTopFragment();
			topfragment.setArguments(bundle);                    
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The summary fragment is placed in the itemstoplinear container of the preview
			// layout.
			transaction.add(R.id.itemstoplinear,topfragment);
			transaction.commit();

		}
		else if (formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT ORDER") ||  formvalue.equals("EDIT QUOTE"))
		{ 
			// The edit branch reads the edit-mode drafts but fills the bundle with the same keys
			// as the new-record branch, so the fragment does not need to tell the two modes apart
			// by storage.
			String orderjson = "["+new SharedPreferenceForMenu(getApplicationContext()).readOrderJSONEdit()+"]";			
			String itemjson = "["+new SharedPreferenceForMenu(getApplicationContext()).readItemJSONEdit()+"]";		
			/*
			 * Saving Values to bundle for Showing the values in Fragment starts 
			 */

			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("ITEMJSON", itemjson);
			bundle.putString("ORDERJSON", orderjson);
			bundle.putString("formvalue", formvalue);
			bundle.putStringArrayList("KEY",key);
			bundle.putStringArrayList("LABEL",label);


			PreviewTopFragment topfragment = new PreviewTopFragment();
			topfragment.setArguments(bundle);                    
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.itemstoplinear,topfragment);
			transaction.commit();
		}
	}

	/**
	 * Only defers to the superclass; the activity does nothing extra on a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onDestroy()
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		// Removes the receiver that onResume registered.
		unregisterReceiver(baseActivityReceiver);
	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		// The receiver is registered for the FINISH_ALL_ACTIVITIES broadcast action each time the
		// activity resumes.
		filter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver, filter);    
	}	
}

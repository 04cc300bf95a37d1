/*
 * Shows the detail screen of one sales order, opportunity or quote, chosen by the typename extra.
 * onCreate reads the subsidiary flag and the user's permission level from local databases, builds
 * a custom action bar with back and edit buttons, and then either starts MyTask or restores the
 * last fetched JSON. MyTask fetches the record's detail JSON over the network and adds the middle
 * and bottom fragments with one shared bundle. The JSON stays in middlejson, is saved across
 * recreation under "cdjson", and is searched by the edit button for entity and subsidiary values
 * before FormcreateActivity opens.
 */
package com.velnora.orders.activity;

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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.orders.fragments.OrdersDelailsBottomPaddingFragment;
import com.velnora.orders.fragments.OrdersMiddleFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersDetailsActivity extends SherlockFragmentActivity{
	/**variable declaration*/
	private Bundle bundle;  
	/**
	 * middlejson is written by MyTask's background work and read by the edit button and
	 * onSaveInstanceState; it is null until MyTask stores a result or a saved state supplies one.
	 */
	private String username,typename,password,id,middlejson;
	/**
	 * These are static, so each new instance overwrites them in onCreate and other classes see the
	 * views of the latest one.
	 */
	public static RelativeLayout convert_menu; 
	public static ListView menu_list_order;
	private FragmentManager fragmentManager;
	private String entityValue;
	private String subsidiaryValue;
	private String formvalue;
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	/**
	 * Permission level for this record type; it stays 0 when no matching entry is found, which
	 * hides the edit button.
	 */
	private int permission_id=0;
	private boolean subsidiary_flag;
	private MyTask myTask;

	/**
	 * Called when the activity is first created. 
	 * To get the data from intent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/**variable and view declaration*/ 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordersdetails); 
		bundle=new Bundle();
		fragmentManager=getSupportFragmentManager();
		username=getIntent().getExtras().getString("Username");
		password=getIntent().getExtras().getString("Password");
		typename=getIntent().getExtras().getString("typename");
		// The record's internal id, sent both in the detail query and to the edit form.
		id=getIntent().getExtras().getString("internalid");
		convert_menu=(RelativeLayout) findViewById(R.id.linear_menu_view);
		// The conversion menu starts hidden; both back handlers hide it again and set the bottom
		// fragment's indicator_order flag.
		convert_menu.setVisibility(View.GONE);
		menu_list_order=(ListView)findViewById(R.id.menu_list_view);
		
		/**
		 * To get the DB values.
		 */
		LoginDBAdapter dbHelper = new LoginDBAdapter(this);
		dbHelper.open();
		// When set, the edit button also collects the subsidiary value from the detail JSON.
		subsidiary_flag = dbHelper.getSubsidiary();
		Log.v("SUbFlag===",subsidiary_flag+"");
		dbHelper.close();
		
		/**
		 * To get the data from DB based on role.
		 */
		RoleDBAdapter role_db=new RoleDBAdapter(this);
		role_db.open();
		Cursor cur=role_db.getPermission(username);
		// The first row's first column holds a JSON array of permission objects; with several
		// entries holding this record type's permission, the last one wins.
		String permissionName = typename.equals("opportunity") ? Util.OPPORTUNITY_PERMISSION
				: typename.equals("estimate") ? Util.QUOTE_PERMISSION : Util.ORDER_PERMISSION;
		// On an empty cursor moveToFirst just returns false, and the count check then skips the
		// read, leaving permission_id at 0.
		cur.moveToFirst();	
		if(cur.getCount()>0){
			String permission=cur.getString(0);
			try {
				JSONArray outer_arr;
				outer_arr = new JSONArray(permission);
				for (int k = 0; k < outer_arr.length(); k++) {
					JSONObject obj = outer_arr.getJSONObject(k);
					if(obj.has(permissionName)){
						permission_id=obj.getInt(permissionName);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}	
		}
		cur.close();
		role_db.close();
		/**
		 * To display actionbar with title and image.
		 */
		ActionBar actionBar=getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		Drawable topActionBg=(getResources().getDrawable(R.drawable.header_bg));
		actionBar.setBackgroundDrawable(topActionBg);
		RelativeLayout relativeLayout=new RelativeLayout(this);
		LinearLayout linearlayout=new LinearLayout(this);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		rlp.setMargins(5, 0, 5, 5);
		ActionBar.LayoutParams params=new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT,Gravity.CENTER);
		TextView tv=new TextView(this);	
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		// formvalue is set only for these three type names; it names the edit form and picks its
		// definition file.
		if(typename.equals("salesorder")){
			tv.setText("ORDER DETAIL");
			formvalue="EDIT ORDER";
		}else if(typename.equals("opportunity")){
			tv.setText("OPPORTUNITY DETAIL");
			formvalue="EDIT OPPORTUNITY";
		}else if(typename.equals("estimate")){
			tv.setText("QUOTE DETAIL");
			formvalue="EDIT QUOTE";
		}
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		Resources res =getResources();
		ImageButton mn=new ImageButton(this);
		Drawable drawable= res.getDrawable(R.drawable.back);
		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(convert_menu.isShown()){
					convert_menu.setVisibility(View.GONE);
					OrdersDelailsBottomPaddingFragment.indicator_order=true;
				}
				finish();
			}
		});
		Resources res1 =getResources();
		ImageButton mnr=new ImageButton(this);
		// Levels below 3 hide the edit button: a stored permission of 2 hides it, while 3 or more
		// leaves it visible. The button is still created and laid out either way.
		if(permission_id < 3){
			mnr.setVisibility(View.GONE);
		}
		// A fixed id lets RelativeLayout rules refer to the edit button through getId().
		mnr.setId(1);
		Drawable drawable1= res1.getDrawable(R.drawable.edit);
		mnr.setBackgroundDrawable(drawable1);
		mnr.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Clears the stored item and order JSON, both edit and non-edit copies, before the
				// edit form opens.
				new SharedPreferenceForMenu(getApplicationContext()).clearItemJSONEdit();
				new SharedPreferenceForMenu(getApplicationContext()).clearOrderJSONEdit();
				new SharedPreferenceForMenu(getApplicationContext()).clearOrderJSON();
				new SharedPreferenceForMenu(getApplicationContext()).clearItemJSON();
				JSONArray data_innerArray;
				JSONObject dataInnerObj;
				JSONArray propertiesInner;
				String id=getIntent().getExtras().getString("internalid");
				try {
					// middlejson is null when the request threw; nothing is read then, and the
					// intent is sent without entity and subsidiary values.
					JSONArray outerproperties = new JSONArray(middlejson != null ? middlejson : "[]");
					// Walks the detail JSON. Each array element maps names to section objects, and
					// every member of a section other than "key" is a field object. A field object
					// with an "entity" member supplies entityValue from its "value"; with the
					// subsidiary flag set, one with "subsidiary" supplies subsidiaryValue. Later
					// matches overwrite earlier ones, so
					// [{"s":{"key":"k","f":{"entity":"x","value":"42"}}}] yields entityValue 42. A
					// non-object member throws JSONException, which ends the walk with the values
					// found so far.
					for(int k=0;k<outerproperties.length();k++){
						JSONObject data= outerproperties.getJSONObject(k);		
						JSONArray properties =data.names();
						for(int i=0;i<properties.length();i++){	
							JSONObject data_inner=data.getJSONObject(properties.getString(i));
							data_innerArray =data_inner.names();
							for(int p=0;p<data_innerArray.length();p++){
								if(!data_innerArray.getString(p).equals("key")){
									dataInnerObj=data_inner.getJSONObject(data_innerArray.getString(p));
									propertiesInner =dataInnerObj.names();
									for(int m=0;m<propertiesInner.length();m++){
										String prop=propertiesInner.getString(m);
										if(prop.equals("entity")){
											entityValue=dataInnerObj.getString("value");
											Log.v("entityValue---",entityValue.toString());
										}
										if((subsidiary_flag)&&(prop.equals("subsidiary"))){
											subsidiaryValue=dataInnerObj.getString("value");
											Log.v("subsidiaryValue---",subsidiaryValue.toString());
										}
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// entityValue and subsidiaryValue are fields, so they are null until some click
				// has found a match, and after that they keep the last match.
				Intent intent = new Intent(OrdersDetailsActivity.this, FormcreateActivity.class);	 
				intent.putExtra("formvalue", formvalue);			
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);		
				intent.putExtra("typename", typename);
				// Each form name picks its own form definition file.
				if(formvalue.equals("EDIT ORDER")){
					intent.putExtra("fileName", Util.orderJson);	
				}else if(formvalue.equals("EDIT QUOTE")){
					intent.putExtra("fileName", Util.quoteJson);	
				}if(formvalue.equals("EDIT OPPORTUNITY")){
					intent.putExtra("fileName", Util.opportunityJson);
				}
				intent.putExtra("internalid", id);
				intent.putExtra("id", id);
				intent.putExtra("entityValue", entityValue);
				intent.putExtra("subsidiaryValue", subsidiaryValue);
				OrdersDetailsActivity.this.overridePendingTransition(R.layout.push_left_in,	R.layout.push_left_out);
				OrdersDetailsActivity.this.startActivity(intent);
			}
		});
		// The title is centred, the back button is vertically centred at the left, and the edit
		// button sits at the right edge.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams mnp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mnp.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams mnpr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		mnpr.addRule(RelativeLayout.CENTER_VERTICAL);
		mnpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams mnprl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mnprl.addRule(RelativeLayout.CENTER_VERTICAL);
		mnprl.addRule(RelativeLayout.LEFT_OF,mnr.getId());
		tv.setLayoutParams(lp);
		mn.setLayoutParams(mnp);
		mnr.setLayoutParams(mnpr);
		relativeLayout.addView(tv);
		relativeLayout.addView(mn);
		relativeLayout.addView(mnr);
		linearlayout.addView(relativeLayout,rlp);
		actionBar.setCustomView(linearlayout, params);
		
		/**
		 * To load the details in the background on first creation, or when no fragment was restored.
		 */
		if(savedInstanceState == null || fragmentManager.findFragmentById(R.id.ordersmiddlelinear) == null)
		{
			MyProgressDialogActivity progress=new MyProgressDialogActivity(OrdersDetailsActivity.this);
			myTask = new MyTask(progress);
			myTask.execute();
		}
		else
		{
			// A restored fragment is present, so the JSON is taken from the saved state instead of
			// being fetched again; the restored fragments keep their own arguments.
			middlejson = savedInstanceState.getString("cdjson");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the fetched JSON under the key that onCreate reads back when restoring.
		outState.putString("cdjson", middlejson);
	}
	
	/**
	 * 
	 * To show progress bar and get the data from json and set to bundle.
	 *
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String>{
		/**
		 * The dialog this task shows and dismisses; onDestroy also dismisses it when it cancels
		 * the task.
		 */
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress){
			this.progress = progress;
		}

		public void onPreExecute(){
			// Runs on the UI thread before the request starts, so the dialog is showing while the
			// data loads.
			progress.show(OrdersDetailsActivity.this, "", "", this.progress);
		}

		public String doInBackground(MyProgressDialogActivity... arg0){
			/**variable declaration*/
			String query="",url="",fieldname="",groupname="",displayname="",savedSearchId="";
			Log.i("Typename", typename);
			
			/**
			 * Pick the search parameters and url based on typename.
			 */
			if(typename.equals("salesorder")){
				fieldname=Util.fieldNameOrderDetail;
				groupname=Util.groupNameOrderDetail;
				displayname=Util.displayOrderDetail;
				savedSearchId=Util.orderDetailSavedSearchId;
				url=Util.ordersDetailsUrl;
			}else if(typename.equals("opportunity")){
				fieldname=Util.fieldNameOpportunityDetail;
				groupname=Util.groupNameOpportunityDetail;
				displayname=Util.displayOpportunityDetail;
				savedSearchId=Util.opportunityDetailSavedSearchId;
				url=Util.opportunitysDetailsUrl;
			}else if(typename.equals("estimate")){
				fieldname=Util.fieldNameQuoteDetail;
				groupname=Util.groupNameQuoteDetail;
				displayname=Util.displayQuoteDetail;
				savedSearchId=Util.quoteDetailSavedSearchId;
				url=Util.quotesDetailsUrl;
			}
			try {
				// Every parameter is URL-encoded with Util.charset; for example, typename
				// salesorder and id 17 start the query with
				// customer_type=salesorder&internalid=17. If encoding throws, query stays empty.
				query = "customer_type=" + URLEncoder.encode(typename,Util.charset)
				+ "&internalid=" + URLEncoder.encode(id,Util.charset)
				+ "&fieldname=" + URLEncoder.encode(fieldname,Util.charset)
				+ "&groupname=" + URLEncoder.encode(groupname,Util.charset)
				+ "&display=" + URLEncoder.encode(displayname,Util.charset)
				+ "&id=" + URLEncoder.encode(savedSearchId,Util.charset);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}	
			try{
				// The response is stored in the field as well as returned, so the edit button and
				// onSaveInstanceState can use it. On an exception the field keeps its earlier
				// value.
				middlejson = Connection.queryUrl(OrdersDetailsActivity.this,username,password,url,query);		
			}catch(Exception e){
				e.printStackTrace();
			}
			return middlejson;
		}

		public void onPostExecute(String middlejson){
			// A failed request passes null, which is logged as text before the fragments are
			// added.
			Log.i("MiddleJson", String.valueOf(middlejson));
			// The same JSON goes under both cdjson and cdmjson, and this one bundle becomes the
			// arguments of both fragments.
			bundle.putString("cdjson", middlejson);
			bundle.putString("cdmjson", middlejson);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("room", "CustomerDetails");
			bundle.putString("typename", typename);
			bundle.putString("internalid", id);	
			bundle.putString("Classname", "CustomerDetails");

			OrdersDelailsBottomPaddingFragment bottomFragment=new OrdersDelailsBottomPaddingFragment();
			OrdersMiddleFragment mfragment = new OrdersMiddleFragment();
			mfragment.setArguments(bundle);
			bottomFragment.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.ordersmiddlelinear, mfragment);
			transaction.add(R.id.bottompadding, bottomFragment);
			// commitAllowingStateLoss adds the fragments even when the activity state was already
			// saved, where commit would throw; in that case they are not part of that saved state.
			transaction.commitAllowingStateLoss();
			// The dialog is dismissed only after the transaction is queued.
			progress.dismiss();
		}
	}

	/**
	 * To close current activity
	 */
	@Override
	public void onBackPressed() {
		// By default super.onBackPressed already finishes the activity; after it, the menu is
		// hidden and indicator_order is set as the back button does.
		super.onBackPressed();
		if(convert_menu.isShown()){
			convert_menu.setVisibility(View.GONE);
			OrdersDelailsBottomPaddingFragment.indicator_order=true;
		}
		finish();
	}

	/**
	 * Called when the device configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * To  destroy the activity and unregister the receiver
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no fragments are
		// added to the destroyed activity. The dialog is dismissed here because onPostExecute will
		// not do it.
		if(myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED){
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
		// Pairs with the registration done in onResume.
		unregisterReceiver(baseActivityReceiver);
	}

	/**
	 * Registers the receiver that finishes all activities.
	 */
	@Override
	public void onResume(){
		super.onResume();
		// Registers the receiver for the FINISH_ALL_ACTIVITIES broadcast each time the activity
		// resumes.
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver, filter);		
	}
}

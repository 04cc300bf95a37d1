/*
 * Shows a list of orders, quotes or opportunities for the record type passed in the intent. It
 * fills two containers with a list fragment and a bottom fragment, or fills one container with an
 * error fragment when the data is empty or "[]". On a fresh start it either fetches the list in
 * the background through MyTask or, when the FLAG extra is false, builds the fragments at once
 * from the NEWJSON extra. When a customer id is present, the search box rebuilds the fragments on
 * every edit. The menu button slides the content aside through MenuTask and layoutApp, which share
 * the indicator field and animParams to track whether the menu is open.
 */
package com.velnora.orders.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.velnora.common.activity.DashBoardActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.fragments.MenuListFragments;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.fragments.CustomerNameFragment;
import com.velnora.orders.fragments.OrdersBottomPaddingFragment;
import com.velnora.orders.fragments.OrdersCaseFragments;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This activity is a container for a fragment
 */
public class OrdersListActivity extends SherlockFragmentActivity{

	/**
	 * Being static, these hold the views of whichever instance ran onCreate most recently, so any
	 * code reading them sees only the latest activity's search box, sort list and sort panel.
	 */
	public static EditText orderview;
	public static ListView sortlist_order;
	public static RelativeLayout sortmenu_rel_order;

	/**
	 * Read with getInt, so it is 0 when the extra is absent; it is forwarded unchanged into every
	 * fragment's arguments.
	 */
	private int image;
	private RelativeLayout ll;
	private LinearLayout searchLayout; 
	/**
	 * Both search layout params start at the full screen width; the search box's own width is
	 * later cut to 97 percent.
	 */
	private LinearLayout.LayoutParams searchViewParams;
	private LinearLayout.LayoutParams orderViewParams;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * One Bundle is reused by every fragment build, so keys put by one path stay for later ones;
	 * for example, after a search the checkString and check keys remain when the list is rebuilt.
	 */
	private Bundle bundle;
	private String username;
	private String password;
	private FragmentManager fragmentManager;
	/**
	 * A non-empty customerjson turns the menu button into a plain back button that only finishes
	 * this activity.
	 */
	private String customerjson="",customerid="",sort = "";
	private String name="";
	private FrameLayout framelayout;
	private LinearLayout menulayout;
	private RelativeLayout orderlayout;
	/**
	 * List JSON handed over through the NEWJSON extra; it is the data source whenever flag is
	 * false.
	 */
	private String newjson = "";
	private SharedPreferences preferences;//Declaring reference for shared object
	private SharedPreferences.Editor editor;//Declaring reference for shared object
	private String room;//the room is for which dashboard adapter or Menu list
	/**
	 * True while the slide menu is open; it flips only when a slide animation ends and is reset to
	 * false on a configuration change.
	 */
	private  boolean indicator = false;
	private String typename;//record type: salesorder, opportunity or estimate
	private boolean flag = true;//whether the list is loaded from the server instead of the passed JSON
	private Drawable searchBoxDrawable;//Search edit text drawable
	
	/**
	 * Final bounds of the content layout after a slide; MenuTask fills them in and layoutApp
	 * applies them.
	 */
	Util.AnimParams animParams = new Util.AnimParams();
	LoginDBAdapter dbHelper  = null;
	
	// Declaring receiver to close activity
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	/**
	 * Kept so onDestroy can cancel a fetch still running and dismiss its progress dialog.
	 */
	private MyTask myTask;
	
	/**
	 * Requires intent extras with non-null "room" and "typename", since equals is called on both
	 * without checks; the other extras are optional and guarded by containsKey.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper =  new LoginDBAdapter(this);
		setContentView(R.layout.orders);
		
		View view = this.findViewById(R.id.linearmain);
		
		Util util = new Util();
		util.setupUI(view, this);
		
		framelayout = (FrameLayout)findViewById(R.id.linearmain);
		
		// Tapping the background closes the sort panel and sets sort_indicator_order to true;
		// every handler below repeats this, so the panel closes whenever the user acts elsewhere.
		framelayout.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				if(sortmenu_rel_order.isShown()){
					sortmenu_rel_order.setVisibility(View.GONE);
					OrdersBottomPaddingFragment.sort_indicator_order = true;
				}
			}});
		ll = (RelativeLayout)findViewById(R.id.search_bar_lin_orders);
		searchLayout = (LinearLayout)findViewById(R.id.search_lin_orders);
		menulayout = (LinearLayout)findViewById(R.id.totalmenulayout);
		orderlayout = (RelativeLayout)findViewById(R.id.rellaland);
		
		// Get the screen size to calculate the search box width
		Resources res = getResources();
		searchBoxDrawable = res.getDrawable(R.drawable.textbox_bg);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;

		orderview = new EditText(this);
		orderview.setPadding(10, 2, 30, 2);

		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// On a screen 1080 pixels wide, both params start at 1080.
		searchViewParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		orderViewParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		orderview.setLayoutParams(orderViewParams);
		
		bundle = new Bundle();

		fragmentManager = getSupportFragmentManager();
		
		
		username = this.getIntent().getExtras().getString("Username");
		password = this.getIntent().getExtras().getString("Password");	
		if(this.getIntent().getExtras().containsKey("CustomerDetailJSON"))
		customerjson = this.getIntent().getExtras().getString("CustomerDetailJSON");
		
		if(this.getIntent().getExtras().containsKey("typename"))
			typename = this.getIntent().getExtras().getString("typename");

		if(this.getIntent().getExtras().containsKey("customerid"))
			customerid = this.getIntent().getExtras().getString("customerid");
		
		// The customerid key can be present with a null value; it is turned into "" so the later
		// equals calls cannot fail.
		if(customerid == null){
			customerid = "";
		}
		image = this.getIntent().getExtras().getInt("image");
		room = this.getIntent().getExtras().getString("room");

		// FLAG defaults to true, so without this extra the list is fetched from the server.
		if(this.getIntent().getExtras().containsKey("FLAG")){
			flag = getIntent().getBooleanExtra("FLAG", true);
		}
		if(this.getIntent().getExtras().containsKey("NEWJSON")){
			newjson = getIntent().getStringExtra("NEWJSON"); 
		}
		if(this.getIntent().getExtras().containsKey("SORT")){
			sort = getIntent().getStringExtra("SORT"); 
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(this);//creating instance for shared preference to save the data
		editor = preferences.edit();

		// Restores the list string stored by an earlier dashboard fetch; only a non-empty value
		// replaces the "" default, and search uses it when flag is true.
		String name1 = preferences.getString("Name", "");

		if(!name1.equalsIgnoreCase(""))
		{
			name = name1;
		}
		sortmenu_rel_order = (RelativeLayout)findViewById(R.id.sort_menu_view);
		sortmenu_rel_order.setVisibility(View.GONE);
		sortlist_order = (ListView)findViewById(R.id.sortmenu_list_view);

		getSupportActionBar().hide();

		SharedPreferenceForMenu preferenceForMenu = new SharedPreferenceForMenu(this);
		Boolean readjsonFlag = preferenceForMenu.readOnlineOfflineFlag();

		TextView tv = (TextView)findViewById(R.id.order_txt_head);

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);

		// The header depends on room, the online/offline flag and typename; readjsonFlag is
		// unboxed by == true, so it must not be null, and an unknown typename outside the
		// dashboard leaves the header text unchanged.
		if(room.equals("dashadapter") && readjsonFlag == true){
			if(typename.equals("estimate")){
				tv.setText("Last 5 Quotes");
			}else{
				tv.setText("Last 5 Orders");
			}
		}else if(room.equals("dashadapter") && readjsonFlag == false){
			if(typename.equals("estimate")){
				tv.setText("QUOTES");
			}else{
				tv.setText("ORDERS");
			}

		}else {
			if(typename.equals("salesorder")){
				tv.setText("ORDERS");
			}else if(typename.equals("opportunity")){
				tv.setText("OPPORTUNITIES");
			}else  if(typename.equals("estimate")){
				tv.setText("QUOTES");
			}	

		}
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);

		Drawable drawable;
		Resources res1 = getResources();
		
		ImageButton mn = (ImageButton)findViewById(R.id.menu_img_btn);
		// Without customer JSON, the button goes back to the dashboard when the list came from it,
		// and otherwise toggles the slide menu.
		if(customerjson.equals("")){
			if(room.equals("dashadapter")){
				drawable = res1.getDrawable(R.drawable.back);
			}else{
				drawable = res1.getDrawable(R.drawable.menu);
			}
			mn.setBackgroundDrawable(drawable);
			mn.setOnClickListener(new View.OnClickListener(){

				public void onClick(View view) {

					if(sortmenu_rel_order.isShown()){
						sortmenu_rel_order.setVisibility(View.GONE);
						OrdersBottomPaddingFragment.sort_indicator_order = true;
					}
					if(room.equals("dashadapter")){
						Intent intent = new Intent(OrdersListActivity.this,DashBoardActivity.class);
						intent.putExtra("Username", username);
						intent.putExtra("Password", password);
						overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);	
						startActivity(intent);
						finish();
					}else{

						// MenuTask opens or closes the menu according to the current indicator.
						OrdersListActivity.MenuTask dd = new OrdersListActivity.MenuTask();
						dd.execute();
					}	

				}});
		}else{
			drawable = res1.getDrawable(R.drawable.back);
			mn.setBackgroundDrawable(drawable);
			mn.setOnClickListener(new View.OnClickListener(){

				public void onClick(View view) {
					if(sortmenu_rel_order.isShown()){
						sortmenu_rel_order.setVisibility(View.GONE);
						OrdersBottomPaddingFragment.sort_indicator_order = true;
					}
					finish();

				}});
		}

		searchLayout.addView(orderview,searchViewParams);
		
		// Setting Search edit text drawable
		ll.setBackgroundDrawable(searchBoxDrawable);
		
		// The search box takes 97 percent of the screen width; for example, 1080 × 0.97 = 1047.6,
		// which truncates to 1047.
		int wid = (int)(width*0.97);
		
		orderview.getLayoutParams().width = wid;
		orderview.setTextSize(15);
		orderview.setHint("Search");
		orderview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnifier, 0, 0, 0);

		// The listener is only attached when a customer id is present; without one, typing filters
		// nothing.
		if(!customerid.equals("")){
			// Rebuild the list fragments with the search text whenever it changes
			orderview.addTextChangedListener(new TextWatcher(){

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					if(sortmenu_rel_order.isShown()){
						sortmenu_rel_order.setVisibility(View.GONE);
						OrdersBottomPaddingFragment.sort_indicator_order = true;
					}
					// The trimmed text is passed to the fragments as checkString, together with a
					// fixed "check" value.
					String searchString = orderview.getText().toString().trim();
					OrdersCaseFragments  caseFragment = new OrdersCaseFragments();
					OrdersBottomPaddingFragment  bottomFragment = new OrdersBottomPaddingFragment();
					ErrorMessageFragment  errorMessage = new ErrorMessageFragment();

					String searchJson;
					// The data to filter is the passed NEWJSON when flag is false, otherwise the
					// fetched or stored list in name.
					if(!flag){
						searchJson = newjson;
					}else{
						searchJson = name;
					}

					bundle.putString("Name", searchJson);
					bundle.putString("CustomerDetailJSON", customerjson);
					bundle.putInt("image", image);
					bundle.putString("Username", username);
					bundle.putString("Password", password);
					bundle.putString("typename", typename);
					bundle.putString("room", room);
					bundle.putString("headerName", typename);
					bundle.putString("checkString", searchString);
					bundle.putString("check", "check");

					caseFragment.setArguments(bundle);
					errorMessage.setArguments(bundle);
					bottomFragment.setArguments(bundle);

					FragmentTransaction transaction = fragmentManager.beginTransaction();
					// Replace swaps out whatever each container holds on every edit; on empty or
					// "[]" data only linear gets the error fragment, and linear2 keeps its
					// previous fragment.
					if(searchJson != null && !searchJson.equals("") && !searchJson.equals("[]")){
						transaction.replace(R.id.linear,caseFragment);
						transaction.replace(R.id.linear2, bottomFragment);
					}else{
						transaction.replace(R.id.linear, errorMessage);
					}
					transaction.commit();
				}});
		}
		// The list is fetched on a fresh start, or after a recreation that restored no fragment;
		// otherwise the fragment manager restores the fragments it already holds, so adding them
		// again would stack a second copy in each container.
		if((savedInstanceState == null || fragmentManager.findFragmentById(R.id.linear) == null) && flag == true){
			// fetch the list in the background while showing the progress dialog
			MyProgressDialogActivity progress = new MyProgressDialogActivity(this);
			myTask = new OrdersListActivity.MyTask(progress);
			myTask.execute();

		}else if(savedInstanceState == null && flag == false){
			OrdersCaseFragments  caseFragment = new OrdersCaseFragments();
			OrdersBottomPaddingFragment  bottomFragment = new OrdersBottomPaddingFragment();
			ErrorMessageFragment  errorMessage = new ErrorMessageFragment();

			bundle.putString("CustomerDetailJSON", customerjson);
			bundle.putString("Name", newjson);
			bundle.putInt("image", image);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("headerName", typename);
			bundle.putString("typename", typename);
			bundle.putString("room", room);
			bundle.putString("CustomerId", customerid);
			bundle.putString("SORT", sort);

			caseFragment.setArguments(bundle);
			bottomFragment.setArguments(bundle);
			errorMessage.setArguments(bundle);

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Add is used because the containers are empty on a fresh start; empty or "[]" data
			// shows only the error fragment.
			if(newjson != null && !newjson.equals("") && !newjson.equals("[]")){
				transaction.add(R.id.linear,caseFragment);
				transaction.add(R.id.linear2, bottomFragment);
			}else{
				transaction.add(R.id.linear, errorMessage);

			}
			transaction.commit();
		}
	}
	/**
	 * Shows the progress dialog, fetches the list off the main thread, then adds the fragments and
	 * dismisses the dialog; the varargs parameter is not read.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String>
	{
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
		}
		@Override
		public void onPreExecute(){
			progress.show(OrdersListActivity.this,"","",progress);
		}
		@Override
		public String doInBackground(MyProgressDialogActivity... unused) {
			// From the dashboard, the top-five saved search id and URL are used, switched to the
			// quote ones for "estimate"; the result is stored under "Name" so a later onCreate can
			// restore it.
			if(room.equals("dashadapter")){

				String quoteStr = Util.top5OrderSavedSearchId;
				String orderUrl = Util.top5OrderUrl;
				
				String query = "";
				if(typename.toString().equals("estimate")){
					
					quoteStr = Util.top5QuoteSavedSearchId;
					orderUrl = Util.top5QuoteUrl;
				}
				try {
					// With typename "estimate" the query is "customer_type=estimate&id=" followed
					// by the encoded quote search id; if encoding throws, the request still goes
					// out with an empty query.
					query = "customer_type="+URLEncoder.encode(typename, Util.charset)+"&id="+URLEncoder.encode(quoteStr, Util.charset);

				}catch (UnsupportedEncodingException e){
					e.printStackTrace();
				}

				try {
					// Any failure clears name to "", which onPostExecute routes to the error
					// fragment.
					name = Connection.queryUrl(OrdersListActivity.this, username, password,orderUrl,query);

				}catch (Exception e) {
					name = "";
					e.printStackTrace();
				}
				editor.putString("Name", name);
				editor.commit();
			}

			// From the menu, the search type and saved search id default to the estimate ones and
			// are switched for opportunity or salesorder.
			if(room.equals("menu")){

				String customerid = "";
				String searchtype = "Estimate";
				String quoteStr = Util.quoteListSavedSearchId;
				String Url = "";
				if(typename.equals("opportunity")){
					searchtype = "opprtnty";
					quoteStr = Util.opportunityListSavedSearchId;
				}
				else if(typename.equals("salesorder")){
					searchtype = "SalesOrd";
					quoteStr = Util.orderListSavedSearchId;
				}

				// The local customerid shadows the field, so the field is read through
				// OrdersListActivity.this.
				if(OrdersListActivity.this.customerid != null){
					customerid = OrdersListActivity.this.customerid;
				}else{
					customerid = "";
				}


				// For an unknown typename, Url stays "" and is still passed to queryUrl.
				if(typename.equals("salesorder")){
					Url = Util.ordersListUrl;
				}
				else if(typename.equals("opportunity")){
					Url = Util.opportunitysListUrl;
				}
				else if(typename.equals("estimate")){
					Url = Util.quotesListUrl;
				}

				String query = "";


				try {
					// For a sales order with no customer, the query reads
					// customer_type=salesorder&searchtype=SalesOrd&recordcount=0&customerid=&id=
					// followed by the encoded order search id.
					query = "customer_type="+URLEncoder.encode(typename, Util.charset)+"&searchtype="+URLEncoder.encode(searchtype, Util.charset)+"&recordcount="+URLEncoder.encode("0", Util.charset)+"&customerid="+URLEncoder.encode(customerid,Util.charset)+"&id="+URLEncoder.encode(quoteStr, Util.charset);

				}catch (UnsupportedEncodingException e){
					e.printStackTrace();
				}

				try {
					name = Connection.queryUrl(OrdersListActivity.this, username, password,Url,query);

				}catch (Exception e) {
					name = "";
					e.printStackTrace();
				}
			}

			// For any other room, no request is made and the value restored from preferences in
			// onCreate, or "", is returned.
			return name;
		}

		@Override
		public void onPostExecute(String name) {
			Log.v("ordersList===", name+"///");
			OrdersCaseFragments  caseFragment = new OrdersCaseFragments();
			OrdersBottomPaddingFragment  bottomFragment = new OrdersBottomPaddingFragment();
			ErrorMessageFragment  errorMessage = new ErrorMessageFragment();

			bundle.putString("CustomerDetailJSON", customerjson);
			bundle.putString("Name", name);
			bundle.putInt("image", image);
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("headerName", typename);
			bundle.putString("typename", typename);
			bundle.putString("room", room);
			bundle.putString("CustomerId", customerid);
			caseFragment.setArguments(bundle);
			errorMessage.setArguments(bundle);
			bottomFragment.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The fetched string is empty when the request throws, because name is then cleared.
			if(!name.equals("[]") && !name.equals("")){
				transaction.add(R.id.linear,caseFragment);
				transaction.add(R.id.linear2, bottomFragment);
			}
			else{
				transaction.add(R.id.linear, errorMessage);

			}
			// commitAllowingStateLoss lets the commit go through even after the activity state was
			// saved, at the cost that the added fragments may be missing after a restore.
			progress.dismiss();
			transaction.commitAllowingStateLoss();	
		}

	}
	/**
	 * The background step does nothing and returns "", so the menu fragments always receive an
	 * empty MENUJSON; the slide itself runs in onPostExecute on the UI thread.
	 */
	public class MenuTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params) {
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			// The slide distance is 75 percent of the content's measured width; for example, 800
			// gives a left offset of 600.
			int widt = orderlayout.getMeasuredWidth();
			int high = orderlayout.getMeasuredHeight();

			int left = (int)(widt*0.75);

			Animation anim;
			// When opening, the menu panel is sized to 75 percent of the screen, its fragments are
			// replaced and it is made visible; the final bounds run from left to left + widt. When
			// closing, the content moves back by left to end at 0..widt.
			if (indicator == false) {
				DisplayMetrics metrics = (getResources()).getDisplayMetrics();
				int width = metrics.widthPixels;
				FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
						(int) (width*0.75), FrameLayout.LayoutParams.MATCH_PARENT);
				menulayout.setLayoutParams(rlp);
				anim = new TranslateAnimation(0.0f, left, 0.0f, 0.0f);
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
				transaction.replace(R.id.topmenulayout,namefragment);
				transaction.replace(R.id.menulayout, menulistfragment);
				transaction.commit();
				menulayout.setVisibility(View.VISIBLE);
				animParams.init(left, 0, left+widt, high);
			} else {
				anim = new TranslateAnimation(0.0f, -left, 0.0f, 0.0f);
				animParams.init(0,0,widt, high);
			}
			anim.setDuration(Util.timePeriodforMenu);
			// indicator flips only at the end of the animation, so a tap during a slide still sees
			// the old state; the menu is hidden once it is closed, then layoutApp moves the real
			// layout.
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					indicator = !indicator;
					if (!indicator) {
						menulayout.setVisibility(View.INVISIBLE);
					}
					layoutApp(indicator);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			// fillAfter keeps the translated image until layoutApp moves the view itself;
			// layoutApp then clears the animation so the offset is not applied twice.
			anim.setFillAfter(true);
			orderlayout.startAnimation(anim);

		}
	}


	/**
	 * This function is used to apply changes to the layout.
	 * 
	 * @param menuOut
	 *            true if displaying menu
	 */
	void layoutApp(boolean menuOut) {
		// Places the content at the bounds MenuTask stored in animParams, then removes the
		// lingering translation.
		orderlayout.layout(animParams.left, animParams.top,
				animParams.right, animParams.bottom);
		orderlayout.clearAnimation();
	}

	/**
	 * Back always returns to the dashboard with the credentials and finishes, whatever room or
	 * customer JSON opened the list.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(OrdersListActivity.this,DashBoardActivity.class);
		intent.putExtra("Username", username);
		intent.putExtra("Password", password);
		overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);

		startActivity(intent);
		finish();
	}
	
	// Unregistering the receiver that closes the activity
	@Override
	public void onDestroy()	{
		super.onDestroy();
		// A fetch still running is cancelled with interruption and its dialog dismissed; after
		// cancel, AsyncTask calls onCancelled instead of onPostExecute, so no fragments are added
		// to a destroyed activity.
		if(myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED){
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
		unregisterReceiver(baseActivityReceiver);
		// Only when the activity is really finishing, not being recreated, is removal of the
		// stored "Name" list queued on the editor.
		if(isFinishing()){
			editor.remove("Name");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Whenever this callback runs, the menu is treated as closed, so the next tap starts an
		// opening slide.
		indicator = false;
	}
	/**
	 * Sets the menu state directly, with no animation or layout change.
	 */
	public void setIndicator(boolean flag){
		this.indicator = flag;
	}
	@Override
	public void onResume(){
		super.onResume();
		// baseActivityReceiver is registered for the FINISH_ALL_ACTIVITIES action each time the
		// activity resumes.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver,intentFilter);
	}

}

/*
 * Builds an item list screen: a custom action bar with a title and a back button, a search box,
 * and a container that holds an ItemsMiddleFragment. On first creation a background task fetches
 * the items for the internal id and hands the response, the login values, the id and two key/value
 * lists to the fragment through a shared bundle. Each edit of the search box puts a new fragment
 * into the same container with the trimmed search text added. The response is kept in saved state,
 * so a recreated activity can rebuild without a new request.
 */
package com.velnora.orders.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;
import com.velnora.orders.fragments.ItemsMiddleFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class OrdersDetailsItemsActivity extends SherlockFragmentActivity
{
	/**
	 * Raw response text: null until a load finishes, an empty string when the request throws, and
	 * written on the background thread but read by the search listener and onSaveInstanceState.
	 */
	private String middlejson;
	private LinearLayout ll2;
	private EditText view;
	/**
	 * One bundle shared by onPostExecute and the search listener; each puts overwrites the same
	 * keys, so the fragment always gets the latest values.
	 */
	private Bundle bundle;
	private FragmentManager fragmentManager;
	private Drawable drawable3;
	private RelativeLayout ll;
	private String username, password, id;
	private LinearLayout.LayoutParams layoutParam1;
	private RelativeLayout.LayoutParams layoutParams;
	private LinearLayout.LayoutParams layoutParam2;
	/**
	 * Read from the extras "innerkey" and "innerVal", then passed on under "innerKey" and
	 * "innerVal".
	 */
	private ArrayList<String> innerKey, innerVal;
	/**
	 * Kept so onDestroy can cancel a load still running.
	 */
	private MyTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordersdetailsitems);
		ll = (RelativeLayout) findViewById(R.id.search_bar_lin_items);
		ll2 = (LinearLayout) findViewById(R.id.search_lin_items);
		Resources res3 = getResources();
		drawable3 = res3.getDrawable(R.drawable.textbox_bg);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int width = metrics.widthPixels;
		final int height = metrics.heightPixels;
		view = new EditText(OrdersDetailsItemsActivity.this);
		view.setPadding(10, 2, 30, 2);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParam1 = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		layoutParam2 = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParam2);
		bundle = new Bundle();
		fragmentManager = getSupportFragmentManager();
		// The launching intent must carry extras, since getExtras returns null otherwise and this
		// call would throw.
		username = getIntent().getExtras().getString("Username");
		password = getIntent().getExtras().getString("Password");
		
		innerKey = getIntent().getStringArrayListExtra("innerkey");
		innerVal = getIntent().getStringArrayListExtra("innerVal");
		
		id = getIntent().getExtras().getString("internalid");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));
		RelativeLayout relativeLayout = new RelativeLayout(this);
		LinearLayout linearlayout = new LinearLayout(this);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rlp.setMargins(5, 0, 0, 5);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		TextView tv = new TextView(this);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setText("ITEM LIST");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		Drawable drawable;
		Resources res = getResources();
		if (height > width )
		{
			drawable = res.getDrawable(R.drawable.back);
		}
		else
		{
			drawable = res.getDrawable(R.drawable.back);
		}
		// Back button in the action bar; a tap finishes the activity and returns to the previous
		// screen.
		ImageButton mn = new ImageButton(this);

		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// addView installs layoutParam1 as the box's params, replacing layoutParam2, so the width
		// change below edits layoutParam1.
		ll2.addView(view, layoutParam1);
		ll.setBackgroundDrawable(drawable3);
		// Search box takes 97% of screen width, truncated: 1080 px gives 1047.6, cast to 1047.
		int wid = (int) (width * 0.97);
		view.getLayoutParams().width = wid;
		view.setTextSize(15);
		view.setHint("Search");
		view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnifier, 0, 0, 0);
		// rebuild the item list filtered by the search text on every change
		view.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Trimmed, so "pen " and "pen" give the same filter text.
				String v = view.getText().toString().trim();
				ItemsMiddleFragment item_middle = new ItemsMiddleFragment();
				bundle.putString("Username", username);
				bundle.putString("Password", password);
				// If the user types before the load finishes, itemjson is passed as null.
				bundle.putString("itemjson", middlejson);
				bundle.putString("internalid", id);
				bundle.putStringArrayList("innerKey", innerKey);
				bundle.putStringArrayList("innerVal", innerVal);
				bundle.putString("checkString", v);
				bundle.putString("check", "check");

				// The same bundle instance is reused, so it carries any earlier checkString too.
				item_middle.setArguments(bundle);
				// Each keystroke commits a new retained fragment that replaces the previous one.
				item_middle.setRetainInstance(true);
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.itemsmiddlelinear, item_middle);
				transaction.commit();
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams mnp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mnp.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams mnpr = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mnpr.addRule(RelativeLayout.CENTER_VERTICAL);
		mnpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams mnprl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mnprl.addRule(RelativeLayout.CENTER_VERTICAL);
		tv.setLayoutParams(lp);
		mn.setLayoutParams(mnp);
		relativeLayout.addView(tv);
		relativeLayout.addView(mn);
		linearlayout.addView(relativeLayout, rlp);
		// Custom view fills the action bar and centres the title, with the back button on the
		// left.
		actionBar.setCustomView(linearlayout, params);
		if (savedInstanceState != null)
		{
			middlejson = savedInstanceState.getString("itemjson");
		}
		// The load runs on first creation, and after a recreation only if no response was saved;
		// otherwise the fragment manager restores the list fragment, so no second request is made.
		if (middlejson == null)
		{
			MyProgressDialogActivity progress = new MyProgressDialogActivity(this);
			task = new MyTask(progress);
			task.execute();
		}
	}

	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground runs the request off it, and
	 * onPostExecute builds the fragment back on the UI thread; execute is called with no
	 * arguments, so the varargs parameter stays empty.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String>
	{
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress)
		{
			this.progress = progress;
		}

		@Override
		public void onPreExecute()
		{
			progress.show(OrdersDetailsItemsActivity.this, "", "", progress);
		}

		@Override
		public String doInBackground(MyProgressDialogActivity... unused)
		{
			ArrayList<String> type = new ArrayList<String>();
			type.add("j_internalid");
			type.add("j_type");

			ArrayList<String> sname = new ArrayList<String>();
			sname.add(id);
			sname.add("inventoryadjustment");
			String query = "";
			try
			{
				// URLEncoder escapes reserved characters, so an id such as "A&B" goes out as
				// "A%26B" and cannot split the query; if encoding throws, query stays empty and
				// the request is still sent.
				query = "customer_type=" + URLEncoder.encode("inventoryadjustment", Util.charset) + "&internalid="
						+ URLEncoder.encode(id, Util.charset) + "&id="
						+ URLEncoder.encode(Util.itemListSavedSearchId, Util.charset);
			}
			catch (UnsupportedEncodingException e1)
			{
				e1.printStackTrace();
			}
			try
			{
				//call method with url and query string, to get data from NS
				middlejson = Connection.queryUrl(OrdersDetailsItemsActivity.this, username, password, Util.itemsUrl,
						query);
			}
			catch (Exception e)
			{
				// The empty string lets onPostExecute detect failure with equals instead of a null
				// check.
				middlejson = "";
				e.printStackTrace();
			}
			Log.d("Item json===", String.valueOf(middlejson));
			return middlejson;
		}

		@Override
		public void onPostExecute(String middlejson)
		{
			// On failure a toast is shown, but the fragment is still built below with the empty
			// response.
			if (middlejson.equals(""))
			{
				Toast.makeText(OrdersDetailsItemsActivity.this, "Unable to load items", Toast.LENGTH_LONG).show();
			}
			// The parameter shadows the field but holds the same value returned from
			// doInBackground.
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("itemjson", middlejson);
			bundle.putString("internalid", id);
			bundle.putStringArrayList("innerKey", innerKey);
			bundle.putStringArrayList("innerVal", innerVal);
			ItemsMiddleFragment item_middle = new ItemsMiddleFragment();
			item_middle.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// replace is used so a reload swaps out any list fragment already in the container;
			// later text changes replace this fragment in the same container.
			transaction.replace(R.id.itemsmiddlelinear, item_middle);
			// This callback can run after the activity has saved its state, where commit would
			// throw IllegalStateException; commitAllowingStateLoss goes ahead instead.
			transaction.commitAllowingStateLoss();

			// Dismissed only after the fragment transaction is queued.
			progress.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// While the task is still running this stores null.
		outState.putString("itemjson", middlejson);
	}

	@Override
	protected void onDestroy()
	{
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the dialog would
		// stay up unless dismissed here; cancel(true) also interrupts the background thread.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED)
		{
			task.cancel(true);
			task.progress.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Adds no handling of its own; when a change is delivered here instead of recreating the
		// activity, the views built in onCreate stay as they are.
		super.onConfigurationChanged(newConfig);
	}
}

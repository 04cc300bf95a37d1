/*
 * Lists the items of one expense report and filters them by search text. onCreate builds a search
 * box in code, and MyTask posts the report id to the server off the main thread. It stores the
 * JSON response in name and adds an ExpenseItemFragment, or an ErrorMessageFragment when the
 * response is empty or "[]". Each edit of the search box replaces the list fragment with a new one
 * carrying the same JSON and the lowercased text. name is saved in onSaveInstanceState and
 * restored in onCreate, so a recreated screen whose fragment was restored can filter without
 * fetching again.
 */
package com.velnora.expense.activity;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.util.Connection;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.expense.fragment.ExpenseItemFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ExpenseItemsActivity extends SherlockFragmentActivity {

	private String username;
	private String password;
	private Drawable drawable;
	private EditText view;
	private Drawable drawable3;
	private Bundle bundle;
	private FragmentManager fragmentManager;
	/**
	 * Raw JSON of the report's items: written by doInBackground, read by the search watcher, and
	 * kept across recreation through the saved state.
	 */
	private String name = "";
	private RelativeLayout ll;
	private LinearLayout ll2;
	private android.widget.LinearLayout.LayoutParams layoutParam1;
	private android.widget.LinearLayout.LayoutParams layoutParam2;
	private android.widget.RelativeLayout.LayoutParams layoutParams;
	private String internalid;
	private MyTask task;

	LoginDBAdapter dbHelper = null;

	/**
	 * This Method Will Invoke When The Screen Created
	 * 
	 * @param savedInstanceState
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expenseitemlist);
		dbHelper = new LoginDBAdapter(this);
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		ll = (RelativeLayout) findViewById(R.id.search_bar_lin_items);

		ll2 = (LinearLayout) findViewById(R.id.search_lin_items);
	
		drawable3 = getResources().getDrawable(R.drawable.textbox_bg);

		view = new EditText(this);
		view.setPadding(10, 2, 30, 2);
		layoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParam1 = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam2 = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Replaced when addView below supplies layoutParam1, which spans the full screen width.
		view.setLayoutParams(layoutParam2);

		username = getIntent().getExtras().getString("Username");
		password = getIntent().getExtras().getString("Password");
		internalid = getIntent().getExtras().getString("internalid");

		bundle = new Bundle();
		fragmentManager = getSupportFragmentManager();
		ActionBar bar = getSupportActionBar();
		bar.hide();

		TextView tv = (TextView) findViewById(R.id.timesheet_txt_head);

		// Apply a custom typeface to our View
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		tv.setText("EXPENSE LIST");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		Resources res = getResources();
		if (height < width)
			drawable = res.getDrawable(R.drawable.back);
		else
			drawable = res.getDrawable(R.drawable.back);

		ImageButton mn = (ImageButton) findViewById(R.id.menu_img_btn);
		mn.setBackgroundDrawable(drawable);

		mn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		ll2.addView(view, layoutParam1);

		ll.setBackgroundDrawable(drawable3);

		double d2 = .97;

		// Narrows the box to 97% of the screen width after it is added; e.g. a width of 720 gives
		// 698.4, truncated to 698. This works because getLayoutParams now returns layoutParam1.
		int textSearchResize = (int) (width * (d2));
		view.getLayoutParams().width = textSearchResize;

		view.setTextSize(15);
		view.setHint("Search");
		view.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.magnifier, 0, 0, 0);

		view.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs on each change to the text; the lowercased text goes to the new fragment as
				// checkString, together with a fixed "check" entry.
				String v = view.getText().toString().toLowerCase();

				ExpenseItemFragment item_middle = new ExpenseItemFragment();

				bundle.putString("Username", username);
				bundle.putString("Password", password);
				// Until the fetch completes, name is "", so typing early hands the fragment an
				// empty JSON.
				bundle.putString("EXPENSEJSON", name);
				bundle.putString("checkString", v);
				bundle.putString("check", "check");
				item_middle.setArguments(bundle);
				// bundle is the activity's shared field, so checkString and check stay in it and
				// also reach the fragments that onPostExecute creates later.
				item_middle.setRetainInstance(true);

				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.linear, item_middle);

				// replace removes whatever fragment is in R.id.linear, including an error message,
				// so a list fragment is shown once the text changes.
				ft.commit();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The JSON is restored before the check below decides whether to fetch again.
		if (savedInstanceState != null) {
			name = savedInstanceState.getString("EXPENSEJSON", "");
		}
		if (savedInstanceState == null || fragmentManager.findFragmentById(R.id.linear) == null) {
			MyProgressDialogActivity progress = new MyProgressDialogActivity(
					this);
			task = new MyTask(progress);
			task.execute();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("EXPENSEJSON", name);
	}

	/*
	 * overriding the back button to close this screen
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super already finishes this screen, so the activity beneath it in the back stack shows
		// again.
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
			// cancel(true) keeps onPostExecute from running, so its dialog is dismissed here.
			task.progress.dismiss();
		}
	}

	/**
	 * Loads the expense items from the server in the background and shows
	 * them in an ExpenseItemFragment, or an error message if there are none.
	 */
	public class MyTask extends
			AsyncTask<MyProgressDialogActivity, Integer, String> {
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			progress.show(ExpenseItemsActivity.this, "", "", progress);
		}

		@Override
		public String doInBackground(MyProgressDialogActivity... unused) {
			String q = "";

			ArrayList<String> type = new ArrayList<String>();
			type.add("j_internalid");
			type.add("j_type");

			ArrayList<String> sname = new ArrayList<String>();
			sname.add(internalid);
			sname.add("expensereport2");

			try {
				// Values are URL-encoded with Util.charset; an encoding failure leaves q empty and
				// the request still goes out.
				q = "customer_type=" + URLEncoder.encode("expensereport2", Util.charset)
						+ "&internalid=" + URLEncoder.encode(internalid, Util.charset)
						+ "&id=" + URLEncoder.encode(Util.expenseReportListSavedSearchId, Util.charset)
						+ "&recordcount=" + URLEncoder.encode("0", Util.charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {

				// Assigns the field on the background thread, so the search watcher sees the
				// response once the task ends; a failure is printed and leaves name at its
				// previous value.
				name = Connection.queryUrl(ExpenseItemsActivity.this, username,
						password, Util.serverUrlExpenseReport, q);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return name;

		}

		@Override
		public void onPostExecute(String name) {

			// The parameter shadows the field; both hold the same response.
			Log.i("REPORT JSON....", name);
			ExpenseItemFragment fragment = new ExpenseItemFragment();
			ErrorMessageFragment errorMessage = new ErrorMessageFragment();
			bundle.putString("Username", username);
			bundle.putString("Password", password);
			bundle.putString("EXPENSEJSON", name);
			bundle.putString("headerName", "EXPENSE");
			fragment.setArguments(bundle);
			// Both fragments get the same bundle, including headerName, but only one of them is
			// added below.
			errorMessage.setArguments(bundle);
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// The string "[]" or an empty response from a failed request selects the error
			// message.
			if (!name.equals("[]") && name.length() > 0)
				ft.add(R.id.linear, fragment);
			else
				ft.add(R.id.linear, errorMessage);
			ft.commitAllowingStateLoss();

			progress.dismiss();
		}
	}
}

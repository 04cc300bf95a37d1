package com.velnora.common.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.fragments.LoginTopFragment;
import com.velnora.common.fragments.OfflineFragment;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.DBAdapter;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.fragments.CopyrightFragment;

public class MainActivity extends SherlockFragmentActivity {

	private ImageButton bt;
	private FragmentManager fm = getSupportFragmentManager();
	private TextView lowertext;
	private String message;

	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		// The database is opened with the application context and closed right away, so no
		// connection stays held by this activity.
		DBAdapter db = new DBAdapter(this.getApplicationContext());

		db.open();

		db.close();

		View view1 = findViewById(R.id.linearmain);

		bt = (ImageButton) findViewById(R.id.login_button);

		new Util().setupUI(view1, MainActivity.this);

		// Each step is null-checked, so starting without extras shows no toast.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("message")) {

			message = getIntent().getExtras().getString("message");
			Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
		}

		TextView account = (TextView) findViewById(R.id.account);
		TextView login = (TextView) findViewById(R.id.login);

		lowertext = (TextView) findViewById(R.id.usernametext);

		Typeface typeFacelogin = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Bold.ttf");
		login.setTypeface(typeFacelogin);
		login.setTextSize(18);

		Typeface typeFaceaccount = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Regular.ttf");
		account.setTypeface(typeFaceaccount);
		account.setTextSize(18);

		lowertext.setTextSize(10);

		// The fragments are added only on a fresh start. After recreation, the fragment manager
		// restores them itself, which avoids duplicates.
		// Without a connection, a user who signed in online before signs in with the PIN instead.
		boolean offline = !Connection.checkConnection(this) && pinStored();
		// offline and !offline make the two branches exclusive. When online with loginflag false,
		// neither branch runs and no fragments are added.
		if (savedInstanceState == null && offline) {
			fm.beginTransaction().add(R.id.middle_layer, new OfflineFragment())
					.add(R.id.linear2, new CopyrightFragment()).commit();
		}
		if (savedInstanceState == null && Util.loginflag && !offline) {

			bt.setVisibility(View.VISIBLE);
			lowertext
					.setText("Enter username and password to get access to our app");
		
			LoginTopFragment logintopFragment = new LoginTopFragment();
			
			CopyrightFragment copyFragment = new CopyrightFragment();

			FragmentTransaction ft = fm.beginTransaction();

			ft.add(R.id.middle_layer, logintopFragment);

			ft.add(R.id.linear2, copyFragment);

			ft.commit();
		}

	}

	/**
	 * Scans every row from getAllContacts and returns true if any row's first column equals pin.
	 * Example: rows user and pin give true. An empty table gives false, and both the cursor and
	 * the adapter are closed before returning.
	 */
	private boolean pinStored() {
		LoginDBAdapter login = new LoginDBAdapter(this).open();
		Cursor meta = login.getAllContacts();
		boolean stored = false;
		while (meta.moveToNext()) {
			stored |= meta.getString(0).equals("pin");
		}
		meta.close();
		login.close();
		return stored;
	}

	@Override
	public void onBackPressed() {
		// Back does not finish this activity directly; it goes to every receiver registered for
		// FINISH_ALL_ACTIVITIES, this activity's own included.
		sendBroadcast(new Intent("FINISH_ALL_ACTIVITIES"));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}
	
	@Override

	public void onDestroy()

	{
		super.onDestroy();

		unregisterReceiver(baseActivityReceiver);

	}

	@Override

	public void onResume()

	{
		super.onResume();
		// Registered on each resume, so the finish broadcast reaches this activity while it is in
		// front.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver, intentFilter);

	}

}

/*
 * Full-screen start screen with two buttons. The demo button opens an email draft to
 * Util.demoRequestEmail with a preset subject. The sign-in button starts MainActivity with
 * CLEAR_TOP and then finishes this screen.
 */
package com.velnora.common.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.velnora.common.util.Util;

public class ChooseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Removing the android
														// bar

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.choose);

		ImageButton demo_button = (ImageButton) findViewById(R.id.demo);

		ImageButton sign_button = (ImageButton) findViewById(R.id.sign_in);

		demo_button.setOnClickListener(new View.OnClickListener() 

		{
			
			@Override
			public void onClick(View v) {						//opens Mail for demo version

				// A mailto URI sent with ACTION_SENDTO limits the choice to email apps.
				Uri emalUri = Uri.fromParts("mailto", Util.demoRequestEmail,
						null);

				Intent intent = new Intent(Intent.ACTION_SENDTO, emalUri);

				intent.putExtra(Intent.EXTRA_SUBJECT,
						Util.demoRequestEmailSubject);
				
				// With no app to handle the intent, startActivity throws
				// ActivityNotFoundException, which is caught so the click does nothing.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No email app is installed; there is nothing to open.
				}
			}
		});

		sign_button.setOnClickListener(new View.OnClickListener() // opens the
																	// login screen
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseActivity.this,
						MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Finishing here means Back from the login screen does not come back to this
				// chooser.
				finish();
			}
		});
	}
}

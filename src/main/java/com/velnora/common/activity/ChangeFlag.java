/*
 * Stores one boolean under FLAG in the private MyPref preferences and reads it back; readFlag
 * returns false until flagchange has written a value.
 */
package com.velnora.common.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class ChangeFlag {

	private Context mctx;
	private SharedPreferences prefs;
	private String prefName = "MyPref"; 

	public ChangeFlag(Context c) {
		super();
		this.mctx = c;
	}

	public void flagchange(boolean f) {

		prefs = mctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("FLAG", f);
		// commit writes synchronously, so a readFlag that follows sees the new value.
		editor.commit();

	}

	public boolean readFlag() {

		return mctx.getSharedPreferences(prefName, Context.MODE_PRIVATE)
				.getBoolean("FLAG", false);

	}

}

package com.velnora.customer.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Footer of the login screen: one line of copyright text.
 */
public class CopyrightFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView copyright = new TextView(getActivity());
		copyright.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		copyright.setGravity(Gravity.CENTER);
		copyright.setSingleLine(true);
		// The size is in sp, the default unit of setTextSize.
		copyright.setTextSize(10);
		copyright.setTextColor(Color.GRAY);
		// Padding is in raw pixels, not dp, so it looks smaller on denser screens.
		copyright.setPadding(0, 4, 0, 4);
		copyright.setText("Copyright \u00A9 Velnora. All rights reserved.");
		return copyright;
	}
}

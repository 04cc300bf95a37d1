/*
 * Builds a footer bar with a refresh button. Tapping it finishes the host activity and starts the
 * intent that launched it, so the whole screen reloads. The lifecycle overrides only call through
 * to the superclass.
 */
package com.velnora.customer.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;

public class CustomerSortFragment extends SherlockFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sortfragment, null);
		LinearLayout ll=(LinearLayout)view.findViewById(R.id.linearsort);
		
		Drawable drawable= getResources().getDrawable(R.drawable.footer_bg);
		ll.setBackgroundDrawable(drawable);
		
		Drawable drawablesort= getResources().getDrawable(R.drawable.refresh);
		ImageButton mn=(ImageButton)view.findViewById(R.id.lowerimage);
		mn.setBackgroundDrawable(drawablesort);
		mn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The intent is read before finish so the relaunch carries the same action and
				// extras as the current screen.
				Intent i = getActivity().getIntent();
				getActivity().finish();
				startActivity(i);
				
			}
			
		});
	
		return view;
	}
}

/*
 * Shows the Username argument as centred white text next to a fixed connect_online image; onCreate
 * reads the name and onCreateView lays it out.
 */
package com.velnora.customer.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;

public class CustomerNameFragment extends SherlockFragment{
	String name;
	
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not retained, so the fragment is rebuilt along with its activity and reads the argument
		// again.
		setRetainInstance(false);
		Bundle b=getArguments();
		name=b.getString("Username");
		 
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}
@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.name, null);
		TextView tv=(TextView)view.findViewById(R.id.nameText);
		ImageView img=(ImageView)view.findViewById(R.id.image);
		
		Drawable drawable= getActivity().getResources().getDrawable(R.drawable.connect_online);
		// Set as the background rather than the image source, so the drawable stretches to the
		// view's bounds.
		img.setBackgroundDrawable(drawable);
		
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setText(name);
		
		return view;
		
	}

}

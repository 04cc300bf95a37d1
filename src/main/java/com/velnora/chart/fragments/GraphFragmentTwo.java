/*
 * Fragment that shows the bundled report.html asset in a WebView with JavaScript enabled, so what
 * is drawn comes from that page, not from Java code. onCreate and onActivityCreated only call the
 * superclass, and all setup happens in onCreateView, which sets the viewport options, turns on
 * JavaScript and returns the inflated view for the fragment manager to attach.
 */
package com.velnora.chart.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;

public class GraphFragmentTwo extends SherlockFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.i("Class Name", "Graph_Fragment2");
		
		View view;

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.details, container, false);

		WebView viewer = (WebView) view.findViewById(R.id.tutView);
		
		WebSettings webSettings = viewer.getSettings();

		// A wide viewport with overview mode lays the page out at its own width and then zooms out
		// so that it fits the screen.
		webSettings.setUseWideViewPort(true);
			
		webSettings.setLoadWithOverviewMode(true);
		
		webSettings.setJavaScriptEnabled(true);
		viewer.getSettings().setLoadWithOverviewMode(true);
		viewer.getSettings().setUseWideViewPort(true);

		viewer.loadUrl("file:///android_asset/report.html");

		return view;
	}
}

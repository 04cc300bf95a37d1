/*
 * Logs a tag and shows the details_activity_layout screen; it keeps no state and adds nothing of
 * its own beyond the SherlockFragmentActivity action bar support.
 */
package com.velnora.chart.activity;

import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.R;

/**
 * This activity is to draw CHART
 * 
 * 
 */
public class ChartActivity extends SherlockFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		Log.i("Class Name", "Chart");
		
		setContentView(R.layout.details_activity_layout);

	}

}

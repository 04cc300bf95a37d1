/*
 * Shows a single red notice that either says a list is empty or, for orders, opportunities and
 * quotes, prompts the user to add items. onCreate reads the optional "headerName" argument into
 * head, and onCreateView picks the message by an exact match on it.
 */
package com.velnora.common.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;

public class ErrorMessageFragment extends SherlockFragment{
	private Bundle bundle;
	/**
	 * The empty default lets the equals checks in onCreateView run when no header is passed; it
	 * then matches no branch and no text is set.
	 */
	private String head ="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = this.getArguments();
		// The fragment must be created with an arguments bundle, since the bundle is used here
		// without a null check.
		if(bundle.containsKey("headerName")){
			head = bundle.getString("headerName");
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notice, null);
		TextView tv = (TextView)view.findViewById(R.id.errornotice);
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
		tv.setTypeface(typeFace);
		tv.setTextSize(14);
		// Matches are exact and case-sensitive, so "salesorder" and "SALESORDER" are different
		// keys.
		if(head.equals("ADDRESS LIST")){
			String addMsg = "No address registered.";
			tv.setText(addMsg);
		} else if(head.equals("CONTACT LIST")){
			String contactMsg = "No contact found.";
			tv.setText(contactMsg);
		} else if(head.equals("CUSTOMER")){
			String customerMsg = "No customer found.";
			tv.setText(customerMsg);
		} else if(head.equals("LEAD")){
			tv.setText("No lead found.");
		} else if(head.equals("PROSPECT")){
			tv.setText("No prospect found.");
		} else if(head.equals("MESSAGE")){
			tv.setText("No message found.");
		} else if(head.equals("salesorder")){
			tv.setText("No record found.");
		} else if(head.equals("opportunity")){
			tv.setText("No record found.");
		}else if(head.equals("estimate")){
			tv.setText("No record found.");
		} else if(head.equals("EXPENSE")){
			tv.setText("No record found.");
		} else if(head.equals("EXPENSEADD")){
			tv.setText("please enter atleast one expense.");
		}else if(head.equals("TIMESHEET")){
			tv.setText("No record found.");
		}else if(head.equals("CaseList")){
			tv.setText("No record found.");
		} else if(head.equals("CallLogs")){
			tv.setText("No record found.");
		} else if(head.equals("ORDER") || head.equals("OPPORTUNITY") || head.equals("QUOTE") ){
			tv.setText("Please tap the \"+\" button to add items to the "+head+".");
		}
		
		// Red is applied whichever branch ran.
		tv.setTextColor(Color.RED);
		return view;
	}
	
	
	

}

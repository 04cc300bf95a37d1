/*
 * Drives the side menu list: the code at each position decides whether the row is a header or an
 * item, and tapping an item leads to open. isHeader is the single test behind the view type,
 * isEnabled and the click wiring, so headers stay unselectable and get their own recycled views.
 * open maps a code to an intent, adds the user name and password, starts the screen and finishes
 * the current activity. Code 50 instead goes through logOut's confirmation dialog.
 */
package com.velnora.common.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.calllogs.activity.CallLogsActivity;
import com.velnora.casepart.activity.CaseListActivity;
import com.velnora.common.activity.DashBoardActivity;
import com.velnora.common.activity.MainActivity;
import com.velnora.common.activity.R;
import com.velnora.customer.activity.CustomerListActivity;
import com.velnora.expense.activity.ExpenseListActivity;
import com.velnora.orders.activity.OrdersListActivity;
import com.velnora.timesheet.activity.TimeSheetActivity;

import java.util.ArrayList;

/**
 * Rows of the side menu built by MenuListFragments: labels and codes are parallel lists. The codes
 * 10, 19, 29, 39 and 42 are section headers and do nothing; every other row opens its screen with
 * room "menu" and the user name and password.
 */
public class MenuAdapter extends BaseAdapter {

	/**
	 * There are two view types, matching getViewTypeCount, so the ListView hands a recycled view
	 * only to a row of the same kind, and the styling set when the view was created stays right.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	private Context mctx;
	private ArrayList<String> labels;
	/**
	 * This list runs parallel to labels. getCount uses labels.size(), but isHeader and open index
	 * codes, so codes needs at least as many entries.
	 */
	private ArrayList<Integer> codes;
	private String name;
	private String pass;

	public MenuAdapter(Context ctx, ArrayList<String> labels, ArrayList<Integer> codes,
			String name, String pass) {
		this.mctx = ctx;
		this.labels = labels;
		this.codes = codes;
		this.name = name;
		this.pass = pass;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * For example, code 19 is a header and code 20 is an item.
	 */
	private boolean isHeader(int position) {
		int code = codes.get(position);
		return code == 10 || code == 19 || code == 29 || code == 39 || code == 42;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each row, so header rows cannot be
		// selected.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Styling is applied only to a new TextView. Reuse works because getItemViewType keeps
		// header views and item views apart.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(mctx);
			row.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			if (isHeader(position)) {
				row.setTextSize(12);
				row.setTypeface(Typeface.DEFAULT_BOLD);
				row.setTextColor(Color.LTGRAY);
				row.setBackgroundColor(Color.DKGRAY);
				row.setPadding(12, 6, 12, 6);
			} else {
				row.setTextSize(16);
				row.setTextColor(Color.WHITE);
				row.setPadding(24, 14, 12, 14);
			}
		}
		// The text is set on every call, since a recycled row still shows its previous label.
		row.setText(labels.get(position));

		// Headers have their listener removed and are not clickable, so a tap on one does nothing.
		if (isHeader(position)) {
			row.setOnClickListener(null);
			row.setClickable(false);
		} else {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(codes.get(position));
				}
			});
		}
		return row;
	}

	/**
	 * Each case either builds an intent and breaks to the shared steps below, or returns. Code 50
	 * hands over to logOut and unknown codes do nothing, so intent is never null after the switch.
	 * For example, code 12 opens CustomerListActivity with typename LEAD.
	 */
	private void open(int code) {
		Intent intent = null;
		switch (code) {
		case 0:
			intent = new Intent(mctx.getApplicationContext(), DashBoardActivity.class);
			break;
		case 11:
			intent = customerList("CUSTOMER");
			break;
		case 12:
			intent = customerList("LEAD");
			break;
		case 13:
			intent = customerList("PROSPECT");
			break;
		case 20:
			intent = ordersList("salesorder");
			break;
		case 21:
			intent = ordersList("opportunity");
			break;
		case 22:
			intent = ordersList("estimate");
			break;
		case 30:
			intent = new Intent(mctx.getApplicationContext(), CaseListActivity.class);
			intent.putExtra("jsonname", "customer");
			intent.putExtra("room", "menu");
			break;
		// Codes 0, 40 and 43 receive only the user name, password and flags that are added below.
		case 40:
			intent = new Intent(mctx.getApplicationContext(), TimeSheetActivity.class);
			break;
		case 41:
			intent = new Intent(mctx.getApplicationContext(), ExpenseListActivity.class);
			intent.putExtra("Typename", "expensereport");
			intent.putExtra("room", "menu");
			break;
		case 43:
			intent = new Intent(mctx.getApplicationContext(), CallLogsActivity.class);
			break;
		case 50:
			logOut(mctx);
			return;
		default:
			return;
		}
		intent.putExtra("Username", name);
		intent.putExtra("Password", pass);
		// mctx must be an Activity, because the casts on the following lines fail otherwise.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((Activity) mctx).overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
		// The current activity is finished right after this, so it does not stay behind the new
		// screen.
		mctx.startActivity(intent);
		((Activity) mctx).finish();
	}

	/**
	 * The customer list codes 11 to 13 differ only in typename.
	 */
	private Intent customerList(String typename) {
		Intent intent = new Intent(mctx.getApplicationContext(), CustomerListActivity.class);
		intent.putExtra("image", R.drawable.customerlistdesign);
		intent.putExtra("room", "menu");
		intent.putExtra("jsonname", "customer");
		intent.putExtra("typename", typename);
		return intent;
	}

	/**
	 * The orders list codes 20 to 22 differ only in typename; jsonname is "customer" here too.
	 */
	private Intent ordersList(String typename) {
		Intent intent = new Intent(mctx.getApplicationContext(), OrdersListActivity.class);
		intent.putExtra("image", R.drawable.orders_normal);
		intent.putExtra("room", "menu");
		intent.putExtra("jsonname", "customer");
		intent.putExtra("typename", typename);
		return intent;
	}

	/**
	 * Asks first; "Yes" goes back to the login screen, "No" only closes the dialog. Row 4 of
	 * CustomerBottomFragmentAdapter calls it too.
	 */
	public static void logOut(final Context mctx) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The switch has one case, so any other button falls through with no action.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Intent intent = new Intent(mctx.getApplicationContext(), MainActivity.class);
					// The toast is shown before MainActivity starts, with mctx as its context.
					Toast.makeText(mctx, "Successfully Logged out", Toast.LENGTH_LONG).show();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					((Activity) mctx).overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
					// As in open, mctx must be an Activity for the transition and finish calls.
					mctx.startActivity(intent);
					((Activity) mctx).finish();
					break;
				}
			}
		};
		new AlertDialog.Builder(mctx).setMessage("Are you sure want to log-out?")
				.setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
	}
}

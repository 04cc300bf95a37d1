/*
 * Builds one row per sort field and turns a tap on a row into a sorted reload of the call log. A
 * tap opens a confirmation dialog. Its OK button hides the sort menu held in CallLogsActivity's
 * static fields, records the chosen field in select_item and starts MyTask. MyTask shows a
 * progress dialog and queries the phone call list on a worker thread. Back on the UI thread, it
 * restarts CallLogsActivity with the reply and the field, then dismisses the progress dialog.
 */
package com.velnora.calllogs.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.calllogs.activity.CallLogsActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The call log's sort menu: one row per field of the listed calls. Choosing a field asks the server
 * for the calls sorted by it (descending, as the paging asks for the following pages) and reopens
 * the call log with that reply.
 */
public class CalllogSortMenuListAdapter extends ArrayAdapter<String> {
	private LayoutInflater inflater;
	private Context ctx;
	private String username;
	private String pass;
	private String[] menuitem;
	/**
	 * Written on the UI thread just before MyTask starts, and read by both doInBackground and
	 * onPostExecute, so the query and the restarted screen use the field that was confirmed.
	 */
	private String select_item;

	public CalllogSortMenuListAdapter(Context context, int TextViewResourceId, String[] objects, String name,
			String passwd, String callJson) {
		super(context, TextViewResourceId, objects);
		ctx = context;
		// getCount and getView index this array by position, so its length is the number of rows.
		menuitem = objects;
		username = name;
		pass = passwd;
	}

	@Override
	public int getCount() {
		return menuitem.length;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and convertView is not reused, so nothing from an
		// earlier row carries over.
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sortmenutextview, parent, false);
		RelativeLayout tab_rel = (RelativeLayout) view.findViewById(R.id.tab_rel);
		// The first row carries the menu's top edge.
		Drawable drawable = ctx.getResources().getDrawable(position == 0 ? R.drawable.menu_top : R.drawable.menu_middle);
		tab_rel.setBackgroundDrawable(drawable);
		TextView text_view = (TextView) view.findViewById(R.id.text_view);
		Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(), "fonts/AccordAltBold.otf");
		text_view.setTypeface(typeFace);
		text_view.setTextColor(Color.WHITE);
		text_view.setTextSize(14);
		// For example, a field named Date shows as "By : Date".
		text_view.setText("By : " + menuitem[position]);
		// The tap only opens the confirmation dialog; nothing is fetched until OK is pressed.
		tab_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayDialog(position);
			}
		});
		return view;
	}

	protected void displayDialog(final int position) {
		// One listener serves both buttons. Only BUTTON_POSITIVE acts, and Cancel just lets the
		// dialog close.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// This is the same hiding step that CalllogsListAdapter uses: the menu is set
					// to GONE and sort_indicator_calllog is set to true.
					if (CallLogsActivity.sortmenu_rel_calllog.isShown()) {
						CallLogsActivity.sortmenu_rel_calllog.setVisibility(View.GONE);
						CallLogsActivity.sort_indicator_calllog = true;
					}
					select_item = menuitem[position];
					MyProgressDialogActivity pro = new MyProgressDialogActivity(ctx);
					new MyTask(pro).execute();
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		String str = "Do you want to sort by " + menuitem[position] + "?";
		SpannableStringBuilder ssBuilser = new SpannableStringBuilder(str);
		// ScaleXSpan(0.8f) draws the whole title at 80% of its normal width.
		ssBuilser.setSpan(new ScaleXSpan(0.8f), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setTitle(ssBuilser);
		builder.setPositiveButton("Ok", dialogClickListener);
		builder.setNegativeButton("Cancel", dialogClickListener).show();
	}

	/** Fetches the first page sorted by the chosen field and reopens the call log with it. */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			progress.show(ctx, "", "", progress);
		}

		@Override
		public String doInBackground(final MyProgressDialogActivity... args) {
			String calljson = "";
			String query = "";
			try {
				// A recordcount of 0 with an empty search and searchkey asks for the first page,
				// unfiltered, and DSC is sent as sortfieldvalue. If encoding fails, query stays
				// empty and is still sent.
				query = "customer_type=" + URLEncoder.encode("phonecall", Util.charset)
						+ "&recordcount=" + URLEncoder.encode("0", Util.charset)
						+ "&search=" + URLEncoder.encode("", Util.charset)
						+ "&searchkey=" + URLEncoder.encode("", Util.charset)
						+ "&id=" + URLEncoder.encode(Util.phoneCallListSavedSearchId, Util.charset)
						+ "&sortfieldname=" + URLEncoder.encode(select_item, Util.charset)
						+ "&sortfieldvalue=" + URLEncoder.encode("DSC", Util.charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				// On any failure calljson stays "" and is still handed to CallLogsActivity.
				calljson = Connection.queryUrl(ctx, username, pass, Util.serverPhoneCallList, query);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return calljson;
		}

		@Override
		public void onPostExecute(String calljson) {
			Intent i = new Intent(ctx, CallLogsActivity.class);
			i.putExtra("Username", username);
			i.putExtra("Password", pass);
			i.putExtra("NEWJSON", calljson);
			i.putExtra("FLAG", false);
			i.putExtra("SORT", select_item);
			// NEW_TASK allows starting from a context that is not an activity. CLEAR_TOP removes
			// the activities above an existing CallLogsActivity in the task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(i);
			// The dialog is dismissed only after startActivity, so it covers the whole wait.
			progress.dismiss();
		}
	}
}

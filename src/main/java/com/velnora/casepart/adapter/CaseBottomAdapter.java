/*
 * Supplies list rows that pair the drawable resource id in data with the caption in value at the
 * same index, shown in a bundled bold font over a shared background. Tapping a row runs a MyTask
 * for that row's position on a background thread. Only position 0 does anything there: it opens
 * MessageListActivity with the stored username, password and internal id when a connection check
 * passes, and otherwise shows a toast. The Context passed in is cast to Activity on that path.
 */
package com.velnora.casepart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.casepart.activity.MessageListActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.util.Connection;

public class CaseBottomAdapter extends BaseAdapter {
	/* *********************************************************************** */
	// *********************** Instance Variable Declaration *******************
	/* *********************************************************************** */

	private LayoutInflater inflater = null;
	Context mctx;
	/**
	 * Drawable resource ids, one per row; the length of this array sets the row count.
	 */
	private int[] data;

	/**
	 * text, image and li are reset on every getView call, so they refer to the views of the row
	 * bound most recently; the listener and the image are set before the next bind changes them.
	 */
	private TextView text;
	private ImageView image;

	/**
	 * Row captions, read with the same index as data, so this array needs at least data.length
	 * entries.
	 */
	private String[] value;
	private String name;
	private String pass;
	private String internalid;
	private LinearLayout li;

	/* *********************************************************************** */
	// *********************** Constructor Definition *******************
	/* *********************************************************************** */

	public CaseBottomAdapter(Context mContext, int[] data, String[] text,
			String name, String pass, String casename, String internalid,
			String casenumber, String typename) {
		mctx = mContext;
		this.data = data;
		this.name = name;
		this.internalid = internalid;
		this.pass = pass;
		this.value = text;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/* *********************************************************************** */
	// *********************** Override Method Definition
	// *******************************/
	/* *********************************************************************** */

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than any row data.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null) {
			// Inflated with no parent. A recycled convertView skips this step but still gets all
			// of its content rebound below.
			vi = inflater.inflate(R.layout.detail_item_list, null);

		}

		Resources res = mctx.getResources();
		Drawable drawable = res.getDrawable(data[position]);

		// All three branches apply identical styling and set the caption at this position, so
		// every row looks the same apart from its icon and text.
		if (position == 0) {
			text = (TextView) vi.findViewById(R.id.text);
			// The font is loaded from assets again on each bind.
			Typeface custom_font = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text.setTypeface(custom_font);
			text.setTextSize(16);
			li = (LinearLayout) vi.findViewById(R.id.malayout);
			Resources res1 = mctx.getResources();
			Drawable drawable1 = res1.getDrawable(R.drawable.detail_list_bg);
			li.setBackgroundDrawable(drawable1);
			image = (ImageView) vi.findViewById(R.id.image);
			text.setText(value[position]);
		} else if (position == 1) {
			text = (TextView) vi.findViewById(R.id.text);
			Typeface custom_font = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text.setTypeface(custom_font);
			text.setTextSize(16);
			li = (LinearLayout) vi.findViewById(R.id.malayout);
			Resources res1 = mctx.getResources();
			Drawable drawable1 = res1.getDrawable(R.drawable.detail_list_bg);
			li.setBackgroundDrawable(drawable1);
			image = (ImageView) vi.findViewById(R.id.image);
			text.setText(value[position]);
		} else {
			text = (TextView) vi.findViewById(R.id.text);
			Typeface custom_font = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/AccordAltBold.otf");
			text.setTypeface(custom_font);
			text.setTextSize(16);
			li = (LinearLayout) vi.findViewById(R.id.malayout);
			Resources res1 = mctx.getResources();
			Drawable drawable1 = res1.getDrawable(R.drawable.detail_list_bg);
			li.setBackgroundDrawable(drawable1);
			image = (ImageView) vi.findViewById(R.id.image);
			text.setText(value[position]);
		}

		// Each bind sets a new listener, which replaces the one a recycled row carried, so a tap
		// always uses this row's position.
		li.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyProgressDialogActivity pro = new MyProgressDialogActivity(
						mctx);
				// Nothing is passed to execute; the task reads the position given to its
				// constructor.
				new MyTask(pro, position).execute();
			}

		});

		// 10 pixels of padding on each side.
		image.setPadding(10, 10, 10, 10);
		image.setImageDrawable(drawable);

		return vi;
	}

	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {
		public MyTask(MyProgressDialogActivity dialog, int pos) {
			this.progress = dialog;
			this.position = pos;
		}

		/**
		 * Chooses the action in doInBackground; it comes from the tapped row.
		 */
		private int position;
		private MyProgressDialogActivity progress;

		@Override
		public void onPreExecute() {
		}

		public String doInBackground(MyProgressDialogActivity... a) {
			// Any position other than 0 does nothing and returns straight away.
			switch (position) {
			case 0:
				// Checked on the background thread before any navigation.
				if (Connection.checkConnection(mctx)) {
					Intent i = new Intent(mctx.getApplicationContext(),
							MessageListActivity.class);
					i.putExtra("image",
							R.drawable.customerlistdesign);
					i.putExtra("jsonname",
							"message");
					i.putExtra("Username", name);
					i.putExtra("Password", pass);
					i.putExtra("internalid", internalid);
					// CLEAR_TASK together with CLEAR_TOP clears the existing back stack, so going
					// back does not return to this list.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity) mctx).overridePendingTransition(
							R.layout.push_left_in, R.layout.push_left_out);
					mctx.startActivity(i);
				} else {
					// Toasts need a Looper, so show it on the UI thread
					((Activity) mctx).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mctx, "Connection Not Available",
									Toast.LENGTH_LONG).show();
						}
					});
				}
				break;

			default:
				break;
			}
			// The empty result is passed to onPostExecute, which does nothing with it.
			return "";

		}

		@Override
		public void onPostExecute(final String variable) {

		}

		public void onProgressUpdate(Void... values) {
		}
	}

}

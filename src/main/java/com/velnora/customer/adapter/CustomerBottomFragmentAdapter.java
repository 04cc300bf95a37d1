/*
 * Fills a menu list in which each row shows the icon from data and the label from value at the
 * same index, and turns a tap on a row into a navigation or logout action. getView binds the row
 * and attaches a click listener. The listener collapses two static menu panels on
 * CustomerDetailsActivity and then runs MyTask with the row's position. MyTask switches on that
 * position and on room to build an Intent carrying the credentials, JSON and ids given to the
 * constructor, and starts the chosen activity. When there is no connection, showConnectionToast
 * reports it instead.
 */
package com.velnora.customer.adapter;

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

import com.velnora.casepart.activity.CaseListActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.adapter.MenuAdapter;
import com.velnora.common.util.Connection;
import com.velnora.customer.activity.AddressListActivity;
import com.velnora.customer.activity.CustomerDetailsActivity;
import com.velnora.customer.activity.CustomerListActivity;

public class CustomerBottomFragmentAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	Context mctx;
	private int[] data;
	private String[] value;
	private String room;
	private String name,companyname;
	private String pass;
	private String jsonString;
	private String type,internalid;
	private TextView text;
	private ImageView image;
	
	private LinearLayout li;
	/**
	 * Only stores its arguments for later use by MyTask. data and value must be index-aligned,
	 * because each row reads both arrays at the same position.
	 */
	public CustomerBottomFragmentAdapter(Context ctx, int[] data,String[] value,String name,String pass,String room,String internalid,String jsonString,String type,String top,String companyname) {
		this.mctx = ctx;
		this.data = data;
		this.name = name;
		this.room = room;
		this.type = type;
		this.internalid=internalid;
		this.pass = pass;
		this.jsonString = jsonString;
		this.value = value;
		this.companyname = companyname;
		this.inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count comes from data alone, so value needs at least data.length entries or
		// text.setText throws ArrayIndexOutOfBoundsException.
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		// There is no model object, so the boxed position itself serves as the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as is, and only a null convertView inflates a new layout; every
		// bind then resets font, background, text and icon.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.detail_item_list, null);
			
		}
		Resources res = mctx.getResources();
		// The icon is a drawable resource id taken from data, e.g. data[2] gives the third row's
		// icon.
		Drawable icon = res.getDrawable(data[position]);

		// All three branches bind the row identically; position only changes what MyTask does
		// after a tap.
		if (position == 0) {
			text = (TextView) vi.findViewById(R.id.text);

			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextSize(16);
			li = (LinearLayout)vi.findViewById(R.id.malayout);
			Drawable drawable = mctx.getResources().getDrawable(R.drawable.address_list_element);
			li.setBackgroundDrawable(drawable);
			image = (ImageView) vi.findViewById(R.id.image);
			text.setText(value[position]);
		} else if (position == 1) {
			text = (TextView) vi.findViewById(R.id.text);

			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextSize(16);
			li = (LinearLayout)vi.findViewById(R.id.malayout);
			Drawable drawable = mctx.getResources().getDrawable(R.drawable.address_list_element);
			li.setBackgroundDrawable(drawable);
			image = (ImageView) vi.findViewById(R.id.image);
			text.setText(value[position]);
		} else {
		
			text = (TextView) vi.findViewById(R.id.text);

			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextSize(16);
			li = (LinearLayout)vi.findViewById(R.id.malayout);
			Drawable drawable = mctx.getResources().getDrawable(R.drawable.address_list_element);
			li.setBackgroundDrawable(drawable);
			image = (ImageView) vi.findViewById(R.id.image);
			text.setText(value[position]);
		}

		// position is final, so each listener keeps its own row's index even though the text, li
		// and image fields are overwritten by later getView calls.
		li.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each panel is hidden only if it is currently shown, and its indicator flag on
				// CustomerDetailsActivity is set to true when that happens.
				if(CustomerDetailsActivity.menu_lin.isShown()){ 
					CustomerDetailsActivity.menu_lin.setVisibility(View.GONE);
					CustomerDetailsActivity.indicator=true;
				}
				if(CustomerDetailsActivity.menu_lin_view.isShown()){ 
					CustomerDetailsActivity.menu_lin_view.setVisibility(View.GONE);
					CustomerDetailsActivity.indicator_view=true;
				}
				// A new dialog object is made per tap and handed to the task's constructor. The
				// array passed to execute is empty and doInBackground ignores it.
				final MyProgressDialogActivity progress = new MyProgressDialogActivity(
						mctx);
				new MyTask(progress,position).execute(new MyProgressDialogActivity[0]);

			}
		});
		// image still refers to this row's ImageView, because it was reassigned just above in
		// whichever branch ran.
		image.setPadding(6, 6, 6, 6);
		image.setImageDrawable(icon);
		return vi;

	}

	// Toasts must be shown from the UI thread, not from doInBackground
	private void showConnectionToast() {
		((Activity) mctx).runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mctx, "Connection Not Available", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The position-to-action mapping lives entirely in doInBackground, which runs on a worker
	 * thread; onPreExecute and onPostExecute do nothing.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> {
		private MyProgressDialogActivity progress = null;
		private int position;

		public MyTask(MyProgressDialogActivity progress, int position) {
			this.progress = progress;
			this.position = position;

		}
		@Override
		public void onPreExecute() {
		}
		public void onProgressUpdate(Void... unused) {

		}
		@Override
		public String doInBackground( MyProgressDialogActivity... progress) {
			// Position 0 opens an address or customer list, 1 a contact list, 2 the case list and
			// 4 logs out; 3 and any other position fall through to default and do nothing.
			switch (position) {
			case 0:
				if(Connection.checkConnection(mctx)){	
				// room picks the target: "CustomerBottomFragment" opens AddressListActivity headed
				// "ADDRESS LIST", "MenuListFragments" opens CustomerListActivity, and any other
				// room starts nothing.
				if (room.equals("CustomerBottomFragment")) {
					Intent intent = new Intent(mctx.getApplicationContext(),
							AddressListActivity.class);
					int image = R.drawable.addresslogo;
					intent.putExtra("image", image);
					intent.putExtra("jsonname", "address");
					intent.putExtra("Username", name);
					intent.putExtra("Password", pass);
					intent.putExtra("cdjson", jsonString);
					intent.putExtra("id", internalid);
					intent.putExtra("typename", type);
					intent.putExtra("CompanyName", companyname);
					intent.putExtra("headerName", "ADDRESS LIST");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity) mctx).overridePendingTransition(
							R.layout.push_left_in, R.layout.push_left_out);
					mctx.startActivity(intent);
				} else if (room.equals("MenuListFragments")) {
					Intent intent = new Intent(mctx.getApplicationContext(),
							CustomerListActivity.class);
						int image = R.drawable.customerlistdesign;
						intent.putExtra("image", image);
						intent.putExtra("room", "menu");
						intent.putExtra("jsonname", "customer");
					intent.putExtra("Username", name);
					intent.putExtra("Password", pass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					((Activity) mctx).overridePendingTransition(
							R.layout.push_left_in, R.layout.push_left_out);
					mctx.startActivity(intent);

				}
				
				}else{
				
						showConnectionToast();
				}
				break;
			case 1:
				// Position 1 acts only for "CustomerBottomFragment" and reuses AddressListActivity
				// with the contact image and the "CONTACT LIST" header; unlike position 0 it sends
				// no typename.
				if (room.equals("CustomerBottomFragment")) {
					if(Connection.checkConnection(mctx)){
	
						if (room.equals("CustomerBottomFragment")) {
							Intent intent = new Intent(mctx.getApplicationContext(),
									AddressListActivity.class);
							int image = R.drawable.contact_image;
							intent.putExtra("image", image);
							intent.putExtra("jsonname", "address");
							intent.putExtra("Username", name);
							intent.putExtra("Password", pass);
							intent.putExtra("cdjson", jsonString);
							intent.putExtra("id", internalid);
							intent.putExtra("CompanyName", companyname);
							intent.putExtra("headerName", "CONTACT LIST");
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							((Activity) mctx).overridePendingTransition(
									R.layout.push_left_in, R.layout.push_left_out);
							mctx.startActivity(intent);
						}
						
						}else{
							showConnectionToast();
					} 
						
				}
				break;
			// Position 2 checks neither connectivity nor room before opening CaseListActivity.
			case 2:
				Intent intent = new Intent(mctx.getApplicationContext(),
						CaseListActivity.class);
				intent.putExtra("jsonname", "customer");
				intent.putExtra("Username", name);
				intent.putExtra("Password", pass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				((Activity) mctx).overridePendingTransition(
						R.layout.push_left_in, R.layout.push_left_out);
				mctx.startActivity(intent);
				break;
			// doInBackground runs off the UI thread, so logOut is posted to the activity's UI
			// thread.
			case 4:
				((Activity) mctx).runOnUiThread(new Runnable() {
					public void run() {
						MenuAdapter.logOut(mctx);
					}
				});
				break;
			default:
				break;

			}
			// The empty result is passed to onPostExecute, which ignores it.
			return "";
		}

		@Override
		public void onPostExecute(String results) {
		}
	}
	
}

/*
 * Builds the footer of an order detail screen and converts the shown record into a sales order or
 * a quote. onCreate reads the credentials, type and internal id from the arguments and picks the
 * title used in the dialog wording. onCreateView fills the activity's static conversion menu with
 * two entries and picks a footer by type: an opportunity gets a button that toggles that menu, an
 * estimate gets a button that asks at once to convert to a sales order, and a sales order gets no
 * button. A confirmed dialog runs MyTask, which posts a from/to/id JSON to the convert URL off the
 * main thread. On a numeric reply it opens OrdersDetailsActivity on the new record and finishes
 * the current screen.
 */
package com.velnora.orders.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;
import com.velnora.customer.adapter.TabMenuListAdapter;
import com.velnora.orders.activity.OrdersDetailsActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersDelailsBottomPaddingFragment extends SherlockFragment {

	/**
	 * Static; true means the convert menu is hidden. Both the toggle button and the dialog's Ok
	 * reset it when they hide the menu.
	 */
	public static boolean indicator_order = true;
	private String name;
	private String Pass;
	/**
	 * The last menu row clicked (0 sales order, 1 quote), which onPostExecute uses as the new
	 * record's type. The estimate button leaves it unchanged, so it keeps 0 or an earlier menu
	 * pick.
	 */
	private int check;
	private String typename = "";
	private String title = "";
	private String id = "";
	private String confirmMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundleData = getArguments();
		name = mBundleData.getString("Username");
		Pass = mBundleData.getString("Password");
		// typename must be present, because equals is called on it here and in onCreateView and a
		// missing key yields null.
		typename = mBundleData.getString("typename");
		id = mBundleData.getString("internalid");
		// The title is inserted into the dialog question; it stays "" for a sales order or any
		// other type.
		if (typename.equals("opportunity")) {
			title = "opportunity";
		}
		if (typename.equals("estimate")) {
			title = "quote";
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// For any type other than the three below, view stays null and null is returned.
		View view = null;
		Boolean readjsonFlag = new SharedPreferenceForMenu(getActivity())
				.readOnlineOfflineFlag();
		ArrayList<String> convert_menu_item = new ArrayList<String>();
		ArrayList<Integer> menu_item_image = new ArrayList<Integer>();

		// Entry positions match displayDialog and MyTask: 0 is sales order, 1 is quote.
		convert_menu_item.add("Sales Order");
		convert_menu_item.add("Quote");
		menu_item_image.add(R.drawable.orders_leftmenu);
		menu_item_image.add(R.drawable.quote);
		OrdersDetailsActivity.menu_list_order
				.setAdapter(new TabMenuListAdapter(getActivity(),
						android.R.layout.simple_dropdown_item_1line,
						convert_menu_item, menu_item_image));

		// The menu's listener is set for every type, not only for opportunities.
		OrdersDetailsActivity.menu_list_order
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						check = arg2;
						displayDialog(arg2);
					}

				});

		if (typename.equals("opportunity")) {
			view = inflater.inflate(R.layout.orders_details_bottom_padding,
					null);
			RelativeLayout ll = (RelativeLayout) view
					.findViewById(R.id.bottom_padding_relative);
			Drawable drawable = this.getResources().getDrawable(
					R.drawable.footer_bg);
			ll.setBackgroundDrawable(drawable);
			Drawable drawablem = this.getResources().getDrawable(
					R.drawable.convert_click_button);
			ImageButton mn = (ImageButton) view.findViewById(R.id.img_btn);
			// When the stored online flag is false, the convert button is hidden but is still
			// styled and wired.
			if (!readjsonFlag) {
				mn.setVisibility(View.GONE);
			}
			mn.setBackgroundDrawable(drawablem);
			mn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (indicator_order == true) {

						OrdersDetailsActivity.convert_menu
								.setVisibility(View.VISIBLE);
						indicator_order = false;
					} else {
						OrdersDetailsActivity.convert_menu
								.setVisibility(View.GONE);
						indicator_order = true;
					}
				}
			});

		} else if (typename.equals("salesorder")) {
			view = inflater.inflate(R.layout.salesorder_bottom_padding, null);
			RelativeLayout ll = (RelativeLayout) view
					.findViewById(R.id.bottom_padding_relative);
			Drawable drawable = this.getResources().getDrawable(
					R.drawable.footer_bg);
			ll.setBackgroundDrawable(drawable);

		} else if (typename.equals("estimate")) {

			view = inflater.inflate(R.layout.orders_details_bottom_padding,
					null);
			RelativeLayout ll = (RelativeLayout) view
					.findViewById(R.id.bottom_padding_relative);
			Drawable drawable = this.getResources().getDrawable(
					R.drawable.footer_bg);
			ll.setBackgroundDrawable(drawable);
			Drawable drawablem = this.getResources().getDrawable(
					R.drawable.converttosales);
			ImageButton mn = (ImageButton) view.findViewById(R.id.img_btn);
			if (!readjsonFlag) {
				mn.setVisibility(View.GONE);
			}
			mn.setBackgroundDrawable(drawablem);
			mn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An estimate converts only to a sales order, so position 0 is fixed here.
					displayDialog(0);
				}
			});
		}

		return view;
	}

	/**
	 * Asks for confirmation with wording chosen by position. Ok hides an open convert menu and
	 * runs MyTask with 0 for position 0 and 1 for anything else.
	 */
	protected void displayDialog(final int position) {

		DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel shares this listener, and because only BUTTON_POSITIVE matches, it does
				// nothing.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (OrdersDetailsActivity.convert_menu.isShown()) {
						OrdersDetailsActivity.convert_menu
								.setVisibility(View.GONE);
						indicator_order = true;
					}

					if (position == 0) {
						new MyTask().execute(new Integer[] { 0 });
					} else {
						new MyTask().execute(new Integer[] { 1 });
					}

					break;
				}
			}
		};
		AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
		String str = "Do you want to create a sales order using this " + title
				+ "?";
		String str1 = "Do you want to create a quote using this " + title + "?";
		SpannableStringBuilder ssBuilser;
		// A horizontal scale of 0.80 narrows the title text, and the span covers the whole string.
		ScaleXSpan span1 = new ScaleXSpan((float) .80);
		if (position == 0) {
			ssBuilser = new SpannableStringBuilder(str);
			ssBuilser.setSpan(span1, 0, str.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			ssBuilser = new SpannableStringBuilder(str1);
			ssBuilser.setSpan(span1, 0, str1.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		builder1.setTitle(ssBuilser);
		builder1.setPositiveButton("Ok", dialogClickListener1);
		builder1.setNegativeButton("Cancel", dialogClickListener1).show();
	}

	public class MyTask extends AsyncTask<Integer, Integer, String> {

		@Override
		public String doInBackground(Integer... positionarr) {
			// Only the first argument is read; 0 targets a sales order and any other value targets
			// a quote.
			int pos = positionarr[0];
			JSONObject data = new JSONObject();
			try {
				// For example, {"from":"opportunity","to":"salesorder","internalid":id}.
				data.put("from", typename);
				if (pos == 0) {
					data.put("to", "salesorder");
				} else {
					data.put("to", "estimate");
				}
				data.put("internalid", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("IDIDIDID", id + "");
			// Runs on the background thread; the reply is also kept in confirmMessage before being
			// handed to onPostExecute.
			confirmMessage = Connection.saveData(name, Pass,
					Util.serverorderconverturl, data.toString(), "save");
			return confirmMessage;
		}

		@Override
		public void onPostExecute(final String internalid) {
			// Success is a quoted numeric id, e.g. "\"1234\"" gives 1234; the outer two characters
			// are stripped first. A reply too short to strip is shown as an error, as below.
			try {
				String inid = internalid.substring(1, internalid.length() - 1);

         // The parsed value is discarded; the call only makes a non-numeric reply throw
         // NumberFormatException. A null reply also ends in the catch block below.
         Integer.parseInt(inid);
				Toast.makeText(getActivity(), "Record converted successfully.",
						Toast.LENGTH_LONG).show();
				Intent Intent = new Intent(getActivity(),
						OrdersDetailsActivity.class);
				Intent.putExtra("internalid", inid);
				Intent.putExtra("confirmMessage", "Record converted successfully.");
				Intent.putExtra("Username", name);
				Intent.putExtra("Password", Pass);
				// The type comes from check, set by the last menu click, and not from the position
				// given to MyTask.
				if (check == 0) {
					Intent.putExtra("typename", "salesorder");
				} else {
					Intent.putExtra("typename", "estimate");
				}
				getActivity().overridePendingTransition(R.layout.push_left_in,
						R.layout.push_left_out);

				getActivity().startActivity(Intent);
				// Finishing removes the pre-conversion detail screen, so going back does not
				// return to it.
				getActivity().finish();

			} catch (Exception e) {
				e.printStackTrace();

				// The error dialog shows the raw reply text, and its Ok button only dismisses it.
				DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				};
				AlertDialog.Builder builder1 = new AlertDialog.Builder(
						getActivity());
				builder1.setTitle("Error");
				builder1.setMessage(internalid)
						.setPositiveButton("Ok", dialogClickListener1).show();
			}
		}

	}

}

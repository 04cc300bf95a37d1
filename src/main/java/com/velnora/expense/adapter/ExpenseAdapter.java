/*
 * Shows expense entries as checkable list rows. The constructor groups flat label/value lists into
 * multi-line row strings of size pairs each. getView builds a fresh row each time and keeps
 * check_pos_expense in step with the checkboxes. On each change it saves that list through
 * SharedPreferenceForMenu, reads it back, and shows or hides ExpenseAddActivity's remove button.
 * Tapping a row reads the stored expense JSON picked by formvalue, takes the element at the row's
 * position, and opens FormcreateActivity with that JSON and the session extras.
 */
package com.velnora.expense.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.util.Util;
import com.velnora.expense.activity.ExpenseAddActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseAdapter extends BaseAdapter {
	private Context mctx;
	private String formvalue = "", typename = "", id = "", room;
	private ArrayList<String> label = new ArrayList<String>();
	private ArrayList<String> data = new ArrayList<String>();
	private ArrayList<String> adap_label = new ArrayList<String>();
	private LayoutInflater inflater = null;
	private String username, password;
	private String[] dataarray;
	private int size = 0;

	/**
	 * Positions of checked rows, in check order. It is replaced by a new list object on every
	 * checkbox change, so callers must read the field again rather than keep a reference.
	 */
	public ArrayList<Integer> check_pos_expense;

	public ExpenseAdapter(Context ctx, ArrayList<String> labels,
			ArrayList<String> values, String name, String pass, String type,
			int itemSize, String formValue, String itemId, String room) {
		this.mctx = ctx;
		this.data = values;
		this.label = labels;
		this.formvalue = formValue;
		this.username = name;
		this.password = pass;
		this.size = itemSize;
		this.id = itemId;
		this.typename = type;
		this.room = room;

		check_pos_expense = new ArrayList<Integer>();

		// Group every 'size' label/value pairs into one list row
		if (size != 0) {
			int count = 0;
			// Integer division drops a trailing partial group: 7 labels with size 3 give 2 rows
			// covering indices 0 to 5, and index 6 is never shown. data must have an entry for
			// every covered index.
			for (int f = 0; f < label.size() / size; f++) {
				String st = "";
				for (int w = count; w < size + count; w++) {
					st += label.get(w) + ":" + data.get(w);
					// Pairs are separated by newlines, with none after the last: size 2 gives
					// "Amount:10\nDate:x".
					if (w != size + count - 1)
						st += "\n";
				}
				adap_label.add(st);
				count += size;
			}
		}
		// getView reads row text from this array, indexed by list position.
		dataarray = new String[adap_label.size()];
		dataarray = adap_label.toArray(dataarray);
	}

	public int getCount() {
		return adap_label.size();
	}

	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi;
		int listsize = adap_label.size();
		inflater = (LayoutInflater) mctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// from an earlier row.
		vi = inflater.inflate(R.layout.expenseaddadapter, null);
		final CheckBox inner_check = (CheckBox) vi.findViewById(R.id.check);
		// The checked state is set before the listener is attached, so restoring it does not fire
		// onCheckedChanged.
		inner_check.setChecked(check_pos_expense.contains(position));
		inner_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// On uncheck, the list is rebuilt without any entry equal to this position, and
				// the old list object is emptied first.
				if (buttonView.isChecked() == false) {
					ArrayList<Integer> check_pos_temp = new ArrayList<Integer>();
					for (int c = 0; c < check_pos_expense.size(); c++) {
						if (check_pos_expense.get(c) != position) {
							check_pos_temp.add(check_pos_expense.get(c));
						}
					}
					check_pos_expense.clear();
					check_pos_expense = check_pos_temp;
				} else {
					check_pos_expense.add(position);
				}
				// The stored value is cleared, rewritten and read back, so the field ends up
				// holding whatever the preferences return.
				new SharedPreferenceForMenu(mctx).clearValue();
				new SharedPreferenceForMenu(mctx)
						.saveValue(check_pos_expense);
				check_pos_expense = new SharedPreferenceForMenu(mctx)
						.readValue();
				// The remove button is visible only while at least one row is checked. The static
				// field on ExpenseAddActivity must already be set when a box is toggled.
				if (check_pos_expense.isEmpty()) {
					ExpenseAddActivity.expenseremovebutton
							.setVisibility(View.GONE);
				} else {
					ExpenseAddActivity.expenseremovebutton
							.setVisibility(View.VISIBLE);
				}
			}
		});

		// All three branches apply the same font, 12-point size, row text and detail_list_bg
		// background, so first, last and middle rows look alike.
		if (position == 0) {

			TextView text = (TextView) vi.findViewById(R.id.text);

			/** To set font type of text **/
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/OpenSans-Semibold.ttf");
			text.setTypeface(typeFace);
			text.setTextSize(12);

			text.setText(dataarray[position]);
			RelativeLayout rel = (RelativeLayout) vi
					.findViewById(R.id.expenselayout);
			Drawable drawable = mctx.getResources().getDrawable(
					R.drawable.detail_list_bg);
			rel.setBackgroundDrawable(drawable);
		} else if(position==listsize-1)
			{
				TextView text = (TextView) vi.findViewById(R.id.text);

				/** To set font type of text **/
				Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
						"fonts/OpenSans-Semibold.ttf");
				text.setTypeface(typeFace);
				text.setTextSize(12);

				text.setText(dataarray[position]);
				RelativeLayout rel = (RelativeLayout) vi
						.findViewById(R.id.expenselayout);
				Drawable drawable = mctx.getResources().getDrawable(
						R.drawable.detail_list_bg);
				rel.setBackgroundDrawable(drawable);
			}
		else {
			TextView text = (TextView) vi.findViewById(R.id.text);

			/** To set font type of text **/
			Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
					"fonts/OpenSans-Semibold.ttf");
			text.setTypeface(typeFace);
			text.setTextSize(12);

			text.setText(dataarray[position]);
			RelativeLayout rel = (RelativeLayout) vi
					.findViewById(R.id.expenselayout);
			Drawable drawable = mctx.getResources().getDrawable(
					R.drawable.detail_list_bg);
			rel.setBackgroundDrawable(drawable);

		}

		RelativeLayout rel = (RelativeLayout) vi
				.findViewById(R.id.expenselayout);

		rel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String shared_item = "";
				JSONObject data = new JSONObject();
				// formvalue picks which stored JSON to read. Any other value leaves shared_item
				// empty, which parses as "[]" and leaves data as an empty object.
				if (formvalue.equals("EXPENSE")
						|| formvalue.equals("EXPENSE2")) {
					shared_item = new SharedPreferenceForMenu(mctx)
							.readExpenseJson2();
				} else if (formvalue.equals("EDIT EXPENSE")
						|| formvalue.equals("EDIT EXPENSE2")) {
					shared_item = new SharedPreferenceForMenu(mctx)
							.readExpenseJson2Edit();
				}
				// The stored text is parsed as the body of a JSON array, so it is wrapped in
				// brackets here.
				shared_item = "[" + shared_item + "]";
				try {
					JSONArray outerproperties = new JSONArray(shared_item);
					// The element at this row's position is taken. If the array is shorter, or
					// parsing fails (the error is only printed), data stays an empty object.
					for (int k = 0; k < outerproperties.length(); k++) {
						if (k == position)
							data = outerproperties.getJSONObject(k);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// mctx is cast to Activity below for the transition, so this adapter needs an
				// Activity context. If formvalue matches neither pair, the intent is started with
				// no extras.
				Intent intent = new Intent(mctx, FormcreateActivity.class);
				if (formvalue.equals("EXPENSE")
						|| formvalue.equals("EXPENSE2")) {
					// Add mode nests the item under key "0": data {"a":1} becomes [{"0":{"a":1}}].
					String json_array = "[{\"0\":" + data.toString() + "}]";

					intent.putExtra("fileName", Util.expenseJson2);
					intent.putExtra("formvalue", formvalue);
					intent.putExtra("typename", typename);
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					intent.putExtra("detect", "ok");
					intent.putExtra("itemjson", json_array);
					intent.putExtra("position", position);
					intent.putExtra("EDIT", "edit");
					intent.putExtra("id", id);
					intent.putExtra("room", room);
				}
				if (formvalue.equals("EDIT EXPENSE")
						|| formvalue.equals("EDIT EXPENSE2")) {
					// Edit mode sends the bare item in an array and always passes "EDIT EXPENSE2",
					// even when formvalue was "EDIT EXPENSE".
					String json_array = "[" + data.toString() + "]";
					intent.putExtra("fileName", Util.expenseJson2);
					intent.putExtra("formvalue", "EDIT EXPENSE2");
					intent.putExtra("typename", typename);
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					intent.putExtra("itemjson", json_array);
					intent.putExtra("position", position);
					intent.putExtra("EDIT", "edit");
					intent.putExtra("detect", "ok");
					intent.putExtra("id", id);
					intent.putExtra("room", room);
					intent.putExtra("formVal", "EDIT EXPENSE2");
				}
				((Activity) mctx).overridePendingTransition(
						R.layout.push_left_in, R.layout.push_left_out);
				mctx.startActivity(intent);

			}
		});

		return vi;
	}
}

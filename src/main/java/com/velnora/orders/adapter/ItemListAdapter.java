/*
 * Backs a list of line items with checkboxes, where each row shows an item name, quantity and
 * amount from three parallel arrays copied from the caller's lists and indexed by row position.
 * Ticking or clearing a row's checkbox updates check_pos, stores it through
 * SharedPreferenceForMenu and reads it back, then shows the remove button in ItemsActivity only
 * while some position is checked. Tapping a row reads the stored item JSON for the current form
 * mode, picks the object at that row's index and opens FormcreateActivity with it. The
 * credentials, id, key and label lists given to the constructor go with it.
 */
package com.velnora.orders.adapter;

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
import com.velnora.orders.activity.ItemsActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListAdapter extends BaseAdapter {
	private TextView text, text1, textr;
	/**
	 * Both start empty, but the constructor overwrites them with the caller's values, which go
	 * unchanged into the extras on a row click.
	 */
	String subsidiaryValue = "", entityValue = "";

	private LayoutInflater inflater = null;
	Drawable drawable, drawable1;
	Context mctx;
	private String formvalue, username, password, id;
	String[] item;
	String[] amount;
	String[] quan;
	String headder;
	private String formVal;

	private CheckBox inner_check;
	/**
	 * Holds the positions whose checkbox is ticked; after each change it is replaced by the list
	 * read back from preferences rather than mutated, so anyone holding the old reference does not
	 * see later updates.
	 */
	public ArrayList<Integer> check_pos;

	/**
	 * The constructor replaces these empty lists with the caller's lists, which are later passed
	 * as the KEY and LABEL extras.
	 */
	private ArrayList<String> key = new ArrayList<String>();
	private ArrayList<String> label = new ArrayList<String>();

	public ItemListAdapter(Context ctx, ArrayList<String> itemArraylist,
			ArrayList<String> amountArraylist, ArrayList<String> qunArraylist,
			String username, String password, String id,
			ArrayList<String> key2, ArrayList<String> value, String form,
			String subsidiaryValue, String entityValue) {

		mctx = ctx;
		this.username = username;
		this.password = password;
		this.id = id;
		this.formvalue = form;

		key = key2;
		label = value;

		this.subsidiaryValue = subsidiaryValue;
		this.entityValue = entityValue;

		// toArray fills the presized array; amount and quan need at least as many entries as item,
		// because getView indexes all three with positions up to getCount() - 1.
		item = new String[itemArraylist.size()];
		item = itemArraylist.toArray(item);
		
		check_pos = new ArrayList<Integer>();

		amount = new String[amountArraylist.size()];
		amount = amountArraylist.toArray(amount);

		quan = new String[qunArraylist.size()];
		quan = qunArraylist.toArray(quan);

		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return item.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as it is; every text written below is set again for the current
		// position, so no text from the row's previous item remains.
		View vi = convertView;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.itemlist_adapter, null);
		}

		text = (TextView) vi.findViewById(R.id.text);
		// Both fonts are loaded from assets on every call, so this work is repeated for each row
		// that is bound.
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
				"fonts/AccordAltBold.otf");
		Typeface typeFace1 = Typeface.createFromAsset(mctx.getAssets(),
				"fonts/OpenSans-Semibold.ttf");
		text.setTypeface(typeFace);
		inner_check = (CheckBox) vi.findViewById(R.id.check);
		// Removing the previous listener first keeps setChecked from firing the old row's
		// callback, which would otherwise add or remove that row's position.
		inner_check.setOnCheckedChangeListener(null);
		inner_check.setChecked(check_pos.contains(position));

		// The checkbox state is set from check_pos for this row before the listener is attached,
		// so a recycled row does not carry over the checked state of its previous position.
		inner_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						// Unchecking builds a copy without this position and drops every
						// occurrence, e.g. check_pos [1, 3, 1] at position 1 becomes [3]; checking
						// appends the position with no duplicate check.
						if(!buttonView.isChecked()){
					            ArrayList<Integer> check_pos_temp=new ArrayList<Integer>();
					            for(int c=0;c<check_pos.size();c++){
					                if(check_pos.get(c)!=position)
					                    {
					                    check_pos_temp.add(check_pos.get(c));
					                }
					            }
					            check_pos.clear();
					            check_pos=check_pos_temp;
							}else{
								check_pos.add(position);
							}
						// Persist the checked positions and reload them from preferences
						new SharedPreferenceForMenu(mctx).clearValue();
						new SharedPreferenceForMenu(mctx).saveValue(check_pos);
						check_pos = new SharedPreferenceForMenu(mctx).readValue();
						// After each change the remove button follows the stored list: hidden when
						// it is empty, visible when any position remains.
						if(check_pos.isEmpty()){
							ItemsActivity.removebutton.setVisibility(View.GONE);
						}else{
							ItemsActivity.removebutton.setVisibility(View.VISIBLE);
						}

					}
				});
		text.setTextSize(16);
		text1 = (TextView) vi.findViewById(R.id.text1);
		text1.setTypeface(typeFace1);
		textr = (TextView) vi.findViewById(R.id.rtext1);
		textr.setTypeface(typeFace1);

		text.setText(item[position]);

		text1.setText(quan[position]);
		text1.setTextSize(12);

		textr.setText(amount[position]);
		textr.setTextSize(12);

		RelativeLayout relative = (RelativeLayout) vi
				.findViewById(R.id.RLayout);
		relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String shared_item = "";
				JSONObject data = new JSONObject();

				// EDIT forms read the edit copy of the stored item JSON and create forms read the
				// plain copy; any other form value leaves shared_item empty, so it parses to an
				// empty array and data stays an empty object.
				if (formvalue.equals("EDIT ORDER")
						|| formvalue.equals("EDIT OPPORTUNITY")
						|| formvalue.equals("EDIT QUOTE")) {
					shared_item = new SharedPreferenceForMenu(mctx)
							.readItemJSONEdit();
				} else if (formvalue.equals("ORDER")
						|| formvalue.equals("OPPORTUNITY")
						|| formvalue.equals("QUOTE")) {
					shared_item = new SharedPreferenceForMenu(mctx)
							.readItemJSON();
				}
				// The stored text is wrapped in brackets so it parses as a JSON array, and the
				// object at index position is taken as this row's item.
				shared_item = "[" + shared_item + "]";

				JSONArray outerproperties;
				try {
					outerproperties = new JSONArray(shared_item);
					// Only the object whose index equals the row position is kept; if the array is
					// shorter, data stays empty, and a parse failure is printed and also leaves it
					// empty.
					for (int k = 0; k < outerproperties.length(); k++) {
						if (k == position) {
							data = outerproperties.getJSONObject(k);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String json_array = "";
				formVal = formvalue;
				if (formvalue.equals("EDIT ORDER")
						|| formvalue.equals("EDIT OPPORTUNITY")
						|| formvalue.equals("EDIT QUOTE")) {
					// An edit form gets the item as [obj], a create form as [{"0":obj}]; e.g. obj
					// {"qty":"2"} becomes [{"0":{"qty":"2"}}] for a create form.
					json_array = "[" + data.toString() + "]";
				} else if (formvalue.equals("ORDER")
						|| formvalue.equals("OPPORTUNITY")
						|| formvalue.equals("QUOTE")) {
					json_array = "[{\"0\":" + data.toString() + "}]";
				}
				Intent myInt = new Intent(mctx, FormcreateActivity.class);
				if (formvalue.equals("ORDER")
						|| formvalue.equals("OPPORTUNITY")
						|| formvalue.equals("QUOTE")) {
					// The target form's mode follows the list's mode, ITEM for create forms and
					// EDIT ITEM for edit forms; any other value sends no formvalue extra.
					myInt.putExtra("formvalue", "ITEM");
				}
				if (formvalue.equals("EDIT ORDER")
						|| formvalue.equals("EDIT OPPORTUNITY")
						|| formvalue.equals("EDIT QUOTE")) {
					myInt.putExtra("formvalue", "EDIT ITEM");
				}
				myInt.putExtra("Username", username);
				myInt.putExtra("Password", password);
				myInt.putExtra("fileName", Util.inventoryadjustmentJson);
				myInt.putExtra("id", id);
				myInt.putExtra("formVal", formVal);
				myInt.putExtra("SELECTED JSON", json_array);
				myInt.putExtra("position", position);
				myInt.putExtra("EDIT", "edit");
				myInt.putStringArrayListExtra("KEY", key);
				myInt.putStringArrayListExtra("LABEL", label);
				myInt.putExtra("subsidiaryValue", subsidiaryValue);
				myInt.putExtra("entityValue", entityValue);
				((Activity) mctx).overridePendingTransition(
						R.layout.push_left_in, R.layout.push_left_out);
				// mctx must be an Activity, because the transition call just above casts it; any
				// other context makes the click throw ClassCastException before the form opens.
				mctx.startActivity(myInt);

			}
		});
		return vi;
	}

}

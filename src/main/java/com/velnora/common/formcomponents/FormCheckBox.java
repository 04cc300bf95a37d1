/*
 * Builds a form row with a label and a checkbox whose value is "T" when checked and "F" when not.
 * Check changes are passed on to a toggle handler only after setToggleHandler has installed a
 * ChangeHandler on the checkbox.
 */
package com.velnora.common.formcomponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class FormCheckBox extends FormWidget {

	protected CheckBox _checkbox;
	protected int _priority;
	protected TextView _label;
	JSONObject prop;
	boolean ismandatorycheck;

	public FormCheckBox(Context context, String property, JSONObject p) {
		super(context, property, p);
		prop = p;
		_checkbox = new CheckBox(context);

		try {
			// Stays false when "isMandatory" is missing, because the JSONException is caught.
			ismandatorycheck = p.getBoolean("isMandatory");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String displayele = getDisplayText();
		int len = displayele.length();
		_label = new TextView(context);
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/OpenSans-Regular.ttf");
		_label.setTypeface(tf);
		_label.setTextSize(12);
		// Overwritten just below in both branches.
		_label.setText(" ");
		if (ismandatorycheck) {
			// The star goes at the end, and the span from len to len+1 colours only it; for
			// example "Active" has len 6, so the span covers 6 to 7.
			displayele += "*";
			Spannable WordtoSpan = new SpannableString(displayele);
			WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), len,
					len + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			_label.setText(WordtoSpan);
		} else {
			_label.setText(displayele);
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		// The label takes a quarter of the screen width, where the other form widgets use a fifth.
		_label.setWidth(width / 4);

		_row.addView(_label);
		_row.addView(_checkbox);
	}

	class ChangeHandler implements CompoundButton.OnCheckedChangeListener {

		protected FormWidget _widget;

		public ChangeHandler(FormWidget widget) {
			_widget = widget;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// When no handler has been set, the change is ignored.
			if (_handler != null)
				_handler.toggle(_widget);
		}
	}

	@Override
	public String getValue() {
		return String.valueOf(_checkbox.isChecked() ? "T" : "F");
	}

	@Override
	public void setValue(String value) {

		// Checks the box for "T" or "Yes" in any letter case and clears it for any other text;
		// value must not be null.
		if (value.equalsIgnoreCase("T") || value.equalsIgnoreCase("Yes"))
			_checkbox.setChecked(true);
		else
			_checkbox.setChecked(false);
	}

	@Override
	public void setToggleHandler(FormActivity.FormWidgetToggleHandler handler) {

		super.setToggleHandler(handler);
		// The listener is attached only here, so changes made before a handler is set notify
		// nothing.
		_checkbox.setOnCheckedChangeListener(new ChangeHandler(this));
	}

	@Override
	public void setMand() {
		_checkbox.setBackgroundColor(Color.RED);

	}

	@Override
	public JSONObject getProperty() {
		return prop;
	}

}

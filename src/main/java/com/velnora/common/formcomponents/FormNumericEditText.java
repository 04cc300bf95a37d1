/*
 * Builds a labelled numeric input row for a form field described by a JSON property. A mandatory
 * field gets a red asterisk after its label, not before it as in the other rows. The label is
 * sized to a quarter of the screen width, and the input opens the phone keypad with a Done action.
 * getValue and setValue pass the input's text through unchanged.
 */
package com.velnora.common.formcomponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velnora.common.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FormNumericEditText extends FormWidget {
	
	LinearLayout.LayoutParams rowLayout_input = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.MATCH_PARENT);
	JSONObject prop;
	protected int _priority;
	protected TextView _label;
	protected EditText _input;
	protected Context con;
	DisplayMetrics metrics;
	int width,height,space;
	boolean ismandatorycheck;

	public FormNumericEditText(Context context, String property, JSONObject p) {
		super(context, property, p);
		
		prop=p;
		con=context;
		
		metrics = context.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		String displayele = getDisplayText();
		space=displayele.length();
		try {
			// A missing or non-boolean isMandatory is printed and leaves the field optional.
			ismandatorycheck=p.getBoolean("isMandatory");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		_label = new TextView(context);
		Typeface tf=Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-Regular.ttf");
		_label.setTypeface(tf);
		_label.setTextSize(12);
		_label.setWidth(width / 4);
		
		// len is taken before the asterisk is appended, so the span from len to len+1 covers just
		// the asterisk; e.g. "Qty" gives len 3 and colours index 3.
		int len=displayele.length();
		if(ismandatorycheck)
		{
			displayele=displayele.concat("*");
			Spannable WordtoSpan = new SpannableString(displayele);
			WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), len, len+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			_label.setText(WordtoSpan);
		}
		else
			_label.setText(displayele);
		_input = new EditText(context);
		_input.setLayoutParams(rowLayout_input);
		int wid;
		// The same width rule as the other rows: 76% of the screen in landscape, 72% in portrait.
		if (width > height) 
			wid = (int) (width * 0.76);
		else
			wid = (int) (width * 0.72);
		_input.getLayoutParams().width = wid;
		
		
		
		
		_input.setTypeface(tf);
		_input.setTextSize(12);
		Drawable d = context.getResources().getDrawable(R.drawable.textbox_bg);
		_input.setBackgroundDrawable(d);
		_label.setLayoutParams(rowLayout);
		
		// Selects the phone dial-pad keyboard instead of a full keyboard, and the Done action
		// closes input rather than moving on to a next field.
		_input.setInputType(InputType.TYPE_CLASS_PHONE);
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		_row.addView(_label);
		_row.addView(_input);
		
	}
	
	public String getValue() {
		return _input.getText().toString();
	}
	
	/**
	 * Switches the input to the text_box2 background.
	 */
	public void setMand(){
		Drawable d = con.getResources().getDrawable(R.drawable.text_box2);
		_input.setBackgroundDrawable(d);
	}
	
	public void setValue(String value) {
		_input.setText(value);
	}
	
	public void setHint(String value) {
		_input.setHint(value);
	}
		
	public JSONObject getProperty(){
		return prop;
	}
	
	



}

/*
 * Shows a bold, full-width heading row for a form group, with no input field; its value is the
 * heading text itself.
 */
package com.velnora.common.formcomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

public class FormGroupText extends FormWidget {

	protected TextView _label;
	protected EditText _input;
	JSONObject prop;
	DisplayMetrics metrics; 
	public FormGroupText(Context context, String property,int length,JSONObject p) {
		super(context, property, p);
		
		prop=p;
		
		metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		
		String displayText = getDisplayText();
		
		
		_label = new TextView(context);
		Typeface tf=Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-Regular.ttf");
		_label.setTypeface(tf);
		_label.setTextSize(12);
		_label.setText(displayText);
		// The later size of 14 replaces the 12 set above, and setTypeface(null, BOLD) replaces the
		// loaded font with the default bold face.
		_label.setTextSize(14);
		_label.setTypeface(null, Typeface.BOLD);
		_label.setPadding(0, 0, 0, 0);
		_label.setWidth(width);
		_label.setLayoutParams(rowLayout);
		_row.addView(_label);
	}
	
	/**
	 * getValue and setValue read and write the label, so the group title serves as the widget's
	 * value.
	 */
	public String getValue() {
		return _label.getText().toString();
	}
	
	public void setValue(String value) {
		_label.setText(value);
	}
	
	public void setHint(String value) {
		_label.setHint(value);
	}
		
	public JSONObject getProperty(){
		return prop;
	}
}

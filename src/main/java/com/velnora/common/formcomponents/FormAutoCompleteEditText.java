/*
 * Builds a form row with a label and an input that cannot be typed into; touching the input opens
 * a SelectDialog, and the field then shows a readable label while its value is a key. _propmap
 * maps label to key and _reversepropmap maps key to label; putOption fills both, and each touch
 * replaces all three maps with the ones the SelectDialog returns. getValue turns the shown label
 * into a key, setValue turns a key into a label, and reverseValue goes from a picked label to its
 * key and also fills any "rate" widget. The label maps, OuterFormList and _adapter are static, so
 * each new instance replaces them for all instances.
 */
package com.velnora.common.formcomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ParserError")
public class FormAutoCompleteEditText extends FormWidget {

	/**
	 * Stays false when "isMandatory" is missing, because the JSONException is caught and only
	 * printed.
	 */
	boolean ismandatorycheck;
	protected static MyProgressDialogActivity formProgress = null;
	protected static ArrayList<String> _adapter;
	protected Context con;
	protected TextView _label;
	protected EditText _input;
	protected JSONObject prop;
	protected String jname = "";
	protected FormActivity formActivity = new FormActivity();
	protected String username;
	protected String password;
	protected String typeName;
	protected String fieldType;
	protected String fieldname;
	protected Map<String, String> _propmap;
	protected Map<String, String> _reversepropmap;
	protected Map<String, String> _ratepropmap;
	protected Typeface tf;
	/**
	 * Static: the constructor's arguments replace these for every FormAutoCompleteEditText at
	 * once.
	 */
	protected static HashMap<String, String> _labelValueMap;
	protected static HashMap<String, String> _valueLabelMap;
	public static ArrayList<ArrayList<FormWidget>> OuterFormList;
	protected String subsidiaryVal;
	protected String editvalue;
	LinearLayout.LayoutParams rowLayout_input = new TableRow.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

	public FormAutoCompleteEditText() {

	}

	public FormAutoCompleteEditText(Context context, String name,
			final JSONObject p, String uname, String upass, String typename,
			String fieldtype, int Length,
			ArrayList<ArrayList<FormWidget>> outer,
			HashMap<String, String> labelV,
			HashMap<String, String> valueLabelMap, String subsidiaryValue) {

		super(context, name, p);
		con = context;
		prop = p;
		username = uname;
		password = upass;
		_labelValueMap = labelV;
		_valueLabelMap = valueLabelMap;
		OuterFormList = outer;
		typeName = typename;
		fieldType = fieldtype;
		fieldname = name;
		_adapter = new ArrayList<String>();
		_propmap = new HashMap<String, String>();
		_reversepropmap = new HashMap<String, String>();
		_ratepropmap = new HashMap<String, String>();
		subsidiaryVal = subsidiaryValue;
		_label = new TextView(context);

		try {
			ismandatorycheck = p.getBoolean("isMandatory");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/OpenSans-Regular.ttf");
		_label.setTypeface(tf);
		_label.setTextSize(12);

		String displayele = getDisplayText();
		int len = displayele.length();
		_input = new EditText(context);
		if (ismandatorycheck) {
			displayele = "*" + displayele;
		}

		// Appends Length - space + 1 spaces; for example "*Item" (5 chars) with Length 10 gets 6
		// spaces and becomes 11 chars, and if Length is below space - 1 no spaces are added.
		int space = displayele.length();
		for (int i = 0; i <= Length - space; i++) {
			displayele = displayele.concat(" ");
		}
		if (ismandatorycheck) {
			_input.setBackgroundColor(Color.RED);
			// The span covers only index 0, the leading star, so only that is red.
			Spannable WordtoSpan = new SpannableString(displayele);
			WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			_label.setText(WordtoSpan);
		} else {
			_label.setText(displayele);
		}

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// The label takes a fifth of the screen width.
		_label.setWidth(width / 5);
		_label.setGravity(Gravity.CENTER_VERTICAL);

		_label.setLayoutParams(rowLayout);
		_input.setLayoutParams(rowLayout_input);

		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_input.setWidth(width - 50 - (width / 4));

		_input.setTextSize(12);
		Drawable d = context.getResources().getDrawable(
				R.drawable.selectmenu_bg);
		_input.setBackgroundDrawable(d);

		int wid;
		// The input is 76% of the screen width in landscape and 72% in portrait; for example 1280
		// px wide in landscape gives 972 px, and 720 px wide in portrait gives 518 px.
		if (width > height) {
			wid = (int) (width * 0.76);
			_input.getLayoutParams().width = wid;
		} else {
			wid = (int) (width * 0.72);
			_input.getLayoutParams().width = wid;
		}

		// With no key listener the keyboard cannot edit the text, so it only changes through
		// setValue.
		_input.setKeyListener(null);
		_row.addView(_label);
		_row.addView(_input);

		_input.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				int eventaction = event.getAction();
				switch (eventaction) {

				// Acting only when the finger lifts keeps the down and move events of one tap from
				// opening more dialogs.
				case MotionEvent.ACTION_UP:

					FragmentTransaction ft = ((FragmentActivity) con)
							.getSupportFragmentManager().beginTransaction();
					DialogFragment newFragment = new SelectDialog().newInstance(
							fieldname, prop.toString(), username, password,
							typeName, fieldType, subsidiaryVal);
					newFragment.show(ft, "dialog");
					// The maps are taken straight after show and replace the earlier ones,
					// including any entries added through putOption.
					_propmap = ((SelectDialog) newFragment).getPropMap();
					_reversepropmap = ((SelectDialog) newFragment)
							.getReversePropMap();
                   _ratepropmap = ((SelectDialog)newFragment).getRatePropMap();
					break;

				default:

					break;

				}

				// Returning false leaves the event unconsumed, so the EditText still handles the
				// touch itself.
				return false;
			}

		});

	}

	public String getValue() {

		// Gives null when the shown text is not a label in _propmap, for example when nothing has
		// been picked yet.
		return _propmap.get(_input.getText().toString());
	}

	public void putOption(String key, String val) {

		// The order is reversed on purpose: _propmap goes from label to key and _reversepropmap
		// from key to label.
		_propmap.put(val, key);
		_reversepropmap.put(key, val);
	}

	public void reverseValue(String value) {
		
		// Turns the picked label into its key; the result is null when the label is unknown.
		String innervalue = _propmap.get(value);
		for(int w=0;w<OuterFormList.size();w++)
		{
			ArrayList<FormWidget> wid = OuterFormList.get(w);
			
			   for(int cnt=0;cnt<wid.size();cnt++)
			   {
				   FormWidget widget = wid.get(cnt);
				   String itemratelabel = _labelValueMap.get(widget.getPropertyName());
				   
				   if(itemratelabel != null)
				   {
					   // Only widgets whose property maps to "rate" are filled, and after the
					   // first one is filled the loop moves on to the next form list.
					   if(itemratelabel.equals("rate"))
					   {
						   if((_ratepropmap.get(innervalue) != null))
						   {
							   widget.setValue(_ratepropmap.get(innervalue));
							   widget.readOnlyField();
							   break;
						   }
						 
					   }
				   }
				
			   }
			
		}
		
		// Runs after the rate updates and shows the label for the key on this widget.
		setValue(innervalue);
	}

	public void setValue(String value) {
        // Expects a key, not a label; the lookup goes through _reversepropmap.
        _input.setText(_reversepropmap.get(value));
        _input.setTypeface(tf);
	}

	public void setMand() {

		Drawable d = con.getResources().getDrawable(R.drawable.text_box2);
		_input.setBackgroundDrawable(d);
	}

	public JSONObject getProperty() {
		return prop;
	}

	public void readOnlyField() {
		_input.setEnabled(false);
	}
	
	public String getValueof(String p)
	{
		return _reversepropmap.get(p);
	}

	/**
	 * Empties the shared static list and drops the progress reference; if no instance has been
	 * built yet, _adapter is null and nothing happens.
	 */
	public static void progressInit() {
		if (_adapter != null) {
			formProgress = null;
			_adapter.clear();
		}
	}

}

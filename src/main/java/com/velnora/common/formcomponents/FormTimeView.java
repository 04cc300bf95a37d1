/*
 * Builds a labelled time field for a form whose input cannot be typed into and instead opens a
 * time picker on touch or click. The picker's listener stores the chosen hour and minute and
 * writes them back as 12-hour text such as "02:05 PM", which is what getValue returns. The picker
 * dialog is created once in the constructor and reused for every later show.
 */
package com.velnora.common.formcomponents;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velnora.common.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FormTimeView extends FormWidget {

	LinearLayout.LayoutParams rowLayout_input = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.MATCH_PARENT);
	JSONObject prop;
	protected TextView _label;
	protected EditText _input;
	protected Context con;
	/**
	 * hour and min stay 0 until a time is chosen, so the picker is built to open at 00:00.
	 */
	protected int hour,min;
	boolean ismandatorycheck;

	public FormTimeView(Context context, String name, JSONObject p)
	{
		
		super(context, name, p);
		
		prop=p;
		con=context;
		_label = new TextView(context);
		try {
			// A missing or non-boolean isMandatory is printed and leaves the field optional.
			ismandatorycheck=p.getBoolean("isMandatory");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Typeface tf=Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-Regular.ttf");
		_label.setTypeface(tf);
		_label.setTextSize(12);
		_label.setLines(2);
		_label.setLayoutParams(rowLayout);
		
		String displaYele=getDisplayText();
		if (ismandatorycheck)
		{
			displaYele="*"+displaYele;
			Spannable WordtoSpan = new SpannableString(displaYele);
			WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			_label.setText(WordtoSpan);
		}
		else
			_label.setText(displaYele);
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// The label gets a fifth of the screen width, the same as the text row.
		_label.setWidth(width / 5);
		
		 // The listener refers to _input, which is assigned further down; it only runs after the
		 // dialog is shown, by which time the constructor has finished.
		 final TimePickerDialog.OnTimeSetListener mTimeSetListner = new TimePickerDialog.OnTimeSetListener() {

			 @SuppressLint("SimpleDateFormat")
			 @Override
			 public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				 hour = hourOfDay;
				 min = minute;
				 SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
				 // Only the time part is formatted, so the date arguments to this deprecated
				 // constructor never show; e.g. 14:05 becomes "02:05 PM" under the hh:mm aa
				 // pattern.
				 Date date = new Date(0, 0, 0, hour, min);
				 String strDate = timeFormat.format(date);
				 _input.setText(strDate);

		   }
		};
		  
		  // The last argument, false, shows the 12-hour picker, which matches the hh:mm aa text.
		  final TimePickerDialog timePicker = new TimePickerDialog(con, mTimeSetListner, hour, min, false);
		
		  _input = new EditText(context);
						
		  _input.setLayoutParams(rowLayout_input);
		  _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		  
		  int wid;
		  if (width > height) 
			 wid = (int) (width * 0.76);
		  else
			 wid = (int) (width * 0.72);		  			 
		  _input.getLayoutParams().width = wid;
		
		 
		  _input.setTextSize(12);
		  // With no key listener the text cannot be typed, so the picker and setValue are the only
		  // ways to change it.
		  _input.setKeyListener(null);
			
		  Drawable d = context.getResources().getDrawable(R.drawable.textbox_bg);
		  _input.setBackgroundDrawable(d);
		
			_input.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// isShowing keeps a touch and the click that follows it from opening the
					// dialog twice; returning false lets the click still be delivered.
					if (!timePicker.isShowing()) {
						timePicker.show();
					}

					return false;
				}
			});
			_input.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!timePicker.isShowing()) {
						timePicker.show();
					}
				}
			});
			_row.addView(_label);
			_row.addView(_input);
			}

	public String getValue() {
		return _input.getText().toString();
	}
	public void setMand(){
		Drawable d = con.getResources().getDrawable(R.drawable.text_box2);
		_input.setBackgroundDrawable(d);
	}

	public void setValue(String value) {
		_input.setText(value);
	}
		
	public JSONObject getProperty(){
		return prop;
	}
	
	 /**
	  * A disabled view receives neither touch nor click callbacks, so after this call the picker
	  * no longer opens.
	  */
	 public void readOnlyField()
	    {
	    	_input.setEnabled(false);
	    }
	
	
}

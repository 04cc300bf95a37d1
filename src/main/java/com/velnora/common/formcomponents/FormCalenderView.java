/*
 * Builds a form row with a label and a text field that cannot be typed into, and that opens a
 * DatePickerDialog. The picked date is written as month/day/year with no zero padding. The dialog
 * is built once, in the constructor, and preset to the date at that moment; touch and click both
 * open it unless it is already showing. getValue returns the field text as it is, and setValue
 * writes any string without checking its format.
 */
package com.velnora.common.formcomponents;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velnora.common.activity.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FormCalenderView extends FormWidget{
	
	
	protected Context con;
	protected EditText _input;
	protected TextView _label;
	JSONObject prop;
	/**
	 * Stays false when "isMandatory" is missing, because the JSONException is caught.
	 */
	boolean ismandatorycheck;
	LinearLayout.LayoutParams rowLayout_input = new TableRow.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	
	public FormCalenderView(Context context,String name,JSONObject p)
	{
		super(context,name,p);
		prop = p;
		con = context;
		_label = new TextView(context);
		try {
			ismandatorycheck = p.getBoolean("isMandatory");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-Regular.ttf");
		_label.setTypeface(tf);
		_label.setTextSize(12);
		// Two lines let a long label wrap instead of widening the row.
		_label.setLines(2);
		_label.setLayoutParams(rowLayout);
		String displayele = getDisplayText();
		int len = displayele.length();
		
		// A star is put in front of the label, and the span colours only that first character red.
		if (ismandatorycheck) {
			displayele = "*" + displayele;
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
		_label.setWidth(width/5);
		
		 DatePickerDialog.OnDateSetListener mDateSetListner =  new    DatePickerDialog.OnDateSetListener ()
		 {
		
			 	public void onDateSet (final DatePicker view,
			                                          final int year,
			                                          final int monthOfYear,
			                                          final int dayOfMonth)
			 	{
			                                    
			                                 final int yr = year;
			                                 final int month = monthOfYear;
			                                 final int day = dayOfMonth;
			                                 
			                                 // monthOfYear counts from zero, hence the +1; for
			                                 // example monthOfYear 2 and dayOfMonth 5 give text
			                                 // starting "3/5/".
			                                 _input.setText((month+1) + "/"+ day + "/" + yr);
			    	}
	        };
         // The preset is read once, here, and not each time the dialog opens.
         Calendar today = Calendar.getInstance();
         final int yr = today.get(Calendar.YEAR);
         final int month = today.get(Calendar.MONTH );
         final int day = today.get(Calendar.DAY_OF_MONTH);
        
	     final DatePickerDialog datePicker = new DatePickerDialog(context,mDateSetListner,yr,month,day); 
         // _input is created after the listener is defined, but the listener reads the field only
         // when a date is set, and by then _input exists.
         _input = new EditText(context);
         _input.setLayoutParams(rowLayout_input);
         _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
         int wid;
 		
 		// Same width rule as the other select fields: 76% of the width in landscape and 72% in
 		// portrait.
 		if(width > height)
 		{
 			wid = (int) (width*0.76);
 			_input.getLayoutParams().width = wid;
 		}
 		else
 		{
 			wid = (int) (width*0.72);
 			_input.getLayoutParams().width = wid;
 		}
 		
         _input.setTextSize(12);
		 // No key listener, so only the picker or setValue can change the text.
		 _input.setKeyListener(null);
		 Resources res=context.getResources() ;
		 Drawable d =res.getDrawable(R.drawable.textbox_bg);
		 _input.setBackgroundDrawable(d);
		 _input.setOnTouchListener(new View.OnTouchListener()
		 {

			public boolean onTouch(View v, MotionEvent event) {
				
			  // The touch handler returns false, so a click can follow the touch; the isShowing
			  // check keeps that click from showing the dialog a second time.
			  if(!datePicker.isShowing())
			  {
				  datePicker.show();
			  }
				
				return false;
			}

		 });
		 
		 _input.setOnClickListener(new View.OnClickListener()
		 {

			public void onClick(View v) 
			{
			  if(!datePicker.isShowing())
			  {
				  datePicker.show();
			  }
				
			}

		 });
         
         _row.addView(_label);
		 _row.addView(_input);
	}

	
	public String getValue() {
		
		return _input.getText().toString();
	}
	public void setMand() {
		
		Drawable d = con.getResources().getDrawable(R.drawable.text_box2);
		_input.setBackgroundDrawable(d);
		
	}
	public void setValue(String value) {
		_input.setText(value);
		
	}
	public JSONObject getProperty() {
		return prop;
	}
	
	public void readOnlyField() {
		_input.setEnabled(false);
	}

}

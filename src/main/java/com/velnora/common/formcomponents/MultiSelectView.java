/*
 * Builds a form row with a label and a read-only text field whose text is a comma-joined list of
 * choices picked in a multi-choice dialog. The constructor reads the option labels from a JSON
 * object keyed by position and styles the label, adding a red asterisk when the field is
 * mandatory. It also makes a click on the field open showSelectDialog. The selected list is the
 * shared state: the dialog's check listener edits it and then onChangeSelectedColours rewrites the
 * field from it, setValue refills it from a comma string, and getValue returns the field text.
 */
package com.velnora.common.formcomponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velnora.common.activity.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiSelectView extends FormWidget {

	LinearLayout.LayoutParams rowLayout_input = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
	JSONObject prop;
	String[] stringArray;
	protected EditText _input;
	protected TextView _label;
	ArrayList<String> selected;
	
	boolean ismandatorycheck;
	
	Context context1;

	public MultiSelectView(Context context, String property, JSONObject options, JSONObject properties) throws JSONException {
		super(context, property, properties);
		prop = properties;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		try {
			// If the key is absent or not a boolean, the exception is printed and ismandatorycheck
			// stays false, so the field is treated as optional.
			ismandatorycheck = properties.getBoolean("isMandatory");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<String> stringArrayList  = new ArrayList<String>();
		context1=context;
		// Options are read by the string keys "0", "1" and so on, up to options.length()-1. A
		// missing key makes getString throw, and the constructor passes that exception on. For
		// {"0":"Red","1":"Blue"} the array becomes [Red, Blue].
		for (int i = 0; i < options.length(); i++) {
	    	String name  = options.getString("" + i);
	    	
	    	stringArrayList.add(name);	    	
	    }
		stringArray = stringArrayList.toArray(new String[stringArrayList.size()]);
		selected=new ArrayList<String>();

		_label = new TextView(context);
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
		_label.setTypeface(tf);
		_label.setTextSize(12);
		_label.setWidth(width / 4);
		_label.setGravity(Gravity.CENTER_VERTICAL);
		_label.setLines(2);
		_label.setLayoutParams(rowLayout);
		
		String displayele = this.getDisplayText();
		// len is the index where the asterisk will land, so the span from len to len+1 colours
		// only that character: "Name" gives len 4, and index 4 of "Name*" turns red.
		int len = displayele.length();
		if (ismandatorycheck) {
	           displayele=displayele.concat("*");
	           Spannable WordtoSpan = new SpannableString(displayele);
	           WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), len, len + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	           _label.setText(WordtoSpan);
	       } else {
	           _label.setText(displayele);
	       }
		ArrayAdapter<String> _adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		_input = new EditText(context);
		_input.setLayoutParams(rowLayout_input);
		_input.setTypeface(tf);
		_input.setTextSize(12);
		int wid;
		// The field takes 76% of the screen width in landscape and 72% in portrait; for example, a
		// 1280-pixel-wide landscape screen gives 972.
		if (width > height) {
			wid = (int) (width * .76);
	    	} else {
	    		wid = (int) (width * .72);
	    	}
		_input.getLayoutParams().width = wid;
		// 6 is the IME "done" action.
		_input.setImeOptions(6);
		// With no key listener the text cannot be typed, so it changes only from code, such as the
		// dialog callbacks or setValue.
		_input.setKeyListener(null);
		_input.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showSelectDialog();
			}
		});
		_row.addView(_label);
		_row.addView(_input);
	}
	
	
	protected void showSelectDialog(){
		// Each option already in selected starts checked, so reopening the dialog shows the
		// current choice.
		boolean[] checkedColours = new boolean[stringArray.length];
	    int count = stringArray.length;

	    for(int i = 0; i < count; i++)
	    	checkedColours[i] = selected.contains(stringArray[i]);

	    DialogInterface.OnMultiChoiceClickListener coloursDialogListener = new DialogInterface.OnMultiChoiceClickListener()
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int which, boolean isChecked)
	        {
	            // Because selected is a list, entries keep the order in which they were checked
	            // rather than option order, and that order is what the field shows.
	            if(isChecked)
	            	selected.add(stringArray[which]);
	            else
	            	selected.remove(stringArray[which]);

	            onChangeSelectedColours();
	        }
	    };
	    AlertDialog.Builder builder = new AlertDialog.Builder(context1);

	    builder.setTitle("Multiselection Menu");
	    builder.setMultiChoiceItems(stringArray, checkedColours, coloursDialogListener);
	    // OK adds nothing: selected and the field are already updated on every check.
	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton)
	        {
	        	
	        	
	        }
	    });
	    // Clear empties both the list and the field, so the next dialog opens with nothing
	    // checked.
	    builder.setNegativeButton("Clear", new DialogInterface.OnClickListener(){
	    	@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				selected.clear();
				_input.setText("");
			}
		});
	    AlertDialog dialog = builder.create();

	    dialog.show();	
	}
	protected void onChangeSelectedColours(){
		StringBuilder stringBuilder = new StringBuilder();

	    // Each entry is appended with a comma and the trailing comma is then dropped: [Red, Blue]
	    // builds "Red,Blue," and ends as "Red,Blue". An empty list gives empty text.
	    for(CharSequence colour : selected)
	        stringBuilder.append(colour+",");
	    if(stringBuilder.length() > 0){
	    	stringBuilder.delete(stringBuilder.length()-1, stringBuilder.length());
	    }
	    _input.setText(stringBuilder.toString());
	}
	@Override
	public String getValue() {
		return _input.getText().toString();
	}
	@Override
	public void setMand() {
    	Drawable d = context1.getResources().getDrawable(R.drawable.text_box2);
        _input.setBackgroundDrawable(d);   

    }
	@Override
	public void setValue(String value) {
		// Empty pieces are skipped so that the dialog's checks match the value: "Red,,Blue" yields
		// [Red, Blue], while the field still shows the raw string.
		selected.clear();
		if (value != null) {
			for (String item : value.split(",")) {
				if (item.length() > 0)
					selected.add(item);
			}
		}
		_input.setText(value);
	}
	@Override
	public void setHint(String value) {
		_input.setHint(value);
	}
	@Override
	public JSONObject getProperty(){
		return prop;
	}
}

/*
 * Lists the choices of a select dialog as tappable text rows, and on a tap writes the chosen label
 * back into the matching form widget and closes the dialog. Rows come from the first inner list of
 * objects, and each getView call refreshes the label array and the inflater through valueUpdater
 * before binding. The tap searches every widget in OuterFormList for those whose property name
 * maps through _labelValueMap to editvalue.
 */
package com.velnora.common.formcomponents;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomArrayAdapterForm extends ArrayAdapter<ArrayList<String>> {

	private String[] toper;
	private List<ArrayList<String>> outerList;
	private Context mctx;
	private ArrayList<String> rows;
	private LayoutInflater inflater = null;
	MyProgressDialogActivity mpd;
	public String typename = "";
	private String editvalue;
	protected FormActivity formActivity = new FormActivity();
	public String json;
	private HashMap<String, String> _labelValueMap;
	private ArrayList<ArrayList<FormWidget>> OuterFormList;

	public CustomArrayAdapterForm(Context context, int resource,
			int textViewResourceId, List<ArrayList<String>> objects, String edit,String typeName,HashMap<String, String> labelValueMap,ArrayList<ArrayList<FormWidget>> OuterForm) {
		super(context, textViewResourceId, objects);
		mctx = context;
		outerList = objects;
		// Only the first inner list is shown; objects must be non-empty or get(0) throws.
		rows = outerList.get(0);
		editvalue = edit;
		typename = typeName;
		_labelValueMap = labelValueMap;
		OuterFormList = OuterForm;
	}

	@Override
	public int getCount() {
		// The count comes from rows, not from the list size held by ArrayAdapter.
		return rows.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Must run before the inflate below, because inflater starts as null; it also copies rows
		// into toper again so the label at each position matches the current rows.
		valueUpdater();
		ViewHolder holder;

		// A recycled view is reused, and its tag holds the ViewHolder so findViewById runs only
		// when a view is first inflated.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.formautocompleteview, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.forminnerview);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.text.setText(toper[position]);
		Typeface typeFace = Typeface.createFromAsset(mctx.getAssets(),
				"fonts/OpenSans-Regular.ttf");
		holder.text.setTypeface(typeFace);
		holder.text.setTextSize(12);
		// A new listener is set on every bind so it captures this call's position, even when the
		// view is recycled.
		holder.text.setOnClickListener(new View.OnClickListener()  {

			public void onClick(View v) {
				
				for(int w=0;w<OuterFormList.size();w++)
				{
					ArrayList<FormWidget> arrayListform = OuterFormList.get(w);
					for (int cnt = 0; cnt < arrayListform.size(); cnt++) 
					{

						FormWidget widget = arrayListform.get(cnt);
						String fieldKey = _labelValueMap.get(widget.getPropertyName());
						
						// The break leaves only the inner list; the outer loop goes on with the
						// next form list.
						if(editvalue.equals(fieldKey))
						{
							widget.reverseValue(toper[position]);
							// "dialog" is the tag FormAutoCompleteEditText shows its SelectDialog
							// under, and mctx must be a FragmentActivity for this cast.
							DialogFragment progressdialog = (DialogFragment) ((FragmentActivity) mctx)
									.getSupportFragmentManager().findFragmentByTag(
											"dialog");

							if (progressdialog != null) {
								progressdialog.dismiss();
							}

							break;
						}
					}
					
				}
			}
		});

		return convertView;

	}

	public void valueUpdater() {

		inflater = (LayoutInflater) mctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		toper = new String[rows.size()];
		toper = rows.toArray(toper);
	}

	static class ViewHolder {
		TextView text;
	}

}

package com.velnora.common.formcomponents;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base of every form field. Each widget owns one horizontal row (_row) into which the subclass
 * puts its label and input; the property name is the field's label, or "groupname" for a group
 * heading. Methods a subclass does not override do nothing, or give the plain value.
 */
public class FormWidget {

	protected LinearLayout _row;
	/**
	 * Layout for views a subclass puts in the row: as wide as their content and as tall as the
	 * row.
	 */
	protected LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	protected FormActivity.FormWidgetToggleHandler _handler;
	protected HashMap<String, ArrayList<String>> _toggles;
	protected String _property;
	protected String _displayText;
	protected JSONObject _jsonProperty;
	protected int _priority = 0;

	/**
	 * Leaves _row null, so getView, setVisibility and readOnlyField need a subclass that creates
	 * it.
	 */
	public FormWidget() {
	}

	public FormWidget(Context context, String name, JSONObject property) {
		_property = name;
		_displayText = name;
		_jsonProperty = property;
		_row = new LinearLayout(context);
		_row.setOrientation(LinearLayout.HORIZONTAL);
		_row.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public String getDisplayText() {
		return _displayText;
	}

	public String getPropertyName() {
		return _property;
	}

	public View getView() {
		return _row;
	}

	public int getPriority() {
		return _priority;
	}

	public void setPriority(int priority) {
		_priority = priority;
	}

	/**
	 * Maps a value of this field to the names of the fields shown while it has that value.
	 */
	public void setToggles(HashMap<String, ArrayList<String>> toggles) {
		_toggles = toggles;
	}

	public void setToggleHandler(FormActivity.FormWidgetToggleHandler handler) {
		_handler = handler;
	}

	/**
	 * Fields listed under the current value.
	 */
	public ArrayList<String> getToggledOn() {
		ArrayList<String> result = new ArrayList<String>();
		// A value with no entry, or no toggles at all, gives an empty list.
		if (_toggles != null && _toggles.get(getValue()) != null)
			result.addAll(_toggles.get(getValue()));
		return result;
	}

	/**
	 * Fields listed under every other value.
	 */
	public ArrayList<String> getToggledOff() {
		ArrayList<String> result = new ArrayList<String>();
		if (_toggles != null) {
			for (String key : _toggles.keySet()) {
				// A field listed under several values can be on and off at once, and duplicates
				// are kept. With {"yes":[a,b],"no":[b,c]} and value "yes", on is [a,b] and off is
				// [b,c].
				if (!key.equals(getValue()) && _toggles.get(key) != null)
					result.addAll(_toggles.get(key));
			}
		}
		return result;
	}

	public void setVisibility(int visibility) {
		_row.setVisibility(visibility);
	}

	public void setHint(String value) {
	}

	public String getValue() {
		return "";
	}

	public void setValue(String value) {
	}

	public JSONObject getProperty() {
		return _jsonProperty;
	}

	/**
	 * Marks a mandatory field that was left empty.
	 */
	public void setMand() {
	}

	/**
	 * Locks every view in the row.
	 */
	public void readOnlyField() {
		// Only the row's direct children are disabled. Disabling a ViewGroup does not disable the
		// views inside it.
		for (int i = 0; i < _row.getChildCount(); i++)
			_row.getChildAt(i).setEnabled(false);
	}

	/**
	 * Server lookups on edit: only fields that start one (FormEditText) act on these.
	 */
	public void callserver() {
	}

	public void dontcallserver() {
	}

	/**
	 * Registers a key and its shown text; only select fields keep such pairs.
	 */
	public void putOption(String key, String val) {
	}

	/**
	 * Shows the given value; select fields first turn the shown text into its key.
	 */
	public void reverseValue(String value) {
		// Goes through setValue, so a subclass that overrides setValue changes this too.
		setValue(value);
	}

	/**
	 * The internal value behind the shown value p; for a plain field that is p itself.
	 */
	public String getValueof(String p) {
		return p;
	}
}

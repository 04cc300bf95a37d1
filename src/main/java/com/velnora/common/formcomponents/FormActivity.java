/*
 * Builds an Android form from a JSON field schema, fills it from JSON records, checks what the
 * user typed and hands the collected values to a save step chosen by a form-type string.
 * generateForm turns the schema and a map of group names to field keys into FormWidget objects,
 * splits them into OuterFormList (one inner list per group, each opened by a priority-0 title
 * widget) and lays them out inside a ScrollView. The populate methods match incoming JSON keys
 * against _labelValueMap, which generateForm fills, to set values and lock some fields. save walks
 * the same OuterFormList to validate and build a JSONObject, then splitsave posts it through
 * Connection.saveData or stores it in shared preferences and starts the next screen. generateForm
 * must run before any populate, save or getWidgetList call, because they all read the lists and
 * maps it builds.
 */
package com.velnora.common.formcomponents;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.casepart.activity.CaseDetailsActivity;
import com.velnora.casepart.activity.CaseListActivity;
import com.velnora.casepart.activity.MessageDetailsActivity;
import com.velnora.casepart.activity.MessageListActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.util.Connection;
import com.velnora.common.util.ContactsDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.activity.AddressDetailsActivity;
import com.velnora.customer.activity.AddressListActivity;
import com.velnora.customer.activity.CustomerDetailsActivity;
import com.velnora.customer.activity.CustomerListActivity;
import com.velnora.expense.activity.ExpenseAddActivity;
import com.velnora.orders.activity.ItemsActivity;
import com.velnora.timesheet.activity.TimeSheetDetailsActivity;
import com.velnora.timesheet.activity.TimeSheetListActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity base for the schema-driven forms: the widget lists, the label/key maps and the layout
 * views below are shared state that generateForm creates and every later method reads.
 */
public class FormActivity extends SherlockFragmentActivity {
	protected ScrollView _viewport;
	protected LinearLayout _layout;
	protected LinearLayout _innerlayout;
	/**
	 * Scratch list for the group being built: it is sorted by priority, copied into FormList and
	 * cleared once per group name.
	 */
	protected ArrayList<FormWidget> _widgets;
	protected ArrayList<FormWidget> FormList;
	/**
	 * One inner list per group, in build order; index 0 holds whatever FormList had before the
	 * first priority-0 widget, and the layout loop starts at 1, so that list is never drawn.
	 */
	public ArrayList<ArrayList<FormWidget>> OuterFormList;
	/**
	 * Looked up by field name in updateToggles; generateForm only replaces it with an empty map.
	 */
	protected Map<String, FormWidget> _map;
	protected int i;
	/**
	 * getWidget compares a field's "type" value with these strings to choose the widget class; the
	 * other constants name entries inside a field's schema object.
	 */
	public String SCHEMA_KEY_TYPE = "type";
	public String SCHEMA_KEY_BOOL = "checkbox";
	public String SCHEMA_KEY_INT = "integer";
	public String SCHEMA_KEY_STRING = "string";
	public String SCHEMA_KEY_SELECT = "select";
	public String SCHEMA_KEY_PRIORITY = "priority";
	public String SCHEMA_KEY_TOGGLES = "toggles";
	public String SCHEMA_KEY_DEFAULT = "default";
	public String SCHEMA_KEY_MODIFIERS = "modifiers";
	public String SCHEMA_KEY_OPTIONS = "options";
	public String SCHEMA_KEY_META = "meta";
	public String SCHEMA_KEY_GROUP = "group";
	public String SCHEMA_KEY_HINT = "hint";
	public String SCHEMA_KEY_DATE = "date"; 
	public String SCHEMA_KEY_BTN = "button";
	public String SCHEMA_KEY_MULTI = "multiselect";
	public String SCHEMA_KEY_GROUPNAME="groupname";
	/**
	 * Holds the widget being moved from the sorted _widgets into FormList.
	 */
	protected FormWidget optionlist;
	public String SCHEMA_KEY_TIME="time";
	/**
	 * Full width, height wrapped to content; shared by the container, scroll view and every
	 * wrapper layout.
	 */
	public LayoutParams defaultLayoutParams = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	public LinearLayout _container;
	/**
	 * Display label to schema key; widgets are named by label, so save and the populate methods
	 * use this map to turn a widget back into its JSON key. Two fields with the same label leave
	 * only the later key.
	 */
	protected HashMap<String, String> _labelValueMap = new HashMap<String, String>();
	/**
	 * Schema key to display label, the reverse of _labelValueMap; handed to each
	 * FormAutoCompleteEditText.
	 */
	protected HashMap<String, String> _ValuelabelMap = new HashMap<String, String>();
	protected TextView tve;
	/**
	 * Set by save to getValueof() of the widget whose key is "item".
	 */
	protected String itemVal = ""; 
	protected String durationVal = "";
	/**
	 * Replaced with a new ContactsDBAdapter on every splitsave call.
	 */
	private ContactsDBAdapter db ;
	/**
	 * Copied from generateForm's arguments; subsidiaryValue goes to autocomplete widgets,
	 * entityValue to FormEditText widgets.
	 */
	protected String subsidiaryValue="";
	protected String entityValue = "";
	protected boolean durationFlag = false;
	protected int cou=0; 
	/**
	 * Server reply from the latest Connection.saveData call; splitsave forwards it as the
	 * "confirmMessage" extra.
	 */
	public String confirmMessage = "";
	/**
	 * data is a JSON object keyed by field key, each value a schema with at least "label" and
	 * "priority"; arrayList names the groups and nameMap gives each group's field keys. Two passes
	 * build the "header" group first and then the others, each sorted by priority and split at
	 * priority-0 titles into OuterFormList. The method then builds the view tree, calls
	 * setContentView and returns OuterFormList, so it must run on the UI thread before any
	 * populate or save call.
	 */
	@SuppressLint("NewApi")
	public ArrayList<ArrayList<FormWidget>> generateForm(String data,ArrayList<String> arrayList,HashMap<String, ArrayList<String>> nameMap,int Length, String uname, String upass, String typename, String headOfForm,String subsidiaryValue,String entityValue) {
		this.subsidiaryValue=subsidiaryValue;
		this.entityValue = entityValue;
		this.FormList = new ArrayList<FormWidget>();
		this.OuterFormList= new ArrayList<ArrayList<FormWidget>>();
		_widgets = new ArrayList<FormWidget>();
		_map = new HashMap<String, FormWidget>();
		this.i=0;
		// The HashSet drops duplicate group names, but its iteration order is unspecified, so
		// groups other than "header" are not built in the order arrayList gave them.
		Set<String> set = new HashSet<String>(arrayList);
		String[] array = set.toArray(new String[0]);
		// Builds the "header" group first
		for(int cnt=0;cnt<array.length;cnt++){
			try {
				// A title schema is made by pasting the group name into JSON text; a name
				// containing a double quote cannot be parsed, and the empty catch then leaves that
				// group without widgets.
				String gname = "{\"groupname1\":{\"label\":\""+array[cnt]+"\",\"type\":\"group\",\"priority\":\"0\"}}";
				JSONObject groupjobject = new JSONObject(gname); 
				JSONObject property =  groupjobject.getJSONObject("groupname1");
				// The full schema is parsed again for every group name; schema lookups below read
				// field keys from it.
				JSONObject schema = new JSONObject(data);
				if(array[cnt].equalsIgnoreCase("header")){
				ArrayList<String> list= nameMap.get(array[cnt]);
				// The title widget is named "groupname"; save and getWidgetList skip widgets with
				// that name so titles never reach the saved JSON.
				FormWidget widget = getWidget("groupname", property,Length,"",uname, upass,typename,headOfForm, _labelValueMap);
				if (widget == null){
					continue;
				}
				// array[cnt] already equals "header" ignoring case, so this test is always true
				// and the header title shows an empty value.
				if(array[cnt].toLowerCase().startsWith("header")){
				widget.setValue("");}
				else{
					widget.setValue(array[cnt]);}
				_widgets.add(widget);
					// Each field key of the group becomes one widget; a key missing from the
					// schema, or a schema without "label" or an integer "priority", throws and
					// ends the group, while widgets already added stay in _widgets.
					for(int i=0; i<list.size(); i++){
						String name = list.get(i);
						// The "meta" entry holds no field and gets no widget.
						if(name.equals(SCHEMA_KEY_META)){continue;}
						JSONObject property1 = schema.getJSONObject(name);
						// Both maps are filled before the hidden-field check, so internalid,
						// addressinternalid and the "Projected Total" label still have map entries
						// without a widget.
						_labelValueMap.put(property1.getString("label"), name);
						_ValuelabelMap.put(name, property1.getString("label"));
						boolean toggles = hasToggles(property1);
						int priority = property1.getInt(SCHEMA_KEY_PRIORITY);
						// These three fields are never shown.
						if(name.equalsIgnoreCase("internalid") || name.equalsIgnoreCase("addressinternalid")|| property1.getString("label").equalsIgnoreCase("Projected Total")){
							continue;
						}
						FormWidget widget1 = getWidget(property1.getString("label"), property1,Length,name,uname, upass,typename,headOfForm, _labelValueMap);
						if (widget1 == null){
							continue;
						}
						widget1.setPriority(priority);
						// A field with a "toggles" object gets its visibility map and a handler
						// that calls updateToggles when it changes.
						if (toggles) {
							widget1.setToggles(processToggles(property1));
							widget1.setToggleHandler(new FormWidgetToggleHandler());
						}
						if (property1.has(SCHEMA_KEY_HINT))
							widget1.setHint(property1.getString(SCHEMA_KEY_HINT));
						_widgets.add(widget1);
					}
				}
			} catch (JSONException e) {
			}
			// Sort then split: priorities [0 title, 3, 1, 2] become [0, 1, 2, 3]; the title pushes
			// the old FormList onto OuterFormList and opens a new list holding the title and the
			// three fields.
			Collections.sort(_widgets,new PriorityComparison());
			for(int j=0; j<_widgets.size(); j++){
				optionlist= _widgets.get(j);
				if(optionlist.getPriority()==0){
					OuterFormList.add(FormList);
					FormList= new ArrayList<FormWidget>();
				}
				FormList.add(optionlist);
			}
			_widgets.clear();
	}
		// Builds every group other than "header"
		for(int cnt=0;cnt<array.length;cnt++){
			try {
				String gname = "{\"groupname1\":{\"label\":\""+array[cnt]+"\",\"type\":\"group\",\"priority\":\"0\"}}";
				JSONObject groupjobject = new JSONObject(gname); 
				JSONObject property =  groupjobject.getJSONObject("groupname1");
				JSONObject schema = new JSONObject(data);
				// Second pass: every group name except "header" is built the same way, but its
				// title shows the group name.
				if(!(array[cnt].equalsIgnoreCase("header"))){
				ArrayList<String> list= nameMap.get(array[cnt]);
				FormWidget widget = getWidget("groupname", property, Length,"",uname, upass,typename,headOfForm, _labelValueMap);
				if (widget == null)
					continue;
				widget.setValue(array[cnt]);
				_widgets.add(widget);

					for(int i=0; i<list.size(); i++){
						String name = list.get(i);
						
						if(name.equals(SCHEMA_KEY_META)){continue;}
						
						JSONObject property1 = schema.getJSONObject(name);
						_labelValueMap.put(property1.getString("label"), name);
						_ValuelabelMap.put(name, property1.getString("label"));
						boolean toggles = hasToggles(property1);
						int priority = property1.getInt(SCHEMA_KEY_PRIORITY);
	
						// Hidden fields get no widget in this pass either.
						if(!(name.equalsIgnoreCase("internalid") || name.equalsIgnoreCase("addressinternalid")|| property1.getString("label").equalsIgnoreCase("Projected Total"))){
							widget = getWidget(property1.getString("label"), property1,Length,name,uname, upass,typename,headOfForm, _labelValueMap);
							if (widget == null)
								continue;
							widget.setPriority(priority);
							if (toggles) {
								widget.setToggles(processToggles(property1));
								widget.setToggleHandler(new FormWidgetToggleHandler());
							}
							if (property1.has(SCHEMA_KEY_HINT))
								widget.setHint(property1.getString(SCHEMA_KEY_HINT));
							_widgets.add(widget);
						}
							Log.v("jdoe1234----", _labelValueMap+"///"+widget+"///"+widget.getPropertyName());
							// A widget whose schema key is "casenumber" is made read-only as soon
							// as it is built.
							if(!widget.getPropertyName().equals("groupname"))
								 if(_labelValueMap.get(widget.getPropertyName()).equals("casenumber"))
								 {
									widget.readOnlyField();
							 	}
					}
					
				}
			} catch (JSONException e) {
			}
			
			Collections.sort(_widgets, new PriorityComparison());
			for(int j=0; j<_widgets.size(); j++){
				optionlist= _widgets.get(j);
				if(optionlist.getPriority()==0){
					OuterFormList.add(FormList);
					FormList= new ArrayList<FormWidget>();
				}
				FormList.add(optionlist);
			}
			// After the last group name the still-open FormList is added; without this the final
			// group would be missing from OuterFormList and from the screen.
			if(cnt==array.length-1){
				if(!OuterFormList.contains(FormList)){
					OuterFormList.add(FormList);
				}
			}
			_widgets.clear();
		}
		
		 
		// View tree: _container holds a ScrollView, which holds _layout, which holds one wrapper
		// LinearLayout per widget.
		this._container = new LinearLayout(this);
		this._container.setOrientation(LinearLayout.VERTICAL);
		this._container.setLayoutParams(defaultLayoutParams);

		this._viewport = new ScrollView(this);
		this._viewport.setLayoutParams(defaultLayoutParams);
		
		this._innerlayout = new LinearLayout(this);
		this._innerlayout.setOrientation(LinearLayout.VERTICAL);
		this._innerlayout.setLayoutParams(defaultLayoutParams);

		this._layout = new LinearLayout(this);
		this._layout.setOrientation(LinearLayout.VERTICAL);
		this._layout.setLayoutParams(defaultLayoutParams);

		// Applies toggle visibility only to the widgets in FormList, which at this point is the
		// last group built.
		initToggles();

		// Width and height are compared below to add right padding in landscape.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		
		// Starts at 1, skipping the list OuterFormList received before the first title.
		for(int k=1; k<OuterFormList.size(); k++){
		ArrayList<FormWidget> ListForm=OuterFormList.get(k);
		
		// Each widget gets its own wrapper; the background depends on position: title plain, index
		// 1 top border, last index bottom border, others middle. A group with a title and three
		// fields draws plain, top, middle, bottom; with one field, index 1 takes the top border
		// because that test comes first.
		for (int i = 0; i < ListForm.size(); i++) {
			if(i==0){
			this._innerlayout.addView(ListForm.get(i).getView());
			this._innerlayout.setGravity(Gravity.CENTER_VERTICAL);
			this._innerlayout.setPadding(0, 3, 0, 3);
			_layout.addView(_innerlayout);}
			else if(i==1){
				
				this._innerlayout.addView(ListForm.get(i).getView());
				Resources res = getResources();
				Drawable drawable = res.getDrawable(R.drawable.top_portion_form_border);
				this._innerlayout.setBackgroundDrawable(drawable);
				this._innerlayout.setGravity(Gravity.CENTER_VERTICAL);
			
				// Two pixels of right padding only when the screen is wider than tall.
				if(width>height)
				this._innerlayout.setPadding(0, 0, 2, 0);
				
				_layout.addView(_innerlayout);

				}
			
			else if(i==ListForm.size()-1){
				
				this._innerlayout.addView(ListForm.get(i).getView());
				Resources res = getResources();
				Drawable drawable = res.getDrawable(R.drawable.bottom_portion_form);
				this._innerlayout.setBackgroundDrawable(drawable);
				this._innerlayout.setGravity(Gravity.CENTER_VERTICAL);
			
				if(width>height)
				this._innerlayout.setPadding(0, 0, 2, 0);
				
					_layout.addView(_innerlayout);
			
			
				}
			else{
				this._innerlayout.addView(ListForm.get(i).getView());
				Resources res = getResources();
				Drawable drawable = res.getDrawable(R.drawable.mibble_border_form);
				this._innerlayout.setBackgroundDrawable(drawable);
				this._innerlayout.setGravity(Gravity.CENTER_VERTICAL);
				
				_layout.addView(_innerlayout);
			}
			
			
			// A fresh wrapper for the next widget; its id is the loop index, so ids repeat across
			// groups.
			this._innerlayout = new LinearLayout(this);
			this._innerlayout.setOrientation(LinearLayout.VERTICAL);
			this._innerlayout.setLayoutParams(defaultLayoutParams);
			this._innerlayout.setId(i);

		}
		// Id 2 is what findViewById looks up after setContentView.
		this._layout.setId(2);
		}
		
		_layout.setGravity(Gravity.CENTER_VERTICAL);
		
		this._viewport.addView(_layout);
		this._container.addView(_viewport);
		this._container.setId(1);
		this._container.setPadding(10, 10, 10, 20);
		setContentView(this._container);
		// _layout is fetched by id after setContentView and handed to Util.setupUI together with
		// this activity.
		View view1 = findViewById(_layout.getId());
		Util util1= new Util();
		util1.setupUI(view1,FormActivity.this);
		return OuterFormList;
	}	
	
	/**
	 * Fills widgets from a JSON array nested three deep: each element is an object of records,
	 * each record an object of sections, each section an object whose names are schema keys.
	 * Entries named "key" and "section_header" are skipped. Autocomplete widgets take their
	 * internal value from the section's "value" entry; other widgets get the text directly, and
	 * some fields become read-only depending on formvalue.
	 */
	protected void populate(String jsonString, String name, String pass,
			ArrayList<String> arrayList,
			HashMap<String, ArrayList<String>> nameMap, int Length, String formvalue) {
		Log.i("PopulataJSON---->>>>",jsonString);
		//Handle the returned JSON...
		String key,labelvalue,label;
		
		try {
			JSONArray outerproperties = new JSONArray(jsonString);
			for(int k=0; k<outerproperties.length(); k++){
				JSONObject data = outerproperties.getJSONObject(k);
				JSONArray properties = data.names();
				for(int i1=0;i1<properties.length(); i1++){
					String prop = properties.getString(i1);
					JSONObject data1 = data.getJSONObject(prop);
					JSONArray data_innerArray = data1.names();
					
					for(int p=0; p<data_innerArray.length(); p++){
						key = data_innerArray.getString(p);
							// A record entry named "key" is not a section and is skipped.
							if(key.equals("key")){
							}
							else{
								JSONObject dataInnerObj = data1.getJSONObject(data_innerArray.getString(p));
								JSONArray propertiesInner = dataInnerObj.names();
								
								for(int m=0; m<propertiesInner.length(); m++){
									// "section_header" is the only section entry that is not a
									// field.
									if(propertiesInner.getString(m).equalsIgnoreCase("section_header")){
									}else{
										label = propertiesInner.getString(m);
										labelvalue = dataInnerObj.getString(propertiesInner.getString(m));
										
										// Each incoming key scans every widget; break ends only
										// the current group's scan, so a key whose schema key
										// appears in two groups sets both widgets.
										for (int b=0; b<OuterFormList.size(); b++) { 
											ArrayList<FormWidget> arrayListform = OuterFormList.get(b);
											for (int cnt = 0; cnt < arrayListform.size(); cnt++) {
												FormWidget widget = arrayListform.get(cnt);
												// Widgets carry the label as property name, so the
												// map turns it back into the schema key used in the
												// JSON.
												String fieldKey = _labelValueMap.get(widget.getPropertyName());
												
												if (label.equals(fieldKey)) {
													// The widget type is tested by its class name text,
													// so any class whose name contains this text takes
													// the autocomplete path.
													if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
														// Every autocomplete field in one section reads the
														// same "value" entry as its internal value.
														String keylabelvalue = dataInnerObj.getString("value");
														widget.putOption(keylabelvalue, labelvalue);
														widget.reverseValue(labelvalue);
														// Order, opportunity, quote and expense forms, new
														// or edit, lock the entity and subsidiary fields;
														// timesheet forms lock the employee field instead.
														if(formvalue.equals("ORDER") || formvalue.equals("OPPORTUNITY") || formvalue.equals("QUOTE") || formvalue.equals("EXPENSE") || formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE") || formvalue.equals("EDIT EXPENSE")){
															if(_labelValueMap.get(widget.getPropertyName()).equals("entity") || _labelValueMap.get(widget.getPropertyName()).equals("subsidiary")){
																widget.readOnlyField();
															}
														}else if((formvalue.equals("TIMESHEET") || formvalue.equals("EDIT TIMESHEET"))){
															if(_labelValueMap.get(widget.getPropertyName()).equals("employee")){
																widget.readOnlyField();
															}
														}
														 
													}
													else if(widget.getClass().toString().contains("FormCalenderView")){
														// Date widgets set the text directly; on timesheet
														// forms the "date" field is locked.
														widget.setValue(labelvalue);
														
														if((formvalue.equals("TIMESHEET") || formvalue.equals("EDIT TIMESHEET"))){
															if(_labelValueMap.get(widget.getPropertyName()).equals("date")){
																widget.readOnlyField();
															}
														}
													}
													else{
														widget.setValue(labelvalue);
														 
														 // A "casenumber" field is locked on every form.
														 if(_labelValueMap.get(widget.getPropertyName()).equals("casenumber"))
														 {
															widget.readOnlyField();
													 	}
													}
													 
													break;
												}
											}
										}	
									}
								}
							}
							
					}
				}
			}
		} catch (JSONException e) {
			// A JSONException stops the fill; widgets already set keep their values.
			e.printStackTrace();
		}
	}	
	 
	/**
	 * Fills widgets from a JSON array whose elements are objects of records, each record a flat
	 * object of schema key to text. An autocomplete field needs both "<key>" and "<key>value" in
	 * the record: the first is handed to putOption first, the second second, and reverseValue gets
	 * the second. Date widgets take the else branch here, so no timesheet date lock happens,
	 * unlike populate.
	 */
	protected void populateDetect(String jsonString, String name, String pass,
			ArrayList<String> arrayList,
			HashMap<String, ArrayList<String>> nameMap, int Length, String formvalue) {
		 
		String labelvalue,label;
		
		try {
			JSONArray outerproperties = new JSONArray(jsonString);
			for(int k=0; k<outerproperties.length(); k++){
				JSONObject data = outerproperties.getJSONObject(k);
				JSONArray properties = data.names();
				for(int i=0;i<properties.length(); i++){
					String prop = properties.getString(i);
					JSONObject data1 = data.getJSONObject(prop);
					JSONArray data_innerArray = data1.names();
					
					for(int p=0; p<data_innerArray.length(); p++){
								// The record's "<key>value" entries are walked too; they set
								// nothing unless some widget's schema key has that name.
								label = data_innerArray.getString(p);
								labelvalue = data1.getString(label);
								
								for (int b=0; b<OuterFormList.size(); b++) {
									ArrayList<FormWidget> arrayListform = OuterFormList.get(b);
									for (int cnt = 0; cnt < arrayListform.size(); cnt++) {
										FormWidget widget = arrayListform.get(cnt);
										String fieldKey = _labelValueMap.get(widget.getPropertyName());
										
										if (label.equals(fieldKey)) {
											if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
												String keylabelvalue = data1.getString(label);
												// A missing "<key>value" entry throws and ends the
												// whole fill.
												String labelvalue_edit = data1.getString(label+"value");
												widget.putOption(keylabelvalue, labelvalue_edit);
												widget.reverseValue(labelvalue_edit);
												if(formvalue.equals("ORDER") || formvalue.equals("OPPORTUNITY") || formvalue.equals("QUOTE") || formvalue.equals("EXPENSE") || formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE") || formvalue.equals("EDIT EXPENSE")){
													if(_labelValueMap.get(widget.getPropertyName()).equals("entity") || _labelValueMap.get(widget.getPropertyName()).equals("subsidiary")){
														widget.readOnlyField();
													}
												}else if((formvalue.equals("TIMESHEET") || formvalue.equals("EDIT TIMESHEET"))){
													if(_labelValueMap.get(widget.getPropertyName()).equals("employee")){
														widget.readOnlyField();
													}
												}
												 
											}
											else{
												widget.setValue(labelvalue);
												 
												 if(_labelValueMap.get(widget.getPropertyName()).equals("casenumber"))
												 {
													widget.readOnlyField();
											 	}
												 
											}
											 
											break;
										}
									}
								}
							}
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Fills from one flat object. Autocomplete fields take their internal value from "<key>value".
	 * Unlike populateDetect, putOption gets the label first and the value second.
	 */
	protected void populateJson(String jString, String formvalue) {

		String labelvalue,label;
		
		try {
			
				// The input is one flat object of schema key to text, with no array or record
				// wrapper.
				JSONObject dataInnerObj = new JSONObject(jString);
				JSONArray propertiesInner = dataInnerObj.names();
				
				for(int m=0; m<propertiesInner.length(); m++){
						label = propertiesInner.getString(m);
						labelvalue = dataInnerObj.getString(propertiesInner.getString(m));
						
						for (int b=0; b<OuterFormList.size(); b++) { 
							ArrayList<FormWidget> arrayListform = OuterFormList.get(b);
							for (int cnt = 0; cnt < arrayListform.size(); cnt++) {
								FormWidget widget = arrayListform.get(cnt);
								String fieldKey = _labelValueMap.get(widget.getPropertyName());
								
								if (label.equals(fieldKey)) {
									if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
										// A missing "<key>value" entry throws and ends the fill;
										// widgets set so far keep their values.
										String keylabelvalue = dataInnerObj.getString(label+"value");
										// putOption gets the "<key>" text first and the
										// "<key>value" text second, the same order populateDetect
										// uses.
										widget.putOption(labelvalue, keylabelvalue);
										widget.reverseValue(keylabelvalue);
										if(formvalue.equals("ORDER") || formvalue.equals("OPPORTUNITY") || formvalue.equals("QUOTE") || formvalue.equals("EXPENSE") || formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE") || formvalue.equals("EDIT EXPENSE")){
											if(_labelValueMap.get(widget.getPropertyName()).equals("entity") || _labelValueMap.get(widget.getPropertyName()).equals("subsidiary")){
												widget.readOnlyField();
											}
										}else if((formvalue.equals("TIMESHEET") || formvalue.equals("EDIT TIMESHEET"))){
											if(_labelValueMap.get(widget.getPropertyName()).equals("employee")){
												widget.readOnlyField();
											}
										}
										 
									}
									else if(widget.getClass().toString().contains("FormCalenderView")){
										widget.setValue(labelvalue);
										if((formvalue.equals("TIMESHEET") || formvalue.equals("EDIT TIMESHEET"))){
											if(_labelValueMap.get(widget.getPropertyName()).equals("date")){
												widget.readOnlyField();
											}
										}
									}
									else{
										widget.setValue(labelvalue);
										 
										 if(_labelValueMap.get(widget.getPropertyName()).equals("casenumber"))
										 {
											widget.readOnlyField();
									 	}
									}
									 
									break;
								}
							}
						}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * Fills item-line widgets. For forms other than ITEM and EDIT ITEM, incoming keys are compared
	 * with the widget's label directly; for ITEM and EDIT ITEM they are compared with the schema
	 * key, as in populateDetect. An empty jsonString sets nothing.
	 */
	protected void populateItem(String jsonString, String name, String pass,
			ArrayList<String> arrayList,
			HashMap<String, ArrayList<String>> nameMap, int Length, String formvalue) {
		Log.d("pop json---", jsonString+"//");
		if(!formvalue.equals("ITEM") && !formvalue.equals("EDIT ITEM"))
		{
			try {
				if(!jsonString.equals("")){
					
					JSONArray outerproperties = new JSONArray(jsonString);
					for(int k=0; k<outerproperties.length(); k++){
						JSONObject data = outerproperties.getJSONObject(k);
						JSONArray properties = data.names();
						for(int i=0;i<properties.length(); i++){
							String prop = properties.getString(i);
							JSONObject data1 = data.getJSONObject(prop);
							JSONArray data_innerArray = data1.names();
							 
							for(int p=0; p<data_innerArray.length(); p++){
										String label = data_innerArray.getString(p);
										String labelvalue = data1.getString(label);
										
										for (int b=0; b<OuterFormList.size(); b++) { 
											ArrayList<FormWidget> arrayListform = OuterFormList.get(b);
											for (int cnt = 0; cnt < arrayListform.size(); cnt++) {
												FormWidget widget = arrayListform.get(cnt);
												// Here the JSON names are display labels, not schema
												// keys.
												if (label.equals(widget.getPropertyName())) {
													if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
														// Autocomplete fields read the record's shared
														// "value" entry as internal value.
														String keylabelvalue = data1.getString("value");
														widget.putOption(keylabelvalue, labelvalue);
														widget.reverseValue(labelvalue);
													}
													else{
														// setValue runs between dontcallserver() and
														// callserver(), in that order; code that sets values
														// here should stay inside that pair.
														widget.dontcallserver();
														widget.setValue(labelvalue);
														if(formvalue.equals("EDIT ITEM"))
														{
														if((_labelValueMap.get(widget.getPropertyName()).equals("amount")) || (_labelValueMap.get(widget.getPropertyName()).equals("rate")) || (_labelValueMap.get(widget.getPropertyName()).equals("custcol_custtaxamt"))){
															widget.readOnlyField();
														}
														
														}
														widget.callserver();
														
													}
													break;
												}
											}
										}
							}
						}
					}
					} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {
				if(!jsonString.equals("")){
					
				JSONArray outerproperties = new JSONArray(jsonString);
				for(int k=0; k<outerproperties.length(); k++){
					JSONObject data = outerproperties.getJSONObject(k);
					JSONArray properties = data.names();
					for(int i=0;i<properties.length(); i++){
						String prop = properties.getString(i);
						JSONObject data1 = data.getJSONObject(prop);
						JSONArray data_innerArray = data1.names();
						
						for(int p=0; p<data_innerArray.length(); p++){
									String label = data_innerArray.getString(p);
									String labelvalue = data1.getString(label);
									
									for (int b=0; b<OuterFormList.size(); b++) { 
										ArrayList<FormWidget> arrayListform = OuterFormList.get(b);
										for (int cnt = 0; cnt < arrayListform.size(); cnt++) {
											FormWidget widget = arrayListform.get(cnt);
											String fieldKey = _labelValueMap.get(widget.getPropertyName());
											
											// In the item branches the JSON names are schema keys.
											if (label.equals(fieldKey)) {
												if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
													String keylabelvalue = data1.getString(label);
													// Autocomplete fields need a "<key>value" entry
													// beside "<key>"; a missing one throws and ends the
													// fill.
													String labelvalue_edit = data1.getString(label+"value");
													widget.putOption(keylabelvalue, labelvalue_edit);
													widget.reverseValue(labelvalue_edit);
												}
												else{
													widget.dontcallserver();
													widget.setValue(labelvalue);
													
													// On both ITEM and EDIT ITEM forms amount, rate and
													// custcol_custtaxamt become read-only after their
													// value is set.
													if((_labelValueMap.get(widget.getPropertyName()).equals("amount")) || (_labelValueMap.get(widget.getPropertyName()).equals("rate")) || (_labelValueMap.get(widget.getPropertyName()).equals("custcol_custtaxamt"))){
														widget.readOnlyField();
													}
													widget.callserver();
													 
												}
												 
												break;
											}
										}
									}
						}
					}
				}}
		} catch (JSONException e) {
			e.printStackTrace();
			}
		}
	}
	
	/**
	 * Validates every non-title widget and collects its value under the schema key; autocomplete
	 * widgets also add "<key>value" from getValueof. Each field's schema must have boolean
	 * "isMandatory", "isphone", "isemail" and "isnumber"; a missing one throws, success becomes
	 * false and save returns false without a dialog. A failed rule sets match false, adds a line
	 * to mandMessage and, for empty mandatory fields, records the widget for highlighting; only
	 * when both flags hold does splitsave run.
	 */
	@SuppressLint("InlinedApi")
	public boolean save(String name, String pass, String id, String formvalue, String addressinid, String room, String typename, int position, String clas, ArrayList<String> key, ArrayList<String> label, String headOf, String itemJson, String dateto, String datefrom, String dayname, String employeevalue, String employeename, String sel_date, String subsidiaryValue, String entityValue,String companyName) {
		JSONObject data = new JSONObject();
		boolean success = true;
		boolean match = true;
		ArrayList<String> matcharray=new ArrayList<String>();
		ArrayList<FormWidget> matcharray1=new ArrayList<FormWidget>();
		String mandMessage = "";
		String attributeName;
		try {
			for(int j=0; j<OuterFormList.size(); j++){	
				ArrayList<FormWidget> arrayList = OuterFormList.get(j);
				for (int i = 0; i < arrayList.size(); i++) {
					FormWidget widget = arrayList.get(i);
					if(!widget.getPropertyName().equalsIgnoreCase("groupname")){
						
						boolean ismandatorycheck = widget.getProperty().getBoolean("isMandatory");
						boolean isphonecheck = widget.getProperty().getBoolean("isphone");
						boolean isemailcheck = widget.getProperty().getBoolean("isemail");
						boolean isnumbercheck = widget.getProperty().getBoolean("isnumber");
						String vall=widget.getValue();
						// Keeps the item's internal value in itemVal for later use.
						if(_labelValueMap.get(widget.getPropertyName()).equals("item")){
							itemVal=widget.getValueof(vall);
						}
						// Hours check: "7" becomes "7:00", splits into 7 and 00 and passes;
						// "24:30" and "8:75" fail the range test; "7:" leaves an empty minute
						// part, parseInt throws and "Please enter valid duration." is added.
						// "24:00" passes.
						if(_labelValueMap.get(widget.getPropertyName()).equals("hours")){
							if(!vall.matches("")){
								if (!vall.contains(":")) {
									// Only vall changes; the JSON below stores widget.getValue(),
									// so the saved text keeps whatever the user typed.
									vall = vall+":00";
								}
								String duraActualHr="";
								String duraActualMin="";
								// From here on vall holds only the hour part
								if (vall.contains(":")) {
									duraActualHr=vall.split(":", -1)[0];
									duraActualMin=vall.split(":", -1)[1];
									vall=duraActualHr;
								} 
								try{
								if(Integer.parseInt(duraActualHr) > 24 || Integer.parseInt(duraActualMin) > 59 || (Integer.parseInt(duraActualHr) == 24 && Integer.parseInt(duraActualMin) > 0)){ 
									match=false;
									mandMessage+="Duration should not greater than 24hrs.";
								}
								}catch(NumberFormatException E){
									match=false;
									mandMessage+="Please enter valid duration.";
								}
							}
						}
					
						// Mandatory fields: null or empty adds "Please fill <label> field." and
						// queues the widget for setMand; otherwise the phone, email or number rule
						// is applied, in that order of precedence.
						if(ismandatorycheck){
							 
							if(vall!=null){
								if(!vall.matches(""))
								{
									if(isphonecheck){
										// A valid phone is stored under its schema key; an invalid
										// one adds the format message and stores nothing.
										if(ValidatePhoneNumber(vall)){
											 attributeName = _labelValueMap.get(widget.getPropertyName());
											data.put(attributeName, widget.getValue()).toString();
											if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
												data.put(attributeName+"value", 
													widget.getValueof(vall));
											}
										}
										else{
											match=false;
											mandMessage+="Please enter valid phone number in 111-111-1111 Format."+"\n";
										 }
								}else if(isemailcheck){
									if(isEmailValid(vall)){
										 attributeName = _labelValueMap.get(widget.getPropertyName());
										data.put(attributeName, widget.getValue()).toString();
										if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
											data.put(attributeName+"value", widget.getValueof(vall));
										}
									}
									else{
										match=false;
										 
										mandMessage+="Please enter valid email address."+"\n";
									 }
								}
								else if(isnumbercheck){
									// validateNumber accepts anything Double.parseDouble reads, so
									// "1e3" passes.
									if(validateNumber(vall)){
										 attributeName = _labelValueMap.get(widget.getPropertyName());
										data.put(attributeName, widget.getValue()).toString();
										if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
											data.put(attributeName+"value", 
													widget.getValueof(vall));
										}
									}
									else{
										match=false;
										 
										mandMessage+="Please enter valid "+widget.getPropertyName()+"."+"\n";
									 }
								}
								
								else{
								 attributeName = _labelValueMap.get(widget.getPropertyName());
								data.put(attributeName, widget.getValue()).toString();
								if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
									data.put(attributeName+"value", widget.getValueof(vall));
									}
								}
							}
								else{
								match=false;
								String nameval= _labelValueMap.get(widget.getPropertyName());
								 mandMessage+="Please fill "+widget.getPropertyName()+" field."+"\n";
								 matcharray.add(nameval);
								 matcharray1.add(widget);
								 
							}
						}
							else {
									match=false;
									String nameval= _labelValueMap.get(widget.getPropertyName());
									 mandMessage+="Please fill "+widget.getPropertyName()+" field."+"\n";
									matcharray.add(nameval);
									 matcharray1.add(widget);
						}
					}
						else {
							// Optional fields: a rule applies only to non-empty text; empty
							// optional fields fall through to the last branch and are stored as
							// they are.
							if(isphonecheck && !vall.matches("")){
								if(ValidatePhoneNumber(vall)){
									 attributeName = _labelValueMap.get(widget.getPropertyName());
									data.put(attributeName, widget.getValue()).toString();
									if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
										data.put(attributeName+"value", 
												widget.getValueof(vall));
									}
								}
								else{
									match=false;
									 
									mandMessage+="Please enter valid phone number in 111-111-1111 Format."+"\n";
								 }
								 
							}else if(isemailcheck && !vall.matches("")){
								if(isEmailValid(vall)){
									 attributeName = _labelValueMap.get(widget.getPropertyName());
									data.put(attributeName, widget.getValue()).toString();
									if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
										data.put(attributeName+"value", widget.getValueof(vall));
									}
								}
								else{
									match=false;
									 
									mandMessage+="Please enter valid email address."+"\n";
								 }
							}
							else if(isnumbercheck && !vall.matches("")){
								if(validateNumber(vall)){
									 attributeName = _labelValueMap.get(widget.getPropertyName());
									data.put(attributeName, widget.getValue()).toString();
									if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
										data.put(attributeName+"value", 
												widget.getValueof(vall));
									}
								}
								else{
									match=false;
									mandMessage+="Please enter valid "+widget.getPropertyName()+"."+"\n";
								 }
							
							}
							
							
							else{
								 attributeName = _labelValueMap.get(widget.getPropertyName());
								data.put(attributeName, widget.getValue()).toString();
								if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
									data.put(
											attributeName+"value", 
											widget.getValueof(vall));
									}
								
							}
						}
					
				 }
			  }
			}
			
			
		}
		catch (JSONException e) {
			// Any JSON error while building data blocks the save.
			success = false;
		}
		Log.d("DATA-----",	data.toString());
		boolean save_flag;
		// Both the JSON build and every validation rule must have passed.
		if(success && match){
			save_flag=splitsave(data,name,pass,id,formvalue,addressinid,room,typename,position,clas,key,label,headOf,itemJson, dateto, datefrom, dayname, employeevalue, employeename, sel_date,subsidiaryValue, entityValue,companyName);
			}
		else{ save_flag=false; if(!match){ 
			// The dialog shows only when a validation rule failed; a JSON error alone returns
			// false silently.
			displayDialog(mandMessage,matcharray1);}}
		return save_flag;
	}
	
	
	/**
	 * Sends or stores the validated data according to formvalue and starts the matching screen. A
	 * network connection is required for every form type, even those that only write shared
	 * preferences. Server-backed types set confirmMessage and continue only when the reply is one
	 * of the strings in Util.errorMessageList, returning false otherwise. Unmatched formvalue
	 * values, and CUSTOMER with a room other than "dashadapter" or "menu", do nothing and return
	 * true.
	 */
	public boolean splitsave(final JSONObject data, final String name, final String pass, final String id, final String formvalue, final String addressinid, String room, String typename, int position, String clas, ArrayList<String> key, ArrayList<String> label, final String headOf, String itemJson, final String dateto, final String datefrom, final String dayname, final String employeevalue, final String employeename, final String sel_date, final String subsidiaryValue, final String entityValue, final String companyName){
		boolean save_flag = true;
		db = new ContactsDBAdapter(this);
		
		if (Connection.checkConnection(FormActivity.this)) {
			
			if(formvalue.equals("ITEM")){
				// Editing replaces a stored item: the preference holds comma-joined objects
				// without brackets, so with "{a},{b},{c}" and position 1 the list becomes
				// "{a},{c}" and the edited item is appended at the end.
				if(clas.equals("edit")){
					String shared_item = new SharedPreferenceForMenu(getApplicationContext()).readItemJSON();
					shared_item="["+shared_item+"]";
					String sharedPrefString = "";
					try {
						JSONArray outerproperties = new JSONArray(shared_item);
						for(int k=0; k<outerproperties.length(); k++){
							if(k!=position){
								JSONObject data2 = outerproperties.getJSONObject(k);
								
								sharedPrefString= sharedPrefString+data2.toString()+",";
							}
						}
						if(!sharedPrefString.equals("")){
							// Drops the trailing comma left by the join loop.
							sharedPrefString = sharedPrefString.substring(0,sharedPrefString.length()-1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					new SharedPreferenceForMenu(getApplicationContext()).writeItemJSON(sharedPrefString);
				}
				String json=new SharedPreferenceForMenu(getApplicationContext()).readItemJSON();
				if(!json.equals("")){
					
					 json = json+","+data.toString();
					new SharedPreferenceForMenu(getApplicationContext()).writeItemJSON(json);
				}else{
					 json = data.toString();
					new SharedPreferenceForMenu(getApplicationContext()).writeItemJSON(json);
				}
				// The same text goes to the item list preference; only the intent copy gets square
				// brackets.
				new SharedPreferenceForMenu(getApplicationContext()).writeItemListJSON(json);
				json = "["+json+"]";
				
				Intent int_item = new Intent(FormActivity.this, ItemsActivity.class);									
				int_item.putExtra("Username", name);
				int_item.putExtra("Password", pass);
				int_item.putExtra("ITEMJSON", json);
				int_item.putStringArrayListExtra("KEY", key);
				int_item.putStringArrayListExtra("LABEL", label);
				int_item.putExtra("CheckString", "ADD");
				int_item.putExtra("formvalue", typename);
				int_item.putExtra("headOfForm", headOf);
				int_item.putExtra("itemJson", itemJson);
				int_item.putExtra("id", id);
				int_item.putExtra("subsidiaryValue", subsidiaryValue);
				int_item.putExtra("entityValue", entityValue);
				int_item.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				int_item.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
				startActivity(int_item);
					
				
			}else if(formvalue.equals("EDIT ITEM")){
				// Edit-item entries are stored as {"0":{...}} wrappers; their "line" values are
				// collected in stored order so the edited entry keeps its line id.
				ArrayList<String> lineidlist=new ArrayList<String>();
				if(clas.equals("edit")){
					String shared_item = new SharedPreferenceForMenu(getApplicationContext()).readItemJSONEdit();
					try {
						JSONArray outerproperties = new JSONArray("["+shared_item+"]");
						for(int k=0; k<outerproperties.length(); k++){
							JSONObject dataout = outerproperties.getJSONObject(k);
							JSONArray inner = dataout.names();
							for(int j=0;j<inner.length(); j++){
								JSONObject prop = dataout.getJSONObject(inner.getString(j));
								JSONArray data_inner = prop.names();
								for(int h=0; h<data_inner.length(); h++){
									if(data_inner.getString(h).equals("line"))
									{
										lineidlist.add(prop.getString(data_inner.getString(h)));
									}
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					shared_item="["+shared_item+"]";
					String sharedPrefString = "";
					try {
						JSONArray outerproperties = new JSONArray(shared_item);
						for(int k=0; k<outerproperties.length(); k++){
							if(k!=position){
								JSONObject data2 = outerproperties.getJSONObject(k);
								
								sharedPrefString= sharedPrefString+data2.toString()+",";
							}
						}
						if(!sharedPrefString.equals("")){
							sharedPrefString = sharedPrefString.substring(0,sharedPrefString.length()-1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new SharedPreferenceForMenu(getApplicationContext()).writeItemJSONEdit(sharedPrefString);
				}	
				
				try {
					// Positions under 50000 copy the line id found at that index, and an index
					// past the list throws inside the inner try and leaves "line" unset; positions
					// of 50000 or more get "line" "0".
					if(position<50000){
						try{
							data.put("line", lineidlist.get(position));
							}catch(Exception l){}}
					else{
						data.put("line", "0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String json=new SharedPreferenceForMenu(getApplicationContext()).readItemJSONEdit();
				if(!(json.equals(""))){
					
					 // Unlike ITEM, the new entry is put in front: "{b}" plus new data becomes
					 // "{"0":new},{b}".
					 json = "{\"0\":"+data.toString()+"},"+json;
					new SharedPreferenceForMenu(getApplicationContext()).writeItemJSONEdit(json);
				}else{
					json =   "{\"0\":"+data.toString()+"}";
					new SharedPreferenceForMenu(getApplicationContext()).writeItemJSONEdit(json);
				}
				
				new SharedPreferenceForMenu(getApplicationContext()).writeItemListJSONEdit(json.toString());
				json="["+json+"]";
				Intent int_item = new Intent(FormActivity.this, ItemsActivity.class);									
				int_item.putExtra("Username", name);
				int_item.putExtra("Password", pass);
				int_item.putExtra("ITEMJSON", json);
				int_item.putStringArrayListExtra("KEY", key);
				int_item.putStringArrayListExtra("LABEL", label);
				int_item.putExtra("CheckString", "ADD");
				int_item.putExtra("formvalue", typename);
				int_item.putExtra("headOfForm", headOf);
				int_item.putExtra("itemJson", itemJson);
				int_item.putExtra("id", id);
				int_item.putExtra("INDICATOR", false);
				int_item.putExtra("subsidiaryValue", subsidiaryValue);
				int_item.putExtra("entityValue", entityValue);
				
				int_item.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				int_item.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
				startActivity(int_item);
			
			}else if(formvalue.equals("ADDRESS")){
				try {
					// New addresses carry the owner id and the lower-cased typename as
					// personaltype.
					data.put("internalid", id+"");
					data.put("personaltype", typename.toLowerCase()).toString();
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				confirmMessage = Connection.saveData(name, pass, Util.serverUrlAddressSave, data.toString(),"save");
				// Only replies listed in Util.errorMessageList let the flow go on to the address
				// list.
				if(!Util.errorMessageList.contains(confirmMessage)){
					return false;
				}
				Intent intent1 = new Intent(FormActivity.this, AddressListActivity.class);
				int image = R.drawable.addresslogo;
				intent1.putExtra("image", image);
				intent1.putExtra("jsonname", "address");
				intent1.putExtra("Username", name);
				intent1.putExtra("Password", pass);
				intent1.putExtra("typename", typename);
				intent1.putExtra("id", id);
				intent1.putExtra("confirmMessage", confirmMessage);
				intent1.putExtra("headerName", "ADDRESS LIST");
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				overridePendingTransition(R.layout.push_left_in,
						R.layout.push_left_out);
				startActivity(intent1);
				
				
			}else if(formvalue.equals("CONTACT")){
				try {
					// The contact save carries only the owner's id.
					data.put("internalid", id+"");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				confirmMessage = Connection.saveData(name, pass, Util.serverUrlContactSave, data.toString(),"save");
				if(!Util.errorMessageList.contains(confirmMessage)){
					return false;
				}
				Intent intent2 = new Intent(FormActivity.this, AddressListActivity.class);
				int image = R.drawable.contact_image;
				intent2.putExtra("image", image);
				intent2.putExtra("jsonname", "address");
				intent2.putExtra("Username", name);
				intent2.putExtra("Password", pass);
				intent2.putExtra("id", id);
				intent2.putExtra("CompanyName", companyName);
				intent2.putExtra("confirmMessage", confirmMessage);
				intent2.putExtra("headerName", "CONTACT LIST");
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				overridePendingTransition(R.layout.push_left_in,
						R.layout.push_left_out);
				startActivity(intent2);
				 
			}
			else if(formvalue.equals("EDIT CUSTOMER")){
				 
				try {
					data.put("internalid", id+"");
					data.put("personaltype", typename.toLowerCase()).toString();
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// Customer edits go to the update endpoint with mode "update".
				confirmMessage = Connection.saveData(name, pass, Util.serverUrlCustomerUpdate, data.toString(), "update");
				if(!Util.errorMessageList.contains(confirmMessage)){
					return false;
				}
				Intent intent = new Intent(getApplicationContext() ,CustomerDetailsActivity.class);
				intent.putExtra("typename", typename);
				intent.putExtra("internalid", id);
				intent.putExtra("Username", name);
				intent.putExtra("confirmMessage", confirmMessage);
				intent.putExtra("Password", pass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
				startActivity(intent);
				 
			}else if(formvalue.equals("EDIT ADDRESS")){
				try {
					data.put("internalid", id+"");
					// Both the owner id and the address id are sent, so the server can tell which
					// address to change.
					data.put("addressinternalid", addressinid);
					data.put("personaltype", typename.toLowerCase()).toString();
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				confirmMessage = Connection.saveData(name, pass, Util.serverUrlAddressUpdateCustomer, data.toString(), "update");
				if(!Util.errorMessageList.contains(confirmMessage)){
					return false;
				}
				Intent intentAdress = new Intent(FormActivity.this, AddressDetailsActivity.class);
				intentAdress.putExtra("formvalue", "ADDRESS");
				intentAdress.putExtra("Username", name);
				intentAdress.putExtra("Password", pass);
				intentAdress.putExtra("typename", typename);
				intentAdress.putExtra("fileName", Util.addressJson);
				intentAdress.putExtra("headerName", "ADDRESS LIST");
				intentAdress.putExtra("id", id);
				intentAdress.putExtra("confirmMessage", confirmMessage);
				intentAdress.putExtra("Addresslist",addressinid);
				intentAdress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intentAdress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				overridePendingTransition(R.layout.push_left_in,
						R.layout.push_left_out);
				startActivity(intentAdress);
			
			}else if(formvalue.equals("EDIT CONTACT")){
				try {
					// The contact's own id comes in through addressinid; id is sent on only as the
					// "id" extra.
					data.put("internalid", addressinid+"");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				Boolean online_check = new SharedPreferenceForMenu(FormActivity.this).readOnlineOfflineFlag();
				confirmMessage = Connection.saveData(name, pass, Util.serverUrlContactUpdateCustomer, data.toString(), "update");
				if(!Util.errorMessageList.contains(confirmMessage)){
					return false;
				}
				Intent intentAdress = new Intent(FormActivity.this, AddressDetailsActivity.class);
				intentAdress.putExtra("formvalue", "ADDRESS");
				intentAdress.putExtra("Username", name);
				intentAdress.putExtra("Password", pass);
				intentAdress.putExtra("fileName", Util.addressJson);
				intentAdress.putExtra("headerName", "CONTACT LIST");
				intentAdress.putExtra("id", id);
				intentAdress.putExtra("confirmMessage", confirmMessage);
				intentAdress.putExtra("Addresslist",addressinid);
				intentAdress.putExtra("CompanyName", companyName);
				intentAdress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intentAdress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				overridePendingTransition(R.layout.push_left_in,
						R.layout.push_left_out);
				startActivity(intentAdress);
			
			}
			else if(formvalue.equals("EDIT CASE")){
				try {
					data.put("internalid", id+"");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				 
				confirmMessage = Connection.saveData(name, pass, Util.serverUrlcaseupdate, data.toString(), "update");
				if(!Util.errorMessageList.contains(confirmMessage)){
					return false;
				}
				Intent intent = new Intent(getApplicationContext() ,CaseDetailsActivity.class);
				intent.putExtra("typename", typename);
				intent.putExtra("internalid", id);
				intent.putExtra("Username", name);
				intent.putExtra("confirmMessage", confirmMessage);
				intent.putExtra("Password", pass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
				startActivity(intent);
			}else if(formvalue.equals("EDIT MESSAGE")){
				 try {
					// The message's own id comes from addressinid, while id goes to the next
					// screen.
					data.put("internalid", addressinid+"");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				confirmMessage = Connection.saveData(name, pass, Util.serverUrlmessageupdate, data.toString(), "update");
				if(!Util.errorMessageList.contains(confirmMessage)){
					return false;
				}
				Intent intent = new Intent(getApplicationContext() ,MessageDetailsActivity.class);
				intent.putExtra("typename", typename);
				intent.putExtra("id", id);
				intent.putExtra("internalid", addressinid);
				intent.putExtra("Username", name);
				intent.putExtra("confirmMessage", confirmMessage);
				intent.putExtra("Password", pass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
				startActivity(intent);
			}
			else if(formvalue.equals("EDIT TIMESHEET")){
				 try {
					data.put("internalid", id+"");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				confirmMessage = Connection.saveData(name, pass, Util.serverUrlTimesheetUpdate, data.toString(), "update");
				if(!Util.errorMessageList.contains(confirmMessage)){
					return false;
				}
				Intent intent = new Intent(FormActivity.this, TimeSheetDetailsActivity.class);
				intent.putExtra("typename", typename);
				intent.putExtra("internalid", id);
				intent.putExtra("Username", name);
				intent.putExtra("Password", pass);
				intent.putExtra("DAYNAME", dayname);
				intent.putExtra("Employeename", employeename);
				intent.putExtra("Employeevalue", employeevalue);
				intent.putExtra("SelectedDate", sel_date);
				intent.putExtra("room", room);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
				startActivity(intent);
			}
			else if(formvalue.equals("CUSTOMER")){
					// Both rooms post to the same endpoint; "dashadapter" sends personaltype
					// "customer", "menu" sends the lower-cased typename.
					if(room.equals("dashadapter")){
							try {
								data.put("personaltype", "customer").toString();
							} catch (JSONException e2) {
								e2.printStackTrace();
							}
							Log.i("data--", data.toString());
							confirmMessage = Connection.saveData(name, pass, Util.serverUrlCustomerSave, data.toString(),"save");
							if(!Util.errorMessageList.contains(confirmMessage)){
								return false;
							}
							Intent intent1 = new Intent(FormActivity.this, CustomerListActivity.class);
							int image = R.drawable.customerlistdesign;
							intent1.putExtra("room", "menu");
							intent1.putExtra("image", image);
							intent1.putExtra("typename", typename);
							intent1.putExtra("jsonname", "customer");
							intent1.putExtra("Username", name);
							intent1.putExtra("confirmMessage", confirmMessage);
							intent1.putExtra("Password", pass);
							intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							overridePendingTransition(R.layout.push_left_in,
									R.layout.push_left_out);
							startActivity(intent1);
				
				
					}else if(room.equals("menu")){
						try {
							data.put("personaltype", typename.toLowerCase()).toString();
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						ArrayList<String> type = new ArrayList<String>();
						type.add("j_type");
						type.add("j_savestr");
						ArrayList<String> sname=new ArrayList<String>();
						sname.add("customer");
						sname.add(data.toString());
						confirmMessage = Connection.saveData(name, pass, Util.serverUrlCustomerSave, data.toString(), "save");
						if(!Util.errorMessageList.contains(confirmMessage)){
							return false;
						}
						Intent intent1 = new Intent(FormActivity.this, CustomerListActivity.class);
						int image = R.drawable.customerlistdesign;
						intent1.putExtra("room", "menu");
						intent1.putExtra("typename", typename);
						intent1.putExtra("image", image);
						intent1.putExtra("jsonname", "customer");
						intent1.putExtra("Username", name);
						intent1.putExtra("typename", typename);
						intent1.putExtra("confirmMessage", confirmMessage);
						intent1.putExtra("Password", pass);
						intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				overridePendingTransition(R.layout.push_left_in,
						R.layout.push_left_out);
				startActivity(intent1);
				 
					}
				 
			}
			else if(formvalue.equals("ORDER")  || formvalue.equals("OPPORTUNITY") || formvalue.equals("QUOTE")){
				
				// The order flow is posted to the UI thread, so splitsave returns true before the
				// next screen starts.
				runOnUiThread(new Runnable(){

					public void run() {
						Intent in= new Intent(FormActivity.this,ItemsActivity.class);	
						 String s = "";
							if(formvalue.equals("ORDER")){
								try {
									// Reads the form's asset schema in 10000-character chunks and
									// appends them to s.
									InputStream fIn = getAssets().open("fieldedgeform/"+Util.orderJson);
									InputStreamReader isr = new InputStreamReader(fIn);
									char []inputBuffer = new char[10000];
									int charRead;
									while ((charRead = isr.read(inputBuffer)) > 0) {
										  String readString = String.copyValueOf(inputBuffer, 0,
										    charRead);
										 
										  s+=readString;
										  inputBuffer = new char[10000];
									}
								} catch (IOException e) {
									e.printStackTrace();
								}		 
							}else if(formvalue.equals("OPPORTUNITY")){
									try {
										InputStream fIn = getAssets().open("fieldedgeform/"+Util.opportunityJson);
										InputStreamReader isr = new InputStreamReader(fIn);
										char []inputBuffer = new char[10000];
										int charRead;
										while ((charRead = isr.read(inputBuffer)) > 0) {
											  String readString = String.copyValueOf(inputBuffer, 0,
											    charRead);
											 
											  s+=readString;
											  inputBuffer = new char[10000];
										}
									} catch (IOException e) {
										e.printStackTrace();
									}		 
							 
					}else{
							try {
								InputStream fIn = getAssets().open("fieldedgeform/"+Util.quoteJson);
								InputStreamReader isr = new InputStreamReader(fIn);
								char []inputBuffer = new char[10000];
								int charRead;
								while ((charRead = isr.read(inputBuffer)) > 0) {
								 	  String readString = String.copyValueOf(inputBuffer, 0,
									    charRead);
									 
									  s+=readString;
									  inputBuffer = new char[10000];
								}
							} catch (IOException e) {
									e.printStackTrace();
							}		 
					}
					ArrayList<String> key1 = new ArrayList<String>();
					ArrayList<String> value = new ArrayList<String>();
							ArrayList<Integer> prioritylist= new ArrayList<Integer>();
							try {
								JSONObject j_object = new JSONObject(s);
								// Each outer pass rebuilds prioritylist, so it ends holding one
								// priority per schema field; fields with priorities 3, 1, 2 give
								// [3, 1, 2], sorted to [1, 2, 3].
								for(int g=0;g<j_object.length();g++){
								prioritylist=new ArrayList<Integer>();
									JSONArray inner_arr = j_object.names();
									for(int h=0;h<inner_arr.length();h++){
										String inner_object_str= j_object.getString(inner_arr.getString(h));
										JSONObject inner_obj = new JSONObject(inner_object_str);
										prioritylist.add(Integer.parseInt(inner_obj.getString("priority")));
									}
								}
							} catch (JSONException e3) {
								e3.printStackTrace();
							}
							
							
							Collections.sort(prioritylist,new PriorityComparison1());
							try {
								JSONObject j_object = new JSONObject(s);
								// Fields are listed in priority order, "select" fields under
								// "<name>value"; two fields sharing a priority appear twice each,
								// because that priority sits twice in prioritylist.
								for(int g=0;g<j_object.length();g++){
									key1=new ArrayList<String>();
									value = new ArrayList<String>();
									for(int b=0;b<prioritylist.size();b++){
											JSONArray inner_arr = j_object.names();
											for(int h=0;h<inner_arr.length();h++){
												String inner_object_str= j_object.getString(inner_arr.getString(h));
												JSONObject inner_obj = new JSONObject(inner_object_str);
												if(Integer.parseInt(inner_obj.getString("priority"))==prioritylist.get(b)){
													String type=inner_obj.getString("type");
													String label=inner_obj.getString("label");
													value.add(label);
													if(type.equals("select")){
													key1.add(inner_arr.getString(h)+"value");
													}else{
														key1.add(inner_arr.getString(h));
													}
												}
											}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}



						
						if(formvalue.equals("ORDER")){
							try {
								// New orders take the customer id as entity; personaltype follows
								// the form: salesorder, opportunity or estimate.
								data.put("entity", id+"");
								data.put("personaltype", "salesorder");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(formvalue.equals("OPPORTUNITY")){
							try {
								data.put("entity", id+"");
								data.put("personaltype", "opportunity");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							try {
								data.put("entity", id+"");
								data.put("personaltype", "estimate");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The order header waits in preferences while ItemsActivity collects
						// lines; finish() closes the form.
						new SharedPreferenceForMenu(getApplicationContext()).writeOrderJSON(data.toString());
						in.putExtra("Username", name);
						in.putExtra("Password", pass);
						in.putExtra("id", id);
						in.putExtra("formvalue", formvalue);
						in.putStringArrayListExtra("KEY", key1);
						in.putStringArrayListExtra("LABEL", value);
						in.putExtra("subsidiaryValue", subsidiaryValue);
						in.putExtra("entityValue", entityValue);
						
						startActivity(in);	
						finish();	
						
					}
						
			
						
					
					
				});
					 }else if(formvalue.equals("CASE")){
					 
						// Cases are saved without adding an id to data.
						confirmMessage = Connection.saveData(name, pass, Util.serverUrlCaseSave, data.toString(), "save");
						if(!Util.errorMessageList.contains(confirmMessage)){
							return false;
						}
						Intent intent1 = new Intent(FormActivity.this, CaseListActivity.class);
						int image = R.drawable.customerlistdesign;
						intent1.putExtra("room", "menu");
						intent1.putExtra("typename", typename);
						intent1.putExtra("image", image);
						intent1.putExtra("jsonname", "supportcase");
						intent1.putExtra("Username", name);
						intent1.putExtra("typename", typename);
						intent1.putExtra("confirmMessage", confirmMessage);
						intent1.putExtra("Password", pass);
						intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
						startActivity(intent1);
					 
				 } else if(formvalue.equals("MESSAGE")){
					try {
						data.put("internalid", id+"");
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					confirmMessage = Connection.saveData(name, pass, Util.serverUrlMessageSave, data.toString(), "save");
					if(!Util.errorMessageList.contains(confirmMessage)){
						return false;
					}
					Intent intent1 = new Intent(FormActivity.this, MessageListActivity.class);
					int image = R.drawable.customerlistdesign;
					
					
					intent1.putExtra("room", "menu");
					intent1.putExtra("typename", typename);
					intent1.putExtra("image", image);
					intent1.putExtra("jsonname", "message");
					intent1.putExtra("Username", name);
					intent1.putExtra("typename", typename);
					intent1.putExtra("internalid", id);
					intent1.putExtra("confirmMessage", confirmMessage);
					intent1.putExtra("Password", pass);
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					overridePendingTransition(R.layout.push_left_in,
							R.layout.push_left_out);
					startActivity(intent1);
					 
				 
			 } else if(formvalue.equals("TIMESHEET")){
				 
					// The timesheet list gets the date, employee and day extras, but no
					// confirmMessage.
					confirmMessage = Connection.saveData(name, pass, Util.serverUrlTimesheetSave, data.toString(), "save");
					if(!Util.errorMessageList.contains(confirmMessage)){
						return false;
					}
					 
					Intent intent1 = new Intent(FormActivity.this, TimeSheetListActivity.class);
					intent1.putExtra("typename", typename);
					intent1.putExtra("jsonname", "timebill");
					intent1.putExtra("Username", name);
					intent1.putExtra("Password", pass);
					intent1.putExtra("DATE", dateto);
					intent1.putExtra("Employee", employeename);
					intent1.putExtra("Value", employeevalue);
					intent1.putExtra("DAYNAME", dayname);
					intent1.putExtra("room", room);
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					overridePendingTransition(R.layout.push_left_in,
							R.layout.push_left_out);
					startActivity(intent1);
				 
			 } else if(formvalue.equals("EXPENSE")){
					
					// The expense header is stored locally and no server call is made here.
					new SharedPreferenceForMenu(getApplicationContext()).writeExpenseJson(data.toString());
					Intent intent1 = new Intent(FormActivity.this, ExpenseAddActivity.class);
					intent1.putExtra("Typename", typename);
					intent1.putExtra("Username", name);
					intent1.putExtra("Password", pass);
					intent1.putExtra("room", room);
					intent1.putExtra("formvalue", formvalue);
					overridePendingTransition(R.layout.push_left_in,
							R.layout.push_left_out);
					startActivity(intent1);
					finish();
				 
			 }else if(formvalue.equals("EXPENSE2")){
				 // Same replace-by-position edit as ITEM, applied to the second expense list.
				 if(clas.equals("edit")){
						String shared_item = new SharedPreferenceForMenu(getApplicationContext()).readExpenseJson2();
						shared_item="["+shared_item+"]";
						String sharedPrefString = "";
						try {
							JSONArray outerproperties = new JSONArray(shared_item);
							for(int k=0; k<outerproperties.length(); k++){
								if(k!=position){
									JSONObject data2 = outerproperties.getJSONObject(k);
									
									sharedPrefString= sharedPrefString+data2.toString()+",";
								}
							}
							if(!sharedPrefString.equals("")){
								sharedPrefString = sharedPrefString.substring(0,sharedPrefString.length()-1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new SharedPreferenceForMenu(getApplicationContext()).writeExpenseJson2(sharedPrefString);
					}
					String json=new SharedPreferenceForMenu(getApplicationContext()).readExpenseJson2();
					if(!json.equals("")){
						// New and edited expense lines are appended at the end.
						json = json+","+data.toString();
						
					new SharedPreferenceForMenu(getApplicationContext()).writeExpenseJson2(json);
					}else{
						 json = data.toString();
						new SharedPreferenceForMenu(getApplicationContext()).writeExpenseJson2(json);
					}
											
					Intent intent1 = new Intent(FormActivity.this, ExpenseAddActivity.class);
					intent1.putExtra("Typename", typename);
					intent1.putExtra("FormFillJson", json);
					intent1.putExtra("Username", name);
					intent1.putExtra("Password", pass);
					
					intent1.putExtra("room", room);
					intent1.putExtra("Flag", false);
					intent1.putExtra("formvalue", formvalue);
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					overridePendingTransition(R.layout.push_left_in,
							R.layout.push_left_out);
					startActivity(intent1);
				 	 
				 }else if(formvalue.equals("EDIT EXPENSE")){
						
					try {
						// The expense's id is added so ExpenseAddActivity can tell an edit from a
						// new entry.
						data.put("internalid", id);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
						
						new SharedPreferenceForMenu(getApplicationContext()).writeExpenseJsonEdit(data.toString());
						Intent intent1 = new Intent(FormActivity.this, ExpenseAddActivity.class);
						intent1.putExtra("Typename", typename);
						intent1.putExtra("Username", name);
						intent1.putExtra("Password", pass);
						intent1.putExtra("room", room);
						intent1.putExtra("formvalue", formvalue);
						intent1.putExtra("id", id);
						overridePendingTransition(R.layout.push_left_in,
								R.layout.push_left_out);
						startActivity(intent1);
						finish();
					 
				 } 
				 else if(formvalue.equals("EDIT EXPENSE2")){
					 // Same line-id handling as EDIT ITEM, but the new {"0":...} entry is appended
					 // rather than prepended.
					 ArrayList<String> lineidlist=new ArrayList<String>();
					 if(clas.equals("edit")){
							String shared_item = new SharedPreferenceForMenu(getApplicationContext()).readExpenseJson2Edit();
							try {
								JSONArray outerproperties = new JSONArray("["+shared_item+"]");
								for(int k=0; k<outerproperties.length(); k++){
									JSONObject dataout = outerproperties.getJSONObject(k);
									JSONArray inner = dataout.names();
									for(int j=0;j<inner.length(); j++){
										JSONObject prop = dataout.getJSONObject(inner.getString(j));
										JSONArray data_inner = prop.names();
										for(int h=0; h<data_inner.length(); h++){
											if(data_inner.getString(h).equals("line"))
											{
												lineidlist.add(prop.getString(data_inner.getString(h)));
											}
										}
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							
							shared_item="["+shared_item+"]";
							String sharedPrefString = "";
							try {
								JSONArray outerproperties = new JSONArray(shared_item);
								for(int k=0; k<outerproperties.length(); k++){
									if(k!=position){
										JSONObject data2 = outerproperties.getJSONObject(k);
										
										sharedPrefString= sharedPrefString+data2.toString()+",";
									}
								}
								if(!sharedPrefString.equals("")){
									sharedPrefString = sharedPrefString.substring(0,sharedPrefString.length()-1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							new SharedPreferenceForMenu(getApplicationContext()).writeExpenseJson2Edit(sharedPrefString);
						}	
					 
					 
					 
					 try {
						if(position<50000){
						try{
						data.put("line", lineidlist.get(position));
						}catch(Exception l){}}
						else{
							data.put("line", "0");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 String json=new SharedPreferenceForMenu(getApplicationContext()).readExpenseJson2Edit();
					 if(!json.equals("")){
							json = json+","+"{"+"\"0\":"+data.toString()+"}";
							
						new SharedPreferenceForMenu(getApplicationContext()).writeExpenseJson2Edit(json);
						}else{
							 json =  "{"+"\"0\":"+data.toString()+"}";
							new SharedPreferenceForMenu(getApplicationContext()).writeExpenseJson2Edit(json);
						}
							
						Intent intent1 = new Intent(FormActivity.this, ExpenseAddActivity.class);
						intent1.putExtra("Typename", typename);
						intent1.putExtra("FormFillJson", json);
						intent1.putExtra("Username", name);
						intent1.putExtra("Password", pass);
						intent1.putExtra("Flag", false);
						intent1.putExtra("formvalue", formvalue);
						intent1.putExtra("id", id);
						intent1.putExtra("room", room);
						intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						overridePendingTransition(R.layout.push_left_in,
								R.layout.push_left_out);
						startActivity(intent1);
					 	 
				 }else if(formvalue.equals("EDIT ORDER")  || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE")){
						
					
					// Unlike the new-order path this runs directly, not posted through
					// runOnUiThread.
					Intent in= new Intent(FormActivity.this,ItemsActivity.class);	
					String s1 = "";
					
						if(formvalue.equals("EDIT ORDER")){
							try {
								InputStream fIn = getAssets().open("fieldedgeform/"+Util.orderJson);
								InputStreamReader isr = new InputStreamReader(fIn);
								char []inputBuffer = new char[10000];
								int charRead;
								while ((charRead = isr.read(inputBuffer)) > 0) {
								  String readString = String.copyValueOf(inputBuffer, 0,
								    charRead);
								  s1+=readString;
								  inputBuffer = new char[10000];
								}
							} catch (IOException e) {
								e.printStackTrace();
							}		 
						}else if(formvalue.equals("EDIT OPPORTUNITY")){
								try {
									InputStream fIn = getAssets().open("fieldedgeform/"+Util.opportunityJson);
								
									InputStreamReader isr = new InputStreamReader(fIn);
									char []inputBuffer = new char[10000];
									int charRead;
									while ((charRead = isr.read(inputBuffer)) > 0) {
										  String readString = String.copyValueOf(inputBuffer, 0,
										    charRead);
										  s1+=readString;
										  inputBuffer = new char[10000];
									}
								} catch (IOException e) {
									e.printStackTrace();
								}		 
						
				}else{
						
					try {
						InputStream fIn = getAssets().open("fieldedgeform/"+Util.quoteJson);
						InputStreamReader isr = new InputStreamReader(fIn);
						char []inputBuffer = new char[10000];
						int charRead;
						while ((charRead = isr.read(inputBuffer)) > 0) {
							  String readString = String.copyValueOf(inputBuffer, 0,
							    charRead);
							  s1+=readString;
							  inputBuffer = new char[10000];
						}
					} catch (IOException e) {
						e.printStackTrace();
					}		 
			}
				ArrayList<String> key1 = new ArrayList<String>();
				ArrayList<String> value = new ArrayList<String>();
						ArrayList<Integer> prioritylist= new ArrayList<Integer>();
						try {
							JSONObject j_object = new JSONObject(s1);
							for(int g=0;g<j_object.length();g++){
							prioritylist=new ArrayList<Integer>();
								JSONArray inner_arr = j_object.names();
								for(int h=0;h<inner_arr.length();h++){
									String inner_object_str= j_object.getString(inner_arr.getString(h));
									JSONObject inner_obj = new JSONObject(inner_object_str);
									prioritylist.add(Integer.parseInt(inner_obj.getString("priority")));
								}
							}
						} catch (JSONException e3) {
							e3.printStackTrace();
						}
						
						
						Collections.sort(prioritylist,new PriorityComparison1());
						try {
							JSONObject j_object = new JSONObject(s1);
							for(int g=0;g<j_object.length();g++){
								key1=new ArrayList<String>();
								value = new ArrayList<String>();
								for(int b=0;b<prioritylist.size();b++){
										JSONArray inner_arr = j_object.names();
										for(int h=0;h<inner_arr.length();h++){
											String inner_object_str= j_object.getString(inner_arr.getString(h));
											JSONObject inner_obj = new JSONObject(inner_object_str);
											if(Integer.parseInt(inner_obj.getString("priority"))==prioritylist.get(b)){
												String type=inner_obj.getString("type");
												String label1=inner_obj.getString("label");
												value.add(label1);
												if(type.equals("select")){
												key1.add(inner_arr.getString(h)+"value");
												}else{
													key1.add(inner_arr.getString(h));
												}
											}
										}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					if(formvalue.equals("EDIT ORDER")){
						try {
							// Edited orders take entity from entityValue and send their own id as
							// internalid.
							data.put("entity", entityValue+"");
							data.put("internalid", id+"");
							data.put("personaltype", "salesorder");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(formvalue.equals("EDIT OPPORTUNITY")){
						try {
							data.put("entity", entityValue+"");
							data.put("internalid", id+"");
							data.put("personaltype", "opportunity");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						
						try {
							data.put("entity", entityValue+"");
							data.put("internalid", id+"");
							data.put("personaltype", "estimate");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
					new SharedPreferenceForMenu(getApplicationContext()).writeOrderJSONEdit(data.toString());
					in.putExtra("Username", name);
					in.putExtra("Password", pass);
					in.putExtra("id", id);
					in.putExtra("formvalue", formvalue);
					in.putStringArrayListExtra("KEY", key1);
					in.putStringArrayListExtra("LABEL", value);
					in.putExtra("subsidiaryValue", subsidiaryValue);
					in.putExtra("entityValue", entityValue);
					
					startActivity(in);	
					finish();
					 
					 
				 
					 
				 }
		}else {
			// splitsave runs on the save thread: the toast goes to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(FormActivity.this, "Connection Not Available", Toast.LENGTH_LONG).show();
				}
			});
			// With no connection nothing is sent or stored and the form stays open.
			save_flag=false;
		}
		 return save_flag;
	}
	/**
	 * Orders widgets by ascending priority, so a priority-0 title sorts ahead of positive-priority
	 * fields in generateForm.
	 */
	class PriorityComparison implements Comparator<FormWidget> {

		public int compare(FormWidget object1, FormWidget object2) {
			return (object1.getPriority() > object2.getPriority()) ? 1 : -1;
		}

	}
	
	/**
	 * Ascending order of the integer priorities read from asset schemas.
	 */
	class PriorityComparison1 implements Comparator<Integer> {
		public int compare(Integer object1, Integer object2) {
			return (object1.intValue() > object2.intValue()) ? 1 : -1;
		}

	}
	
	/**
	 * Posts two tasks to the UI thread: the first calls setMand on each empty mandatory widget,
	 * the second shows a "Validation Error" alert with the collected messages. The OK button only
	 * closes the dialog.
	 */
	protected void displayDialog(final String s,final ArrayList<FormWidget> matcharray1) {
		runOnUiThread(new Runnable(){
			public void run() {
				for(int i=0;i<matcharray1.size();i++){
					matcharray1.get(i).setMand();
				}
				
			}
			
		});
		runOnUiThread(new Runnable(){
			public void run() { 

				DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int which) {
							 switch (which) {
				             case DialogInterface.BUTTON_POSITIVE:
				            	  
				                 break;
							 }
				    	   }
				    };
				    
				    AlertDialog.Builder alert1 = new AlertDialog.Builder(FormActivity.this);
				    alert1.setTitle("Validation Error").setMessage(s).setPositiveButton("Ok", dialogClickListener1);
				    alert1.show();
				  
		}
		});	
	
	}
	 	
	
	public boolean isEmailValid(String email)
	{
	   boolean isValid = false;

	   String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
	   CharSequence inputStr = email;

	   Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	   Matcher matcher = pattern.matcher(inputStr);
	   if(matcher.matches())
	   {
	      isValid = true;
	   }
	   return isValid;

	} 
		
	public boolean ValidatePhoneNumber(String phoneNo) {	
		// The value passes if it fully matches any pattern: "111-111-1111", "(111) 111-1111", "111
		// 111 1111", "111.111.1111" or "1111111111". The fourth pattern's unescaped dot matches
		// any character, so "111x111x1111" passes too.
		String pattern[] = { "\\d{3}-\\d{3}-\\d{4}", "\\(\\d{3}\\)\\ \\d{3}-\\d{4}", "\\d{3}\\ \\d{3}\\ \\d{4}",  "\\d{3}.\\d{3}.\\d{4}", "\\d{10}"  };for (int s=0;s < pattern.length; s++) {
				Pattern p=Pattern.compile(pattern[s]);
				Matcher m = p.matcher(phoneNo);
				if (m.matches()) {
					return true;
					}}return false;
}
	
	public boolean validateNumber(String number) {
		try {
			// Java's parser also accepts "NaN", "Infinity", exponents and surrounding spaces, so
			// those count as numbers.
			Double.parseDouble(number);
			return true;
			}catch( NumberFormatException e){
				return false;
			}		
	}
	
	/**
	 * Handler set on each toggling widget; it forwards a change to updateToggles.
	 */
	class FormWidgetToggleHandler {
		
		public void toggle(FormWidget widget) {
			updateToggles(widget);
		}
	}
	
	/**
	 * Turns a "toggles" object such as {"yes":["a","b"]} into a map from each name to its list of
	 * field names. Any JSON error, such as a value that is not an array, returns null instead of a
	 * partial map.
	 */
	protected HashMap<String, ArrayList<String>> processToggles(
			JSONObject property) {

		try {
			HashMap<String, ArrayList<String>> toggles;
			toggles = new HashMap<String, ArrayList<String>>();
			JSONObject toggleList = property.getJSONObject(SCHEMA_KEY_TOGGLES);
			JSONArray toggleNames = toggleList.names();

			for (int j = 0; j < toggleNames.length(); j++) {
				String toggleName = toggleNames.getString(j);
				JSONArray toggleValues = toggleList.getJSONArray(toggleName);
				ArrayList<String> toggled = new ArrayList<String>();
				toggles.put(toggleName, toggled);

				for (int k = 0; k < toggleValues.length(); k++) {
					toggled.add(toggleValues.getString(k));
				}
			}

			return toggles;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * True only when "toggles" exists and is a JSON object.
	 */
	protected boolean hasToggles(JSONObject obj) {
		boolean toggle = true;
		try {
			obj.getJSONObject(SCHEMA_KEY_TOGGLES);
		} catch (JSONException e) {
			toggle = false;
		}
		return toggle;
	}
	
	protected void initToggles() {
		for (int i = 0; i < FormList.size(); i++) {
			FormWidget widget = FormList.get(i);
			updateToggles(widget);
		}
	}
	
	/**
	 * Shows every field in getToggledOn(), then hides each field in getToggledOff() that was not
	 * just shown: on [A, B] and off [B, C] leave A and B visible and C gone. Names missing from
	 * _map are ignored.
	 */
	protected void updateToggles(FormWidget widget) {
		ArrayList<FormWidget> ignore = new ArrayList<FormWidget>();
		ArrayList<String> toggles = widget.getToggledOn();
		for (int i = 0; i < toggles.size(); i++) {
			String name = toggles.get(i);
			if (_map.get(name) != null) {
				FormWidget toggle = _map.get(name);
				ignore.add(toggle);
				toggle.setVisibility(View.VISIBLE);
			}
		}

		toggles = widget.getToggledOff();
		for (int i = 0; i < toggles.size(); i++) {
			String name = toggles.get(i);
			if (_map.get(name) != null) {
				FormWidget toggle = _map.get(name);
				if (!ignore.contains(toggle)) {
					toggle.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Picks the widget class from the field's "type"; any other type, or a JSON error, returns
	 * null and the caller skips the field. "select" and "multiselect" without "options" fall back
	 * to FormNumericEditText.
	 */
	protected FormWidget getWidget(String name, JSONObject property,int Length,String keyName, String uname, String upass, String typename,String headOfForm,HashMap<String, String> _lavelValueMap) {
		FormWidget widget = null;
		try {
		String type = property.getString(SCHEMA_KEY_TYPE);
		if (type.equals(SCHEMA_KEY_STRING)) {
		// For "string" fields the local type is overwritten with uname, and that value fills the
		// type argument slot of FormEditText.
		type = uname;
		widget = new FormEditText(this, name,Length, property, _lavelValueMap,OuterFormList,type, upass,entityValue);
		} else if (type.equals(SCHEMA_KEY_GROUP)) {
			widget= new FormGroupText(this, name,Length, property);
		} else if (type.equals(SCHEMA_KEY_DATE)){
			widget= new FormCalenderView(this, name, property);
		} else if (type.equals(SCHEMA_KEY_TIME)){
			widget= new FormTimeView(this, name, property);
		} else if (type.equals(SCHEMA_KEY_BOOL)) {
		widget = new FormCheckBox(this, name, property);
		} else if(type.equals(SCHEMA_KEY_MULTI)){
			if (property.has(SCHEMA_KEY_OPTIONS)) {
			JSONObject options = property.getJSONObject(SCHEMA_KEY_OPTIONS);
			widget= new MultiSelectView(this, name, options, property);
			} else
			widget= new FormNumericEditText(this, name,property);
			
		}
		else if (type.equals(SCHEMA_KEY_SELECT)) {
			if (property.has(SCHEMA_KEY_OPTIONS)) {
			widget = new FormAutoCompleteEditText(this, name, property,uname, upass,typename,type, Length,OuterFormList,_labelValueMap,_ValuelabelMap,subsidiaryValue);
			} else
			widget= new FormNumericEditText(this, name, property);
			
		} 
	
		} catch (JSONException e) {
		}
		return widget;
		}
	
	/**
	 * Returns the schema's "default" text, or null when the entry is missing.
	 */
	protected String getDefault(JSONObject obj) {
		String def = null;
		try {
		def = obj.getString(SCHEMA_KEY_DEFAULT);
		} catch (JSONException e) {
		}
		return def;
	}
	
	/**
	 * Gathers every non-title widget's value into JSON without validation, with the same
	 * "<key>value" extras as save. Returns null before generateForm has run; a JSON error returns
	 * what was gathered up to that point.
	 */
	public String getWidgetList(){
		JSONObject data = new JSONObject();
		if(OuterFormList!=null){
		try {
			for(int j=0; j<OuterFormList.size(); j++){	
				ArrayList<FormWidget> arrayList = OuterFormList.get(j);
				for (int i = 0; i < arrayList.size(); i++) {
					FormWidget widget = arrayList.get(i);
					if(!widget.getPropertyName().equalsIgnoreCase("groupname")){
						String vall=widget.getValue();
						
						String attributeName = _labelValueMap.get(widget.getPropertyName());
						data.put(attributeName, widget.getValue()).toString();
						if(widget.getClass().toString().contains("FormAutoCompleteEditText")){
							data.put(
									attributeName+"value", 
									widget.getValueof(vall));
						}
					}
				}
			}
		}catch(JSONException e){
		}
		return data.toString();
	}else{
		return null;
	}
	}
	
	
	/**
	 * Reads a whole asset into a buffer sized by available() and decodes it with the platform's
	 * default charset; an IOException returns null.
	 */
	public String parseFileToString(Context context, String filename) {
		String s;
		try {
			InputStream inStream = context.getAssets().open(filename);
			int size = inStream.available();
			byte[] buffer = new byte[size];
			inStream.read(buffer);
			inStream.close();
			s = new String(buffer);
		} catch (IOException e) {
			s = null;
		}
		return s;
	}
}

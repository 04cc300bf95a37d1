/*
 * Shows a searchable single-choice list dialog for one form field, loading its options as JSON
 * from a server query when the stored online flag is set. onCreate reads the bundle built by
 * newInstance and borrows the form's widget list and label/value maps from
 * FormAutoCompleteEditText; onActivityCreated then starts MyTask, whose response parseJSON appends
 * to the static FormAutoCompleteEditText._adapter list while filling name-to-id, id-to-name and
 * id-to-rate maps. The text watcher filters the loaded names by prefix, and when nothing matches
 * in online mode it offers an OnlineSearch that queries the server with the typed text and swaps
 * in the returned list. Clearing the search field restores the first-loaded list and maps, and
 * dismissing or pausing empties the shared _adapter list.
 */
package com.velnora.common.formcomponents;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.util.Connection;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*Custom Dialog Fragment which displays the data which is from json object.
 * if onine mode have been selected then it fetches data from Net suite system..
 * This Fragment will allows only single selection of data.*/
public class SelectDialog extends DialogFragment
{
	/**
	 * Rows of the form's widgets; onCreate replaces it with the shared list from
	 * FormAutoCompleteEditText, and both tasks scan it to find this field's widget and the widget
	 * it depends on.
	 */
	ArrayList<ArrayList<FormWidget>> OuterFormList = new ArrayList<ArrayList<FormWidget>>();
	/**
	 * Looked up by fieldname; the value found is sent as field_name in every query and becomes
	 * editv for the row adapter.
	 */
	HashMap<String, String> _labelValueMap = new HashMap<String, String>();
	/**
	 * Looked up by a widget's dependentField to get the label of the widget whose current value is
	 * sent as field_dependentvalue.
	 */
	HashMap<String, String> _valueLabelMap = new HashMap<String, String>();
	protected FormActivity formActivity = new FormActivity();
	/**
	 * Set from _labelValueMap in each task's onPostExecute and passed to every
	 * CustomArrayAdapterForm built here.
	 */
	private String editv; /*fetch select field data for edit*/
	private EditText edt;
	private String username,password,typeName, fieldType;
	private String fieldname;
	/**
	 * Full option list of the latest load, which the text watcher filters; it is a different list
	 * object from _adapter, so clearing _adapter while filtering does not empty it.
	 */
	private ArrayList<String> totalArray = new ArrayList<String>();
	/**
	 * The list from the first load, put back into totalArray when the search field is emptied
	 * after a server search.
	 */
	private ArrayList<String> totalArray1 = new ArrayList<String>();
	/**
	 * Never null after onCreate; when non-empty, OnlineSearch sends it as field_subsidiary for
	 * item types.
	 */
	private String subsidiaryValue = "";
	private ListView lst;
	/**
	 * Current search text, kept so OnlineSearch can send it as field_subtext.
	 */
	private String searchString = "";
	JSONObject prop = null;
	private RotateAnimation rotate = null;
	/**
	 * Wrapper whose entries are the current _adapter list, the form CustomArrayAdapterForm takes;
	 * it is rebuilt on each text change and on a server search before a new adapter is set.
	 */
	private ArrayList<ArrayList<String>> innerArray = new ArrayList<ArrayList<String>>();
	/**
	 * Option name to id, filled by parseJSON; a repeated name is skipped, so the first id seen for
	 * a name stays.
	 */
	private Map<String, String> _propmap = new HashMap<String, String>();
	/**
	 * Id to option name; when one id has several names, the last one parsed wins.
	 */
	private Map<String, String> _reversepropmap = new HashMap<String, String>();
	/**
	 * Id to rate, filled only for ITEM and EDIT ITEM types from the even positions of each option
	 * row.
	 */
	private Map<String, String> _ratepropmap = new HashMap<String, String>();
	/**
	 * Set after the first load to the same map objects as the three live maps, not copies, so
	 * OnlineSearch's putAll writes the server's options into the first-load maps.
	 */
	private Map<String, String> _propmap1 = new HashMap<String, String>();
	private Map<String, String> _reversepropmap1 = new HashMap<String, String>();
	private Map<String, String> _ratepropmap1 = new HashMap<String, String>();
	private ImageView rotation_img;
	/**
	 * True from the start of an OnlineSearch until the search field is emptied; it chooses between
	 * the prompt to search the server and the final not-found message.
	 */
	private boolean search_flag = false;
	/**
	 * Online mode flag from preferences; when false MyTask sends no request and the text watcher
	 * shows no server-search prompt.
	 */
	private Boolean readjsonFlag;
	private ImageButton dialog_button;
	private TextView search_text;
	
	//Set up parameter for dialog, so that you have no need to create a constructor
	public SelectDialog newInstance(String fieldname,String prop,String username,String password,String typeName, String fieldType, String subsidiaryValue ) {
		// Called on any instance, it returns a new fragment whose arguments carry the field label,
		// its properties as JSON text, credentials, form type, field type and subsidiary; onCreate
		// reads them back under the same keys.
		SelectDialog setArgs = new SelectDialog();
		Bundle args = new Bundle();
		args.putString("fieldname", fieldname);
		args.putString("prop",prop);  
		args.putString("username", username);
		args.putString("password", password);
		args.putString("typeName", typeName);
		args.putString("fieldType", fieldType);
		args.putString("subsidiaryValue", subsidiaryValue);
		setArgs.setArguments(args);
		return setArgs;
	}
	
	@Override 
	public void  onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A touch outside the window does not cancel the dialog.
		getDialog().setCanceledOnTouchOutside(false);
		// The load starts here, after onCreateView has set lst, rotation_img and dialog_button,
		// which onPostExecute uses.
		new MyTask().execute();
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Fetch arguments from bundle
		fieldname = getArguments().getString("fieldname");
		String propins = getArguments().getString("prop");
		try {
			// A malformed prop string is only logged, and prop then stays null.
			prop = new JSONObject(propins);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		username = getArguments().getString("username");
		password = getArguments().getString("password");
		typeName = getArguments().getString("typeName");
		fieldType = getArguments().getString("fieldType");
		subsidiaryValue = getArguments().getString("subsidiaryValue");
		// Defaulting to an empty string lets OnlineSearch call equals on it without a null check.
		if(subsidiaryValue==null){
			subsidiaryValue="";
		}
		// These are the same objects as the static fields, so the dialog reads the form's live
		// widgets and maps.
		OuterFormList = FormAutoCompleteEditText.OuterFormList;
		_labelValueMap = FormAutoCompleteEditText._labelValueMap;
		_valueLabelMap = FormAutoCompleteEditText._valueLabelMap;
		readjsonFlag = new SharedPreferenceForMenu(getActivity()).readOnlineOfflineFlag();      
		
	}
	/*
	 * Custom Layout Defined for dialog fragment, which consists of
	 * search edit text, a result list and a dialog title.
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The window feature has to be requested before the dialog sets its content view from the
		// returned layout.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);  
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View v = inflater.inflate(R.layout.autocomviewlayout, container, false);
		RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.linear_top);
		rotation_img = (ImageView) v.findViewById(R.id.rotation_img);        
		// One full turn around the image's centre lasting Util.waitTimer milliseconds, repeated
		// until a task clears the animation.
		rotate = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
		rotate.setDuration((long) Util.waitTimer);
		rotate.setRepeatMode(RotateAnimation.RESTART);
		rotate.setRepeatCount(RotateAnimation.INFINITE);
		rotation_img.startAnimation(rotate);
		
		rl.setGravity(Gravity.CENTER);
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AccordAltBold.otf");
		edt = (EditText) v.findViewById(R.id.edit_text);
		edt.setHint("Search");
		edt.setTextSize((float) 15);
		edt.setTypeface(typeFace); 
		dialog_button = (ImageButton) v.findViewById(R.id.linear_top_button); 
		Typeface typeFace1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
		search_text = (TextView) v.findViewById(R.id.search_txt);
		search_text.setTextSize((float) 12);
		search_text.setTypeface(typeFace1);             
		search_text.setVisibility(View.GONE);
		search_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the blue prompt text starts a server search; the red not-found text ignores
				// clicks.
				if((search_text.getText().toString()).equals("No results found. Continue search on server.")) {
					new OnlineSearch().execute();
				}
			}
		});
		// Hidden until a task's onPostExecute shows it.
		dialog_button.setVisibility(View.GONE);
		dialog_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses the fragment the activity registered under the tag "dialog".
				DialogFragment progressdialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
				progressdialog.dismiss();
			}
		});
		TextView dialog_title = (TextView) v.findViewById(R.id.dialog_title);
		dialog_title.setText(" Select a "+fieldname);
		dialog_title.setTypeface(typeFace);
		dialog_title.setTextSize(18);
		dialog_title.setGravity(Gravity.CENTER_VERTICAL);
		lst = (ListView) v.findViewById(R.id.list);
		edt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.magnifier,0,0,0);
		edt.setHint("Search");
		edt.setTextSize((float)15);
		edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(
					CharSequence s, int start, int before, int count) {
				// Stays true while no name matches the prefix; it picks which message is shown.
				boolean search_ind = true;
				// Each change rebuilds the visible list from scratch, so the shared list and its
				// wrapper are emptied first.
				if (FormAutoCompleteEditText._adapter != null) {
					FormAutoCompleteEditText._adapter.clear();
					innerArray = new ArrayList<ArrayList<String>>();
				}
				searchString= edt.getText().toString();
				if(!searchString.equals("")){                               
					for(int i =0; i<totalArray.size(); i++){
						String nameValue = totalArray.get(i);
						// Case-insensitive prefix match: typing "ap" keeps "Apple" and "apricot"
						// but not "Grape".
						if (nameValue.toLowerCase().startsWith(searchString.toLowerCase())) {
							FormAutoCompleteEditText._adapter.add(nameValue);
							search_ind = false;
						}                                                                                                           
					}
					// With no match in online mode, a miss before any server search offers one,
					// and a miss after it is reported as final; in offline mode none of these
					// branches changes the message.
					if(search_ind && (readjsonFlag && !search_flag)){                                       
						search_text.setVisibility(View.VISIBLE);
						search_text.setText("No results found. Continue search on server.");
						search_text.setTextColor(Color.BLUE);
					} else if(search_ind && (readjsonFlag && search_flag)){                                 
						search_text.setVisibility(View.VISIBLE);
						search_text.setText("No results found on server.");
						search_text.setTextColor(Color.RED);
					} else if(!search_ind){
						search_text.setVisibility(View.GONE); 
					}
					// A new adapter is built on each change from the wrapper holding the filtered
					// names.
					innerArray.add(FormAutoCompleteEditText._adapter);
					lst.setAdapter(new CustomArrayAdapterForm(getActivity(), R.layout.row, R.id.text1, innerArray, editv, typeName, _labelValueMap, OuterFormList));
				} else {
					// Empty field before any server search: show the whole loaded list again.
					if(searchString.equals("") && !search_flag){                            
						for(int i =0; i<totalArray.size(); i++){
							String nameValue = totalArray.get(i);
							FormAutoCompleteEditText._adapter.add(nameValue);
						}
						search_text.setVisibility(View.GONE);
						innerArray.add(FormAutoCompleteEditText._adapter);
						lst.setAdapter(new CustomArrayAdapterForm(getActivity(), R.layout.row, R.id.text1, innerArray, editv, typeName, _labelValueMap, OuterFormList));
					} else if(search_flag && searchString.equals("")){
						search_flag = false;
						_ratepropmap = _ratepropmap1;
						_propmap = _propmap1;
						_reversepropmap = _reversepropmap1;
						totalArray = totalArray1;

						for(int i =0; i<totalArray.size(); i++){
							FormAutoCompleteEditText._adapter.add(totalArray.get(i));
						}
						innerArray.add(FormAutoCompleteEditText._adapter);
						lst.setAdapter(new CustomArrayAdapterForm(getActivity(), R.layout.row, R.id.text1, innerArray, editv, typeName, _labelValueMap, OuterFormList));
						search_text.setVisibility(View.GONE);  
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});
		return v;
	}
	/*
	 * Method to clear adapter value
	 **/    
	public static void progressInit() {
		// Empties the shared list if it exists; callable without a dialog instance.
		if (FormAutoCompleteEditText._adapter != null) {
			FormAutoCompleteEditText._adapter.clear();
		}		
	}

	public void dismiss() {
		super.dismiss();
		// The shared list is emptied so the next load, whose parseJSON skips names already
		// present, starts from an empty list.
		FormAutoCompleteEditText._adapter.clear();
	}

	public void onPause() {
		super.onPause();
		// Emptied on pause as well, for the same reason as in dismiss.
		FormAutoCompleteEditText._adapter.clear();
	}

	/*
	 * Getter Method to Fetch _propmap hashmap values
	 * */
	public Map<String, String> getPropMap()
	{
		// Returns the live map, not a copy: after a server search it holds only the server's
		// options until the search field is emptied.
		return _propmap;
	}

	/*
	 * Getter Method to Fetch _reversepropmap 
	 * hashmap values
	 * */
	public Map<String, String> getReversePropMap()
	{
		// Id-to-name map by reference; it switches between first-load and server maps just like
		// getPropMap.
		return _reversepropmap;
	}

	/*
	 * Getter Method to Fetch _ratepropmap
	 * hashmap values
	 * */
	public Map<String, String> getRatePropMap()
	{
		// Id-to-rate map by reference; parseJSON fills it only for ITEM and EDIT ITEM types.
		return _ratepropmap;
	}

	/*
	 * This method parses the option arrays of the json response
	 * into the Custom Combo Box ListView Data and the property maps.
	 **/
	private void parseJSON(String json) {
		try {
			// Holds the id from position 0 of the current row; the names and rates later in that
			// row are tied to it.
			String p ="";
			LoginDBAdapter dbHelper = new LoginDBAdapter(getActivity());
			dbHelper.open();
			dbHelper.getSubsidiary();
			Boolean subsidiary_flag = false;
			Log.d("json===", json+"::");
			dbHelper.close();
			// The response must be an array of rows, each itself an array; text that is not a JSON
			// array, such as the empty string returned in offline mode, throws here and is caught
			// below, leaving the shared list unchanged.
			JSONArray propertyNames = new JSONArray(json);
			// Any exception stops the loop, and rows already parsed stay in the list and maps.
			for(int specificSelectCount=0; specificSelectCount<propertyNames.length(); specificSelectCount++){
				JSONArray finalOptionArr = propertyNames.getJSONArray(specificSelectCount);
				// For types other than ITEM and EDIT ITEM a row is an id followed by names:
				// ["12","Acme","Acme Ltd"] adds both names mapped to 12 and maps 12 back to "Acme
				// Ltd", the last one.
				if(!(typeName.equals("ITEM") || (typeName.equals("EDIT ITEM")))) {
					for(int finalOptionArrCount=0;finalOptionArrCount<finalOptionArr.length();finalOptionArrCount++){
						if(finalOptionArrCount==0){
							p = finalOptionArr.getString(finalOptionArrCount);
						}else {
							String name = finalOptionArr.getString(finalOptionArrCount);
							// A name already in the list is skipped without touching the maps, so
							// its first id is kept.
							if(!FormAutoCompleteEditText._adapter.contains(name)) {						
								FormAutoCompleteEditText._adapter.add(name);
								_propmap.put(name, p);
								_reversepropmap.put(p, name);
							}								
						}
					}
				} else {
					if(subsidiary_flag) {
						String sub_value = finalOptionArr.getString(3);
						if(sub_value.equals(subsidiaryValue)) {
							for(int finalOptionArrCount=0;finalOptionArrCount<finalOptionArr.length();finalOptionArrCount++){
								if(finalOptionArrCount==0){
									p = finalOptionArr.getString(finalOptionArrCount);
								} else if((finalOptionArrCount%2)==0 && finalOptionArrCount!=0) {
									String q = finalOptionArr.getString(finalOptionArrCount);
									_ratepropmap.put(p, q);
								} else if(finalOptionArrCount==1){
									String name = finalOptionArr.getString(finalOptionArrCount);
									if(!FormAutoCompleteEditText._adapter.contains(name)) {	
										FormAutoCompleteEditText._adapter.add(name);  
										_propmap.put(name, p);
										_reversepropmap.put(p, name);
									}	
								}
							}
						}
					} else {
						// Item rows put the id at position 0, the name at position 1 and rates at
						// even positions: ["7","Bolt","2.50"] adds "Bolt" mapped to 7 and sets the
						// rate of 7 to 2.50; with several even positions the last sets the rate,
						// and odd positions after 1 are ignored.
						for(int finalOptionArrCount=0;finalOptionArrCount<finalOptionArr.length();finalOptionArrCount++){
							if(finalOptionArrCount==0){
								p = finalOptionArr.getString(finalOptionArrCount);
							} else if((finalOptionArrCount%2)==0 && finalOptionArrCount!=0) {
								String q = finalOptionArr.getString(finalOptionArrCount);
								_ratepropmap.put(p, q);
							} else if(finalOptionArrCount==1){
								String name = finalOptionArr.getString(finalOptionArrCount);
								if(!FormAutoCompleteEditText._adapter.contains(name)) {
									FormAutoCompleteEditText._adapter.add(name);
									_propmap.put(name, p);
									_reversepropmap.put(p, name);
								}
							}
						}
					}
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}

	/*
	 * This async class has been called for retreiving a custom list of data 
	 * and fetching the data into the customArrayAdapter and items related to search.
	 **/
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String>{
		@Override
		public void onPreExecute() {

		}     
		@Override
		public void onPostExecute(String jname) {
			// parseJSON appends the response to the shared list; that list becomes totalArray and
			// a fresh copy becomes _adapter, so the text watcher's clear() empties only the copy.
			parseJSON(jname);
			totalArray = new ArrayList<String>();
			ArrayList<String> list = FormAutoCompleteEditText._adapter;
			totalArray = list;
			// editv is this field's entry in _labelValueMap, passed on to the row adapter.
			editv = _labelValueMap.get(fieldname);
			FormAutoCompleteEditText._adapter= new ArrayList<String>();

			for(int i =0; i<list.size(); i++){
				FormAutoCompleteEditText._adapter.add(totalArray.get(i));
			}
			innerArray.add(FormAutoCompleteEditText._adapter);
			lst.setAdapter(new CustomArrayAdapterForm(getActivity(), R.layout.row, R.id.text1, innerArray, editv, typeName, _labelValueMap, OuterFormList));

			// Loading is over: stop the spinner, hide it and show the close button.
			rotation_img.clearAnimation();
			rotation_img.setVisibility(View.GONE);  
			dialog_button.setVisibility(View.VISIBLE);  
			// Keeps the first-load maps and list so the text watcher can restore them after a
			// server search; these are references to the same objects.
			_ratepropmap1 = _ratepropmap;
			_propmap1 = _propmap;
			_reversepropmap1 = _reversepropmap;
			totalArray1 = totalArray;

		}
		@Override
		protected String doInBackground(MyProgressDialogActivity... params) {
			// Stays empty when the dependent widget is not found; postline stays empty in offline
			// mode or when no widget has this label.
			String widgetValue ="";
			String postline="";
			/*
			 * It checks current displays dialog fragment mode.
			 * if it's true then fetches data dependent fields for retrieval 
			 * of corresponding data from server into json object format.
			 */
			if(readjsonFlag){
				try {
					// Finds the widget whose label equals fieldname ignoring case, then the widget
					// labelled with its dependentField mapped through _valueLabelMap, and takes
					// that widget's value; each matching widget sends its own request and the last
					// response is returned.
					for (int j = 0; j < OuterFormList.size(); j++) {
						ArrayList<FormWidget> arrayList = OuterFormList.get(j);  
						for (int i = 0; i < arrayList.size(); i++) {                                            
							FormWidget widget =  arrayList.get(i);
							// A widget property without label or dependentField throws
							// JSONException, which ends the scan and returns whatever postline
							// holds.
							String obj = widget.getProperty().getString("label");                           
							if(obj.equalsIgnoreCase(fieldname)) {
								String depe =  widget.getProperty().getString("dependentField");
								String orgilabel = _valueLabelMap.get(depe);                                    
								for (int inn = 0; inn < OuterFormList.size(); inn++) {
									ArrayList<FormWidget> arrayListinn = OuterFormList.get(inn);  
									for (int l = 0; l < arrayListinn.size(); l++) {                 
										FormWidget widgetinn =  arrayListinn.get(l);
										String objinn = widgetinn.getProperty().getString("label");
										if(objinn.equals(orgilabel)){
											widgetValue = widgetinn.getValue();
											if(widgetValue == null){
												widgetValue = "";
											}
										}
									}
								}           
								ArrayList<String> type = new ArrayList<String>();
								String typeN="";
								// Form type to the record type sent to the server, for example
								// "EDIT QUOTE" becomes "estimate"; unlisted types go unchanged,
								// and EDIT OPPORTUNITY and EDIT EXPENSE2 must match in exact case.
								if(typeName.equalsIgnoreCase("ORDER") || typeName.equalsIgnoreCase("EDIT ORDER")){
									typeN = "salesorder";
								}else if(typeName.equalsIgnoreCase("Quote") || typeName.equalsIgnoreCase("EDIT QUOTE")){
									typeN = "estimate";
								}else if(typeName.equalsIgnoreCase("Opportunity") || typeName.equals("EDIT OPPORTUNITY")){
									typeN = "opportunity";
								}else if(typeName.equals("EDIT EXPENSE2")){
									typeN = "expensereport2";
								} else if(typeName.equals("ITEM") || typeName.equals("EDIT ITEM")){
									typeN = "inventoryadjustment";
								} else {
									typeN = typeName;
								}
								// The request is a flat list of alternating keys and values;
								// field_subtext is empty because the first load is not filtered.
								type.add("field_name");
								type.add(_labelValueMap.get(fieldname));
								type.add("field_type");
								type.add(fieldType);
								type.add("field_dependent");
								type.add(depe);
								type.add("field_dependentvalue");
								type.add(widgetValue);
								type.add("field_subtext");
								type.add("");
								// Network call made on the task's background thread; its JSON text
								// is handed to onPostExecute.
								postline = Connection.queryRESTforselectform(getActivity(),username,password, typeN, type);
							}
						}
					}
				}catch (JSONException exp) {
					exp.printStackTrace();
				}
			}
			return postline;
		}
	}
	/**
	 * Runs when the user taps the server-search prompt: it sends the typed text as field_subtext,
	 * replaces the shown list with the response and merges its maps into the first-load ones.
	 */
	public class OnlineSearch extends AsyncTask<MyProgressDialogActivity, Integer, String>{
		@Override
		public void onPreExecute() {
			// Fresh maps so the server's options are mapped on their own, while the first-load
			// maps stay in the fields ending in 1.
			_ratepropmap = new HashMap<String, String>();
			_propmap = new HashMap<String, String>();
			_reversepropmap = new HashMap<String, String>();                                                    
			rotation_img.setVisibility(View.VISIBLE);
			// A new animation, since MyTask's onPostExecute cleared and hid the previous one.
			rotate = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
			rotate.setDuration((long) Util.waitTimer);
			rotate.setRepeatMode(RotateAnimation.RESTART);
			rotate.setRepeatCount(RotateAnimation.INFINITE);
			rotation_img.startAnimation(rotate);
		}
		@Override
		public void onPostExecute(String jname) {
			parseJSON(jname);
			totalArray = new ArrayList<String>();
			// Unlike MyTask, the wrapper is reset here so it holds only the server list.
			innerArray = new ArrayList<ArrayList<String>>();
			// The shared list now holds the filter result plus what parseJSON appended, and it
			// becomes the new totalArray.
			ArrayList<String> list = FormAutoCompleteEditText._adapter;

			totalArray = list;
			editv = _labelValueMap.get(fieldname);
			FormAutoCompleteEditText._adapter= new ArrayList<String>();

			for(int i =0; i<list.size(); i++){
				FormAutoCompleteEditText._adapter.add(totalArray.get(i));
			}
			innerArray.add(FormAutoCompleteEditText._adapter);
			lst.setAdapter(new CustomArrayAdapterForm(getActivity(), R.layout.row, R.id.text1, innerArray, editv, typeName, _labelValueMap, OuterFormList));

			rotation_img.clearAnimation();
			rotation_img.setVisibility(View.GONE);      
			dialog_button.setVisibility(View.VISIBLE);      
			// The field holds the maps of the first load: the server's options go into them too,
			// so a name found here maps to its id when picked.
			_propmap1.putAll(_propmap);
			_reversepropmap1.putAll(_reversepropmap);
			_ratepropmap1.putAll(_ratepropmap);
			// An empty server answer shows the final not-found message; search_flag then keeps
			// later misses showing it too.
			if(totalArray.isEmpty()){
				search_text.setVisibility(View.VISIBLE);
				search_text.setText("No results found on server.");
				search_text.setTextColor(Color.RED);
			} else {
				search_text.setVisibility(View.GONE);
			}
		}
		@Override
		protected String doInBackground(MyProgressDialogActivity... params) {
			// Set first, so typing during or after the search treats a miss as final and clearing
			// the field restores the first list.
			search_flag = true;
			String widgetValue ="";
			String jname="";
			boolean noFieldQueried = true;        
			// Reads the online flag again into a local that shadows the field.
			Boolean readjsonFlag = new SharedPreferenceForMenu(getActivity()).readOnlineOfflineFlag();
			if(readjsonFlag){
				try {
					// Item types resolve the dependent widget's label through
					// formActivity._ValuelabelMap and may add field_subsidiary; other types use
					// _valueLabelMap.
					if(typeName.equals("ITEM") || typeName.equals("EDIT ITEM")){
						for (int j = 0; j < OuterFormList.size(); j++) {
							ArrayList<FormWidget> arrayList = OuterFormList.get(j);  
							for (int i = 0; i < arrayList.size(); i++) {                                            
								FormWidget widget =  arrayList.get(i);
								String obj = widget.getProperty().getString("label");
								if(obj.equalsIgnoreCase(fieldname)) {
									String depe =  widget.getProperty().getString("dependentField");
									// With no dependentField, field_dependentvalue is sent as an
									// empty string.
									if(!depe.equals("")){
										String orgilabel = formActivity._ValuelabelMap.get(depe);                                       
										for (int inn = 0; inn < OuterFormList.size(); inn++) {
											ArrayList<FormWidget> arrayListinn = OuterFormList.get(inn);  
											for (int l = 0; l < arrayListinn.size(); l++) {                 
												FormWidget widgetinn =  arrayListinn.get(l);
												String objinn = widgetinn.getProperty().getString("label");
												if(objinn.equals(orgilabel)){
													widgetValue = widgetinn.getValue();
													if(widgetValue == null){
														widgetValue = "";
													}
												}
											}
										}
									}
									ArrayList<String> type = new ArrayList<String>();
									type.add("field_name");
									if(!(typeName.equals("ITEM")) && !(typeName.equals("EDIT ITEM"))){
										type.add(_labelValueMap.get(fieldname));
									}else {                                 
										type.add(_labelValueMap.get(fieldname));
									}
									type.add("field_type");
									type.add(fieldType);
									type.add("field_dependent");
									type.add(depe);
									type.add("field_dependentvalue");
									type.add(widgetValue);
									type.add("field_subtext");
									type.add(searchString);
									// The subsidiary pair is added only when one was passed in;
									// onCreate has already turned null into an empty string.
									if(!subsidiaryValue.equals(""))
									{
										type.add("field_subsidiary");
										type.add(subsidiaryValue);
									}
									String typeN="";
									if((typeName.equals("ITEM")) || (typeName.equals("EDIT ITEM"))){
										typeN = "inventoryadjustment";
									} else {
										typeN = typeName;
									}
									// Each matching widget sends a request and overwrites jname,
									// so the last response is the one returned.
									jname = Connection.queryRESTforselectform(getActivity(),username,password, typeN, type);
									// Clearing noFieldQueried records that a matching widget was found and queried,
									// which suppresses the generic fallback request below.
									noFieldQueried =false;
								}
							}
						}
					}else {
						for (int j = 0; j < OuterFormList.size(); j++) {
							ArrayList<FormWidget> arrayList = OuterFormList.get(j);  
							for (int i = 0; i < arrayList.size(); i++) {                                            
								FormWidget widget =  arrayList.get(i);
								String obj = widget.getProperty().getString("label");
								if(obj.equalsIgnoreCase(fieldname)) {
									String depe =  widget.getProperty().getString("dependentField");
									if(!depe.equals("")) {
										String orgilabel = _valueLabelMap.get(depe);                                        
										for (int inn = 0; inn < OuterFormList.size(); inn++) {
											ArrayList<FormWidget> arrayListinn = OuterFormList.get(inn);  
											for (int l = 0; l < arrayListinn.size(); l++) {                 
												FormWidget widgetinn =  arrayListinn.get(l);
												String objinn = widgetinn.getProperty().getString("label");
												if(objinn.equals(orgilabel)){
													widgetValue = widgetinn.getValue();
													if(widgetValue == null){
														widgetValue = "";
													}
												}
											}
										}
									}
									ArrayList<String> type = new ArrayList<String>();
									type.add("field_name");
									type.add(_labelValueMap.get(fieldname));
									type.add("field_type");
									type.add(fieldType);
									type.add("field_dependent");
									type.add(depe);
									type.add("field_dependentvalue");
									type.add(widgetValue);
									type.add("field_subtext");
									type.add(searchString);

									String typeN1 ="";
									// Same type mapping as in MyTask, except that EDIT OPPORTUNITY
									// matches ignoring case here.
									if(typeName.equalsIgnoreCase("ORDER") || typeName.equalsIgnoreCase("EDIT ORDER")){
										typeN1 = "salesorder";
									}else if(typeName.equalsIgnoreCase("Quote") || typeName.equalsIgnoreCase("EDIT QUOTE")){
										typeN1 = "estimate";
									}else if(typeName.equalsIgnoreCase("Opportunity") || typeName.equalsIgnoreCase("EDIT OPPORTUNITY")){
										typeN1 = "opportunity";
									}else if(typeName.equals("EDIT EXPENSE2")){
										typeN1 = "expensereport2";
									}else{
										typeN1 = typeName;
									}
									jname = Connection.queryRESTforselectform(getActivity(),username,password, typeN1, type);
									noFieldQueried =false;
								}
							}
						}
					}               
				}catch (JSONException e){
					e.printStackTrace();
				}          
				// Fallback query with no dependency, sent with the typed text; only an exact
				// "Quote" is renamed, and other types except item types go as typeName.
				if((FormAutoCompleteEditText._adapter.size() == 0) && noFieldQueried){
					ArrayList<String> type = new ArrayList<String>();
					type.add("field_name");
					if(!(typeName.equals("ITEM")) && !(typeName.equals("EDIT ITEM"))){
						type.add(_labelValueMap.get(fieldname));
					}else {
						type.add(_labelValueMap.get(fieldname));
					}
					type.add("field_type");
					type.add(fieldType);
					type.add("field_dependent");
					type.add("");
					type.add("field_dependentvalue");
					type.add("");
					type.add("field_subtext");
					type.add(searchString);
					String typeN="";
					if((typeName.equals("ITEM")) || (typeName.equals("EDIT ITEM"))){
						typeN = "inventoryadjustment";
					} else if(typeName.equals("Quote")){
						typeN = "estimate";
					} else {
						typeN = typeName;
					}
					jname = Connection.queryRESTforselectform(getActivity(),username,password, typeN, type);
				}
			}
			// Empty in offline mode; parseJSON then throws on it and leaves the shared list as it
			// was.
			return jname;    
		}    
	}
}

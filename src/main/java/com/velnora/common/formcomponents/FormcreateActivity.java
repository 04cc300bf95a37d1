/*
 * Builds and runs a data-entry screen whose fields come from a JSON schema asset, for creating or
 * editing records such as customers, contacts, addresses, orders, cases, messages, timesheets,
 * expenses and items. onCreate reads the intent extras and sets a custom action-bar header with
 * cancel and save buttons. It then groups the schema's fields by groupname and fills the form from
 * one of four sources: a draft kept in the "test" preference, item or order JSON passed in, a
 * server detail query run by MyTask, or nothing. The save button runs the inherited save on a
 * worker thread and reports confirmMessage once that thread ends. onDestroy stores the current
 * widget values as the draft when the activity is only being recreated, and deletes the draft when
 * it finishes.
 */
package com.velnora.common.formcomponents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;
import com.velnora.orders.activity.ItemsActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited members that are not declared here: generateForm, the populate methods,
 * save, getWidgetList, OuterFormList and confirmMessage.
 */
public class FormcreateActivity extends FormActivity{

	/**
	 * Credentials and form identity come from the intent. formvalue picks the header text, the
	 * save drawable and the populate path, and it is rewritten for item forms.
	 */
	public String  name,pass,room,formvalue,typename,fileName,formelement;
	/**
	 * These default to empty strings, so checks such as detect.equals("ok") still work when the
	 * extra is absent.
	 */
	public String id="",internalid="",detect="",headOfForm="";
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	private ImageButton mnr;
	public  String s1="",itemjson="",dateto="",datefrom="",expenselistjson="";
	public int OPTION_SAVE=0,OPTION_POPULATE=1,OPTION_CANCEL=2;
	/**
	 * Every schema entry must hold this key. onCreate reads it with getString, so an entry without
	 * it ends the parse at that entry.
	 */
	public String SCHEMA_KEY_GROUPNAME = "groupname";
	/**
	 * Stays true unless onCreate restored a stored draft, and only the last form branch there
	 * checks it. The save thread declares its own local flag, which hides this field.
	 */
	public boolean flag=true;
	/**
	 * Raw schema text read from the assets. Every generateForm call receives it together with the
	 * grouping built from it.
	 */
	public String jsonPostLine="";
	public String classdetect="";
	public String formVal="";
	public String subsidiaryValue = "";
	private String display;
	/**
	 * Holds one groupname per schema entry in parse order, duplicates kept. nameMap lists the
	 * entry names under each groupname, and length counts the entries.
	 */
	private ArrayList<String> stringArrayList;
    private HashMap<String, ArrayList<String>> nameMap;
    private int length;
    public String Sel_json="";
    public String entityValue="";
    /**
     * Passed to save unchanged. It keeps 50000 when the intent has no position extra.
     */
    private int position=50000;
    public String addressinternalid="";
    /**
     * Draft JSON read from the "test" preference. It stays empty when no draft was stored.
     */
    private String jsonPref="";
    /**
     * key1 and label1 are empty lists unless the intent supplies KEY and LABEL. Both are only
     * passed on to save.
     */
    private ArrayList<String> key1=new ArrayList<String>();
    private ArrayList<String> label1=new ArrayList<String>();
    private String dayname="";
    private String sel_date;
	private String employeevalue="";
	private String employeename="";
	private String companyname="";
	/**
	 * Registered in onResume and unregistered in onDestroy.
	 */
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();

	/**
	 * Order matters here. Extras are read before the header is built because the header reads
	 * formvalue and typename. The schema is parsed before any generateForm call because
	 * stringArrayList, nameMap and length come from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor=preferences.edit();

		// getExtras() is used without a null check, and formvalue is later compared with equals.
		// So the intent must carry extras, including formvalue.
		formvalue = getIntent().getExtras().getString("formvalue");
		room = getIntent().getExtras().getString("room");
		name = getIntent().getExtras().getString("Username");
		pass = getIntent().getExtras().getString("Password");
		fileName= getIntent().getExtras().getString("fileName");

		if(getIntent().getExtras().containsKey("typename"))
			typename = getIntent().getExtras().getString("typename");

		if(getIntent().getExtras().containsKey("id"))
			id = getIntent().getExtras().getString("id");

		if(getIntent().getExtras().containsKey("headOfForm"))
			headOfForm=getIntent().getExtras().getString("headOfForm");

		if(getIntent().getExtras().containsKey("formVal"))
			formVal=getIntent().getExtras().getString("formVal");


		// A non-empty value here means onDestroy stored a draft while the activity was being
		// recreated.
		if (preferences.contains("test")){
			jsonPref =preferences.getString("test",""); 
		}

		if(getIntent().getExtras().containsKey("internalid"))
			internalid = getIntent().getExtras().getString("internalid");

		if(getIntent().getExtras().containsKey("detect"))
			detect=getIntent().getExtras().getString("detect");

		if(getIntent().getExtras().containsKey("addressinternalid"))
			addressinternalid =getIntent().getExtras().getString("addressinternalid");

		if(getIntent().getExtras().containsKey("itemjson"))
			itemjson =getIntent().getExtras().getString("itemjson");

		if(getIntent().getExtras().containsKey("SELECTED JSON"))
			Sel_json=getIntent().getExtras().getString("SELECTED JSON");

		if(getIntent().getExtras().containsKey("position"))
			position=getIntent().getExtras().getInt("position");

		if(getIntent().getExtras().containsKey("EDIT"))
			classdetect=getIntent().getExtras().getString("EDIT");

		if(getIntent().getExtras().containsKey("KEY"))
			key1=getIntent().getExtras().getStringArrayList("KEY");

		if(getIntent().getExtras().containsKey("LABEL"))
			label1=getIntent().getExtras().getStringArrayList("LABEL");
		
		if(getIntent().getExtras().containsKey("TimeTo"))
			dateto=getIntent().getExtras().getString("TimeTo");
		
		if(getIntent().getExtras().containsKey("TimeFrom"))
			datefrom=getIntent().getExtras().getString("TimeFrom");
		
		if(getIntent().getExtras().containsKey("DAYNAME"))
			dayname=getIntent().getExtras().getString("DAYNAME");
		
		// The expense list is kept in the field and also written through SharedPreferenceForMenu.
		if(getIntent().getExtras().containsKey("ExpenseListJson")){
			expenselistjson=getIntent().getExtras().getString("ExpenseListJson");
			SharedPreferenceForMenu spm=new SharedPreferenceForMenu(getApplicationContext());
			spm.writeExpenseListJson(expenselistjson);
		}
		
		if(getIntent().getExtras().containsKey("Employeename"))
			 employeename=getIntent().getExtras().getString("Employeename");
		if(getIntent().getExtras().containsKey("Employeevalue"))
			 employeevalue=getIntent().getExtras().getString("Employeevalue");
		
		if(getIntent().getExtras().containsKey("DATE")){
			sel_date=getIntent().getExtras().getString("DATE");
		}
		    
				
 	 if(getIntent().getExtras().containsKey("subsidiaryValue")){
			subsidiaryValue=getIntent().getExtras().getString("subsidiaryValue");
		}
		
		if(getIntent().getExtras().containsKey("entityValue")){
			entityValue=getIntent().getExtras().getString("entityValue");
		}
		
		if(getIntent().getExtras().containsKey("CompanyName")){
			companyname=getIntent().getExtras().getString("CompanyName");
		}
		
 		// Nulls are replaced with empty strings so the query builder and the equals calls below
 		// always get strings.
 		if(room==null){
			room="";
		}

		if(addressinternalid==null){
			addressinternalid="";
		}

		if(typename==null){
			typename="";
		}
		// Example: a typename extra of "Sales Order" becomes "salesorder". Any other value passes
		// through unchanged.
		if(typename.equals("Sales Order")){
			typename="salesorder";
		}

		// Hides the default title and home views so the custom header below is the only content of
		// the action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false); 
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);

		Drawable drawabled = getResources().getDrawable(R.drawable.header_bg);
		actionBar.setBackgroundDrawable(drawabled);


		RelativeLayout relativeLayout = new RelativeLayout(this);
		LinearLayout linearlayout = new LinearLayout(this);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		rlp.setMargins(5, 0, 5, 5);
		ActionBar.LayoutParams params=new ActionBar.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,Gravity.CENTER);

		TextView tv=new TextView(this);
		Typeface typeFace=Typeface.createFromAsset(getAssets(), "fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		// Edit forms mostly show formvalue as is, and add forms prefix "ADD ". Customer forms use
		// typename instead. Examples: "TIMESHEET" shows "NEW TIMESHEET", "EDIT EXPENSE2" shows
		// "EDIT EXPENSE", and an unlisted value such as "QUOTE" shows "ADD QUOTE".
		if(formvalue.equals("EDIT CUSTOMER"))
			tv.setText("EDIT "+typename);
		else if(formvalue.equals("EDIT CONTACT"))
			tv.setText(formvalue);
		else if(formvalue.equals("EDIT ADDRESS"))
			tv.setText(formvalue);
		else if(formvalue.equals("EDIT ORDER")||formvalue.equals("EDIT OPPORTUNITY")||formvalue.equals("EDIT QUOTE"))
			tv.setText(formvalue);
		else if(formvalue.equals("EDIT CASE"))
			tv.setText(formvalue);
		else if(formvalue.equals("EDIT MESSAGE"))
			tv.setText(formvalue);
		else if(formvalue.equals("ORDER"))
			tv.setText("ADD "+formvalue);
		else if(formvalue.equals("CASE"))
			tv.setText("ADD "+formvalue);
		else if(formvalue.equals("MESSAGE"))
			tv.setText("ADD "+formvalue);
		else if(formvalue.equals("CUSTOMER"))
			tv.setText("ADD "+typename);
		else if(formvalue.equals("TIMESHEET"))
			tv.setText("NEW "+formvalue);
		else if(formvalue.equals("EDIT TIMESHEET"))
			tv.setText(formvalue);
		else if(formvalue.equals("EXPENSE"))
			tv.setText("NEW EXPENSE");
		else if(formvalue.equals("EXPENSE2"))
			tv.setText("NEW EXPENSE");
		else if(formvalue.equals("EDIT EXPENSE"))
			tv.setText(formvalue);
		else if(formvalue.equals("EDIT EXPENSE2"))
			tv.setText("EDIT EXPENSE");			
		else if(formvalue.equals("ITEM"))
			tv.setText("ADD "+formvalue);
		else if(formvalue.equals("EDIT ITEM"))
			tv.setText(formvalue);
		else
			tv.setText("ADD "+formvalue);
		
		tv.setTextColor(Color.WHITE);

		tv.setTextSize(18);

		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.form_cancel_button);

		ImageButton mn=new ImageButton(this);
		mn.setBackgroundDrawable(drawable);

		// The draft is cleared before the dialog opens. If the user then picks Cancel, the form
		// stays open but no draft is stored any more.
		mn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editor.remove("test");
				editor.commit();

				displayDialog(0);


			}
		});

		res = getResources();

		// Orders, opportunities, quotes and expenses show the next arrow instead of the save icon.
		// Both icons trigger the same save call.
		if(formvalue.equals("ORDER")||formvalue.equals("OPPORTUNITY")||formvalue.equals("QUOTE")||formvalue.equals("EDIT ORDER")||formvalue.equals("EDIT OPPORTUNITY")||formvalue.equals("EDIT QUOTE")||formvalue.equals("EXPENSE")||formvalue.equals("EDIT EXPENSE")){
			drawable = res.getDrawable(R.drawable.next);
		}
		else{
			drawable = res.getDrawable(R.drawable.form_save_button);
		}

		mnr=new ImageButton(this);
		mnr.setId(1);
		mnr.setBackgroundDrawable(drawable);

		mnr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		   		// The button stays disabled while saving so a second tap cannot start another
		   		// save. It is enabled again when save returns false, and in onResume.
		   		mnr.setClickable(false);
				Thread toRun1 = new Thread() {
					public void run()
					{
						editor.remove("test");
						editor.commit();

						// Reverses the swap onCreate made for item forms. Example: with intent
						// formvalue "ITEM" and formVal "ORDER", onCreate left typename "ITEM" and
						// formvalue "ORDER". Here formvalue becomes "ITEM" again and typename
						// becomes "ORDER". On a later tap typename is "ORDER", so no swap happens.
						if(typename.equals("EDIT ITEM")||typename.equals("ITEM")||typename.equals("EDIT EXPENSE2")){
							formvalue=typename;
							typename=formVal;
		
						}

						// The save sets confirmMessage, which the click handler reads once this
						// thread has ended.
						boolean flag = save(name,pass,id,formvalue,addressinternalid,room,typename,position,classdetect,key1,label1,headOfForm,itemjson,dateto,datefrom,dayname,employeevalue,employeename,sel_date,subsidiaryValue,entityValue,companyname);

						// This is the local flag. A false result re-enables the button at once,
						// while a true result leaves it disabled until the next onResume.
						if(flag==false){
							mnr.setClickable(true);
						}
					}
				};
				toRun1.start();
				
				// wait until the save thread has finished, which it also does when it throws
				try {
					toRun1.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Control only reaches here after the save thread has ended.
				// Order, opportunity and quote forms show no message here.
				if(formvalue.equals("ORDER")||formvalue.equals("OPPORTUNITY")||formvalue.equals("QUOTE")||formvalue.equals("EDIT ORDER")||formvalue.equals("EDIT OPPORTUNITY")||formvalue.equals("EDIT QUOTE")){

				}
				else{
					// A non-empty message found in Util.errorMessageList is shown as a long toast.
					// Any other non-empty message opens an Ok dialog, and an empty message shows
					// nothing.
					if (!confirmMessage.equals("") && !Util.errorMessageList.contains(confirmMessage)) {
						displayDialog1(confirmMessage);
					}
					else if (!confirmMessage.equals("")) {
						Toast.makeText(getApplicationContext(), confirmMessage,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// The title is centred in the header. The cancel button is centred vertically and sits at
		// the left by default, and the save button is pinned to the right.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams mnp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mnp.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams mnpr=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mnpr.addRule(RelativeLayout.CENTER_VERTICAL);
		mnpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		tv.setLayoutParams(lp);
		mn.setLayoutParams(mnp);
		mnr.setLayoutParams(mnpr);
		relativeLayout.addView(tv);
		relativeLayout.addView(mn);
		relativeLayout.addView(mnr);

		linearlayout.addView(relativeLayout,rlp);
		actionBar.setCustomView(linearlayout,params);

		// Reads fieldedgeform/<fileName> one byte at a time, turning each byte into one char.
		// jsonPostLine is set only after the whole file is read, so any IOException leaves it
		// empty.
		StringBuffer sBuf = new StringBuffer();
		InputStream fis;
		int ch;
		try {
			fis = getAssets().open("fieldedgeform/"+fileName);

			while( (ch = fis.read()) != -1)
				sBuf.append((char)ch);
			jsonPostLine= sBuf.toString();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	 	// Example: {"a":{"groupname":"G1"},"b":{"groupname":"G1"},"c":{"groupname":"G2"}} gives
	 	// stringArrayList [G1, G1, G2], nameMap {G1:[a, b], G2:[c]} and length 3.
	 	stringArrayList=new ArrayList<String>();
		nameMap=new HashMap<String,ArrayList<String>>();
		String s="";
		ArrayList<String> list;
		JSONObject schema;

		length=0;
		// Empty or invalid text throws JSONException, which is only printed. length then keeps the
		// count of entries grouped before the failure, which is zero for empty text.
		try {
			schema = new JSONObject(jsonPostLine);

			JSONArray names = schema.names();
			for (int i = 0; i < names.length(); i += 1) {
				String namep = names.getString(i);
				JSONObject property = schema.getJSONObject(namep);
				s=property.getString(SCHEMA_KEY_GROUPNAME);	

				stringArrayList.add(s);
				if(nameMap.containsKey(s)) {
					list=nameMap.get(s);
					list.add(namep);
					length++;
				} else {

					list=new ArrayList<String>();
					list.add(namep);
					length++;
					nameMap.put(s,list);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		// Restores the draft: the form is rebuilt and filled from the stored JSON. flag is then
		// cleared so the network branch below is skipped.
		if(!jsonPref.equalsIgnoreCase("")){
			display=jsonPref;
			// This path and the no-internalid path in onPostExecute pass length-1 to generateForm,
			// while the other paths pass length. The count only sets the width that the labels
			// are padded to; every schema entry is built either way.
			OuterFormList = generateForm(jsonPostLine,stringArrayList,nameMap,length-1,name,pass,typename,headOfForm,subsidiaryValue,entityValue);
	 		populateJson(display,formvalue);

	 		flag=false;
		}


		// The draft is used once. It is written again only by onDestroy during a recreation.
		editor.remove("test");
		editor.commit();

		// The item and order branches run whether or not a draft was restored above. Only the last
		// branch consults flag.
		if(formvalue.equals("EDIT ITEM")||formvalue.equals("ITEM")){
			typename=formvalue;
			// For item forms, typename takes formvalue before generateForm, and formvalue is then
			// replaced by formVal. The save handler reverses this.
			OuterFormList = generateForm(jsonPostLine,stringArrayList,nameMap,length,name,pass,typename,headOfForm,subsidiaryValue,entityValue);
			populateItem(Sel_json,name,pass,stringArrayList,nameMap,length-1,formvalue);
			formvalue=formVal;

		}
		else if(formvalue.equals("ORDER")||formvalue.equals("OPPORTUNITY")||formvalue.equals("QUOTE")){
			// detect "ok" fills the form from itemjson with populateDetect. Any other value fills
			// it with populate.
			if(detect.equals("ok")){
		 		OuterFormList = generateForm(jsonPostLine,stringArrayList,nameMap,length,name,pass,typename,headOfForm,subsidiaryValue,entityValue);
		 		populateDetect(itemjson,name,pass,stringArrayList,nameMap,length-1,formvalue);
			}
			else{
	 			OuterFormList = generateForm(jsonPostLine,stringArrayList,nameMap,length,name,pass,typename,headOfForm,subsidiaryValue,entityValue);
	 			populate(itemjson,name,pass,stringArrayList,nameMap,length-1,formvalue);
			}

		}

		else{

			if(flag==true){
				if (Connection.checkConnection(this)) {
					// Edit forms without detect "ok" fetch the record from the server in MyTask,
					// which builds the form when the response arrives. All other forms are built
					// at once.
					if((formvalue.equals("EDIT CUSTOMER")||formvalue.equals("EDIT CASE")||formvalue.equals("EDIT MESSAGE")||formvalue.equals("EDIT ADDRESS")||formvalue.equals("EDIT CONTACT")||formvalue.equals("EDIT TIMESHEET")||formvalue.equals("EDIT EXPENSE")||formvalue.equals("EDIT ORDER")||formvalue.equals("EDIT OPPORTUNITY")||formvalue.equals("EDIT QUOTE"))&&!detect.equals("ok")){

							final MyProgressDialogActivity progress=new MyProgressDialogActivity(this);
							MyTask mt=new MyTask(progress);
							mt.execute();

					}
					else{
						OuterFormList = generateForm(jsonPostLine,stringArrayList,nameMap,length,name,pass,typename,headOfForm,subsidiaryValue,entityValue);
						// detect "ok", "time" and "expense" fill the form from itemjson. Any other
						// detect value leaves the generated form unfilled.
						if(detect.equals("ok")){
							populateDetect(itemjson,name,pass,stringArrayList,nameMap,length-1,formvalue);
						}
						if(detect.equals("time")){
							populate(itemjson,name,pass,stringArrayList,nameMap,length-1,formvalue);
						}
						if(detect.equals("expense")){
								populate(itemjson,name,pass,stringArrayList,nameMap,length-1,formvalue);
						}
					}

				} else {
					// No generateForm call is made on this path, so no form fields are built.
					Toast.makeText(this, "Connection Not Available",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}


	/**
	 * Fetches the record being edited on a background thread, then builds and fills the form on
	 * the UI thread. The response is kept in the activity field s1, which onPostExecute reads.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity, String, String> {
		private MyProgressDialogActivity progress;

		public MyTask(MyProgressDialogActivity progress) {
			this.progress=progress;
		}

		public void onPreExecute(){
			// Shows the progress dialog before the request starts. onPostExecute dismisses it once
			// the form is built.
			progress.show(FormcreateActivity.this,"","",progress);
		}

		@Override
		public String doInBackground(MyProgressDialogActivity... unused) {
			String url = "",j_type="",query="",savedSearchId="",fieldname="",groupname="",displayname="";


			// The request is sent only when the online flag from SharedPreferenceForMenu is set
			// and internalid is non-empty. Otherwise s1 is returned unchanged, and it stays empty
			// unless it was set earlier.
			Boolean readjsonFlag=(new SharedPreferenceForMenu(FormcreateActivity.this)).readOnlineOfflineFlag();
			if(readjsonFlag&&internalid!=null && !(internalid.equals(""))){

				ArrayList<String> key = new ArrayList<String>();
				ArrayList<String> label = new ArrayList<String>();


				// Contact and message queries send addressinternalid as the internalid parameter.
				// The other record types send internalid.
				if(formvalue.equals("EDIT CONTACT")){
					try {
						// Each parameter is URL-encoded with Util.charset. If encoding throws, the
						// exception is only printed, query keeps its empty value, and queryUrl is
						// still called with it.
						query = "customer_type=" + URLEncoder.encode("contact", Util.charset)
								+ "&internalid=" +URLEncoder.encode(addressinternalid, Util.charset)
								+ "&fieldname=" + URLEncoder.encode(Util.fieldNameContactDetail, Util.charset)	
								+ "&groupname=" + URLEncoder.encode(Util.groupNameContactDetail, Util.charset)
								+ "&display=" + URLEncoder.encode(Util.displayContactDetail, Util.charset)
								+ "&id=" + URLEncoder.encode(Util.contactDetailSavedSearchId,Util.charset) ;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					try {
						// A failed request is only printed, and s1 keeps whatever it held before.
						s1 = Connection.queryUrl(FormcreateActivity.this,name,pass,Util.serverUrlContactDetail,query);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(formvalue.equals("EDIT ADDRESS")){
					try {
						query = "customer_type=" + URLEncoder.encode("customer", Util.charset)
								+ "&internalid=" +URLEncoder.encode(internalid, Util.charset)
								+ "&addressinternalid=" +URLEncoder.encode(addressinternalid, Util.charset)
								+ "&fieldname=" + URLEncoder.encode(Util.fieldNameAddressDetail, Util.charset)	
								+ "&groupname=" + URLEncoder.encode(Util.groupNameAddressDetail, Util.charset)
								+ "&display=" + URLEncoder.encode(Util.displayAddressDetail, Util.charset)
								+ "&id=" + URLEncoder.encode(Util.addressDetailSavedSearchId,Util.charset) ;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}	
					try {
						s1 = Connection.queryUrl(FormcreateActivity.this,name,pass,Util.serverUrlAddressDetailCustomer,query);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(formvalue.equals("EDIT ORDER")||formvalue.equals("EDIT OPPORTUNITY")||formvalue.equals("EDIT QUOTE")){
					// Chooses the record type, detail URL, saved search and field lists for the
					// three transaction kinds. EDIT QUOTE maps to the record type "estimate".
					if(formvalue.equals("EDIT ORDER")){
						j_type="salesorder";
						url=Util.ordersDetailsUrl;
						savedSearchId=Util.orderDetailSavedSearchId;
						fieldname=Util.fieldNameOrderDetail;	
						groupname=Util.groupNameOrderDetail;
						displayname=Util.displayOrderDetail;
					}
					else if(formvalue.equals("EDIT OPPORTUNITY")){
						j_type="opportunity";
						url=Util.opportunitysDetailsUrl;
						savedSearchId=Util.opportunityDetailSavedSearchId;
						fieldname=Util.fieldNameOpportunityDetail;
						groupname=Util.groupNameOpportunityDetail;
						displayname=Util.displayOpportunityDetail;
					}
					else if(formvalue.equals("EDIT QUOTE")){
						j_type="estimate";
						url=Util.quotesDetailsUrl;
						savedSearchId=Util.quoteDetailSavedSearchId;
						fieldname=Util.fieldNameQuoteDetail;	
						groupname=Util.groupNameQuoteDetail;
						displayname=Util.displayQuoteDetail;
					}
					try {
						query = "customer_type=" + URLEncoder.encode(j_type, Util.charset)
								+ "&internalid=" +URLEncoder.encode(internalid, Util.charset)
								+ "&addressinternalid=" +URLEncoder.encode(addressinternalid, Util.charset)
								+ "&fieldname=" + URLEncoder.encode(fieldname, Util.charset)	
								+ "&groupname=" + URLEncoder.encode(groupname, Util.charset)
								+ "&display=" + URLEncoder.encode(displayname, Util.charset)
								+ "&id=" + URLEncoder.encode(savedSearchId,Util.charset) ;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}						    		
					try {
						s1 = Connection.queryUrl(FormcreateActivity.this,name,pass,url,query);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(formvalue.equals("EDIT CASE")){
					try {
						query = "customer_type=" + URLEncoder.encode("supportcase", Util.charset)
								+ "&internalid=" +URLEncoder.encode(internalid, Util.charset)
								+ "&addressinternalid=" +URLEncoder.encode(addressinternalid, Util.charset)
								+ "&fieldname=" + URLEncoder.encode(Util.fieldNameCaseDetail, Util.charset)	
								+ "&groupname=" + URLEncoder.encode(Util.groupNameCaseDetail, Util.charset)
								+ "&display=" + URLEncoder.encode(Util.displayCaseDetail, Util.charset)
								+ "&id=" + URLEncoder.encode(Util.caseDetailSavedSearchId,Util.charset) ;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					try {
						s1 = Connection.queryUrl(FormcreateActivity.this,name,pass,Util.serverUrlCaseDetails,query);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(formvalue.equals("EDIT MESSAGE")){
					try {
						query = "customer_type=" + URLEncoder.encode("message", Util.charset)
								+ "&internalid=" +URLEncoder.encode(addressinternalid, Util.charset)
								+ "&fieldname=" + URLEncoder.encode(Util.fieldNameMessageDetail, Util.charset)	
								+ "&groupname=" + URLEncoder.encode(Util.groupNameMessageDetail, Util.charset)
								+ "&display=" + URLEncoder.encode(Util.displayMessageDetail, Util.charset)
								+ "&id=" + URLEncoder.encode(Util.messageDetailSavedSearchId,Util.charset) ;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					try {
						s1 = Connection.queryUrl(FormcreateActivity.this,name,pass,Util.serverUrlMessageDetails,query);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(formvalue.equals("EDIT TIMESHEET")){
					try {
						query = "customer_type=" + URLEncoder.encode("timebill", Util.charset)
								+ "&internalid=" +URLEncoder.encode(internalid, Util.charset)
								+ "&fieldname=" + URLEncoder.encode(Util.fieldNameTimesheetDetail, Util.charset)	
								+ "&groupname=" + URLEncoder.encode(Util.groupNameTimesheetDetail, Util.charset)
								+ "&display=" + URLEncoder.encode(Util.displayTimesheetDetail, Util.charset)
								+ "&id=" + URLEncoder.encode(Util.timesheetDetailSavedSearchId,Util.charset) ;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					try {
						s1 = Connection.queryUrl(FormcreateActivity.this,name,pass,Util.serverUrlTimesheetDetails,query);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(formvalue.equals("EDIT EXPENSE")){
					try {
						query = "customer_type=" + URLEncoder.encode("expensereport", Util.charset)
								+ "&internalid=" +URLEncoder.encode(internalid, Util.charset)
								+ "&fieldname=" + URLEncoder.encode(Util.fieldNameExpenseDetail, Util.charset)	
								+ "&groupname=" + URLEncoder.encode(Util.groupNameExpenseDetail, Util.charset)
								+ "&display=" + URLEncoder.encode(Util.diplayExpenseDetail, Util.charset)
								+ "&id=" + URLEncoder.encode(Util.expenseDetailSavedSearchId,Util.charset) ;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					try {
						s1 = Connection.queryUrl(FormcreateActivity.this,name,pass,Util.serverUrlExpenseDetails,query);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					try {
						query = "customer_type=" + URLEncoder.encode("customer", Util.charset)
								+ "&internalid=" +URLEncoder.encode(internalid, Util.charset)
								+ "&fieldname=" + URLEncoder.encode(Util.fieldNameCustomerDetail, Util.charset)	
								+ "&groupname=" + URLEncoder.encode(Util.groupNameCustomerDetail, Util.charset)
								+ "&display=" + URLEncoder.encode(Util.displayCustomerDetail, Util.charset)
								+ "&id=" + URLEncoder.encode(Util.customerDetailSavedSearchId,Util.charset) ;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					try {
						s1 = Connection.queryUrl(FormcreateActivity.this,name,pass,Util.serverUrlCustomerDetail,query);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return s1;
		}

		/**
		 * Runs on the UI thread, where the form views can be built. It reads s1, which holds the
		 * same string doInBackground returned as jname. With an internalid the form is filled from
		 * that response; without one only the empty form is generated.
		 */
		public void onPostExecute(String jname){

			if(internalid!=null&&!(internalid.equals(""))){
				OuterFormList = generateForm(jsonPostLine,stringArrayList,nameMap,length,name,pass,typename,headOfForm,subsidiaryValue,entityValue);
		 		populate(s1,name,pass,stringArrayList,nameMap,length-1,formvalue);

			}
			else{

		 		OuterFormList = generateForm(jsonPostLine,stringArrayList,nameMap,length-1,name,pass,typename,headOfForm,subsidiaryValue,entityValue);
			}
			// Dismissed only after the form is built, so the dialog covers the whole load.
			progress.dismiss();
		}
	}

	/**
	 * Together with the "test" read in onCreate, this keeps unsaved input across a recreation.
	 * isFinishing is false then, so the widget values are stored and later restored by the next
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isFinishing()){
			//delete json;
			editor.remove("test");
			editor.commit();
		}
		else{
			//store the json. 
			String json= getWidgetList();
			editor.putString("test",json);
			editor.commit();
		}
		// Pairs with the registerReceiver call in onResume.
		unregisterReceiver(baseActivityReceiver);

	}

	/**
	 * Re-enables save, which also covers a save that returned true and left the button disabled.
	 * It also registers the receiver for the FINISH_ALL_ACTIVITIES action.
	 */
	public void onResume() {
		super.onResume();

		mnr.setClickable(true);

		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_ALL_ACTIVITIES");
		registerReceiver(baseActivityReceiver,filter);
	}

	@Override
	public void onBackPressed() {
	 
		// Back goes through the same kind of confirmation as the cancel button rather than closing
		// at once.
		displayDialog2();
	}

 	/**
 	 * Used by the cancel button. Ok finishes the activity, and Cancel only closes the dialog
 	 * because the listener acts on the positive button alone.
 	 */
 	protected void displayDialog(int p) {
		DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					finish();
					break;
				}
			}
		};
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

		String str="Any unsaved data will be lost. Do you want to continue?";

		// The title is drawn at 80% horizontal scale over all its characters so the long question
		// takes less width.
		ScaleXSpan span1 = new ScaleXSpan((float) 0.8);
		SpannableStringBuilder ssBuilser = new SpannableStringBuilder(str);
		ssBuilser.setSpan(span1, 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder1.setTitle(ssBuilser);
		builder1.setPositiveButton("Ok", dialogClickListener1);
		builder1.setNegativeButton("Cancel", dialogClickListener1).show();
	}
 	
 	/**
 	 * Used by the back button. Unlike displayDialog, Ok also clears the stored item JSON and may
 	 * open the items list before finishing.
 	 */
 	protected void displayDialog2() {
		DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Intent in;
					
					mnr.setClickable(true);
					(new SharedPreferenceForMenu(getApplicationContext())).clearItemJSON();
					String itemjson = (new SharedPreferenceForMenu(getApplicationContext())).readOrderJSON();
					
					// formvalue holds whatever the field has at this point. For item forms
					// onCreate replaced it with formVal, and only the save handler's swap puts
					// ITEM or EDIT ITEM back.
					if(formvalue.equals("ITEM")||formvalue.equals("EDIT ITEM")){
						 in = new Intent(FormcreateActivity.this, ItemsActivity.class);
						in.putExtra("Username", name);
						in.putExtra("Password", pass);
						in.putExtra("id", id);
						in.putExtra("formvalue", formvalue);
						in.putExtra("headOfForm",headOfForm);
						in.putExtra("itemJson",itemjson);
						startActivity(in);
						
					}
					// The activity finishes on Ok in every case, whether or not the items screen
					// was started.
					finish();
					
					break;
				}
			}
		};
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

		String str="Any unsaved data will be lost. Do you want to continue?";

		ScaleXSpan span1 = new ScaleXSpan((float) 0.8);
		SpannableStringBuilder ssBuilser = new SpannableStringBuilder(str);
		ssBuilser.setSpan(span1, 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder1.setTitle(ssBuilser);
		builder1.setPositiveButton("Ok", dialogClickListener1);
		builder1.setNegativeButton("Cancel", dialogClickListener1).show();
	}



	/**
	 * Shows a message as the dialog title with a single Ok button that only closes the dialog.
	 * message must be non-null because its length is read.
	 */
	protected void displayDialog1(String message) {
		DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					break;
				}
			}
		};
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

		String str=message;

		ScaleXSpan span1 = new ScaleXSpan((float) 0.8);
		SpannableStringBuilder ssBuilser = new SpannableStringBuilder(str);
		ssBuilser.setSpan(span1, 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder1.setTitle(ssBuilser);
		builder1.setPositiveButton("Ok", dialogClickListener1).show();
	}



	/**
	 * Only delegates to the superclass. The header and form are not rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}

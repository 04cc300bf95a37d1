/*
 * Holds app-wide mutable settings and static helpers. The settings cover the server address and
 * query strings, saved-search ids, per-record field layouts, and file and form name lists; the
 * helpers cover the soft keyboard, dates, JSON reshaping and offline records. Each offline reader
 * follows one pattern: put a new ContactsDBAdapter in the shared db field, open it, and walk every
 * row from getAllContacts. It keeps rows whose column 3 equals the requested type, sometimes also
 * matching an id in column 1 or 2, and gathers the JSON text in column 7 before closing the cursor
 * and the adapter. timeSheetServerCall builds the Sunday and Monday week lists in the form the two
 * timesheet parse methods take as bucket bounds. Several URL fields are concatenated from Url when
 * the class loads, so the URL system property must be set before first use.
 */
package com.velnora.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "FINISH_ALL_ACTIVITIES";
	public static int linelength = 5;
	public static int timePeriodforMenu = 700;
	public static int waitTimer = 400;
	public static int listlength = 50;
	public static int dayduration = 0;
	/**
	 * Shared by every offline reader below; each call assigns a fresh adapter to it, opens it and
	 * closes it before returning.
	 */
	private static ContactsDBAdapter db = null;

	public static String seed = "YOUR_AES_SEED";
	
	// Login Status
	public static boolean loginflag = true;

	public static String AMOUNTSIGN = "$";
	// Request a demo
	public static String demoRequestEmail = "sales@company.example";
	public static String demoRequestEmailSubject = "FieldEdge: Request for demo account.";

	// The setting velnora.netsuite.url points the app at another server (the stub in stubs/).
	public static String Url = System.getProperty("velnora.netsuite.url", "https://rest.na1.netsuite.com/app/site/hosting/restlet.nl?");
	public static String netsuiteAccountNo = "";
	public static String netsuiteRecordNo = "120";
	public static String charset = "UTF-8";

	/**
	 * Starts empty; no code in this class adds to it.
	 */
	public static ArrayList<String> formNameList = new ArrayList<String>();

	/**
	 * Hides the soft keyboard for whichever view currently has focus, using that view's
	 * application window token.
	 */
	public static void hideSoftKeyboard(FragmentActivity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && activity != null) {
			// With no focused view, or a focused view not yet attached to a window, the method
			// does nothing.
			if (activity.getCurrentFocus() != null) {
				if (activity.getCurrentFocus().getWindowToken() != null) {
					inputMethodManager.hideSoftInputFromWindow(activity
							.getCurrentFocus().getApplicationWindowToken(), 0);
				}
			}
		}
	}

	/**
	 * Walks the view tree depth first from view and gives every view that is not an EditText a
	 * touch listener that closes the keyboard, so tapping outside a text box dismisses it; any
	 * touch listener already set on those views is replaced.
	 */
	public void setupUI(View view, final FragmentActivity activity) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(activity);
					// Returning false leaves the touch unconsumed, so the view's own click or
					// scroll handling still runs after the keyboard is hidden.
					return false;
				}
			});
		}
		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// Containers get the listener too (they are not EditText) and then recurse, so nested
			// layouts of any depth are covered; EditText children are visited but left without a
			// listener.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView, activity);
			}
		}
	}

	// Animation parameter
	public static class AnimParams {
		public int left;
		public int top;
		public int right;
		public int bottom;

		/**
		 * Sets all four edges in one call; the fields are public and can also be set one by one.
		 */
		public void init(int mleft, int mtop, int mright, int mbottom) {
			left = mleft;
			top = mtop;
			right = mright;
			bottom = mbottom;
		}
	}

	/** The names of the object's members; empty for an empty object, where names() gives null. */
	public static JSONArray fieldNames(JSONObject object) {
		JSONArray names = object.names();
		return names != null ? names : new JSONArray();
	}

	@SuppressLint("SimpleDateFormat")
	public static String datetimeoftoday() {
		// 24-hour clock in the device's default time zone, so an afternoon time prints as 15 and
		// not 3.
		DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		return dateFormat.format(cal.getTime());
	}

	/**
	 * Holds the server's success texts, 22 in all. The first twenty include literal double quote
	 * characters as part of the string and the last two do not, so any equality test against these
	 * entries must use exactly that form.
	 */
	public static ArrayList<String> errorMessageList = new ArrayList<String>();
	static {
		errorMessageList.clear();
		errorMessageList.add("\"customer record saved successfully.\"");
		errorMessageList.add("\"customer record edited successfully.\"");
		errorMessageList.add("\"lead record saved successfully.\"");
		errorMessageList.add("\"lead record edited successfully.\"");
		errorMessageList.add("\"prospect record saved successfully.\"");
		errorMessageList.add("\"prospect record edited successfully.\"");
		errorMessageList.add("\"Address saved successfully.\"");
		errorMessageList.add("\"Address edited successfully.\"");
		errorMessageList.add("\"Contact saved successfully.\"");
		errorMessageList.add("\"Contact edited successfully.\"");
		errorMessageList.add("\"Record saved successfully.\"");
		errorMessageList.add("\"Record edited successfully.\"");
		errorMessageList.add("\"Case record saved successfully.\"");
		errorMessageList.add("\"Case record edited successfully.\"");
		errorMessageList.add("\"Message saved successfully.\"");
		errorMessageList.add("\"Message edited successfully.\"");
		errorMessageList.add("\"Timesheet record saved successfully.\"");
		errorMessageList.add("\"Timesheet record edited successfully.\"");
		errorMessageList.add("\"Expense record saved successfully.\"");
		errorMessageList.add("\"Expense record edited successfully.\"");
		errorMessageList.add("Offline record saved successfully.");
		errorMessageList.add("Offline record edited successfully.");

	}
	/**
	 * Filled in the static block further down.
	 */
	public static ArrayList<String> filesList = new ArrayList<String>();
	public static ArrayList<String> searchList = new ArrayList<String>();
	public static String customerListSavedSearchId = "customsearch_aavz_16";
	public static String customerDetailSavedSearchId = "customsearch_aavz_12";
	public static String top5CustomerSavedSearchId = "customsearch_aavz_15";
	public static String addressListSavedSearchId = "customsearch_aavz_17";
	public static String addressDetailSavedSearchId = "customsearch_aavz_13";
	public static String contactListSavedSearchId = "customsearch_aavz_18";
	public static String contactDetailSavedSearchId = "customsearch_aavz_14";
	public static String top5OrderSavedSearchId = "customsearch_aavz_21";
	public static String top5QuoteSavedSearchId = "customsearch_aavz_29";
	public static String orderListSavedSearchId = "customsearch_aavz_20";
	public static String orderDetailSavedSearchId = "customsearch_aavz_19";
	public static String quoteListSavedSearchId = "customsearch_aavz_25";
	public static String quoteDetailSavedSearchId = "customsearch_aavz_24";
	public static String opportunityListSavedSearchId = "customsearch_aavz_28";
	public static String opportunityDetailSavedSearchId = "customsearch_aavz_26";
	public static String itemListSavedSearchId = "customsearch_aavz_23";
	public static String caseListSavedSearchId = "customsearch_aavz_32";
	public static String caseDetailSavedSearchId = "customsearch_aavz_30";
	public static String messageListSavedSearchId = "customsearch_aavz_33";
	public static String messageDetailSavedSearchId = "customsearch_aavz_31";
	public static String expenseListSavedSearchId = "customsearch_aavz_38";
	public static String expenseDetailSavedSearchId = "customsearch_aavz_36";
	public static String expenseReportListSavedSearchId = "customsearch_aavz_37";
	public static String timesheetListSavedSearchId = "customsearch_aavz_35";
	public static String timesheetDetailSavedSearchId = "customsearch_aavz_34";
	public static String phoneCallListSavedSearchId = "customsearch_aavz_40";
	/**
	 * Each detail screen has a triple of comma-separated strings, fieldName, groupName and
	 * display, with the same count of entries, matched by position. For example, customer entry 4
	 * pairs entityid with Header and 2. Adding or removing a field means editing all three strings
	 * at the same index.
	 */
	public static String fieldNameCustomerDetail = "phone,category,entitystatus,email,entityid,companyname,comments,url";
	public static String groupNameCustomerDetail = "Primary Information,Primary Information,Header,Primary Information,Header,Primary Information,Primary Information,Primary Information";
	public static String displayCustomerDetail = "10,5,3,8,2,6,9,7";
	public static String fieldNameAddressDetail = "isdefaultshipping,zip,addr1,addr2,state,addressee,country,city";
	public static String groupNameAddressDetail = "Primary Information,Primary Information,Primary Information,Primary Information,Primary Information,Primary Information,Primary Information,Primary Information";
	public static String displayAddressDetail = "9,8,3,4,7,2,6,5";
	public static String fieldNameContactDetail = "phone,title,email,entityid";
	public static String groupNameContactDetail = "Primary Information,Primary Information,Primary Information,Primary Information";
	public static String displayContactDetail = "4,3,5,2";
	public static String fieldNameOrderDetail = "trandate,memo,entity,salesrep,taxtotal,shippingamount,amount";
	/**
	 * Group entries may carry a second part after a tilde, as in the last three order entries;
	 * splitting on commas alone keeps that part attached.
	 */
	public static String groupNameOrderDetail = "Primary Information,Header,Header,Primary Information,Invisible Section~Total Amount,Invisible Section~Total Amount,Invisible Section~Total Amount";
	public static String displayOrderDetail = "5,3,2,6,7,8,9";
	public static String fieldNameQuoteDetail = "trandate,entitystatus,memo,customform,entity,duedate,probability,expectedclosedate,taxtotal,shippingamount,amount";
	public static String groupNameQuoteDetail = "Primary Information,Primary Information,Primary Information,Primary Information,Header,Primary Information,Primary Information,Primary Information,Invisible Section~Total Amount,Invisible Section~Total Amount,Invisible Section~Total Amount";
	public static String displayQuoteDetail = "4,6,10,5,2,9,7,8,11,12,13";
	public static String fieldNameOpportunityDetail = "title,projectedtotal,entitystatus,entity,forecasttype,probability,expectedclosedate,salesrep,weightedtotal";
	public static String groupNameOpportunityDetail = "Primary Information,Forecasting,Primary Information,Header,Forecasting,Primary Information,Primary Information,Primary Information,Forecasting";
	public static String displayOpportunityDetail = "4,10,6,2,11,7,8,5,12";
	public static String fieldNameCaseDetail = "casenumber,title,company,email,startdate,status,assigned,category,priority,item";
	public static String groupNameCaseDetail = "Primary Information,Primary Information,Primary Information,Primary Information,Incident Information,Incident Information,Incident Information,Incident Information,Incident Information,Incident Information";
	public static String displayCaseDetail = "2,3,4,5,7,8,9,10,11,12";
	public static String fieldNameMessageDetail = "message,author,subject,messagedate";
	public static String groupNameMessageDetail = "Primary Information,Header,Header,Primary Information";
	public static String displayMessageDetail = "6,2,3,5";
	public static String fieldNameTimesheetDetail = "memo,department,hours,item,isbillable,date,employee,customer";
	public static String groupNameTimesheetDetail = "Primary Information,Primary Information,Primary Information,Primary Information,Primary Information,Header,Header,Primary Information";
	public static String displayTimesheetDetail = "4,7,3,8,5,2,1,6";
	public static String fieldNameExpenseDetail = "trandate,memo,entity,duedate";
	public static String groupNameExpenseDetail = "Header,Header,Header,Primary Information";
	public static String diplayExpenseDetail = "3,4,2,6";
	/**
	 * Login and the phone call entries use numeric script and deploy values, while most other
	 * entries use named ones.
	 */
	public static String serverUrlLogin = "script=130&deploy=1";
	/**
	 * Evaluated once at class load as Url plus a suffix; see the note on Url.
	 */
	public static String serverJsonUrl = Url + "JSONRequest";

	public static String serverSampleJsonUrl = Url + "JSONListRequest";

	public static String customerMenuType = "Customers";
	public static String orderMenuType = "Orders";
	public static String caseMenuType = "Cases";
	public static String expenseMenuType = "Expense";
	public static String timesheetMenuType = "Timesheet";

	public static String customerSubTypeCust = "customer";
	public static String customerSubTypeLead = "lead";
	public static String customerSubTypePros = "prospect";
	public static String customerSubTypeContact = "contact";

	public static String caseSubType = "supportcase";
	public static String messageSubType = "message";
	public static String expenseSubType = "expensereport";
	public static String timeSubType = "timebill";

	/**
	 * Query strings of the form script=...&deploy=...; several detail, save and update entries
	 * below repeat the same pair, and each is a separate field, so changing one does not change
	 * the others.
	 */
	public static String serverUrlFormSelectRequestJson = "script=customscript_aavz_11&deploy=customdeploy_aavz";
	public static String serverMenuUrl = Url + "Accountfeatureforaccount";
	/**
	 * The .json names here and below equal the fileNameList entries with ".json" appended, in the
	 * same order: customer, address, contact, salesorder, opportunity, estimate,
	 * inventoryadjustment, supportcase, message, timebill, expensereport, expensereport2.
	 */
	public static String customerJson = "customer.json";
	public static String leadJson = "lead.json";
	public static String prospectJson = "prospect.json";
	public static String addressJson = "address.json";
	public static String contactJson = "contact.json";
	public static String serverUrlTop5Customer = "script=customscript_aavz_14&deploy=customdeploy_aavz";
	public static String serverUrlCustomer = "script=customscript_aavz_15&deploy=customdeploy_aavz";
	public static String serverUrlCustomerDetail = "script=customscript_aavz_16&deploy=customdeploy_aavz";
	/**
	 * Same pair as serverUrlCustomerDetail and serverUrlCustomerUpdate.
	 */
	public static String serverUrlCustomerSave = "script=customscript_aavz_16&deploy=customdeploy_aavz";
	public static String serverUrlCustomerUpdate = "script=customscript_aavz_16&deploy=customdeploy_aavz";
	public static String serverUrlAddressList = "script=customscript_aavz_17&deploy=customdeploy_aavz";
	public static String serverUrlAddressDetailCustomer = "script=customscript_aavz_18&deploy=customdeploy_aavz";
	public static String serverUrlAddressSave = "script=customscript_aavz_18&deploy=customdeploy_aavz";
	public static String serverUrlAddressUpdateCustomer = "script=customscript_aavz_18&deploy=customdeploy_aavz";
	public static String serverUrlContactList = "script=customscript_aavz_20&deploy=customdeploy_aavz";
	public static String serverUrlContactDetail = "script=customscript_aavz_19&deploy=customdeploy_aavz";
	public static String serverUrlContactSave = "script=customscript_aavz_19&deploy=customdeploy_aavz";
	public static String serverUrlContactUpdateCustomer = "script=customscript_aavz_19&deploy=customdeploy_aavz";

	public static String orderJson = "salesorder.json";
	public static String opportunityJson = "opportunity.json";
	public static String quoteJson = "estimate.json";
	public static String top5OrderUrl = "script=customscript_aavz_25&deploy=customdeploy_aavz";
	public static String ordersListUrl = "script=customscript_aavz_23&deploy=customdeploy_aavz";
	public static String ordersDetailsUrl = "script=customscript_aavz_24&deploy=customdeploy_aavz";
	public static String serverUrlOrderSave = "script=customscript_aavz_24&deploy=customdeploy_aavz";
	public static String serverUrlOrderUpdate = "script=customscript_aavz_24&deploy=customdeploy_aavz";
	/**
	 * Same pair as ordersListUrl.
	 */
	public static String serverorderconverturl = "script=customscript_aavz_23&deploy=customdeploy_aavz";
	public static String opportunitysListUrl = "script=customscript_aavz_31&deploy=customdeploy_aavz";
	public static String opportunitysDetailsUrl = "script=customscript_aavz_30&deploy=customdeploy_aavz";
	public static String quotesListUrl = "script=customscript_aavz_29&deploy=customdeploy_aavz";
	public static String quotesDetailsUrl = "script=customscript_aavz_28&deploy=customdeploy_aavz";
	public static String top5QuoteUrl = "script=customscript_aavz_32&deploy=customdeploy_aavz";
	
	public static String inventoryadjustmentJson = "inventoryadjustment.json";
	public static String itemsUrl = "script=customscript_aavz_27&deploy=customdeploy_aavz";
	// cases
	public static String caseJson = "supportcase.json";

	public static String messageJson = "message.json";
	public static String serverUrlCase = "script=customscript_aavz_35&deploy=customdeploy_aavz";
	public static String serverUrlCaseDetails = "script=customscript_aavz_34&deploy=customdeploy_aavz";
	public static String serverUrlCaseSave = "script=customscript_aavz_34&deploy=customdeploy_aavz";
	public static String serverUrlcaseupdate = "script=customscript_aavz_34&deploy=customdeploy_aavz";
	public static String serverUrlMessage = "script=customscript_aavz_37&deploy=customdeploy_aavz";
	public static String serverUrlMessageDetails = "script=customscript_aavz_38&deploy=customdeploy_aavz";
	public static String serverUrlmessageupdate = "script=customscript_aavz_38&deploy=customdeploy_aavz";
	public static String serverUrlMessageSave = "script=customscript_aavz_38&deploy=customdeploy_aavz";
	// timesheet
	public static String timesheetJson = "timebill.json";
	/**
	 * Shares its pair with serverUrlTimeSheetListJson, which timeSheetServerCall posts to.
	 */
	public static String serverUrlTimeSheetJson = "script=customscript_aavz_41&deploy=customdeploy_aavz";
	public static String serverUrlTimeSheetListJson = "script=customscript_aavz_41&deploy=customdeploy_aavz";
	public static String serverUrlTimesheetDetails = "script=customscript_aavz_40&deploy=customdeploy_aavz";
	public static String serverUrlTimesheetSave = "script=customscript_aavz_40&deploy=customdeploy_aavz";
	public static String serverUrlTimesheetUpdate = "script=customscript_aavz_40&deploy=customdeploy_aavz";
	// expense
	public static String expenseJson = "expensereport.json";
	public static String expenseJson2 = "expensereport2.json";
	public static String serverUrlExpense = "script=customscript_aavz_44&deploy=customdeploy_aavz";
	public static String serverUrlExpenseDetails = "script=customscript_aavz_43&deploy=customdeploy_aavz";
	public static String serverUrlExpenseSave = "script=customscript_aavz_43&deploy=customdeploy_aavz";
	public static String serverUrlExpenseUpdate = "script=customscript_aavz_43&deploy=customdeploy_aavz";
	public static String serverUrlExpenseReport = "script=customscript_aavz_46&deploy=customdeploy_aavz";
	// phone call
	public static String serverPhoneCallsave = "script=131&deploy=1";
	public static String serverPhoneCallList = "script=132&deploy=1";
	public static String serverGetPermission = "script=139&deploy=1";
	
	//Reports
	public static String localReportUrl = "file:///android_asset/report.html";
	public static String quotationJson= "quotation.json";

	
	static{
		// The list is empty at this point because class initialisation has just created it;
		// filesList and searchList each receive twelve entries here.
		filesList.clear();
		
		filesList.add("customer");
		filesList.add("customer");
		filesList.add("contact");
		filesList.add("salesorder");
		filesList.add("opportunity");
		filesList.add("estimate");
		filesList.add("inventoryadjustment");
		filesList.add("supportcase");
		filesList.add("message");
		filesList.add("timebill");
		filesList.add("expensereport");
		filesList.add("expensereport2");
		searchList.clear();

		searchList.add("Customerform");
		searchList.add("Addressform");
		searchList.add("Contactform");
		searchList.add("Orderform");
		searchList.add("Opportunityform");
		searchList.add("Quoteform");
		searchList.add("Itemform");
		searchList.add("Caseform");
		searchList.add("Messageformdata");
		searchList.add("Timesheetform");
		searchList.add("Expenseform");
		searchList.add("Expenseform2");
	}
	
	/**
	 * Twelve entries whose order matches the *Json file name fields above.
	 */
	public static ArrayList<String> fileNameList = new ArrayList<String>();

	static {
		fileNameList.clear();

		fileNameList.add("customer");
		fileNameList.add("address");
		fileNameList.add("contact");
		fileNameList.add("salesorder");
		fileNameList.add("opportunity");
		fileNameList.add("estimate");
		fileNameList.add("inventoryadjustment");
		fileNameList.add("supportcase");
		fileNameList.add("message");
		fileNameList.add("timebill");
		fileNameList.add("expensereport");
		fileNameList.add("expensereport2");
	}

	// Offline records get negative ids starting below -500.
	public static String addcount(Context context, int cur_count) {

		// Maps a running count to a descending negative id: cur_count 0 gives -501, and cur_count
		// 4 gives -505. Ids produced this way are always below -500 for non-negative counts. The
		// context argument is not read.
		int count = -500 - (cur_count + 1);
		String s = String.valueOf(count);
		return String.valueOf(s);

	}

	/**
	 * Copies every member of json into a new object, replacing only the member named data_key. If
	 * data holds a data_key+"value" entry, that text becomes data_key's value and data_val goes
	 * into a "value" member when json has one. Otherwise data_val replaces data_key directly. If
	 * json has no data_key member, the result is an unchanged copy. Example: json
	 * {"entity":"5","value":"old"}, data_key "entity", data_val "7", and data without entityvalue
	 * gives {"entity":"7","value":"old"}.
	 */
	public static String newDetailsjson(String json, String data_val,
			String data_key, JSONObject data) throws JSONException {
		JSONObject inner_obj = new JSONObject();

		JSONObject new_obj = new JSONObject(json);
		// json must have at least one member, because names() returns null for an empty object
		// (see fieldNames) and new_arr.length() would then fail.
		JSONArray new_arr = new_obj.names();
		for (int obj = 0; obj < new_arr.length(); obj++) {

			if (new_arr.getString(obj).equals(data_key)) {
				if (data.has(data_key + "value")) {
					String data_inner_val = data.getString(data_key + "value");
					inner_obj.put(data_key, data_inner_val);
					for (int obji = 0; obji < new_arr.length(); obji++) {

						// Members are written in names() order, so if the template's own "value"
						// member comes later in that order, the copy step below overwrites the
						// data_val put here.
						if (new_arr.getString(obji).equals("value")) {
							inner_obj.put(new_arr.getString(obji), data_val);
						}
					}
				}

				else {
					inner_obj.put(data_key, data_val);
				}

			} else {
				inner_obj.put(new_arr.getString(obj), new_obj.get(new_arr
						.getString(obj)));
			}

		}

		return inner_obj.toString();
	}

	/**
	 * Builds 25 week-boundary dates for Sundays and 25 for Mondays and posts a date-range request
	 * to the timesheet list script. It returns a list of three elements: the server response from
	 * Connection.saveData, then the Sunday list and the Monday list. username and password are
	 * passed straight to Connection.saveData.
	 */
	@SuppressLint("SimpleDateFormat")
	public static ArrayList<Object> timeSheetServerCall(String username,
			String password, String room) {
		ArrayList<Object> total = new ArrayList<Object>();
		ArrayList<String> sundaylist = new ArrayList<String>();
		ArrayList<String> mondaylist = new ArrayList<String>();
		sundaylist.clear();
		mondaylist.clear();

		Calendar c = Calendar.getInstance();
		// Calendar.set with DAY_OF_WEEK moves to that day within the current calendar week, whose
		// first day depends on the default locale; time of day is then cleared to midnight
		// (milliseconds are left as they are).
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		// The list starts one week ahead, at the following Sunday, so sundaylist.get(0) is the
		// newest bound.
		c.add(Calendar.DATE, 7);
		sundaylist.add(df.format(c.getTime()));

		// 24 steps of minus seven days give 25 dates in descending order. The oldest is 161 days
		// before this week's Sunday, which is 7 days ahead minus 24 times 7.
		for (int i = 0; i < 24; i++) {
			c.add(Calendar.DATE, -7);
			sundaylist.add(df.format(c.getTime()));
		}

		Calendar c1 = Calendar.getInstance();
		c1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		c1.set(Calendar.HOUR_OF_DAY, 0);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.SECOND, 0);

		DateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
		// Adding zero days changes nothing; the Monday list starts at this week's Monday and also
		// holds 25 descending dates, the oldest 168 days earlier.
		c1.add(Calendar.DATE, 0);
		mondaylist.add(df1.format(c1.getTime()));
		for (int i = 0; i < 24; i++) {
			c1.add(Calendar.DATE, -7);
			mondaylist.add(df1.format(c1.getTime()));
		}

		// Produces {"fromdate":"<oldest Sunday>","todate":"<newest Sunday>"} in MM/dd/yyyy form;
		// the closing brace is added after the optional flag.
		String saveStr = "{\"fromdate\":\""
				+ sundaylist.get(sundaylist.size() - 1) + "\",\"todate\":\""
				+ sundaylist.get(0) + "\"";

		// room must not be null; only the exact value "dashadapter" adds the lastfivetimesheet
		// flag.
		if (room.equals("dashadapter"))
			saveStr += ",\"lastfivetimesheet\":\"1\"";

		saveStr += "}";

		String name = Connection.saveData(username, password,
				serverUrlTimeSheetListJson, saveStr, "save");
		total.add(name);
		total.add(sundaylist);
		total.add(mondaylist);
		return total;
	}

	/**
	 * Parses a JSON array of objects, each holding an "employee" text member plus other members
	 * that are objects with "date" and "duration". It sums durations per distinct date into "h:m"
	 * text, then totals those sums into weekly buckets between consecutive entries of sundayList1,
	 * which must be descending. The result has five elements in this order: the bucket totals, the
	 * dates, the per-date durations, the last employee name seen, and the last non-employee member
	 * name seen.
	 */
	@SuppressLint("SimpleDateFormat")
	public static ArrayList<Object> timeSheetJsonParse(String timejson,
			ArrayList<String> sundayList1) {
		ArrayList<Object> total = new ArrayList<Object>();

		ArrayList<String> totalduration = new ArrayList<String>();
		ArrayList<String> datelist = new ArrayList<String>();
		ArrayList<String> durationlist = new ArrayList<String>();
		String employeename = "";
		String value = "";

		JSONObject data;
		JSONArray outerproperties;
		String prop, date_str, Dur_str;

		try {
			outerproperties = new JSONArray(timejson);

			for (int k = 0; k < outerproperties.length(); k++) {
				JSONObject data1;
				data = outerproperties.getJSONObject(k);
				JSONArray properties = data.names();
				for (int i = 0; i < properties.length(); i++) {
					prop = properties.getString(i);
					if (prop.equals("employee")) {
						employeename = data.getString(prop);
					} 
					else {
						
						value = prop;
						// Any non-employee member must be an object with both "date" and
						// "duration", or a JSONException ends the whole parse.
						data1 = data.getJSONObject(prop);

						date_str = data1.getString("date");
						Dur_str = data1.getString("duration");

						// A date already seen has its duration added to the stored one. For
						// example, stored "2:45" plus new "1:30" gives 3 hours and 75 minutes,
						// which carries to "4:15".
						if (datelist.contains(date_str)) {
							String dur_list_add = durationlist.get(datelist
									.indexOf(date_str));
							// A bare hour count such as "3" becomes "3:0" so both values split
							// into hour and minute parts.
							if (!dur_list_add.contains(":"))
								dur_list_add = dur_list_add + ":0";
							if (!Dur_str.contains(":"))
								Dur_str = Dur_str + ":0";
							int hour_total = Integer.parseInt(dur_list_add
									.split(":")[0])
									+ Integer.parseInt(Dur_str.split(":")[0]);
							int min_total = Integer.parseInt(dur_list_add
									.split(":")[1])
									+ Integer.parseInt(Dur_str.split(":")[1]);
							// Only one hour is carried, which handles minute sums up to 119.
							if (min_total > 59) {
								hour_total++;
								min_total = min_total - 60;
							}
							String tota = hour_total + ":" + min_total;
							// Removing and re-inserting at the same index keeps durationlist
							// aligned with datelist, whose order is unchanged.
							durationlist.remove(datelist.indexOf(date_str));
							durationlist.add(datelist.indexOf(date_str), ""
									+ tota);

						} 
						else {
							// Entries with an empty date are not counted at all.
							if (!date_str.equals("")) {
								datelist.add(date_str);
								durationlist.add(Dur_str);
							}
						}

					}

				}

			}

		} catch (JSONException e) {
			// A malformed array stops parsing here; the dates and durations collected so far are
			// still used below.
			e.printStackTrace();
		}
		if (!datelist.isEmpty()) {
			int dur = 0;

			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			try {
				// Pairs each Sunday with the next older one, giving sundayList1.size() - 1
				// buckets; with the 25 dates from timeSheetServerCall that is 24 weeks, newest
				// first.
				for (int d = 0; d < sundayList1.size() - 1; d++) {
					Date date1 = sdf.parse(sundayList1.get(d));
					Date date3 = sdf.parse(sundayList1.get(d + 1));
					for (int t = 0; t < datelist.size(); t++) {
						Date date2 = sdf.parse(datelist.get(t));
						// The window is older Sunday < date <= newer Sunday, so a date falling
						// exactly on a Sunday counts toward the week that ends on it.
						if ((date1.compareTo(date2) >= 0)
								&& (date3.compareTo(date2) < 0)) {
							if (durationlist.get(t).contains(":")) {
								String[] strarr = durationlist.get(t).split(":");
								dur = dur + Integer.parseInt(strarr[0]) * 60
										+ Integer.parseInt(strarr[1]);
							} 
							else {
								dur = dur
										+ Integer.parseInt(durationlist.get(t))
										* 60;
							}
						}

					}

					// Minutes are turned back into "h:m" without zero padding; for example, 255
					// minutes gives "4:15" and 65 minutes gives "1:5".
					int hour_str = dur / 60;
					int min_str = dur % 60;
					totalduration.add(""
							+ String.valueOf(hour_str + ":" + min_str));
					dur = 0;

				}
			} catch (ParseException e) {
				// An unparsable date ends the bucketing early, so totalduration can hold fewer
				// than size() - 1 entries.
				e.printStackTrace();
			}

		} else {
			// With no dated entries, every bucket is "0:0", keeping the list the same length as in
			// the normal case.
			for (int d = 0; d < sundayList1.size() - 1; d++) {

				totalduration.add("0:0");

			}
		}

		total.add(totalduration);
		total.add(datelist);
		total.add(durationlist);
		total.add(employeename);
		total.add(value);
		return total;
	}

	/**
	 * Does the same job as timeSheetJsonParse for stored offline JSON, with two differences. Each
	 * date has its leading zeros removed first. Each bucket runs from mondaylist[d] through
	 * sundaylist[d], both ends inclusive, giving sundaylist.size() totals, for example 25.
	 * mondaylist must be at least as long as sundaylist, because it is read at the same index.
	 */
	@SuppressLint("SimpleDateFormat")
	public static ArrayList<Object> timeSheetOfflineJsonParse(String timejson,
			ArrayList<String> sundaylist, ArrayList<String> mondaylist) {
		ArrayList<Object> total = new ArrayList<Object>();

		ArrayList<String> totalduration = new ArrayList<String>();
		ArrayList<String> datelist = new ArrayList<String>();
		ArrayList<String> durationlist = new ArrayList<String>();
		String employeename = "";
		String value = "";

		JSONObject data;
		JSONArray outerproperties;
		String prop, date_str, Dur_str;

		try {
			outerproperties = new JSONArray(timejson);

			for (int k = 0; k < outerproperties.length(); k++) {
				JSONObject data1;
				data = outerproperties.getJSONObject(k);
				JSONArray properties = data.names();
				for (int i = 0; i < properties.length(); i++) {
					prop = properties.getString(i);
					if (prop.equals("employee")) {
						employeename = data.getString(prop);
					} else {
						
						value = prop;
						data1 = data.getJSONObject(prop);

						date_str = data1.getString("date");
						// Removes a leading zero from the month and from the day, so "03/07/..."
						// becomes "3/7/..."; a day without a leading zero leaves only the month
						// change. Parsing with MM/dd/yyyy still accepts single-digit fields.
						if(!date_str.equals("")){
							
							// Strip leading zeros from month and day
							if(date_str.substring(0, 1).equals("0")){
								date_str = date_str.substring(1,date_str.length());
							}
							String[] date_arr = date_str.split("/");
							
							if(date_arr[1].substring(0, 1).equals("0")){
								date_arr[1] = date_arr[1].substring(1,date_arr[1].length());
								date_str = date_arr[0]+"/"+date_arr[1]+"/"+date_arr[2];
							}
						}
						Dur_str = data1.getString("duration");

						if (datelist.contains(date_str)) {
							String dur_list_add = durationlist.get(datelist
									.indexOf(date_str));
							int hour_total = 0;
							int min_total=0;
							// Mixed forms are handled by branch instead of being padded with ":0".
							// For example, stored "2" plus new "1:30" takes the third branch and
							// gives 3 hours and 30 minutes, "3:30"; two bare numbers "2" and "1"
							// give "3:0".
							if(Dur_str.contains(":") && dur_list_add.contains(":")){
							 hour_total = Integer.parseInt(dur_list_add
									.split(":")[0])
									+ Integer.parseInt(Dur_str.split(":")[0]);
							 min_total = Integer.parseInt(dur_list_add
									.split(":")[1])
									+ Integer.parseInt(Dur_str.split(":")[1]);
							}
							else if(!Dur_str.contains(":") && dur_list_add.contains(":")){
								 hour_total = Integer.parseInt(dur_list_add
											.split(":")[0])
											+ Integer.parseInt(Dur_str);
								 min_total = Integer.parseInt(dur_list_add
											.split(":")[1]);
							}
							else if(Dur_str.contains(":") && !dur_list_add.contains(":")){
								 hour_total = Integer.parseInt(dur_list_add)
											+ Integer.parseInt(Dur_str.split(":")[0]);
								 min_total =Integer.parseInt(Dur_str.split(":")[1]);
							}
							else{
								 hour_total = Integer.parseInt(dur_list_add)
										+ Integer.parseInt(Dur_str);
								 min_total = 0;
							}
							if (min_total > 59) {
								hour_total++;
								min_total = min_total - 60;
							}
							String tota = hour_total + ":" + min_total;
							durationlist.remove(datelist.indexOf(date_str));
							durationlist.add(datelist.indexOf(date_str), ""
									+ tota);

						} else {
							// As in the online parser, an empty date is dropped, and it skips the
							// zero stripping above.
							if (!date_str.equals("")) {
								datelist.add(date_str);
								durationlist.add(Dur_str);
							}
						}

					}

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!datelist.isEmpty()) {
			int dur = 0;

			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			try {
				// Each bucket pairs the Sunday and Monday at the same index rather than
				// consecutive Sundays.
				for (int d = 0; d < sundaylist.size(); d++) {
					Date date1 = sdf.parse(sundaylist.get(d));
					Date date3 = sdf.parse(mondaylist.get(d));
					for (int t = 0; t < datelist.size(); t++) {
						Date date2 = sdf.parse(datelist.get(t));
						// Inclusive on both ends: Monday <= date <= Sunday.
						if ((date1.compareTo(date2) >= 0)
								&& (date3.compareTo(date2) <= 0)) {
							if (durationlist.get(t).contains(":")) {
								String[] strarr = durationlist.get(t).split(":");
								dur = dur + Integer.parseInt(strarr[0]) * 60
										+ Integer.parseInt(strarr[1]);
							} 
							else {
								dur = dur
										+ Integer.parseInt(durationlist.get(t))
										* 60;
							}
						}

					}

					int hour_str = dur / 60;
					int min_str = dur % 60;
					totalduration.add(""
							+ String.valueOf(hour_str + ":" + min_str));
					dur = 0;

				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} 
		else {
			// One "0:0" per Sunday, matching the bucket count above.
			for (int d = 0; d < sundaylist.size(); d++) {

				totalduration.add("0:0");

			}
		}

		total.add(totalduration);
		total.add(datelist);
		total.add(durationlist);
		total.add(employeename);
		total.add(value);
		return total;
	}

	/**
	 * Gathers every stored row whose column 3 equals type into one object keyed by the column 2
	 * value. It returns Utils.JsonString applied to that object wrapped in square brackets, or ""
	 * when no row matches.
	 */
	public static String customerJson(Context con, String type)
			throws JSONException {

		db = new ContactsDBAdapter(con);

		db.open();
		String Json;
		boolean flag = false;
		JSONObject new_obj;
		JSONObject c_outerobj = new JSONObject();
		Cursor c = db.getAllContacts();
		// An empty table leaves the cursor after the last row at once, so the loop body never runs
		// and flag stays false.
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			String init_id = c.getString(2);
			String Dtype = c.getString(3);
			if (Dtype.equals(type)) {

				Json = c.getString(7);
				// Column 7 must hold a JSON object; other text throws JSONException out of the
				// method.
				new_obj = new JSONObject(Json);
				// Rows that share a column 2 value collapse to one member, and the last row in
				// cursor order wins.
				c_outerobj.put(init_id, new_obj);
				flag = true;
			}

			c.moveToNext();
		}

		if (c != null) {
			c.close();
		}

		if (db != null) {
			db.close();
		}

		if (flag) {
			return Utils.JsonString("[" + c_outerobj + "]");
		} else {
			return "";
		}
	}

	/**
	 * Works like customerJson but appends last_obj after the gathered object, giving
	 * "[{...},last_obj]". With no matching row, the result is "[last_obj]" alone, so last_obj is
	 * always included and must already be valid JSON text for the array.
	 */
	public static String expenseJson(Context con, String type, String last_obj)
			throws JSONException {

		db = new ContactsDBAdapter(con);

		db.open();
		String Json;
		boolean flag = false;
		JSONObject new_obj;
		JSONObject c_outerobj = new JSONObject();
		Cursor c = db.getAllContacts();
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			String init_id = c.getString(2);
			String Dtype = c.getString(3);
			if (Dtype.equals(type)) {

				Json = c.getString(7);
				new_obj = new JSONObject(Json);
				c_outerobj.put(init_id, new_obj);
				flag = true;
			}

			c.moveToNext();
		}
		// Built before the flag test, but only used when at least one row matched.
		String total_obj = c_outerobj.toString() + "," + last_obj;
		if (c != null) {
			c.close();
		}
		if (db != null) {
			db.close();
		}
		if (flag) {
			return Utils.JsonString("[" + total_obj + "]");
		} else {
			return Utils.JsonString("[" + last_obj + "]");
		}

	}

	/**
	 * Returns the column 7 JSON of the row whose type and column 2 id both match, passed through
	 * Utils.JsonString. With no match, the empty string is passed to Utils.JsonString instead.
	 */
	public static String detailJson(Context con, String internalid, String type)
			throws JSONException {
		Log.i("offline details", "offline details");
		db = new ContactsDBAdapter(con);
		db.open();
		String Json = "";
		Cursor c = db.getAllContacts();
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			String init_id = c.getString(2);
			String Dtype = c.getString(3);
			// The loop does not stop at the first match, so with duplicates the last matching row
			// is returned.
			if (Dtype.equals(type) && init_id.equals(internalid)) {
				Json = c.getString(7);
			}

			c.moveToNext();
		}

		if (c != null) {
			c.close();
		}

		if (db != null) {
			db.close();
		}

		return Utils.JsonString(Json);

	}

	/**
	 * Same lookup as detailJson, but it returns the raw column 7 text without Utils.JsonString,
	 * and "" when nothing matches.
	 */
	public static String detailItemJson(Context con, String internalid,
			String type) throws JSONException {
		Log.i("offline details", "offline details");
		db = new ContactsDBAdapter(con);
		db.open();
		String Json = "";
		Cursor c = db.getAllContacts();
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			String init_id = c.getString(2);
			String Dtype = c.getString(3);
			if (Dtype.equals(type) && init_id.equals(internalid)) {
				Json = c.getString(7);
			}

			c.moveToNext();
		}

		if (c != null) {
			c.close();
		}

		if (db != null) {
			db.close();
		}

		return Json;

	}

	/**
	 * Like customerJson, but a row must also have column 1 equal to id; results are keyed by the
	 * column 2 value, and "" is returned when none match.
	 */
	public static String addconlistJson(Context con, String type, String id)
			throws JSONException {

		db = new ContactsDBAdapter(con);

		db.open();
		String Json;
		boolean flag = false;
		JSONObject new_obj;
		JSONObject c_outerobj = new JSONObject();
		Cursor c = db.getAllContacts();
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			String init_id = c.getString(1);
			String init_id_internal = c.getString(2);
			String Dtype = c.getString(3);
			if (Dtype.equals(type) && init_id.equals(id)) {

				Json = c.getString(7);
				new_obj = new JSONObject(Json);
				c_outerobj.put(init_id_internal, new_obj);
				flag = true;
			}

			c.moveToNext();
		}

		if (c != null) {
			c.close();
		}

		if (db != null) {
			db.close();
		}

		if (flag) {
			return Utils.JsonString("[" + c_outerobj + "]");
		} else {
			return "";
		}

	}

	/**
	 * Builds a list-row object shaped by the template cus_list_json from values in data. For each
	 * template member that data also has, it takes data's name+"value" text when present and
	 * otherwise data's plain value. "key" and "ordering" are copied from the template; any other
	 * template member not in data is dropped. Example: template {"entity":"","key":"k"} with data
	 * {"entity":"12","entityvalue":"Name A"} gives {"entity":"Name A","key":"k"}. JSON errors are
	 * printed and the partly filled object is returned.
	 */
	public static String getModifiedListJson(Context con, String cus_list_json,
			JSONObject data) {
		JSONObject cus_list_obj = new JSONObject();
		try {
			JSONObject cus_list = new JSONObject(cus_list_json);
			JSONArray cus_list_arr = cus_list.names();
			JSONArray data_arr = data.names();
			for (int cus = 0; cus < cus_list_arr.length(); cus++) {
				String ele_name = cus_list_arr.getString(cus);
				for (int dat = 0; dat < data_arr.length(); dat++) {
					if (ele_name.equals(data_arr.get(dat))) {
						boolean check = true;
						String ele_name_val = ele_name + "value";
						for (int datin = 0; datin < data_arr.length(); datin++) {
							if (ele_name_val.equals(data_arr.get(datin))) {
								String ele_val = data.getString(ele_name_val);
								cus_list_obj.put(ele_name, ele_val);
								check = false;
							}
						}
						if (check) {
							String ele_val = data.getString(ele_name);
							cus_list_obj.put(ele_name, ele_val);
						}
					} else if (ele_name.equals("key")
							|| ele_name.equals("ordering")) {
						String ele_val = cus_list.getString(ele_name);
						cus_list_obj.put(ele_name, ele_val);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cus_list_obj.toString();
	}

	// Permission String
	public static String CASE_PERMISSION = "LIST_CASE";
	public static String CALL_PERMISSION = "LIST_CALL";
	public static String CUSTOMER_PERMISSION = "LIST_CUSTJOB";
	public static String ORDER_PERMISSION = "TRAN_SALESORD";
	public static String OPPORTUNITY_PERMISSION = "TRAN_OPPRTNTY";
	public static String QUOTE_PERMISSION = "TRAN_ESTIMATE";
	public static String TIMESHEET_PERMISSION = "TRAN_TIMEBILL";
	public static String EXPENSE_PERMISSION = "TRAN_EXPREPT";

	/**
	 * Reads a file from the app's private files directory into one string, 100 characters at a
	 * time, using the platform default charset. A missing file returns "". A read error partway
	 * through returns the text read so far. fileName must be a bare name, since openFileInput
	 * rejects path separators.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String readOffLineJson(Context ctx, String fileName) {
		String postline = "";
		ContextWrapper cw = new ContextWrapper(ctx);

		FileInputStream fIn;
		int charRead;
		try {
			fIn = cw.openFileInput(fileName);
			InputStreamReader isr = new InputStreamReader(fIn);
			char[] inputBuffer = new char[100];
			String readString;
			// read returns -1 at end of stream, which ends the loop; each chunk is appended using
			// only the charRead characters actually filled.
			while ((charRead = isr.read(inputBuffer)) > 0) {
				// ---convert the chars to a String---
				readString = String.copyValueOf(inputBuffer, 0, charRead);
				postline = postline + readString;
				inputBuffer = new char[100];
			}
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return postline;

	}

	/**
	 * Like addconlistJson: it keeps rows with the given type and column 1 equal to cu_id, keys
	 * them by column 2, and returns "" when none match.
	 */
	public static String orderJson(Context con, String type, String cu_id)
			throws JSONException {

		db = new ContactsDBAdapter(con);
		db.open();
		String Json;
		boolean flag = false;
		JSONObject new_obj;
		JSONObject c_outerobj = new JSONObject();
		Cursor c = db.getAllContacts();
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			String init_id = c.getString(2);
			String cuid = c.getString(1);
			String Dtype = c.getString(3);
			if (Dtype.equals(type) && cuid.equals(cu_id)) {

				Json = c.getString(7);
				new_obj = new JSONObject(Json);
				c_outerobj.put(init_id, new_obj);
				flag = true;
			}

			c.moveToNext();
		}

		if (c != null) {
			c.close();
		}

		if (db != null) {
			db.close();
		}

		if (flag) {
			return Utils.JsonString("[" + c_outerobj + "]");
		} else {
			return "";
		}

	}

	/**
	 * Same shaping as getModifiedListJson, except that template member names are looked up through
	 * _labelValueMap to find the data key. For example, with map {"Customer":"entity"} and data
	 * {"entity":"12","entityvalue":"Name A"}, the result has "Customer":"Name A". Template members
	 * with no map entry are dropped unless they are "key" or "ordering".
	 */
	public static String getModifiedListLabeljson(Context con,
			String cus_list_json, JSONObject data,
			HashMap<String, String> _labelValueMap) {
		JSONObject cus_list_obj = new JSONObject();
		try {
			JSONObject cus_list = new JSONObject(cus_list_json);
			JSONArray cus_list_arr = cus_list.names();
			JSONArray data_arr = data.names();
			for (int cus = 0; cus < cus_list_arr.length(); cus++) {
				String ele_name = cus_list_arr.getString(cus);
				for (int dat = 0; dat < data_arr.length(); dat++) {
					if (_labelValueMap.get(ele_name) != null
							&& _labelValueMap.get(ele_name).equals(data_arr.get(dat))) {
						boolean check = true;
						// The "value" suffix is added to the mapped data key, not to the template
						// name.
						String ele_name_val = data_arr.get(dat) + "value";
						for (int datin = 0; datin < data_arr.length(); datin++) {
							if (ele_name_val.equals(data_arr.get(datin))) {
								String ele_val = data.getString(ele_name_val);
								cus_list_obj.put(ele_name, ele_val);
								check = false;
							}
						}
						if (check && _labelValueMap.get(ele_name) != null) {
							String ele_val = data.getString(_labelValueMap
									.get(ele_name));
							cus_list_obj.put(ele_name, ele_val);
						}
					} else if (ele_name.equals("key")
							|| ele_name.equals("ordering")) {
						String ele_val = cus_list.getString(ele_name);
						cus_list_obj.put(ele_name, ele_val);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cus_list_obj.toString();
	}

	/**
	 * Builds one item-line object from data alone; the cus_list_json argument is not read. Each
	 * data member that has a name+"value" sibling writes that text under the label _ValuelabelMap
	 * gives for the member, and writes the plain value under "value". Other members are written
	 * under their label only if they have one. "Line ID" is always set to "0".
	 */
	public static String getModifiedItemListLabeljson(Context con,
			String cus_list_json, JSONObject data,
			HashMap<String, String> _ValuelabelMap) {
		JSONObject cus_list_obj = new JSONObject();
		try {
			JSONArray data_arr = data.names();
			for (int dat = 0; dat < data_arr.length(); dat++) {
				boolean check = true;
				String ele_name = data_arr.getString(dat);
				String ele_name_val = ele_name + "value";
				for (int datin = 0; datin < data_arr.length(); datin++) {
					if (ele_name_val.equals(data_arr.get(datin))) {
						String ele_val = data.getString(ele_name_val);
						cus_list_obj.put(_ValuelabelMap.get(ele_name), ele_val);
						// Every such pair writes "value", so with several pairs the last one in
						// names() order wins.
						cus_list_obj.put("value", data.getString(ele_name));
						check = false;
					}
				}
				// A name+"value" member itself is also visited here, and it is only written if the
				// map has a label for it.
				if (check && _ValuelabelMap.get(ele_name) != null) {
					String ele_val = data.getString(ele_name);
					cus_list_obj.put(_ValuelabelMap.get(ele_name), ele_val);
				}
			}
			cus_list_obj.put("Line ID", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cus_list_obj.toString();
	}

}

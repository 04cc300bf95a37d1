/*
 * Shows the item lines of an order, opportunity or quote, whether new or being edited, and lets
 * the user remove marked items, open the item form to add one, go on to the preview, or go back to
 * the parent form. onCreate fills the fields from intent extras. formvalue then decides, in every
 * click handler, whether the plain or the Edit shared-preference store is used. Item lists are
 * stored as comma-joined JSON objects with no enclosing brackets, and are wrapped in "[...]"
 * before they are parsed or passed to ItemAfterOrderFragment in a Bundle. When a record is edited,
 * MyTask fetches its items over the network and seeds the Edit store before the fragment shows
 * them. Going back, by the header button or the hardware key, wraps the saved form JSON under key
 * "0" and restarts FormcreateActivity with the flags that clear the activity stack.
 */
package com.velnora.orders.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;
import com.velnora.orders.fragments.ItemAfterOrderFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Shows the items of an order, opportunity or quote and lets the user add or remove them.
 * Also shows ItemAfterOrderFragment with the current item list.
 */

public class ItemsActivity extends SherlockFragmentActivity
{
	
	/**
	 * One Bundle is reused by every fragment created here, and each path puts its keys into it
	 * again. A key put only once, such as headerName in the first-show path, stays in the Bundle
	 * for later fragments.
	 */
	private Bundle bundle;
	
	/**
	 * Static, so it holds the button of the most recently created instance. It starts hidden and
	 * is hidden again on each removal.
	 */
	public static ImageButton removebutton; //imagebutton to remove the item from order list
	private String username;
	private String password; 
	/**
	 * Overwritten in onCreate by getStringExtra, so it is null if the extra is absent; it is only
	 * passed on to FormcreateActivity.
	 */
	private String headOfForm = "";
	private String itemJson = "";
	/**
	 * Record id, null unless passed. It goes into fragment arguments and, for edits, into the item
	 * query sent by MyTask.
	 */
	private String id;
	/**
	 * One of ORDER, OPPORTUNITY, QUOTE or their "EDIT " forms. It picks the preference store, the
	 * title and the form file used on going back.
	 */
	private String formvalue;
	/**
	 * subsidiaryValue and entityValue keep "" when their extras are absent, and are only forwarded
	 * to fragments and activities.
	 */
	private String subsidiaryValue = "";
	private String entityValue = "";
	/**
	 * True until onCreate first adds a fragment; the summary button sets it back to true before
	 * starting PreviewActivity.
	 */
	private boolean flag = true;
	/**
	 * INDICATOR extra, default true. In edit mode, true means the items are fetched with MyTask
	 * and false means the passed ITEMJSON is shown directly.
	 */
	private boolean ind = true;
	/**
	 * key and label are forwarded unchanged to every fragment and started activity, and are
	 * replaced in onCreate by the intent's lists.
	 */
	private ArrayList<String> key = new ArrayList<String>();
	private ArrayList<String> label = new ArrayList<String>();

	/**
	 * Registered in onResume for FINISH_ALL_ACTIVITIES and FORMSAVE broadcasts, and unregistered
	 * in onDestroy.
	 */
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	/**
	 * Set only on the edit path that fetches items; onDestroy cancels it if it has not finished.
	 */
	private MyTask task;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemafterorder);
		// Taken from the "ITEMJSON" extra, not from the itemJson field's "itemJson" extra. It
		// feeds the first fragment, and when it is empty or null ErrorMessageFragment is shown
		// instead.
		String itemjson = "";
		
		if (getIntent().hasExtra("ITEMJSON")) 
		{
			itemjson = getIntent().getStringExtra("ITEMJSON");
		}
		
		// Screen size in pixels; height < width is used below as the landscape test when choosing
		// header drawables.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		
		bundle = new Bundle();
		username = getIntent().getStringExtra("Username"); 
		password = getIntent().getStringExtra("Password");
		headOfForm = getIntent().getStringExtra("headOfForm");
		itemJson = getIntent().getStringExtra("itemJson");
		key = getIntent().getStringArrayListExtra("KEY");
		label = getIntent().getStringArrayListExtra("LABEL");
		
		if (getIntent().hasExtra("id")) 
		{
			id = getIntent().getStringExtra("id");
		}
		if (getIntent().hasExtra("formvalue")) 
		{
			formvalue = getIntent().getStringExtra("formvalue");
		}
		if (getIntent().hasExtra("INDICATOR")) 
		{
			ind = getIntent().getBooleanExtra("INDICATOR", true);
		}
		if (getIntent().hasExtra("subsidiaryValue")) 
		{
			subsidiaryValue = getIntent().getStringExtra("subsidiaryValue");
		}
		if (getIntent().hasExtra("entityValue")) 
		{
			entityValue = getIntent().getStringExtra("entityValue");
		}
		
		
		
		removebutton = (ImageButton)findViewById(R.id.itemlistremove);
		removebutton.setVisibility(View.GONE);
		removebutton.setOnClickListener(new View.OnClickListener() { //remove item from order list

			@Override
			public void onClick(View v) {
				
				removebutton.setVisibility(View.GONE);
				String shared_item = "";
				// Positions of list rows marked for removal, read from preferences; they are
				// cleared at the end of this handler so the next removal starts with no marks.
				ArrayList<Integer> adapter_check_post = new SharedPreferenceForMenu(getApplicationContext()).readValue();
				
				// New forms use the plain item store and edit forms use the Edit store; every
				// branch below repeats this choice.
				if(formvalue.equals("ORDER") || formvalue.equals("OPPORTUNITY") || formvalue.equals("QUOTE")) 
				{
					shared_item = new SharedPreferenceForMenu(ItemsActivity.this).readItemJSON();
				}
				else if(formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE")) 
				{
					shared_item = new SharedPreferenceForMenu(ItemsActivity.this).readItemJSONEdit();
				}
				// The store holds objects joined by commas, so adding brackets makes a valid
				// array. Example: stored "{a},{b},{c}" with marked positions [1] becomes
				// "{a},{c}".
				shared_item = "[" + shared_item + "]";
				String sharedPrefString = "";
				
				try 
				{
					JSONArray outerproperties = new JSONArray(shared_item);
					for (int k = 0; k< outerproperties.length(); k++) 
					{
						if(!adapter_check_post.contains(k)) //keep only items whose position is not in adapter_check_post
						{
							 JSONObject data = outerproperties.getJSONObject(k);
							 sharedPrefString += data.toString() + ",";
						}
					}
					// Drops the trailing comma from the loop. If every item was marked, the string
					// stays "" and the fragment receives "[]".
					if(!sharedPrefString.equals(""))
					{
						sharedPrefString = sharedPrefString.substring(0,sharedPrefString.length()-1);
					}
				} 
				catch (JSONException e) 
				{
				        // On a parse error sharedPrefString holds only what was built before the
				        // error, often "", and that value is still written to the store below.
				        e.printStackTrace();
				}
				
				if(formvalue.equals("ORDER") || formvalue.equals("OPPORTUNITY") || formvalue.equals("QUOTE")) 
				{
					// Both the item JSON and the item list JSON are written with the same value so
					// the two stay equal.
					new SharedPreferenceForMenu(ItemsActivity.this).writeItemJSON(sharedPrefString);
					new SharedPreferenceForMenu(ItemsActivity.this).writeItemListJSON(sharedPrefString);
				}
				else if(formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE")) 
				{
					new SharedPreferenceForMenu(ItemsActivity.this).writeItemJSONEdit(sharedPrefString);
					new SharedPreferenceForMenu(ItemsActivity.this).writeItemListJSONEdit(sharedPrefString);
				} 
				
				// Resets the marked positions so they do not apply to the shortened list.
				new SharedPreferenceForMenu(getApplicationContext()).clearValue();
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				bundle.putString("Username",username);
				bundle.putString("Password",password);
				bundle.putString("ItemJson","["+sharedPrefString+"]");
				bundle.putStringArrayList("KEY", key);
				bundle.putStringArrayList("LABEL", label);
				bundle.putString("Classname", formvalue);
				bundle.putString("ID", id);
				bundle.putString("subsidiaryValue", subsidiaryValue);
				bundle.putString("entityValue", entityValue);
				ItemAfterOrderFragment itemfragment = new ItemAfterOrderFragment();
				itemfragment.setArguments(bundle);
				// replace swaps out the fragment showing the old list for one built from the
				// filtered JSON.
				transaction.replace(R.id.item_order, itemfragment);
				transaction.commit();
			}
					
		});
		
		ImageButton addbutton = (ImageButton) findViewById(R.id.itemlistaddbutton);	
		addbutton.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				// The two branches differ only in the form type sent: "EDIT ITEM" for edit forms
				// and "ITEM" otherwise.
				if(formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE")) 
				{
					Intent intent = new Intent(ItemsActivity.this, FormcreateActivity.class);
					intent.putExtra("formvalue", "EDIT ITEM");
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					intent.putExtra("fileName", Util.inventoryadjustmentJson);
					intent.putExtra("id", id);
					intent.putExtra("formVal", formvalue);
					intent.putExtra("itemjson", itemJson);
					intent.putExtra("headOfForm", headOfForm);
					intent.putExtra("SELECTED JSON", "");
					intent.putExtra("position", 50000); //any number must be put not to appear in the json file
					intent.putExtra("EDIT", "");
					intent.putExtra("subsidiaryValue", subsidiaryValue);
					intent.putExtra("entityValue", entityValue);
					intent.putStringArrayListExtra("KEY", key);
					intent.putStringArrayListExtra("LABEL", label);
					overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out); //Helps for sliding activity
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(ItemsActivity.this, FormcreateActivity.class);
					intent.putExtra("formvalue", "ITEM");
					intent.putExtra("Username", username);
					intent.putExtra("Password", password);
					intent.putExtra("fileName", Util.inventoryadjustmentJson);
					intent.putExtra("id", id);
					intent.putExtra("formVal", formvalue);
					intent.putExtra("itemjson", itemJson);
					intent.putExtra("headOfForm", headOfForm);
					intent.putExtra("SELECTED JSON", "");
					intent.putExtra("position", 50000);
					intent.putExtra("EDIT", "");
					intent.putExtra("subsidiaryValue", subsidiaryValue);
					intent.putExtra("entityValue", entityValue);
					intent.putStringArrayListExtra("KEY", key);
					intent.putStringArrayListExtra("LABEL", label);
					overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out); //Helps for sliding activity
					startActivity(intent);
				}
			}
		});
		
		// Replaces the standard action bar with a custom view: a centred title, the summary button
		// on the right and the back button on the left.
		ActionBar actionBar = getSupportActionBar();	
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));

		RelativeLayout relativeLayout = new RelativeLayout(this);
		LinearLayout linearlayout = new LinearLayout(this);  //for displaying title on the action bar LinearLayout
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rlp.setMargins(5, 0, 5, 5);
		
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);	
		TextView tv = new TextView(this);
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/AccordAltBold.otf"); //for changing font family of action bar title
		tv.setTypeface(typeFace);
		
		// For any other formvalue no title text is set.
		if(formvalue.equals("ORDER") || formvalue.equals("OPPORTUNITY") || formvalue.equals("QUOTE")) 
		{
			tv.setText("ADD ITEM");
		}
		else if(formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE")) 
		{
			tv.setText("EDIT ITEM");
		}
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		
		Resources res = getResources();
		Drawable drawable = null;
		
	    // Both orientations use the same summary drawable.
	    if (height < width) //for landscape mode
	    {
	    	drawable = res.getDrawable(R.drawable.summary_button);
        } 
	    else 
	    { 
	    	drawable = res.getDrawable(R.drawable.summary_button); 
	    }
	    
	    ImageButton mn = new ImageButton(this);
	    mn.setBackgroundDrawable(drawable);
	     
	    mn.setOnClickListener(new View.OnClickListener() { //For summary page
					
			@Override
			public void onClick(View arg0) 
			{
				// PreviewActivity opens only when the matching item store is non-empty; otherwise
				// a dialog asks the user to add an item.
				if((formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE")))
				{
					if((new SharedPreferenceForMenu(getApplicationContext()).readItemJSONEdit().equals(""))) 
					{
						displayDialog("Please add item to continue");	
					}						
					else 
					{
						Intent intent = new Intent(ItemsActivity.this, PreviewActivity.class);
						intent.putExtra("Username", username);
						intent.putExtra("Password", password);
						intent.putExtra("id", id);
						intent.putExtra("formvalue", formvalue);
						intent.putStringArrayListExtra("KEY", key);
						intent.putStringArrayListExtra("LABEL", label);
						flag = true;
						startActivity(intent);	
					}
				}
				else if(formvalue.equals("ORDER") || formvalue.equals("OPPORTUNITY") || formvalue.equals("QUOTE"))
				{
					if((new SharedPreferenceForMenu(getApplicationContext()).readItemJSON().equals(""))) 
					{
						displayDialog("Please add item to continue");
					}
					else 
					{
						Intent intent = new Intent(ItemsActivity.this, PreviewActivity.class);
						intent.putExtra("Username", username);
						intent.putExtra("Password", password);
						intent.putExtra("id", id);
						intent.putExtra("formvalue", formvalue);
						intent.putStringArrayListExtra("KEY", key);
						intent.putStringArrayListExtra("LABEL", label);
						flag = true;
						startActivity(intent);	
					}
					
				}
			}
		});
	    
	    Resources backRes = getResources();
		Drawable backDrawable = null;
		
	    // The back button uses the same drawable in both orientations.
	    if (height < width) 
	    {
	        backDrawable = backRes.getDrawable(R.drawable.back);
        } 
	    else 
	    { 
	    	backDrawable = backRes.getDrawable(R.drawable.back);
	    }
	    
	    ImageButton mnr = new ImageButton(this);
	    // Gives the back button an id so RelativeLayout rules such as LEFT_OF can refer to it.
	    mnr.setId(1);
	    mnr.setBackgroundDrawable(backDrawable);
	    mnr.setOnClickListener(new View.OnClickListener() 
	    { //For back to previous screen
					
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View arg0) 
			{
				String previousItemJson = "";
				// Clears both item stores, unlike onBackPressed, which clears only the plain
				// store.
				new SharedPreferenceForMenu(getApplicationContext()).clearItemJSON();
				new SharedPreferenceForMenu(getApplicationContext()).clearItemJSONEdit();
				if(formvalue.equals("ORDER") || formvalue.equals("OPPORTUNITY") || formvalue.equals("QUOTE")) 
				{
					previousItemJson = new SharedPreferenceForMenu(getApplicationContext()).readOrderJSON();
				}
				if(formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE")) 
				{
					previousItemJson = new SharedPreferenceForMenu(getApplicationContext()).readOrderJSONEdit();
				}
				
				try
				{
					// Wraps the saved form object as an array entry under key "0". Example:
					// {"name":"x"} becomes [{"0":{"name":"x"}}]. If parsing fails, for instance on
					// "", the string is passed unwrapped.
					JSONObject firstobj = new JSONObject(previousItemJson);
					JSONObject secondobj = new JSONObject();
					secondobj.put("0", firstobj);
					previousItemJson = "[" + secondobj + "]";
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
							
				Intent intent = new Intent(ItemsActivity.this, FormcreateActivity.class);
				// Picks the form definition file by record type and keeps the EDIT prefix in
				// formvalue. Any value that is neither an opportunity nor a quote falls back to
				// the order form.
				if((formvalue.equals("OPPORTUNITY") || formvalue.equals("EDIT OPPORTUNITY")))
				{
					intent.putExtra("fileName", Util.opportunityJson);
					if(formvalue.equals("EDIT OPPORTUNITY")) 
					{
						intent.putExtra("formvalue", "EDIT OPPORTUNITY");
					}
					else
					{
						intent.putExtra("formvalue", "OPPORTUNITY");
					}
				}
				else if((formvalue.equals("QUOTE") || formvalue.equals("EDIT QUOTE")))
				{
					intent.putExtra("fileName", Util.quoteJson);
					if(formvalue.equals("EDIT QUOTE")) 
					{
						intent.putExtra("formvalue", "EDIT QUOTE");
					}
					else
					{
						intent.putExtra("formvalue", "QUOTE");
					}
				}
				else
				{
					intent.putExtra("fileName", Util.orderJson);
					if(formvalue.equals("EDIT ORDER")) 
					{
						intent.putExtra("formvalue", "EDIT ORDER");
					}
					else
					{
						intent.putExtra("formvalue", "ORDER");
					}
				}
				
				
				intent.putExtra("headOfForm", headOfForm);
				intent.putExtra("typename", formvalue);
				intent.putExtra("Username", username);
				intent.putExtra("Password", password);
				intent.putExtra("id", id);
				intent.putExtra("detect","ok");
				intent.putExtra("itemjson", previousItemJson);
				intent.putExtra("subsidiaryValue", subsidiaryValue);
				intent.putExtra("entityValue", entityValue);
				// The clear flags and the finish() below mean this screen does not remain in the
				// stack under the restarted form.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		    	finish();   
		    }
		});
	    
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams mnp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mnp.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams mnpr = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mnpr.addRule(RelativeLayout.CENTER_VERTICAL);
		mnpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams mnprl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mnprl.addRule(RelativeLayout.CENTER_VERTICAL);
		mnprl.addRule(RelativeLayout.LEFT_OF, mnr.getId());
		
		tv.setLayoutParams(lp);  //set layout parameters for title and buttons
		mnr.setLayoutParams(mnp);
		mn.setLayoutParams(mnpr);

		relativeLayout.addView(tv);
		relativeLayout.addView(mn);
		relativeLayout.addView(mnr);
		
		linearlayout.addView(relativeLayout, rlp);
		actionBar.setCustomView(linearlayout, params);
		
		// Because && binds tighter than ||, ORDER and OPPORTUNITY enter this branch even after
		// recreation, while QUOTE enters only when savedInstanceState is null.
		if(formvalue.equals("ORDER") || formvalue.equals("OPPORTUNITY") || (formvalue.equals("QUOTE") && savedInstanceState == null)) 
		{
			if (flag) 
			{	
				ErrorMessageFragment errorMessage = new ErrorMessageFragment();
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				bundle.putString("Username",username);
				bundle.putString("Password",password);
				bundle.putString("ItemJson",itemjson);
				bundle.putStringArrayList("KEY", key);
				bundle.putStringArrayList("LABEL", label);
				bundle.putString("Classname", formvalue);
				bundle.putString("ID", id);
				bundle.putString("headerName", formvalue);
				bundle.putString("subsidiaryValue", subsidiaryValue);
				bundle.putString("entityValue", entityValue);
				ItemAfterOrderFragment itemfragment = new ItemAfterOrderFragment();
				itemfragment.setArguments(bundle);
				errorMessage.setArguments(bundle);
				// With no item JSON, the error-message fragment is added in place of the list.
				if(itemjson == null || itemjson.equals(""))
				{
					transaction.add(R.id.item_order,errorMessage);
				}
				else
				{
					transaction.add(R.id.item_order,itemfragment);
				}
				
				// Clearing flag here sends a later pass through this block to the else branch,
				// which replaces the fragment rather than adding one.
				flag = false;
				transaction.commit();	
			} 
			else 
			{						
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				bundle.putString("Username",username);
				bundle.putString("Password",password);
				bundle.putString("ItemJson",itemjson);
				bundle.putStringArrayList("KEY", key);
				bundle.putStringArrayList("LABEL", label);
				bundle.putString("Classname", formvalue);
				bundle.putString("ID", id);
				bundle.putString("subsidiaryValue", subsidiaryValue);
				bundle.putString("entityValue", entityValue);
				ItemAfterOrderFragment itemfragment = new ItemAfterOrderFragment();
				itemfragment.setArguments(bundle);
				transaction.replace(R.id.item_order,itemfragment);
				transaction.commit();
			} 
		}
		else if((formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE")) && !ind) 
		{
			// Edit mode with INDICATOR false shows the passed item JSON directly, with no fetch
			// and no check of savedInstanceState.
			Log.e("enter---","enter");
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			bundle.putString("Username",username);
			bundle.putString("Password",password);
			bundle.putString("ItemJson",itemjson);
			bundle.putStringArrayList("KEY", key);
			bundle.putStringArrayList("LABEL", label);
			bundle.putString("Classname", formvalue);
			bundle.putString("ID", id);
			bundle.putString("subsidiaryValue", subsidiaryValue);
			bundle.putString("entityValue", entityValue);
			ItemAfterOrderFragment itemfragment = new ItemAfterOrderFragment();
			itemfragment.setArguments(bundle);
			transaction.add(R.id.item_order,itemfragment);
			transaction.commit();
		} 
		else if(((formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE")) && ind) && (savedInstanceState == null || getSupportFragmentManager().findFragmentById(R.id.item_order) == null)) 
		{
			// Edit mode with INDICATOR true fetches only on a fresh start, or when the container
			// is empty, so a restored fragment is not loaded twice.
			MyProgressDialogActivity progress = new MyProgressDialogActivity(this);
			task = new MyTask(progress);
			task.execute();
		} 
	}
	
	/**
	 * Loads a record's items in the background, then shows them and seeds the Edit stores. Its
	 * progress dialog is shown before the work starts and dismissed on every exit path of
	 * onPostExecute.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity,Integer,String> 
	{
		private MyProgressDialogActivity progress;
		public MyTask(MyProgressDialogActivity progress) 
		{
			this.progress = progress;
		}

		@Override
		public void onPreExecute() 
		{
			progress.show(ItemsActivity.this, "", "",progress);
		}

		@Override
		public String doInBackground(MyProgressDialogActivity... par) 
		{
			String middlejson = "";
			String query = "";
			try 
			{
				// Builds a form-encoded query such as
				// customer_type=inventoryadjustment&internalid=<id>&id=<saved search id>, with
				// each value encoded in Util.charset. If encoding fails, query stays "".
				query = "customer_type=" + URLEncoder.encode("inventoryadjustment", Util.charset)
						+ "&internalid=" + URLEncoder.encode(id, Util.charset) + "&id=" + URLEncoder.encode(Util.itemListSavedSearchId,Util.charset);
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			try 
			{
				// Any failure is swallowed, and an empty string is returned. onPostExecute then
				// leaves the screen, as a record with no items gives "[]".
				middlejson = Connection.queryUrl(ItemsActivity.this, username, password, Util.itemsUrl, query);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return middlejson;
		}

		@Override
		public void onPostExecute(String itemjson) 
		{
			String item_json = "";
			// Removes the first and last characters, the array brackets, to match the store's
			// bracketless format. Example: "[{a},{b}]" gives "{a},{b}", and "[]" gives "".
			if(!itemjson.equals(""))
			{
				item_json = itemjson.substring(1, itemjson.length() - 1);
			}
			else
			{
				// A failed load goes back to the form, as Back does, so no empty list stands in
				// for the record's items; saving the form again loads them again.
				Toast.makeText(ItemsActivity.this, "Connection Not Available", Toast.LENGTH_LONG).show();
				progress.dismiss();
				onBackPressed();
				return;
			}
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			bundle.putString("Username",username);
			bundle.putString("Password",password);
			// The fragment receives the bracketed JSON as returned, while the stores below receive
			// the stripped form.
			bundle.putString("ItemJson",itemjson);
			bundle.putStringArrayList("KEY", key);
			bundle.putStringArrayList("LABEL", label);
			bundle.putString("Classname", formvalue);
			bundle.putString("ID", id);
			bundle.putString("subsidiaryValue", subsidiaryValue);
			bundle.putString("entityValue", entityValue);
			ItemAfterOrderFragment itemfragment = new ItemAfterOrderFragment();
			itemfragment.setArguments(bundle);
			transaction.add(R.id.item_order,itemfragment);
			// The task can finish after the activity has saved its state, when a plain commit
			// would throw IllegalStateException.
			transaction.commitAllowingStateLoss();
			
			// Seeds the Edit stores that the remove and summary handlers read.
			new SharedPreferenceForMenu(getApplicationContext()).writeItemJSONEdit(item_json);
			new SharedPreferenceForMenu(getApplicationContext()).writeItemListJSONEdit(item_json);
			progress.dismiss();
		}
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed()
	{
		// The default back handling runs first, and then the parent form is restarted.
		super.onBackPressed();
		String previousItemJson = "";
		// Only the plain item store is cleared here; the Edit store keeps its items.
		new SharedPreferenceForMenu(getApplicationContext()).clearItemJSON();
		if(formvalue.equals("ORDER") || formvalue.equals("OPPORTUNITY") || formvalue.equals("QUOTE")) 
		{
			previousItemJson = new SharedPreferenceForMenu(getApplicationContext()).readOrderJSON();
		}
		if(formvalue.equals("EDIT ORDER") || formvalue.equals("EDIT OPPORTUNITY") || formvalue.equals("EDIT QUOTE")) 
		{
			previousItemJson = new SharedPreferenceForMenu(getApplicationContext()).readOrderJSONEdit();
		}
		
		try
		{
			// Uses the same wrapping under key "0" as the header back button, so the form receives
			// the same shape from either route.
			JSONObject firstobj = new JSONObject(previousItemJson);
			JSONObject secondobj = new JSONObject();
			secondobj.put("0", firstobj);
			previousItemJson = "[" + secondobj + "]";
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
					
		Intent intent = new Intent(this, FormcreateActivity.class);
		// Uses the same choice of form file and formvalue as the header back button.
		if((formvalue.equals("OPPORTUNITY") || formvalue.equals("EDIT OPPORTUNITY")))
		{
			intent.putExtra("fileName", Util.opportunityJson);
			if(formvalue.equals("EDIT OPPORTUNITY")) 
			{
				intent.putExtra("formvalue", "EDIT OPPORTUNITY");
			}
			else
			{
				intent.putExtra("formvalue", "OPPORTUNITY");
			}
		}
		else if((formvalue.equals("QUOTE") || formvalue.equals("EDIT QUOTE")))
		{
			intent.putExtra("fileName", Util.quoteJson);
			if(formvalue.equals("EDIT QUOTE")) 
			{
				intent.putExtra("formvalue", "EDIT QUOTE");
			}
			else
			{
				intent.putExtra("formvalue", "QUOTE");
			}
		}
		else
		{
			intent.putExtra("fileName", Util.orderJson);
			if(formvalue.equals("EDIT ORDER")) 
			{
				intent.putExtra("formvalue", "EDIT ORDER");
			}
			else
			{
				intent.putExtra("formvalue", "ORDER");
			}
		}
		
		intent.putExtra("headOfForm", headOfForm);
		intent.putExtra("typename", formvalue);
		intent.putExtra("Username", username);
		intent.putExtra("Password", password);
		intent.putExtra("id", id);
		intent.putExtra("detect","ok");
		intent.putExtra("itemjson", previousItemJson);
		intent.putExtra("subsidiaryValue", subsidiaryValue);
		intent.putExtra("entityValue", entityValue);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Shows message as the title of an alert with a single Ok button, whose listener does nothing,
	 * so pressing it only closes the dialog.
	 */
	protected void displayDialog(String message) 
	{
		DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				
			} 
		};
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		String str = message;
		// Narrows the title text to 80% of its normal width so longer messages fit.
		ScaleXSpan span1 = new ScaleXSpan((float) 0.8);
		SpannableStringBuilder ssBuilser = new SpannableStringBuilder(str);
		ssBuilser.setSpan(span1, 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder1.setTitle(ssBuilser);
		builder1.setPositiveButton("Ok", dialogClickListener1).show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Stops an unfinished fetch and closes its dialog so it does not outlive the activity; the
		// outer class can read the inner task's private progress field.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) 
		{
			task.cancel(true);
			task.progress.dismiss();
		}
		// Pairs with the registration in onResume.
		unregisterReceiver(baseActivityReceiver);

	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("formvalue---", formvalue+">>");
		// BaseActivityReceiver receives the broadcasts that close all activities and that announce
		// a form save.
		IntentFilter filter = new IntentFilter();
		filter.addAction("FINISH_ALL_ACTIVITIES");
		filter.addAction("FORMSAVE");
		registerReceiver(baseActivityReceiver, filter);
	}
		
}

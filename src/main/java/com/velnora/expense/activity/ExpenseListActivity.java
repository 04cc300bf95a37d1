/*
 * Shows a list of expense reports. onCreate reads credentials and options from the launching
 * intent, looks up the user's expense permission in the role database, and wires the header
 * buttons. It then either fetches the list from the server in MyTask or uses JSON passed in the
 * intent. That JSON is kept in name and handed to ExpenseListFragment, or to ErrorMessageFragment,
 * in the R.id.linear container, and the sort button builds its field list from the same string.
 * MenuTask slides the page sideways to reveal or hide the side menu. The receiver registered in
 * onResume is unregistered in onDestroy.
 */
package com.velnora.expense.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.common.activity.DashBoardActivity;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.fragments.ErrorMessageFragment;
import com.velnora.common.fragments.MenuListFragments;
import com.velnora.common.util.BaseActivityReceiver;
import com.velnora.common.util.Connection;
import com.velnora.common.util.LoginDBAdapter;
import com.velnora.common.util.RoleDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.fragments.CustomerNameFragment;
import com.velnora.expense.adapter.ExpenseSortMenuListAdapter;
import com.velnora.expense.fragment.ExpenseListFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Expense list activity displayed in the application
public class ExpenseListActivity extends SherlockFragmentActivity
{
	/**
	 * Icons for the left header button (back or menu, depending on room) and for the add button.
	 */
	private Drawable drawable,drawable1;
	private ListView sortlist;
	private FrameLayout framelayout;
	/**
	 * True while the sort menu is hidden, so the next sort press shows it. Every handler that
	 * hides the menu sets this back to true so the toggle stays in step.
	 */
	public static boolean sort_indicator_exp = true;
	/**
	 * Full screen width by wrap content, built in onCreate and used by viewpos to size the sort
	 * label.
	 */
	public static LinearLayout.LayoutParams layoutParam3;
	public static RelativeLayout sortmenu_rel_exp;
	private FragmentManager fragmentManager;
	/**
	 * name holds the expense list JSON, taken from the ExpenseListJson extra or from the server
	 * reply. employeename and value take the entity and entityid values found in that JSON and go
	 * into the new-expense form's header item.
	 */
	private String name="",username,password,employeename="",value="";
	private RelativeLayout timesheetlayout;
	private Bundle bundle;
	private String typename,room="";
	private LinearLayout menulayout;
	/**
	 * True while the side menu is slid out. It is flipped only when the slide animation ends.
	 */
	private boolean indicator=false;
	/**
	 * When true (the default if the Flag extra is absent), onCreate fetches the list from the
	 * server.
	 */
	private boolean flag=true;
	LoginDBAdapter dbHelper=null;
	/**
	 * Bounds that timesheetlayout is moved to once a slide animation finishes.
	 */
	Util.AnimParams animParams = new Util.AnimParams();
	private String sort="";
	public static LinearLayout exp_linearr;
	public static TextView exp_txt;
	/**
	 * Set to false when the server reply is an array of exactly one element. The error fragment is
	 * then shown and the sort button does nothing.
	 */
	private boolean detail_flag=true;
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	/**
	 * Kept so onDestroy can cancel a fetch that is still running.
	 */
	private MyTask myTask;
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expenselist);
		
		//For creation of the DataBase
		dbHelper=new LoginDBAdapter(this);
		
		SharedPreferenceForMenu sharedpref = new SharedPreferenceForMenu(getApplicationContext());
	    sharedpref.clearExpenseListJson();
	             
		//Animation for menu
		menulayout=(LinearLayout)findViewById(R.id.totalmenulayout);
		timesheetlayout=(RelativeLayout)findViewById(R.id.rellaland);
		
		exp_linearr = (LinearLayout)findViewById(R.id.messagetext);
		exp_txt= new TextView(this);
		//Getting the Bundle from the previous intent
		username=this.getIntent().getExtras().getString("Username");
		password=this.getIntent().getExtras().getString("Password");
		room=this.getIntent().getExtras().getString("room");
		typename=this.getIntent().getExtras().getString("Typename");
		
		if(getIntent().hasExtra("ExpenseListJson"))
		{
			name=getIntent().getStringExtra("ExpenseListJson");
		}
		
		if(getIntent().hasExtra("Flag"))
		{
			flag=this.getIntent().getExtras().getBoolean("Flag");
		}
		
		if(getIntent().hasExtra("SORT"))
		{
			sort=this.getIntent().getExtras().getString("SORT");
		}
		//creating a bundle object
		bundle=new Bundle();
		fragmentManager = getSupportFragmentManager();
		
		//check user role,permission
		int read_permission_exp=0;
		RoleDBAdapter role_db= new RoleDBAdapter(this);
		role_db.open();
		Cursor cur=role_db.getPermission(username);
		// The column is read only when the cursor has rows, so a user with no role entry keeps
		// permission 0.
		cur.moveToFirst();
		if(cur.getCount()>0)
		{
			String permission=cur.getString(0);
			try
			{
				// The stored permission is a JSON array of objects. Each object that has the
				// expense key overwrites the value, so the last one wins. For example,
				// [{"x":1},{key:3}] gives 3. A parse error keeps whatever was found before it.
				JSONArray outer_arr= new JSONArray(permission);
				for(int k=0;k<outer_arr.length();k++)
				{
					JSONObject obj = outer_arr.getJSONObject(k);
					if(obj.has(Util.EXPENSE_PERMISSION))
						read_permission_exp=obj.getInt(Util.EXPENSE_PERMISSION);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
		cur.close();
		role_db.close();
		int width=getResources().getDisplayMetrics().widthPixels;
		// Lets viewpos size its label to the full screen width.
		layoutParam3=new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);		
		
		sortmenu_rel_exp=(RelativeLayout)findViewById(R.id.sort_menu_view);
		// Starts hidden to match sort_indicator_exp being true.
		sortmenu_rel_exp.setVisibility(View.GONE);
     	sortlist=(ListView)findViewById(R.id.sortmenu_list_view);
     	
     	framelayout=(FrameLayout)findViewById(R.id.linearmainexp);
     	// Tapping the list area closes an open sort menu.
     	framelayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(sortmenu_rel_exp.isShown())
				{
					sortmenu_rel_exp.setVisibility(View.GONE);
					sort_indicator_exp = true;
				}
				
			}
		});
		getSupportActionBar().hide();
		
		//Adjust the Header part
		TextView tv = (TextView)findViewById(R.id.timesheet_txt_head);
			
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/AccordAltBold.otf");
		tv.setTypeface(typeFace);
		
		//Set the Header 
		if(room.equals("dashadapter"))
			tv.setText("LAST 5 EXPENSES");
		else
			tv.setText("EXPENSE LIST");
		
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		
		//Back Navigation
		Resources res= getResources();
		if(room.equals("dashadapter"))
		{
			drawable= res.getDrawable(R.drawable.back);
		}
		else
		{
			drawable= res.getDrawable(R.drawable.menu);
		}
		ImageButton mn = (ImageButton)findViewById(R.id.menu_img_btn);
		mn.setBackgroundDrawable(drawable);
		mn.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(sortmenu_rel_exp.isShown())
				{
					sortmenu_rel_exp.setVisibility(View.GONE);
					sort_indicator_exp = true;
				}
				// From the dashboard, this button returns there and finishes. Otherwise it toggles
				// the side menu through MenuTask.
				if(room.equals("dashadapter"))
				{
					Intent intent = new Intent(ExpenseListActivity.this,DashBoardActivity.class);
					intent.putExtra("Username",username);
					intent.putExtra("Password",password);
					ExpenseListActivity.this.overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
					startActivity(intent);
					finish();
				}
				else
				{
					new MenuTask().execute();
				}
			}
		});
		
		//Add expense button
		Resources res1= getResources();
		drawable1= res1.getDrawable(R.drawable.add);
		ImageButton mnr = (ImageButton)findViewById(R.id.add_img_btn);
		mnr.setBackgroundDrawable(drawable1);
		// The add button is shown only outside the dashboard mode and with an expense permission
		// of 2 or more.
		if(room.equals("dashadapter") || read_permission_exp<2)
			mnr.setVisibility(View.GONE);
		
		mnr.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				if(sortmenu_rel_exp.isShown())
				{
					sortmenu_rel_exp.setVisibility(View.GONE);
					sort_indicator_exp = true;
				}
				
				
				SharedPreferenceForMenu sharedPref=new SharedPreferenceForMenu(getApplicationContext());
				sharedPref.clearExpenseJson();
				sharedPref.clearExpenseJson2();
				sharedPref.clearExpenseJsonEdit();
				sharedPref.clearExpenseJson2Edit();
				
				// Builds the form's single header item, an array holding {"0":{"0":content}}.
				// Content carries employeename and value, which stay empty until list JSON has
				// been parsed. For example, after parsing entity "A" and entityid "7", it holds
				// "entity":"A" and "value":"7".
				JSONObject content = new JSONObject();
				    JSONObject jsObject=new JSONObject();
					JSONObject jsObject_main=new JSONObject();
					
					try {
						content.put("entity",employeename);
						content.put("value",value);
						content.put("section_header","Header");
						content.put("label","Name");
						content.put("priority","1");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
										
					try {
						jsObject.put("0", content);								
					    jsObject_main.put("0", jsObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Concatenating a JSONObject uses its toString, giving a one-element JSON
					// array string.
					String itemlisststr = "["+jsObject_main+"]";
					Intent intent5= new Intent(ExpenseListActivity.this,FormcreateActivity.class);
					intent5.putExtra("formvalue","EXPENSE");
					intent5.putExtra("typename","expensereport");
					intent5.putExtra("Username",username);
					intent5.putExtra("Password",password);
					intent5.putExtra("detect","expense");
					intent5.putExtra("itemjson",itemlisststr);
					intent5.putExtra("fileName", Util.expenseJson);
					intent5.putExtra("room",room);
					startActivity(intent5);
			}
		});
		
		ImageButton refresh = (ImageButton)findViewById(R.id.refresh_img_btn);
		refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sortmenu_rel_exp.isShown())
				{
					sortmenu_rel_exp.setVisibility(View.GONE);
					sort_indicator_exp = true;
				}
				// Relaunches this screen with the same credentials and room but without
				// ExpenseListJson, Flag or SORT, so the new instance fetches the list again.
				Intent intent_refresh = new Intent(ExpenseListActivity.this,ExpenseListActivity.class);
				intent_refresh.putExtra("Username", username);
				intent_refresh.putExtra("Password", password);
				intent_refresh.putExtra("room",room);
				intent_refresh.putExtra("Typename","expensereport");
				intent_refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent_refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_refresh);
			}
		});

		ImageButton sort_btn = (ImageButton)findViewById(R.id.expense_sort);
		sort_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clearing this makes the next menu press treat the side menu as closed.
				indicator=false;
				// The sort menu opens only when list JSON is present and the reply had more than
				// one element.
				if(!name.equals("") && name!=null && detail_flag)
				{
					if(sort_indicator_exp)
					{
						sortmenu_rel_exp.setVisibility(View.VISIBLE);
						sort_indicator_exp=false;
					}
					else
					{
						sortmenu_rel_exp.setVisibility(View.GONE);
						sort_indicator_exp=true;
					}
		     	
					// Collects the sort fields. For each object, every key except entity and
					// entityid is taken to hold a JSON object string, and that object's key names
					// are gathered, skipping key, SortPriority and recordcount (ignoring case) and
					// any duplicates. For example, {"entity":"E","r1":"{\"Date\":1,\"key\":2}"}
					// yields [Date]. A parse error stops the scan, but names already found still
					// reach the adapter.
					ArrayList<String> menu_item=new ArrayList<String>();
					try
					{
						JSONArray j_arr = new JSONArray(name);
						for(int i=0;i<j_arr.length();i++)
						{
							JSONObject j_obj=j_arr.getJSONObject(i);
							JSONArray arr= j_obj.names();
							for(int j=0;j<arr.length();j++)
							{
								if(!(arr.get(j).equals("entity"))&&!(arr.get(j).equals("entityid")))
								{
									JSONArray inner_arr=new JSONObject(j_obj.getString(arr.getString(j))).names();
									for(int d=0;d<inner_arr.length();d++)
									{
										if(!(inner_arr.getString(d)).equalsIgnoreCase("key") && !(inner_arr.getString(d).equalsIgnoreCase("SortPriority")) && !(inner_arr.getString(d).equalsIgnoreCase("recordcount")))
										{
											if(!menu_item.contains(inner_arr.getString(d)))
						     				{
						     					menu_item.add(inner_arr.getString(d)); 
						     				}
									    }
									}
								}
							}
						}
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
					
					String menu_item_arr[] = new String[menu_item.size()];
		     	    menu_item_arr = menu_item.toArray(menu_item_arr);
					sortlist.setAdapter(new ExpenseSortMenuListAdapter(ExpenseListActivity.this,android.R.layout.simple_dropdown_item_1line,menu_item_arr,username,password,"expensereport",name,room));
				}
			}
		});
		
		// A fresh start with Flag true (the default when the extra is absent) fetches from the
		// server. With Flag false, the JSON passed in ExpenseListJson is shown without a fetch. A
		// restored instance with Flag true fetches only if the system restored no fragment.
		if((savedInstanceState==null || fragmentManager.findFragmentById(R.id.linear)==null) && flag)
		{
			//a progress bar dialog is created and task is started to show at the start of the activity
			MyProgressDialogActivity progress=new MyProgressDialogActivity(this);
			// The task shows this dialog before fetching and dismisses it after placing the
			// fragment.
			myTask = new MyTask(progress);
			myTask.execute();
		}
		else if(!flag)
		{
			//getting the employeename and employeeId from the name String
			try {
				// The last object holding entity or entityid sets employeename or value for the
				// add form.
				JSONArray jarray = new JSONArray(name);
				for(int r=0;r<jarray.length();r++)
				{
					JSONObject outer_obj = jarray.getJSONObject(r);
					JSONArray inner = outer_obj.names();
					for(int h=0;h<inner.length();h++)
					{
						if(inner.get(h).equals("entity"))
							employeename=outer_obj.getString("entity");
						else if (inner.get(h).equals("entityid"))
							value=outer_obj.getString("entityid");
					}
				}
			}catch(JSONException e) {
						e.printStackTrace();
			}
			
			//creating the expense list fragment
			ExpenseListFragment fragment = new ExpenseListFragment();
			bundle.putString("Username",username);
			bundle.putString("Password",password);
			bundle.putString("EXPENSEJSON",name);
			bundle.putString("SORT",sort);
			bundle.putString("room",room);
			bundle.putString("headerName","EXPENSE");
			fragment.setArguments(bundle);
			ErrorMessageFragment errorMessage=new ErrorMessageFragment();
			errorMessage.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A sort whose request failed passes an empty reply, which shows the error fragment,
            // as after a failed first load.
            transaction.replace(R.id.linear,name.equals("") ? errorMessage : fragment);
            transaction.commit();
		}
	}
	/**
	 * Once the slide ends, moves the layout's real bounds to where the animation left it drawn, so
	 * touches land on the visible position. It then clears the animation, whose fillAfter had kept
	 * it in place.
	 */
	void layoutApp(boolean menuOut)
	{
		timesheetlayout.layout(animParams.left, animParams.top, animParams.right, animParams.bottom);
		timesheetlayout.clearAnimation();
	}
	
	public static void viewpos(String sort_exp)
	{
			// exp_txt is a single TextView reused on every call. Removing all views first keeps it
			// from being added while it still has a parent and shows only one label. All these
			// static fields must have been set by onCreate first.
			exp_linearr.removeAllViews();
			exp_txt.setGravity(Gravity.CENTER_VERTICAL);
			exp_txt.setPadding(10, 0, 10, 0);
			exp_txt.setText(sort_exp);
			exp_linearr.addView(exp_txt,layoutParam3);
			exp_linearr.setBackgroundColor(Color.parseColor("#FCE03E"));
	}
	
	//Back to Dashboard activity
	public void onBackPressed()
	{
		// Always returns to the dashboard, whatever room is. The sort menu is closed first so the
		// static indicator is reset for the next instance.
		if(sortmenu_rel_exp.isShown())
		{
			sortmenu_rel_exp.setVisibility(View.GONE);
			sort_indicator_exp = true;
		}
		Intent intent = new Intent(ExpenseListActivity.this,DashBoardActivity.class);
		intent.putExtra("Username",username);
		intent.putExtra("Password",password);
		ExpenseListActivity.this.overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// After a configuration change, the next menu press slides the menu out again.
		indicator=false;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels a fetch still in progress and closes its dialog. With cancel(true), AsyncTask
		// does not run onPostExecute, so no fragment is added to a destroyed activity.
		if(myTask != null && myTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			myTask.cancel(true);
			myTask.progress.dismiss();
		}
		// Pairs with the registration in onResume.
		unregisterReceiver(baseActivityReceiver);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Nothing extra is saved. On recreation, fields are rebuilt from the intent, and a
		// restored fragment in R.id.linear prevents a second fetch.
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume() {
	super.onResume();
	// The receiver listens for the FINISH_ALL_ACTIVITIES broadcast while this screen is resumed.
	IntentFilter filter = new IntentFilter();
	    filter.addAction("FINISH_ALL_ACTIVITIES");
	    registerReceiver(baseActivityReceiver, filter);
	 }
	
	//AsyncTask to show the Menu list on clicking the menu button on the top left corner
	public class MenuTask extends AsyncTask<String,Void,String>
     {
          @Override
          protected String doInBackground(String... arg0)
          {
               // Returns an empty string, so MENUJSON in the menu bundle is empty. The task only
               // runs the menu work in onPostExecute on the main thread.
               return "";
          }
          @SuppressLint("InlinedApi")
		@Override
          protected void onPostExecute(String result) 
          {
               Animation a;
               int widt=timesheetlayout.getMeasuredWidth();  
               int high=timesheetlayout.getMeasuredHeight();
               // The slide distance is 75% of the page width. For example, a width of 1080 gives
               // 810.
               int left=(int) (widt*0.75);
               // Sliding out: sizes the menu to 75% of the screen width, puts the name and menu
               // fragments into their containers, shows the menu, and targets bounds shifted
               // right. For example, 810,0,1890,high for a 1080 page.
               if(!indicator)
               {               		
		            DisplayMetrics metrics = getResources().getDisplayMetrics();
		            int width = metrics.widthPixels;
               		FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams((int)(width*0.75),FrameLayout.LayoutParams.MATCH_PARENT);
         		   	menulayout.setLayoutParams(rlp);
         		   	a = new TranslateAnimation(0,left,0,0);
         		   	FragmentManager fragmentManager = getSupportFragmentManager();
         		   	Bundle bundle= new Bundle();
         		   	CustomerNameFragment namefragment=new CustomerNameFragment();
         		   	MenuListFragments menulistfragment=new MenuListFragments();
                    bundle.putString("Username",username);
                    bundle.putString("Password",password);
                    bundle.putString("MENUJSON",result);
                    menulistfragment.setArguments(bundle);
                    namefragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.topmenulayout,namefragment);
                    transaction.replace(R.id.menulayout,menulistfragment);
                    transaction.commit();
         		   	menulayout.setVisibility(View.VISIBLE);
                    animParams.init(left,0,left+widt,high);
                    
               } 
               else 
               {
                    // Sliding back by the same distance returns the page to its original bounds.
                    a = new TranslateAnimation(0,-left,0,0);
                    animParams.init(0,0,widt,high);
               }
               a.setDuration(Util.timePeriodforMenu);
               a.setAnimationListener(new AnimationListener() 
               {
                    @Override
                    public void onAnimationStart(Animation a) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation a) {
                    }
                    @Override
                    public void onAnimationEnd(Animation a) 
                    {
                    	// State changes only when the animation ends, so a second press during the
                    	// slide sees the old value and starts the same direction again. The menu
                    	// is hidden after sliding back.
                    	indicator=!indicator;
                    	if(!indicator)
                    	{
                    		menulayout.setVisibility(View.INVISIBLE);
                    	}
                    	layoutApp(indicator);
                    }
               });
               // Holds the final position on screen until layoutApp moves the real bounds.
               a.setFillAfter(true);
               timesheetlayout.startAnimation(a);
          }
     }
	
	//AsyncTask to get data from the Expense web service
	public class MyTask extends AsyncTask<MyProgressDialogActivity, Integer, String> 
	{
		private MyProgressDialogActivity progress;
			
		public MyTask(MyProgressDialogActivity progress) 
		{
			this.progress = progress;
		}
		
		public void onPreExecute() 
		{
			progress.show(ExpenseListActivity.this, "", "", progress);
		}
			
		public String doInBackground(MyProgressDialogActivity... unused) 
		{
			//main call to connect to the server and get the data
			String loginResult ="";
			
			try 
			{
				// Builds the form-encoded request. It sends typename, empty fromdate, todate and
				// customerid, the saved-search id, and recordcount 0, each encoded with
				// Util.charset. typename must come from the Typename extra, since
				// URLEncoder.encode throws on null.
				loginResult = "customer_type=" + URLEncoder.encode(typename, Util.charset) +"&fromdate="+URLEncoder.encode("",Util.charset)+"&todate="+URLEncoder.encode("",Util.charset)+"&customerid="
			    		      +URLEncoder.encode("",Util.charset)+"&id="+URLEncoder.encode(Util.expenseListSavedSearchId,Util.charset)+"&recordcount="+URLEncoder.encode("0",Util.charset);
				
				if(room.equals("dashadapter"))
				{
					// In dashboard mode, asks the server for only the last five expenses.
					loginResult+="&lastfiveexpense="+URLEncoder.encode("1",Util.charset);
				}
			} 
			catch (UnsupportedEncodingException e1) 
			{
				e1.printStackTrace();
			}
			
			try 
			{
				//calling the queryUrl method and passing the loginResult String created above as a parameter along with the usersname and the password and also the type of the activity
				name = Connection.queryUrl(ExpenseListActivity.this,username,password,Util.serverUrlExpense,loginResult);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			return name;
		}
		
		public void onPostExecute(String name)
		{
			//the return value of the main function is printed in the logCat
			Log.i("JSON....",name);
			
			//getting the employeename and employeeId from the name String
			if(!name.equals(""))
			{
				try 
				{
					JSONArray jarray = new JSONArray(name);
					if(jarray.length()==1)
						detail_flag=false;
					for(int r=0;r<jarray.length();r++)
					{
						JSONObject outer_obj = jarray.getJSONObject(r);
						JSONArray inner = outer_obj.names();
						for(int h=0;h<inner.length();h++)
						{
							if(inner.get(h).equals("entity"))
								employeename=outer_obj.getString("entity");
							else if (inner.get(h).equals("entityid"))
								value=outer_obj.getString("entityid");
						}
					}
				}
				catch(JSONException e) 
				{
					e.printStackTrace();
				}
			}
			//creating the expense list fragment
			ExpenseListFragment fragment = new ExpenseListFragment();
			
			ErrorMessageFragment errorMessage=new ErrorMessageFragment();
			bundle.putString("Username",username);
			bundle.putString("Password",password);
			bundle.putString("EXPENSEJSON",name);
			bundle.putString("headerName","EXPENSE");
			bundle.putString("room",room);
			fragment.setArguments(bundle);
			errorMessage.setArguments(bundle);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
            // An empty reply or a single-element array shows the error fragment.
            // commitAllowingStateLoss lets the result still be placed if the activity state has
            // already been saved.
            if(name.equals("") || name==null || !detail_flag)
            {
            	transaction.add(R.id.linear,errorMessage);
            }
            else
            {
            	transaction.add(R.id.linear,fragment);
            }
            transaction.commitAllowingStateLoss();
            // The dialog is closed only after the fragment transaction is queued.
            progress.dismiss();
		}
	}
}

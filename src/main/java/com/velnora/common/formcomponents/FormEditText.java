/*
 * Builds one labelled text-entry row for a dynamic form from a JSON property and, when the field's
 * role is "quantity", recalculates amount and tax on each edit. Each change starts a worker thread
 * that reads the current item, quantity and rate from every widget in OuterFormList, then asks the
 * server for the amount when the online flag is set. The UI thread waits for that thread, then
 * writes the formatted amount and tax into the widgets whose roles are "amount" and
 * "custcol_custtaxamt" and makes them read-only. serverflag, switched by dontcallserver and
 * callserver, turns this recalculation off and on.
 */
package com.velnora.common.formcomponents;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.util.Connection;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FormEditText extends FormWidget
{
	Color color;
	/**
	 * Written by the worker thread during a quantity change and read afterwards on the UI thread;
	 * the join in onTextChanged orders these accesses, and the same holds for widgetRate and
	 * jname.
	 */
	private int widgetValueQuan=0;
	private Double widgetRate=0.0;
	private String jname="";
	/**
	 * All widget groups of the form, replaced by the constructor's Outer list; both the lookup
	 * loop and the write-back loops walk it, so every field that feeds or receives a value must be
	 * in it.
	 */
	ArrayList<ArrayList<FormWidget>> OuterFormList=new ArrayList<ArrayList<FormWidget>>();
	/**
	 * Maps each widget's property name to a role such as item, quantity, rate, amount or
	 * custcol_custtaxamt; the role, not the property name, decides how a widget is treated.
	 */
	HashMap<String, String> _labelValueMap=new HashMap<String, String>();    	
	LinearLayout.LayoutParams rowLayout_input = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.MATCH_PARENT);
	private String[] amountAndTax = null;
	private double tax_total=0.0;
	/**
	 * Keeps its value between edits: a one-number server reply leaves it as an earlier reply set
	 * it, and the local fallback overwrites it with a message.
	 */
	private String tax="";
	protected TextView _label;
	protected EditText _input;
	protected boolean serverflag=true;
	JSONObject prop; 
	Context ctx;
	private String name,pass;
	DisplayMetrics metrics;
	boolean ismandatorycheck;
	
	/**
	 * length is the label width to pad to, in characters, and entityValue is sent with every
	 * amount request; the quantity listener captures entityValue, which is why it is final.
	 */
	public FormEditText(Context context, String property,int length, JSONObject p,HashMap<String, String> _labelValuemap,ArrayList<ArrayList<FormWidget>> Outer,String uname,String upass,final String entityValue)
	{
				
		super(context, property, p);
		
		prop=p;
		ctx=context;
		OuterFormList=Outer;
		_labelValueMap=_labelValuemap;
		name=uname;pass=upass;
		metrics = context.getResources().getDisplayMetrics();
		try {
			// If isMandatory is missing or not a boolean, the exception is printed and the field
			// stays optional, because ismandatorycheck defaults to false.
			ismandatorycheck=p.getBoolean("isMandatory");
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		String displaytextmeth = getDisplayText();
		if (ismandatorycheck) {
			
			displaytextmeth="*"+displaytextmeth;
		}
		int space= displaytextmeth.length();
		// Pads with spaces so the label ends up length + 1 characters long; e.g. length 20 and
		// "*Qty" (4 characters) runs 17 times, giving 21 characters. If the text is already longer
		// than length, nothing is added.
		for (int i = 0; i <= (length - space); i++) {
			displaytextmeth = displaytextmeth.concat(" ");
		}
		_label = new TextView(context);	
		Typeface tf=Typeface.createFromAsset(context.getAssets(),"fonts/OpenSans-Regular.ttf");
		_label.setTypeface(tf);
		_label.setTextSize(12);
		_label.setLines(2);
		// The label takes a fifth of the screen width, e.g. 216 px on a 1080 px wide screen.
		_label.setWidth(width / 5);

		_label.setGravity(Gravity.CENTER_VERTICAL);
		_label.setLayoutParams(rowLayout);
		
		_input = new EditText(context);
		if(ismandatorycheck)
		{
			_input.setBackgroundColor(Color.RED);
			Spannable WordtoSpan = new SpannableString(displaytextmeth);
			// Only the leading asterisk, index 0 to 1, is coloured red.
			WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			_label.setText(WordtoSpan);
		}
		
		else
		_label.setText(displaytextmeth);
		_input.setTypeface(tf);
		_input.setLayoutParams(rowLayout_input);
		_input.setTextSize(12);
		int wid;
		// The input takes 76% of the width in landscape and 72% in portrait; 1080 px in portrait
		// gives (int) 777.6 = 777.
		if (width > height) 
			wid = (int) (width * 0.76);
		else
			wid = (int) (width * 0.72);
		// This must come after setLayoutParams, since getLayoutParams returns null until params
		// are set.
		_input.getLayoutParams().width = wid;
		Resources res = context.getResources(); 
		Drawable d = res.getDrawable(R.drawable.textbox_bg);
		_input.setBackgroundDrawable(d);
		_input.setGravity(Gravity.CENTER_VERTICAL);
		if(_labelValueMap.get(property).equals("quantity"))
		_input.addTextChangedListener(new TextWatcher() 
		{
	        @Override
	        public void afterTextChanged(Editable s) 
	        {
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	        }
	        @Override
	        public void onTextChanged(final CharSequence s, int start, int before, int count) 
	        {
	        	// setText also fires onTextChanged, so code that fills a quantity field can call
	        	// dontcallserver first to avoid a server round trip.
	        	if(serverflag)
	        	{
					Thread toRun1 = new Thread() {
						public void run() {
							
							String widgetValue="";
							// Scans every widget; if several share a role, the last one found
							// wins. A quantity or rate that does not parse becomes 0, and a null
							// item becomes an empty string.
							for( int inn=0;inn<OuterFormList.size();inn++)
							{
								ArrayList<FormWidget> arrayListinn=OuterFormList.get(inn);
								for( int l=0;l<arrayListinn.size();l++)
								{
									FormWidget widgetinn=arrayListinn.get(l);
									// Group header widgets are skipped, so their property names
									// are never looked up in the map.
									if(!widgetinn.getPropertyName().equalsIgnoreCase("groupname"))
									{
										if(_labelValueMap.get(widgetinn.getPropertyName()).equals("item"))
										{
											widgetValue=widgetinn.getValue();
											if(widgetValue==null)
												widgetValue="";
										
										}
										
										
										else if(_labelValueMap.get(widgetinn.getPropertyName()).equals("quantity"))
										{
											try
											{
												widgetValueQuan=Integer.parseInt(widgetinn.getValue());
												
											}
											catch(Exception e)
											{
												widgetValueQuan=0;
											}
										}
										else if(_labelValueMap.get(widgetinn.getPropertyName()).equals("rate"))
										{
											try
											{
												widgetRate=Double.parseDouble(widgetinn.getValue());
												
											}
											catch(Exception e)
											{
												widgetRate=0.0;
											}
										}
									}
								}
							}
							// Alternating key/value entries for the request: field name amount,
							// typed string, dependent on item with the item's value, plus the
							// quantity and entityValue.
							ArrayList<String> type = new ArrayList<String>();
							type.add("field_name");
							type.add("amount");
							type.add("field_type");
							type.add("string");
							type.add("field_dependent");
							type.add("item");
							type.add("field_dependentvalue");
							type.add(widgetValue);
							type.add("field_quantity");
							type.add(widgetValueQuan+"");
							type.add("field_entityvalue");
							type.add(entityValue);
							
							
							
							// When the flag is false, jname is cleared so the UI thread falls back
							// to rate times quantity.
							Boolean readjsonFlag = new SharedPreferenceForMenu(
									ctx).readOnlineOfflineFlag();
							if (readjsonFlag) {

								jname = Connection.queryRESTforselectform(
										ctx, name, pass,
										"inventoryadjustment", type);
								Log.v("amount+tax----", jname);

							}

							else
								jname = "";
						}
					};
						toRun1.start();
												
						// onTextChanged does not return until the worker thread finishes, so each
						// keystroke waits for the server round trip; a worker that throws ends too.
						try {
							toRun1.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Within each group, the amount widgets are filled first, then the first
						// tax widget of the same group.
						for( int inn=0;inn<OuterFormList.size();inn++)
						{
							ArrayList<FormWidget> arrayListinn=OuterFormList.get(inn);
							for( int l=0;l<arrayListinn.size();l++)
							{
								FormWidget widgetinn=arrayListinn.get(l);
								if(!widgetinn.getPropertyName().equalsIgnoreCase("groupname"))
								{
									if(_labelValueMap.get(widgetinn.getPropertyName()).equals("amount"))
									{
										try
										{														
											String amount = "";
											double totalamount= 0.0;
											// Parsing the reply: "[150.0,18.0]" loses its brackets
											// to become "150.0,18.0", giving amount "150.00" and
											// tax "18.00"; "[150.0]" sets the amount only.
											if(!jname.equals(""))
											{
												// response looks like "[amount,tax]" or "[amount]"
												jname = jname.substring(1, jname.length() - 1);
												if(jname.contains(",")){
													amountAndTax = jname.split(",");
													totalamount=Double.parseDouble(amountAndTax[0]);
													amount =String.format("%.2f",totalamount);
													tax_total =Double.parseDouble(amountAndTax[1]);	
													tax=String.format("%.2f",tax_total);														
												}
												else
												{
													totalamount=Double.parseDouble(jname);
													amount =String.format("%.2f",totalamount);
												}
											}
											else										
											{
												// Offline or empty reply: rate 12.5 and quantity 3
												// give "37.50", and the tax field gets a message
												// instead of a number.
												totalamount=widgetRate*widgetValueQuan;
												amount=String.format("%.2f",totalamount);
												tax = "Tax can not be calculated.";
											}
											widgetinn.setValue(amount);
											// Once set, the amount can no longer be edited by
											// hand.
											widgetinn.readOnlyField();
										}
										catch(Exception e)
										{
											// A reply that does not parse only logs a warning, and
											// the amount widget keeps its old text.
											Log.w("exception==", "exception"); 
										}
									}
								}
							}	
							
							for( int l=0;l<arrayListinn.size();l++)
							{
								FormWidget widgetinn=arrayListinn.get(l);
								if(!widgetinn.getPropertyName().equalsIgnoreCase("groupname"))
								{
									if(_labelValueMap.get(widgetinn.getPropertyName()).equals("custcol_custtaxamt"))
									{																		
										widgetinn.setValue(tax);
										widgetinn.readOnlyField();
										// Only the first tax widget in each group is filled.
										break;
									}
								}
							}	
							
						}
			}
	      }

	 });
		_row.addView(_label);
		_row.addView(_input);
	}
	
	public String getValue() {
		return _input.getText().toString();
	}
	
	public void setValue(String value) {
		_input.setText(value);
	}
	
	public void setHint(String value) {
		_input.setHint(value);
	}
	
	/**
	 * Switches the input to the text_box2 background; nothing in this class switches it back.
	 */
	public void setMand(){
		Drawable d = ctx.getResources().getDrawable(R.drawable.text_box2);
		_input.setBackgroundDrawable(d);
	}
	
	public JSONObject getProperty(){
		return prop;
	}
	
	 /**
	  * A disabled EditText cannot be edited or focused.
	  */
	 public void readOnlyField()
	    {
	    	_input.setEnabled(false);
	    }
	 
	 /**
	  * Quantity edits stop triggering recalculation until callserver is called.
	  */
	 public void dontcallserver()
	 {
		 serverflag=false;
	 }
	 public void callserver()
	 {
		 serverflag=true;
	 }
	
}

/*
 * Flattens a map of grouped customer fields into rows and renders each row as one segment of a
 * card in a list. The constructor builds three parallel arrays: toper holds left labels, name
 * holds right values, and totalLine holds each row's kind. getView reads a row's totalLine entry
 * and its neighbours' entries to choose a header, middle or bottom background. Values containing
 * "@" become email links, and values accepted as phone numbers start a call when tapped. Tapping
 * any row also hides two menus held by CustomerDetailsActivity.
 */
package com.velnora.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;
import com.velnora.customer.activity.CustomerDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerBottomAdapter extends BaseAdapter{

	Context mctx;
	/**
	 * Right-hand value for each row, or "" for a header row; same length and order as toper.
	 */
	private String name[];
	/**
	 * Left-hand text for each row: the map key for a header row, the field label for a detail row.
	 */
	private  String toper[];
	/**
	 * Field count of the group for a header row, which is at least 1, and 0 for every detail row;
	 * getView tells row kinds apart only by this value.
	 */
	private Integer[] totalLine;
	/**
	 * Each key maps to a list whose index 0 holds field labels and index 1 holds the matching
	 * values, position by position.
	 */
	private HashMap<String, ArrayList<ArrayList<String> >> addHashMap;
	private LayoutInflater inflater=null;
	/**
	 * Shared fields that are reassigned on every getView call, so they only refer to the row built
	 * most recently.
	 */
	private TextView text,text1;
	private LinearLayout litext;
	/**
	 * Request code passed with the call intent to startActivityForResult.
	 */
	static final int PICK_CONTACT=1;
	/**
	 * Static, so it is shared by all adapters; it is overwritten each time a phone-like value is
	 * rendered and holds the last one drawn, not the last one tapped.
	 */
	public static String phoneNumber = "";
	String middlejson;
	FragmentManager fragmentManager;
	String namep,username,password,id;
	
	 public CustomerBottomAdapter(
			 Context ctx,
			 HashMap addHashMaps ,
			 String middlejsonp,
			 String namep,
			 String username,
			 String password,
			 String id,
			 String fname){
		 mctx = ctx;
		 middlejson=middlejsonp;
		 this.namep=namep;
		 this.username=username;
		 this.password=password;
		 this.id=id;
		addHashMap = addHashMaps;
	      ArrayList<String> leftArrayAdd = new ArrayList<String>();
	      ArrayList<String> leftArrayHead = new ArrayList<String>();
	      ArrayList<Integer> totalLines = new ArrayList<Integer>();
		 inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Flatten the map: a header row holds its entry count, each detail row holds 0
		 for (String top : addHashMap.keySet()) {
			 // HashMap iteration order is unspecified, so the order of groups on screen does not
			 // follow insertion order.
			 ArrayList<ArrayList<String> > add = addHashMap.get(top);
			 // Only groups with labels get a header and a count, so totalLine stays aligned with
			 // toper and name.
			 if(!add.isEmpty() && !add.get(0).isEmpty()){
			 leftArrayHead.add(top);
			 leftArrayAdd.add("");
			 ArrayList<String> topadd = add.get(0);
			 // Requires a second list at least as long as the labels list; a group with only one
			 // list, or fewer values than labels, throws IndexOutOfBoundsException here or at the
			 // value lookup below.
			 ArrayList<String> addr = add.get(1);
			 
			// Example: {"Contact": [["Phone","Email"],["12345","a@b"]]} gives toper [Contact,
			// Phone, Email], name ["", 12345, a@b] and totalLine [2, 0, 0].
			int cou=topadd.size();
			totalLines.add(cou);
			 for(int cnt=0;cnt<topadd.size();cnt++){
				 leftArrayHead.add(topadd.get(cnt));
				 leftArrayAdd.add(addr.get(cnt));
				 totalLines.add(0);
			 }
		  }
			 
         }
		 toper = new String[leftArrayHead.size()];
	      toper = leftArrayHead.toArray(toper);
		  name = new String[leftArrayAdd.size()];
		  name = leftArrayAdd.toArray(name);
		  totalLine = new Integer[totalLines.size()];
		  totalLine = totalLines.toArray(totalLine);
	}
	
	
	@Override
	public int getCount() {
		// One row per header plus one per field, matching the length of all three arrays.
		return toper.length;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's data.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// convertView is never reused, so each call inflates a fresh layout.
		View vi=null;
		// Used below to detect the last row, where reading totalLine[position+1] would overrun the
		// array.
		int size =totalLine.length;
		Resources res=mctx.getResources();
		// A non-zero count marks a header row, which gets the top background and a larger bold
		// font.
		if(totalLine[position] !=0){
		vi=inflater.inflate(R.layout.customerdetailsmiddle_without_button,null);
		litext=(LinearLayout) vi.findViewById(R.id.malayout);
		Drawable drwabg = res.getDrawable(R.drawable.detail_content_top_bg);
		litext.setBackgroundDrawable(drwabg);
		text =(TextView)vi.findViewById(R.id.text);
		Typeface accord = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
		text.setTypeface(accord);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextSize(16.0f);
		text.setTextColor(Color.parseColor("#404040"));
		// The check ignores case, so a key such as "Header1" draws an empty header bar.
		if(toper[position].toLowerCase().startsWith("header")){
			text.setText("");
		}else{
			text.setText(toper[position]);
		
		}
		} else if(totalLine[position-1] !=0){
			vi = inflater.inflate(R.layout.customerdetailsmiddle_lower_without_button, null);
			litext=(LinearLayout) vi.findViewById(R.id.malayout);
			Drawable drawb3 = res.getDrawable(R.drawable.detail_content_middle_bg);
			litext.setBackgroundDrawable(drawb3);
			Typeface Open = Typeface.createFromAsset(mctx.getAssets(), "fonts/OpenSans-Semibold.ttf");
			text =(TextView)vi.findViewById(R.id.textleft);
			text1 =(TextView)vi.findViewById(R.id.textright);
			text.setTypeface(Open);
			text1.setTypeface(Open);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text1.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(12.0f);
			text1.setTextSize(12.0f);
			text.setTextColor(Color.parseColor("#6E6E6E"));
			text1.setTextColor(Color.parseColor("#6E6E6E"));
			text.setText(toper[position]);
			text.append(" :");
			text1.setText(name[position]);
			
			// A value can both contain "@" and pass the phone check, in which case it gets both
			// treatments.
			if(name[position].contains("@")){
				text1.setTextColor(Color.BLUE);
				Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
			}
			
			if(PhoneNumberUtils.isGlobalPhoneNumber(name[position])){
				text1.setTextColor(Color.BLUE);
				phoneNumber=name[position];
				text1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Reads name[position] when the tap happens, and requires mctx to be a
						// FragmentActivity or the cast throws ClassCastException.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+name[position]));
						
						((FragmentActivity)mctx).startActivityForResult(intent, PICK_CONTACT);
						
					}
				});
				
			}			
		}else if(position + 1 !=size){
			// A header next means this is the last field of its group. In [2,0,0,1,0], position 2
			// takes this branch and gets the bottom background.
			if(totalLine[position+1] !=0){
				vi = inflater.inflate(R.layout.customerdetailsmiddle_lower_without_button, null);
				litext=(LinearLayout) vi.findViewById(R.id.malayout);
				Drawable drawb1 = res.getDrawable(R.drawable.detail_content_bottom_bg);
				litext.setBackgroundDrawable(drawb1);
				Typeface Open1 = Typeface.createFromAsset(mctx.getAssets(), "fonts/OpenSans-Semibold.ttf");
				text =(TextView)vi.findViewById(R.id.textleft);
				text1 =(TextView)vi.findViewById(R.id.textright);
				text.setTypeface(Open1);
				text1.setTypeface(Open1);
				text.setGravity(Gravity.CENTER_VERTICAL);
				text1.setGravity(Gravity.CENTER_VERTICAL);
				text.setTextSize(12.0f);
				text1.setTextSize(12.0f);
				text.setTextColor(Color.parseColor("#6E6E6E"));
				text1.setTextColor(Color.parseColor("#6E6E6E"));
				text.setText(toper[position]);
				text.append(" :");
				text1.setText(name[position]);
				
				if(name[position].contains("@")){
					text1.setTextColor(Color.BLUE);
					Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
				}
				
				if(PhoneNumberUtils.isGlobalPhoneNumber(name[position])){
					text1.setTextColor(Color.BLUE);
				phoneNumber=name[position];
					
					text1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
                            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+name[position]));
							
							((FragmentActivity)mctx).startActivityForResult(intent, PICK_CONTACT);
							
						}
					});
				}				
			}else if(totalLine[position+1]==0 && totalLine[position-1] ==0){
				vi = inflater.inflate(R.layout.customerdetailsmiddle_lower_without_button, null);
				litext=(LinearLayout) vi.findViewById(R.id.malayout);
				Drawable drawj = res.getDrawable(R.drawable.detail_content_middle_bg);
				litext.setBackgroundDrawable(drawj);
				Typeface Open3 = Typeface.createFromAsset(mctx.getAssets(), "fonts/OpenSans-Semibold.ttf");
				
				  text =(TextView)vi.findViewById(R.id.textleft);
				  text1 =(TextView)vi.findViewById(R.id.textright);
				  text.setTypeface(Open3);
				  text1.setTypeface(Open3);
				  text.setGravity(Gravity.CENTER_VERTICAL);
				  text1.setGravity(Gravity.CENTER_VERTICAL);
				
				text.setTextSize(12.0f);
				text1.setTextSize(12.0f);
				text.setTextColor(Color.parseColor("#6E6E6E"));
				text1.setTextColor(Color.parseColor("#6E6E6E"));
				text.setText(toper[position]);
				text.append(" :");
				text1.setText(name[position]);
				
				if(name[position].contains("@")){
					text1.setTextColor(Color.BLUE);
					Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
				}
				
				if(PhoneNumberUtils.isGlobalPhoneNumber(name[position])){
					text1.setTextColor(Color.BLUE);
					phoneNumber=name[position];
					text1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
                            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+name[position]));
							
							((FragmentActivity)mctx).startActivityForResult(intent, PICK_CONTACT);
						}
					});
				}				
			}
			
		}else if(totalLine[position-1] ==0){
			vi = inflater.inflate(R.layout.customerdetailsmiddle_lower_without_button, null);
			litext=(LinearLayout) vi.findViewById(R.id.malayout);
			Drawable drawb1 = res.getDrawable(R.drawable.detail_content_bottom_bg);
			litext.setBackgroundDrawable(drawb1);
			Typeface Open4 = Typeface.createFromAsset(mctx.getAssets(), "fonts/OpenSans-Semibold.ttf");
			 text =(TextView)vi.findViewById(R.id.textleft);
			 text1 =(TextView)vi.findViewById(R.id.textright);
			 text.setTypeface(Open4);
			 text1.setTypeface(Open4);
			 text.setGravity(Gravity.CENTER_VERTICAL);
			 text1.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(12.0f);
			text1.setTextSize(12.0f);
			text.setTextColor(Color.parseColor("#6E6E6E"));
			text1.setTextColor(Color.parseColor("#6E6E6E"));
			text.setText(toper[position]);
			text.append(" :");
			text1.setText(name[position]);
			
			if(name[position].contains("@")){
				text1.setTextColor(Color.BLUE);
				Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
			}
			
			if(PhoneNumberUtils.isGlobalPhoneNumber(name[position])){

				text1.setTextColor(Color.BLUE);
				phoneNumber=name[position];
				
				text1.setOnClickListener(new OnClickListener() {

					
					@Override
					public void onClick(View arg0) {
                         Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+name[position]));
						
						((FragmentActivity)mctx).startActivityForResult(intent, PICK_CONTACT);
					}
				});
			}			
		}else{
			vi = inflater.inflate(R.layout.customerdetailsmiddle_lower_without_button, null);
			litext=(LinearLayout) vi.findViewById(R.id.malayout);
			Drawable drawb3 = res.getDrawable(R.drawable.detail_content_middle_bg);
			litext.setBackgroundDrawable(drawb3);
			Typeface Open5 = Typeface.createFromAsset(mctx.getAssets(), "fonts/OpenSans-Semibold.ttf");
			 text =(TextView)vi.findViewById(R.id.textleft);
			 text1 =(TextView)vi.findViewById(R.id.textright);
			 text.setTypeface(Open5);
			 text1.setTypeface(Open5);
			 text.setGravity(Gravity.CENTER_VERTICAL);
			 text1.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(12.0f);
			text1.setTextSize(12.0f);
			text.setTextColor(Color.parseColor("#6E6E6E"));
			text1.setTextColor(Color.parseColor("#6E6E6E"));
			text.setText(toper[position]);
			text.append(" :");
			text1.setText(name[position]);
			
			if(name[position].contains("@")){
				text1.setTextColor(Color.BLUE);
				Linkify.addLinks(text1, Linkify.EMAIL_ADDRESSES);
			}
			
			if(PhoneNumberUtils.isGlobalPhoneNumber(name[position])){
								
					text1.setTextColor(Color.BLUE);
					phoneNumber=name[position];
					
					text1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
                             Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+name[position]));
						
						    ((FragmentActivity)mctx).startActivityForResult(intent, PICK_CONTACT);
						}
					});
					
				}			
		}
		
		
		// Attached to every row kind, so any tap in the list dismisses open menus.
		litext.setOnClickListener(new OnClickListener() {		

			@Override
			public void onClick(View arg0) {

				// menu_lin, menu_lin_view, indicator and indicator_view are static members of
				// CustomerDetailsActivity. Each flag is set to true only when its menu was showing
				// and is now hidden.
				if(CustomerDetailsActivity.menu_lin.isShown()){
					CustomerDetailsActivity.menu_lin.setVisibility(View.GONE);
					CustomerDetailsActivity.indicator = true;
				}
				if(CustomerDetailsActivity.menu_lin_view.isShown()){
					CustomerDetailsActivity.menu_lin_view.setVisibility(View.GONE);
					CustomerDetailsActivity.indicator_view = true;
				}
				
			}
		});
	// Every branch above that assigns litext also inflates a view, so the returned view is the one
	// whose background and listener were just set.
	return vi;
	}
       
}

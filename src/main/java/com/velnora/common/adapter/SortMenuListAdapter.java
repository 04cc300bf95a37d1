/*
 * Shows sort fields as a popup menu and, once the user confirms a field, reopens the customer list
 * sorted by it. For the dashboard room, or for the menu room when SharedPreferenceForMenu's
 * online/offline flag is false, the adapter sorts locally: it parses the JSON it was given, orders
 * the records by the chosen field's value and restarts CustomerListActivity with the rebuilt JSON.
 * For the menu room with that flag true, MyTask asks the customer server for the sorted list
 * instead. The field to sort by is shared with that task through select_item.
 */
package com.velnora.common.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.util.Connection;
import com.velnora.common.util.Util;
import com.velnora.customer.activity.CustomerListActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortMenuListAdapter extends ArrayAdapter<String>
{
	private Context ctx;
	private String[] menuitem;
	private LayoutInflater inflater;
	/**
	 * Customer data for local sorting: a JSON array of objects whose values are JSON strings of
	 * records, keyed by record name.
	 */
	private String json;
	private String room;
	private String username;
	private String pass;
	private String typename;
	/**
	 * Set in displayDialog just before MyTask starts, and read by both doInBackground and
	 * onPostExecute.
	 */
	private String select_item;
	
	public SortMenuListAdapter(Context context, int resource,String[] obj,String json,String user,String pass,String room,String typename)
	{
		super(context, resource,obj);
		ctx=context;
		menuitem=obj;
		this.json=json;
		username=user;
		this.pass=pass;
		this.room=room;
		this.typename=typename;
	}
	
	@Override
	public int getCount()
	{
		return menuitem.length;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent)
	{
		int size=menuitem.length;
		
		inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.sortmenutextview,parent,false);
		RelativeLayout tab_rel=(RelativeLayout)v.findViewById(R.id.tab_rel);
		
		// Only the first row gets the top background; the last-row branch uses the same
		// menu_middle background as the middle rows.
		if(position==0)
		{
			Drawable d=ctx.getResources().getDrawable(R.drawable.menu_top);
			tab_rel.setBackgroundDrawable(d);
			
			TextView text=(TextView)v.findViewById(R.id.text_view);
			Typeface typeFace=Typeface.createFromAsset(ctx.getAssets(),"fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextColor(Color.WHITE);
			text.setTextSize((float) 14.0);
			text.setText("By : "+ menuitem[position]);
		}
		else if(position==size-1)
		{
			Drawable d=ctx.getResources().getDrawable(R.drawable.menu_middle);
			tab_rel.setBackgroundDrawable(d);
				
			TextView text=(TextView)v.findViewById(R.id.text_view);
			Typeface typeFace=Typeface.createFromAsset(ctx.getAssets(),"fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextColor(Color.WHITE);
			text.setTextSize((float) 14.0);
			text.setText("By : "+ menuitem[position]);
		}
		else
		{
			Drawable d=ctx.getResources().getDrawable(R.drawable.menu_middle);
			tab_rel.setBackgroundDrawable(d);
			
			TextView text=(TextView)v.findViewById(R.id.text_view);
			Typeface typeFace=Typeface.createFromAsset(ctx.getAssets(),"fonts/AccordAltBold.otf");
			text.setTypeface(typeFace);
			text.setTextSize((float)14.0);
			text.setTextColor(Color.WHITE);
			text.setText("By : "+ menuitem[position]);
		}
		
		
		tab_rel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				displayDialog(position);
			}
		});
		
		return v;
	}
	
	
	
	
	/**
	 * Returns the members of a JSON object without its braces, listing records in ascending key
	 * order and giving each copy a SortPriority of 0, 1, 2 and so on. Keys have the form
	 * value----name, and the part after the separator becomes the member name. For example, keys
	 * "beta----c1" and "alpha----c2" give "c2":{...,"SortPriority":0},"c1":{...,"SortPriority":1}.
	 * An empty map gives an empty string.
	 */
	public String sorting(LinkedHashMap<String, JSONObject> hash_map)
	{
		String make_json="";
		JSONObject make_obj=null;
		int sort_priority=0;
		
		Object[] arr_strings = hash_map.keySet().toArray(); //Create new Key Array
		// Keys sort in String natural order; records lacking the field carry a leading space,
		// which sorts before letters and digits, so they come first.
		Arrays.sort(arr_strings);
		 
		for(Object ss:arr_strings)
		{
			try
			{
				make_obj=new JSONObject(hash_map.get(ss).toString());
				make_obj.put("SortPriority",sort_priority);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			if(make_json.equals(""))
			{
				make_json="\""+ss.toString().split("----")[1]+"\":"+make_obj;
			}
			else
			{
				make_json=make_json+",\""+ss.toString().split("----")[1]+"\":"+make_obj;
			}
			
			sort_priority++;
		}
		
		Log.i("JSON_NEW---",make_json.toString());
		return make_json;
	}

	
	
	
	protected void displayDialog(final int position)
	{
		DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch(which)
				{
				
				case DialogInterface.BUTTON_POSITIVE:
				{
					
					
					
					SharedPreferenceForMenu pref_menu=new SharedPreferenceForMenu(ctx);
					Boolean readjsonFlag=pref_menu.readOnlineOfflineFlag();
					
					// CustomerListActivity's static sort menu is hidden and its sort indicator set
					// before either sorting path runs.
					if(CustomerListActivity.sortmenu_rel.isShown())
					{
						CustomerListActivity.sortmenu_rel.setVisibility(View.GONE);
						CustomerListActivity.sort_indicator = true;
					}
					
					
					// sort locally for the dashboard and offline menu, otherwise ask the server
					if (!room.equals("dashadapter") && !(room.equals("menu") && !readjsonFlag))
					{
						// Only the menu room with the flag set reaches the server path; any room
						// other than dashadapter or menu returns without sorting.
						if (room.equals("menu") && readjsonFlag)
						{
							select_item=menuitem[position];
							MyProgressDialogActivity progress=new MyProgressDialogActivity(ctx);
							new MyTask(progress).execute();
						}
						return;
					}
					
					
					
					// Keys are the lowercased value, then "----", then the record name, which
					// makes the sort case-insensitive; values "Beta" and "alpha" for records c1
					// and c2 become "beta----c1" and "alpha----c2".
					LinkedHashMap<String, JSONObject> hash_map=new LinkedHashMap<String, JSONObject>();
					JSONArray j_arr=null;
					JSONObject j_obj,obj;
					JSONArray arr,inner_arr;
					
					
					
					try
					{
						j_arr=new JSONArray(json);
						for(int i=0;i<j_arr.length();i++)
						{
							j_obj=j_arr.getJSONObject(i);
							arr=j_obj.names();
							for(int j=0;j<arr.length();j++)
							{
								obj=new JSONObject(j_obj.getString(arr.getString(j)));
								inner_arr=obj.names();
								
								// The same key is rebuilt once for each field of a record, so a
								// record yields one entry; records sharing both value and name
								// overwrite each other.
								for(int k=0;k<inner_arr.length();k++)
								{
									if(obj.has(menuitem[position]))
									{
										if(!inner_arr.getString(k).equalsIgnoreCase("key"))
										{
											if(inner_arr.getString(k).equalsIgnoreCase(menuitem[position]))
											{
												hash_map.put(obj.getString(inner_arr.getString(k)).toLowerCase()+"----"+arr.getString(j),obj);
											}
										}
									}
									else
									{
										hash_map.put(" ----"+arr.getString(j),obj);
									}
								}
							}
						}
					}
					catch (JSONException e1)
					{
						// A parse error ends the walk, but the records gathered so far are still
						// sorted and sent.
						e1.printStackTrace();
					}
					
					String make_json=sorting(hash_map);
					
					
					Intent intent = new Intent(ctx,CustomerListActivity.class);
					int image = R.drawable.customer;
					intent.putExtra("image",image);
					intent.putExtra("room", room);
					intent.putExtra("jsonname", "customer");
					intent.putExtra("typename", typename);
					intent.putExtra("Username",username);
					intent.putExtra("Password", pass);
					// sorting returns bare members, so they are wrapped as a one-object array to
					// match the shape of the input.
					intent.putExtra("NEWJSON","[{"+make_json+"}]");
					intent.putExtra("FLAG", false);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ctx.startActivity(intent);
					
				}
				break;
				
				
				case DialogInterface.BUTTON_NEGATIVE:
				{
					return;
				}
				
				
				}
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		String message="Do you want to sort by "+menuitem[position]+"?";
		// The title is shrunk to 80% width across the whole message.
		ScaleXSpan span=new ScaleXSpan(0.80f);
		SpannableStringBuilder ssBuilser=new SpannableStringBuilder(message);
		ssBuilser.setSpan(span,0,message.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setTitle(ssBuilser);
		builder.setPositiveButton("Ok", dialogClickListener1);
		builder.setNegativeButton("Cancel", dialogClickListener1).show();
	}	
	
	
	/**
	 * Runs the server sort off the UI thread: it shows the progress dialog, posts the request,
	 * opens CustomerListActivity with the response and then dismisses the dialog.
	 */
	public class MyTask extends AsyncTask<MyProgressDialogActivity,Integer,String>
	{
		
		private MyProgressDialogActivity progress;
		public MyTask(MyProgressDialogActivity progress) 
		{
			this.progress=progress;
		}
		
		@Override
		public void onPreExecute() 
		{
			progress.show(ctx,"","",progress);
		}
		@Override
		public String doInBackground(MyProgressDialogActivity... unused)
		{
			String result="";
			String data = "";
			
			if(room.equals("menu"))
			{
				try 
				{
					// The form-encoded body asks for customers in stage typename, sorted ascending
					// by select_item, within the saved search Util.customerListSavedSearchId.
					data = data + "customer_type=" + URLEncoder.encode("customer", Util.charset)+"&"+"stage="+ URLEncoder.encode(typename,Util.charset);
					data = data+ "&sortfieldname="+ URLEncoder.encode(select_item,Util.charset) +"&sortfieldvalue="+ URLEncoder.encode("ASC",Util.charset);
					data = data +"&id=" + URLEncoder.encode(Util.customerListSavedSearchId,Util.charset);
					
				} 
				catch (UnsupportedEncodingException e1)
				{
					e1.printStackTrace();
				}
				
				try 
				{
					// Any failure leaves result as the empty string, which is still passed on as
					// NEWJSON.
					result=Connection.queryUrl(ctx, username, pass, Util.serverUrlCustomer, data);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			return result;
		}
		
		@Override
		public void onPostExecute(String result)
		{
			Intent intent = new Intent(ctx,CustomerListActivity.class);
			int image = R.drawable.customer;
			intent.putExtra("image",image);
			intent.putExtra("room", room);
			intent.putExtra("jsonname", "customer");
			intent.putExtra("typename", typename);
			intent.putExtra("Username",username);
			intent.putExtra("Password", pass);
			intent.putExtra("NEWJSON",result);
			intent.putExtra("FLAG", false);
			// Unlike the local path, the server response is passed unchanged, and the chosen field
			// goes in SORT.
			intent.putExtra("SORT", select_item);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ctx.startActivity(intent);
			progress.dismiss();
		}
	}
}

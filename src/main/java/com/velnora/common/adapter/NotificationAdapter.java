/*
 * Shows notification entries as a list, one row per map entry, in the map's insertion order. The
 * constructor copies the first three items of each value list into parallel date, message and
 * status arrays. getView fills a fresh row from those arrays and colours the status red for
 * "Failed" and green otherwise.
 */
package com.velnora.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class NotificationAdapter extends BaseAdapter
{
	private Context mctx;
	private String[] date_arr;
	private String[] msg_arr;
	private String[] status_arr;
	/**
	 * getCount reads this live map, while the arrays are copies taken at construction, so the map
	 * must not gain entries once the adapter is built.
	 */
	private LinkedHashMap<String,ArrayList<String>> hashMap=new LinkedHashMap<String,ArrayList<String>>();
	
	
	
	public NotificationAdapter(Context ctx,LinkedHashMap<String,ArrayList<String>> hashMap)
	{
		this.hashMap=hashMap;
		mctx=ctx;
		
		// Keys only serve to walk the map. Each value list must hold at least three items (0 date,
		// 1 message, 2 status), or get throws IndexOutOfBoundsException.
		Iterator iterator=hashMap.keySet().iterator();
		ArrayList<String> list_element;
		ArrayList<String> date_list=new ArrayList<String>();
		ArrayList<String> msg_list=new ArrayList<String>();
		ArrayList<String> status_list=new ArrayList<String>();
		
		while(iterator.hasNext())
		{
			String key = (String) iterator.next();
			list_element=hashMap.get(key);
			date_list.add(list_element.get(0));
			msg_list.add(list_element.get(1));
			status_list.add((list_element.get(2)));
		}
		
		date_arr=new String[date_list.size()];
		date_arr=date_list.toArray(date_arr);
		
		msg_arr=new String[msg_list.size()];
		msg_arr=msg_list.toArray(msg_arr);
		
		status_arr=new String[status_list.size()];
		status_arr=status_list.toArray(status_arr);
	}
	
	
	@Override
	public int getCount()
	{
		return hashMap.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return arg0;
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		View vi=v;
		LayoutInflater inflater = (LayoutInflater)mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The convertView is ignored, and a new row is inflated for every position.
		vi=inflater.inflate(R.layout.notificationadapter,null);
		
		TextView date=(TextView)vi.findViewById(R.id.txt_date);
		TextView msg=(TextView)vi.findViewById(R.id.txt_msg);
		TextView status=(TextView)vi.findViewById(R.id.txt_status);
		TextView status_value=(TextView)vi.findViewById(R.id.txt_status_value);
		
		date.setText(date_arr[position]);
		msg.setText(msg_arr[position]);
		status.setText("Status: ");
		status_value.setText(status_arr[position]);
		
		date.setTextSize((float) 13.0);
		msg.setTextSize((float) 13.0);
		status.setTextSize((float) 13.0);
		status_value.setTextSize((float) 13.0);
		
		// The match is exact and case-sensitive: "failed" would show green, and a null status
		// throws NullPointerException.
		if(status_arr[position].equals("Failed"))
		{
			status_value.setTextColor(Color.RED);
		}
		else
		{
			status_value.setTextColor(Color.parseColor("#80b60c"));
		}
			
		return vi;
	}

}

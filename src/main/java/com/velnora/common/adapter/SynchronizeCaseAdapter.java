/*
 * Builds list rows for case records. The constructor walks a map from each key to a pair of lists
 * (field names and field values) and flattens every non-empty record into four arrays: heading,
 * detail text, status label and status value. Each array is index-aligned with the jid array of
 * keys. getView inflates one row per index and picks a normal or highlighted background by whether
 * that key is in total_item. It chooses the icon and status colour by whether the status value
 * reads "pending". When className is "syncFragment", each row's layout gets an AdapterOnClick
 * listener that is also handed the whole jid array and both total_item lists.
 */
package com.velnora.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.AdapterOnClick;
import com.velnora.common.activity.MyProgressDialogActivity;
import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Row count and contents are fixed at construction, since nothing after the constructor changes
 * the arrays.
 */
public class SynchronizeCaseAdapter extends BaseAdapter{
  	
		/**
		 * These views are fields reassigned on every getView call, so they always refer to the
		 * most recently built row.
		 */
		private TextView text,text1,text2,text3;
		private ImageView image;
		private LayoutInflater inflater = null;	
	    private Context mctx;
	    private String headder,type_name ;
	    /**
	     * Filled once by the constructor; index i in toper, name, statusarray and statusvaluearray
	     * describes the record whose key is jid[i].
	     */
	    private String[] name,jid,statusarray,statusvaluearray,toper;
		private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
		MyProgressDialogActivity mpd;
		private RelativeLayout li;
		private String multi;
		public String json;
		/**
		 * total_item holds keys whose rows get the clicked background; both lists are passed as
		 * given to each row's click handler.
		 */
		private ArrayList<String> total_item=null,total_item_type=null;
		private String className;
		
		
		/**
		 * Each map value must be either empty or a list whose element 0 holds field names and
		 * element 1 the matching values, with at least as many values as names, or get(1) and
		 * get(cnt) fail.
		 */
		public SynchronizeCaseAdapter(Context mctx,
				HashMap map,
				String str_header, String type1, String str_path,
				String type, String type_name,ArrayList<String> total_item,ArrayList<String> total_item_type,String className) {
			super();
	        this.mctx = mctx;
	        addHashMap=map;
	        this.headder=str_header;
	        this.className=className;
	        this.total_item=total_item;
	        this.total_item_type=total_item_type;
	        this.type_name=type_name;
	        this.multi=type;
	        ArrayList<String> value=new ArrayList<String>();
	        ArrayList<String> top=new ArrayList<String>();
	        ArrayList<String> status=new ArrayList<String>();
	        ArrayList<String> statusvalue=new ArrayList<String>();
	        ArrayList<String> stringidList=new ArrayList<String>();
	        
	    	// Obtained once here and reused by every getView call.
	    	inflater = ( LayoutInflater )mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	// Rows follow the key order of the map's iterator; for a HashMap that order is not
	    	// defined, so row positions need not match insertion order.
	    	Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
	    	while(myVeryOwnIterator.hasNext()){
	    		String key=myVeryOwnIterator.next();
	    		// Reset for each key so values from one record never carry into the next.
	    		String details="",topper="",status_text="",status_value="";
	    		// The key is added only for a non-empty record, so a key with an empty record gets
	    		// neither a jid slot nor a display entry, and jid and the display arrays line up.
	    		ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
				if(!arrayAddList.isEmpty())
				{
					stringidList.add(key);
					ArrayList<String> stringNameList = arrayAddList.get(0);
					ArrayList<String> stringAddList = arrayAddList.get(1);
					// Each field lands in exactly one slot. Example: names [Title, Type, Status,
					// Ref], values [Case 1, Civil, Pending, 42] and headder "Title" give topper
					// "Case 1", status_text "Status : ", status_value "Pending" and details "Type
					// : Civil\nRef : 42".
					for(int cnt=0; cnt < stringNameList.size(); cnt++){
						
						// The header match is case-sensitive and tested first, so a field equal to
						// headder never goes to status; if several fields match, the last one
						// wins.
						if(stringNameList.get(cnt).equals(headder)){
							topper=stringAddList.get(cnt);
							
						}
						else if(stringNameList.get(cnt).equalsIgnoreCase("Status")){
							// Keeps the field name as spelled in the data, so a field named
							// "status" yields "status : ".
							status_text=stringNameList.get(cnt)+" : ";
							status_value=stringAddList.get(cnt);
						}
						else if(details.equals("")){
							
							// Newlines go only between entries, so details has no leading or
							// trailing line break; a record with only header and status fields
							// leaves it empty.
							details+=stringNameList.get(cnt)+" : "+stringAddList.get(cnt);
						}
						else{
							details+="\n";
							details+=stringNameList.get(cnt)+" : "+stringAddList.get(cnt);
							
						}
					}
					// Each of the four lists gets exactly one entry per non-empty record, an empty
					// string when the field was absent, which keeps them aligned with
					// stringidList.
					top.add(topper);
				    value.add(details);
				    status.add(status_text);
				    statusvalue.add(status_value);
					
				}
	    	}
	    	// toArray fills the presized array, so every resulting array has the same length as
	    	// jid.
	    	toper=new String[top.size()];
	    	toper=top.toArray(toper);
	    	name=new String[value.size()];
			name=value.toArray(name);
			jid=new String[stringidList.size()];
			jid=stringidList.toArray(jid);
			statusarray=new String[status.size()];
			statusarray=status.toArray(statusarray);
			statusvaluearray=new String[statusvalue.size()];
			statusvaluearray=statusvalue.toArray(statusvaluearray);
			
		}
		
		@Override
	    public int getCount() {
	        // The count is the number of keys with a non-empty record, which matches the
	        // length of the display arrays.
	        return jid.length;
	    }

	    /**
	     * getItem and getItemId both return the position itself, not record data.
	     */
	    @Override
	    public Object getItem(int position) {
	        return position;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        // A new row is inflated on every call without a parent, so nothing from an earlier row
	        // carries over.
	        View vi = inflater.inflate(R.layout.synchronizecaseadapter, null);
	        Resources res = mctx.getResources(); 
	        int size=jid.length;
		    // Keys found in total_item take the else branch with detail_list_bg_clicked; all
		    // others get detail_list_bg. Within each side, the first, last and middle position
		    // branches set the same views the same way.
		    if(!total_item.contains(jid[position])){
		    
	        if(position==0){
	        	
	        	text = (TextView)vi.findViewById(R.id.text);
		        // The bold font from the app's assets applies only to the heading; the other three
		        // text views are set to size 12.
		        Typeface faceArial = Typeface.createFromAsset( mctx.getAssets(), "fonts/AccordAltBold.otf");
		        text.setTypeface(faceArial);
		        text.setTextSize(16);
		        text1 = (TextView)vi.findViewById(R.id.text1);
		        text2 = (TextView)vi.findViewById(R.id.text2);
		        text3 = (TextView)vi.findViewById(R.id.text3);
		        li=(RelativeLayout) vi.findViewById(R.id.malayout); 
		        Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
			    li.setBackgroundDrawable(drawable);
			    image=(ImageView) vi.findViewById(R.id.image);
		        // The comparison ignores case, so "Pending" and "PENDING" both get the failure
		        // icon; any other value, including the empty string from a record without a status
		        // field, gets the success icon.
		        if(statusvaluearray[position].equalsIgnoreCase("pending")){
		        	drawable = res.getDrawable(R.drawable.case_failure);
				    image.setImageDrawable(drawable);
		        }else{
		        	drawable = res.getDrawable(R.drawable.case_success);
				    image.setImageDrawable(drawable);
		        }
		        text.setText(toper[position]);
		        text1.setText(name[position]);
		        text2.setText(statusarray[position]);
		        text3.setText(statusvaluearray[position]);
		        // Red for pending, otherwise the green parsed from the hex string.
		        if(statusvaluearray[position].equalsIgnoreCase("pending"))
	        		text3.setTextColor(Color.RED);
	        	else
	        		text3.setTextColor(Color.parseColor("#80b60c"));
		        text3.setTextSize(12);
		        text2.setTextSize(12);
		        text1.setTextSize(12);
	        }else if(position == size-1) {
	        	
	        	text = (TextView)vi.findViewById(R.id.text);
		        Typeface faceArial = Typeface.createFromAsset( mctx.getAssets(), "fonts/AccordAltBold.otf");
		        text.setTypeface(faceArial);
		        text.setTextSize(16);
		        text1 = (TextView)vi.findViewById(R.id.text1);
		        text2 = (TextView)vi.findViewById(R.id.text2);
		        text3 = (TextView)vi.findViewById(R.id.text3);
		        li=(RelativeLayout) vi.findViewById(R.id.malayout); 
		     
			    Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
			    li.setBackgroundDrawable(drawable);
			    image=(ImageView) vi.findViewById(R.id.image);
			    if(statusvaluearray[position].equalsIgnoreCase("pending")){
		        	drawable = res.getDrawable(R.drawable.case_failure);
				    image.setImageDrawable(drawable);
		        }else{
		        	drawable = res.getDrawable(R.drawable.case_success);
				    image.setImageDrawable(drawable);
		        }
			    text.setText(toper[position]);
			    text2.setText(statusarray[position]);
		        text2.setTextSize(12);
				text3.setText(statusvaluearray[position]);
				if(statusvaluearray[position].equalsIgnoreCase("pending"))
	        		text3.setTextColor(Color.RED);
	        	else
	        		text3.setTextColor(Color.parseColor("#80b60c"));
				 
		        text3.setTextSize(12);
		        text1.setText(name[position]);
		        text1.setTextSize(12);
		        
	        }else{
	        	
	        	text = (TextView)vi.findViewById(R.id.text);
		        Typeface faceArial = Typeface.createFromAsset( mctx.getAssets(), "fonts/AccordAltBold.otf");
		        text.setTypeface(faceArial);
		        text.setTextSize(16);
			    text1 = (TextView)vi.findViewById(R.id.text1);
			    text2 = (TextView)vi.findViewById(R.id.text2);
		        text3 = (TextView)vi.findViewById(R.id.text3);
		        li=(RelativeLayout) vi.findViewById(R.id.malayout); 
		       
			    Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
			    li.setBackgroundDrawable(drawable);
			    image=(ImageView) vi.findViewById(R.id.image);
			    if(statusvaluearray[position].equalsIgnoreCase("pending")){
		        	drawable = res.getDrawable(R.drawable.case_failure);
				    image.setImageDrawable(drawable);
		        }else{
		        	drawable = res.getDrawable(R.drawable.case_success);
				    image.setImageDrawable(drawable);
		        }
			    text.setText(toper[position]);
			    text2.setText(statusarray[position]);
		        text2.setTextSize(12);
				text3.setText(statusvaluearray[position]);
				if(statusvaluearray[position].equalsIgnoreCase("pending"))
	        		text3.setTextColor(Color.RED);
	        	else
	        		text3.setTextColor(Color.parseColor("#80b60c"));
				
		        text3.setTextSize(12);
		        text1.setText(name[position]);
		        text1.setTextSize(12);
	        }   
		    }else{
		        if(position==0){
		        	 
		        	text = (TextView)vi.findViewById(R.id.text);
			        Typeface faceArial = Typeface.createFromAsset( mctx.getAssets(), "fonts/AccordAltBold.otf");
			        text.setTypeface(faceArial);
			        text.setTextSize(16);
			        text1 = (TextView)vi.findViewById(R.id.text1);
			        text2 = (TextView)vi.findViewById(R.id.text2);
			        text3 = (TextView)vi.findViewById(R.id.text3);
			        li=(RelativeLayout) vi.findViewById(R.id.malayout); 
			        Drawable drawable = res.getDrawable(R.drawable.detail_list_bg_clicked);
			        li.setBackgroundDrawable(drawable);
				    image=(ImageView) vi.findViewById(R.id.image);
				    if(statusvaluearray[position].equalsIgnoreCase("pending")){
			        	drawable = res.getDrawable(R.drawable.case_failure);
					    image.setImageDrawable(drawable);
			        }else{
			        	drawable = res.getDrawable(R.drawable.case_success);
					    image.setImageDrawable(drawable);
			        }
				    text.setText(toper[position]);
				    text1.setText(name[position]);
					text2.setText(statusarray[position]);
					text3.setText(statusvaluearray[position]);
					if(statusvaluearray[position].equalsIgnoreCase("pending"))
		        		text3.setTextColor(Color.RED);
		        	else
		        		text3.setTextColor(Color.parseColor("#80b60c"));
				    text3.setTextSize(12);
				    text2.setTextSize(12);
				    text1.setTextSize(12);
			        }else if(position == size-1) {
			        
			        text = (TextView)vi.findViewById(R.id.text);
			        Typeface faceArial = Typeface.createFromAsset( mctx.getAssets(), "fonts/AccordAltBold.otf");
			        text.setTypeface(faceArial);
			        text.setTextSize(16);
			        text1 = (TextView)vi.findViewById(R.id.text1);
			        text2 = (TextView)vi.findViewById(R.id.text2);
			        text3 = (TextView)vi.findViewById(R.id.text3);
			        li=(RelativeLayout) vi.findViewById(R.id.malayout); 
				    Drawable drawable = res.getDrawable(R.drawable.detail_list_bg_clicked);
				    li.setBackgroundDrawable(drawable);
				    image=(ImageView) vi.findViewById(R.id.image);
				    if(statusvaluearray[position].equalsIgnoreCase("pending")){
			        	drawable = res.getDrawable(R.drawable.case_failure);
					    image.setImageDrawable(drawable);
			        }else{
			        	drawable = res.getDrawable(R.drawable.case_success);
					    image.setImageDrawable(drawable);
			        }
				    text.setText(toper[position]);
					text2.setText(statusarray[position]);
					text2.setTextSize(12);
					text3.setText(statusvaluearray[position]);
					if(statusvaluearray[position].equalsIgnoreCase("pending"))
		        		text3.setTextColor(Color.RED);
		        	else
		        		text3.setTextColor(Color.parseColor("#80b60c"));
				    text3.setTextSize(12);
				    text1.setText(name[position]);
				    text1.setTextSize(12);
				    
			        }else{
			        	 
			        	text = (TextView)vi.findViewById(R.id.text);
				        Typeface faceArial = Typeface.createFromAsset( mctx.getAssets(), "fonts/AccordAltBold.otf");
				        text.setTypeface(faceArial);
				        text.setTextSize(16);
					    text1 = (TextView)vi.findViewById(R.id.text1);
					    text2 = (TextView)vi.findViewById(R.id.text2);
					    text3 = (TextView)vi.findViewById(R.id.text3);
				        li=(RelativeLayout) vi.findViewById(R.id.malayout); 
				        Drawable drawable = res.getDrawable(R.drawable.detail_list_bg_clicked);
					    li.setBackgroundDrawable(drawable);
					    image=(ImageView) vi.findViewById(R.id.image);
					    if(statusvaluearray[position].equalsIgnoreCase("pending")){
				        	drawable = res.getDrawable(R.drawable.case_failure);
						    image.setImageDrawable(drawable);
				        }else{
				        	drawable = res.getDrawable(R.drawable.case_success);
						    image.setImageDrawable(drawable);
				        }
					    text.setText(toper[position]);
						text2.setText(statusarray[position]);
						text2.setTextSize(12);
						text3.setText(statusvaluearray[position]);
						if(statusvaluearray[position].equalsIgnoreCase("pending"))
			        		text3.setTextColor(Color.RED);
			        	else
			        		text3.setTextColor(Color.parseColor("#80b60c"));
					    text3.setTextSize(12);
					    text1.setText(name[position]);
					    text1.setTextSize(12);
					    
				        }
			        }
	        // The listener is attached only when className is exactly "syncFragment"; for any
	        // other caller these rows get no click handler here.
	        if(className.equals("syncFragment")){
	        	li=(RelativeLayout) vi.findViewById(R.id.malayout);
	        	AdapterOnClick onclick=new AdapterOnClick(mctx,multi,li,position,vi,jid,size,type_name);
	        	onclick.setTotal_item(total_item);
	        	onclick.setTotal_item_type(total_item_type);
		        li.setOnClickListener(onclick);
	        }	
	       
	        // Every branch above assigns image, so the padding applies to this row's icon.
	        image.setPadding(5, 5, 10, 5);
	        return vi;
	   }

}

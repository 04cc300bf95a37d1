/*
 * Builds list rows for contact records. The constructor turns each non-empty record into a
 * heading, taken from the field named by str_header, and a body of the remaining non-empty values,
 * one per line. Both are index-aligned with the jid array of keys. getView inflates a row per
 * index and uses the highlighted background when the key is in total_item. When className is
 * "syncFragment", it attaches an AdapterOnClick listener that also receives the jid array and both
 * total_item lists.
 */
package com.velnora.common.adapter;

import android.content.Context;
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
import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SynchronizeContactAdapter extends BaseAdapter{
	
	private TextView text,text1;
	private LayoutInflater inflater = null;
    Context mctx;
    private String headder,type_name;
    /**
     * Set once in the constructor; toper[i] and name[i] belong to the key jid[i].
     */
    private String[] name,jid,toper;
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
	private RelativeLayout li;
	private Typeface typeFace;
	private ImageView image;
	private String multi;
	private ArrayList<String> total_item=null,total_item_type=null;
	private String className;
	/**
	 * Rewritten with jid.length on each getView call and passed to the click handler.
	 */
	private int size;
	Drawable drawable1;

	/**
	 * Each map value must be empty or hold field names at index 0 and matching values at index 1,
	 * with at least as many values as names.
	 */
	public SynchronizeContactAdapter(Context mctx,HashMap<String, ArrayList<ArrayList<String>>> map,String str_header,
			String str_name,String str_path,String type,String type_name,ArrayList<String> total_item,ArrayList<String> total_item_type,String className){
		super();
        this.mctx = mctx;
        addHashMap=map;
        this.headder=str_header;
        this.multi=type;
        this.type_name=type_name;
        this.total_item=total_item;
        this.total_item_type=total_item_type;
        this.className=className;
        ArrayList<String> value=new ArrayList<String>();
        ArrayList<String> top=new ArrayList<String>();
        ArrayList<String> stringidList=new ArrayList<String>();
  	
    	inflater = ( LayoutInflater )mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
    	while(myVeryOwnIterator.hasNext()){
    		String key=myVeryOwnIterator.next();
    		String details="",topper="";
    		// A key with an empty record takes no jid slot, so jid stays aligned with toper and name.
    		ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
			if(!arrayAddList.isEmpty())
			{
				stringidList.add(key);
				ArrayList<String> stringNameList = arrayAddList.get(0);
				ArrayList<String> stringAddList = arrayAddList.get(1);
				// Field names are left out of the body and empty values are skipped, so no blank
				// lines appear. Example: names [Name, Phone, City], values [N1, "", Lyon] and
				// headder "Name" give topper "N1" and details "Lyon".
				for(int cnt=0; cnt < stringNameList.size(); cnt++){
					
					// The match is case-sensitive and tested first, so the header value never
					// repeats in the body; a later matching field overwrites an earlier one.
					if(stringNameList.get(cnt).equals(headder)){
						topper=stringAddList.get(cnt);					
					}
					else if(details.equals("")&&(!stringAddList.get(cnt).equals(""))){
						details+=stringAddList.get(cnt);
					}
					else if(!stringAddList.get(cnt).equals("")){
						details+="\n";
						details+=stringAddList.get(cnt);
						
					}
				}
				
				top.add(topper);
			    value.add(details);
				
			}
    	}
    	toper=new String[top.size()];
    	toper=top.toArray(toper);
    	name=new String[value.size()];
		name=value.toArray(name);
		jid=new String[stringidList.size()];
		jid=stringidList.toArray(jid);
		
	
	}
	
	@Override
    public int getCount() {
        // The count excludes keys with empty records, so it matches the length of toper and
        // name.
        return jid.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and not attached to parent.
        View vi = inflater.inflate(R.layout.syncontact, null);
        size=jid.length;
        // Membership of this key in total_item selects detail_list_bg_clicked instead of
        // detail_list_bg; otherwise both branches fill the row the same way.
        if(!total_item.contains(jid[position])){
        text = (TextView)vi.findViewById(R.id.text);
        typeFace = Typeface.createFromAsset( mctx.getAssets(), "fonts/AccordAltBold.otf");
        text.setTypeface(typeFace);
        text.setTextSize(16);
        text1 = (TextView)vi.findViewById(R.id.text1);
        li=(RelativeLayout) vi.findViewById(R.id.cont_malayout); 
        Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg);
	    li.setBackgroundDrawable(drawable);
	    image=(ImageView) vi.findViewById(R.id.image);
	    text.setText(toper[position]);
	    text1.setText(name[position]);
        text1.setTextSize(12);
        }
        else{
            text = (TextView)vi.findViewById(R.id.text);
            typeFace = Typeface.createFromAsset( mctx.getAssets(), "fonts/AccordAltBold.otf");
            text.setTypeface(typeFace);
            text.setTextSize(16);
            text1 = (TextView)vi.findViewById(R.id.text1);
            li=(RelativeLayout) vi.findViewById(R.id.cont_malayout); 
            Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg_clicked);
  	        li.setBackgroundDrawable(drawable);
  		   image=(ImageView) vi.findViewById(R.id.image);
  		   text.setText(toper[position]);
  		   text1.setText(name[position]);
            text1.setTextSize(12);
            }
        
        // Click handling is wired only for the "syncFragment" caller.
        if(className.equals("syncFragment")){
        li=(RelativeLayout) vi.findViewById(R.id.cont_malayout);
        
       AdapterOnClick onclick=new AdapterOnClick(mctx,multi,li,position,vi,jid,size,type_name);
       onclick.setTotal_item(total_item);
       onclick.setTotal_item_type(total_item_type); 
        li.setOnClickListener(onclick);
        }   
        
       // Both branches assign image, so the padding applies to this row's icon.
       image.setPadding(2, 2, 2, 2);
        return vi;
   }
}

/*
 * Builds a flat list from a set of headers and one JSON string per header, and draws it as grouped
 * rows whose background marks their place in the group. The constructor walks each header's JSON
 * once and fills five parallel arrays indexed by row position, and getView reads only those
 * arrays. Each header gives one header row followed by one entry row per top-level name in its
 * JSON object. When tapping is on, a tap toggles the row's key and header pair in two static lists
 * that all instances share.
 */
package com.velnora.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncAdapter extends BaseAdapter{
	Context mctx;
	private LayoutInflater inflater=null;
	private RelativeLayout li;
	private TextView text1, text2;
	private String[] toper;
	private String[] name,jid,jid_type;
	private Integer[] totalLine;
	/**
	 * Selected keys and their header names, kept as parallel lists where index i of one pairs with
	 * index i of the other.
	 */
	public static ArrayList<String> total_item = null;
	public static ArrayList<String> total_item_type = null;
	/**
	 * An empty string turns tapping off; any other value turns it on.
	 */
	private String multi;
	private ArrayList<String> headder=new ArrayList<String>();
	private ArrayList<String> headderJson=new ArrayList<String>();
	public ArrayList<String> top;
	public ArrayList<String> stringNameList;
	
	FragmentManager fragmentManager ;

	/**
	 * Each header j needs a JSON string at the same index in hJ, or get throws. Rows go in order:
	 * the header row with marker 1 and empty text, key and type, then its entry rows with marker
	 * 0, the top-level name as key and the header as type.
	 */
	public SyncAdapter(Context ctx, ArrayList<String> h, ArrayList<String> hJ,String n, String p,String mul) {
		mctx=ctx;
		headder = h;
		headderJson = hJ;
		multi=mul;
		// Fresh lists on every construction, which drops the selection built through any earlier
		// instance.
		total_item = new ArrayList<String>();
		total_item_type = new ArrayList<String>();
		ArrayList<String> stringidList;
		ArrayList<String> positionList;
		positionList = new ArrayList<String>();
		stringidList= new ArrayList<String>();
		inflater = (LayoutInflater)ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<Integer> count = new ArrayList<Integer>();
		String faj_str;
		String st; boolean nextIsTitle;
		String stt; boolean nextIsValue;
		for(int j=0; j < headder.size(); ++j){
			top.add(headder.get(j));
			count.add(1);
			value.add("");
			positionList.add("");
			stringidList.add("");
			String formJson = headderJson.get(j);
			try {
				// A string that is not a JSON object, or a top-level value that is not an object,
				// throws and is caught below; the header row and any entry rows added before the
				// failure stay, and the rest of that header is skipped.
				JSONObject f_json = new JSONObject(formJson);
				JSONArray f_array_json = f_json.names();
				// Names come from JSONObject.names(), so entries are in whatever order that
				// returns; names() is null for an empty object, which adds no entry rows.
				for(int faj=0; f_array_json != null && faj < f_array_json.length(); faj++){
					// For an inner object whose names come back as a, b, c with values 1, 2, 3,
					// the title becomes ", a = 1, c = 3" and the value ", b = 2"; both keep the
					// leading comma and space.
					st="";stt="";
					nextIsTitle=true;nextIsValue=false;
					faj_str = f_array_json.getString(faj);
					JSONObject f_in_json = f_json.getJSONObject(faj_str);
					JSONArray f_in_json_arr = f_in_json.names(); 
					// Alternating entries go to the title line and the value line
					for(int faji=0; f_in_json_arr != null && faji <f_in_json_arr.length(); faji++){
						String faji_str = f_in_json_arr.getString(faji);
						String faji_str_val = f_in_json.getString(faji_str);
						if(nextIsTitle == true){
							st+=", "+faji_str+" = "+faji_str_val;
							nextIsValue = true;
							nextIsTitle = false;
						}else if(nextIsValue == true){
							stt+=", "+faji_str+" = "+faji_str_val;
							nextIsValue = false;
							nextIsTitle = true;
						}
					}
					top.add(st);
					value.add(stt);
					count.add(0);
					positionList.add(faj_str);
					stringidList.add(headder.get(j));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		
		// The lists were filled in lockstep, so all five arrays have the same length and index i
		// describes row i.
		this.toper = new String[top.size()];
		this.toper = top.toArray(this.toper);
		
		this.name = new String[value.size()];
		this.name = value.toArray(this.name);
		
		this.totalLine = new Integer[count.size()];
		this.totalLine = count.toArray(this.totalLine);
		
		this.jid = new String[positionList.size()];
		this.jid = positionList.toArray(this.jid);
		
		this.jid_type = new String[stringidList.size()];
		this.jid_type = stringidList.toArray(this.jid_type);
	}

	@Override
	public int getCount() {
		// One row per header plus one per entry under it.
		return toper.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns true at the first index where both key and type match; the same key stored under
	 * another header does not count.
	 */
	private static boolean isPairSelected(String key, String type) {
		for(int i=0; i < total_item.size(); i++){
			if(total_item.get(i).equals(key) && total_item_type.get(i).equals(type)){
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final View vi;
		// A new row view is inflated on every call and convertView is not reused, so nothing
		// carries over from a recycled row.
		vi = inflater.inflate(R.layout.synclistadapter, null);
		int size=totalLine.length;
		
		Typeface typeFace;
		typeFace = Typeface.createFromAsset(mctx.getAssets(),"fonts/OpenSans-Semibold.ttf");
		
		
		// Marker 1 is a header row. Entry rows always come after their header, so for them
		// position is at least 1 and position-1 stays in range.
		if(totalLine[position] != 0){
			li = (RelativeLayout) vi.findViewById(R.id.RLayout);
			text1 = (TextView) vi.findViewById(R.id.text1);
			Typeface typeFace1;
			typeFace1 = Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
			text1.setTypeface(typeFace1);
			text1.setText(toper[position]);
			text1.setTextSize(16);
			text1.setText(toper[position]);
		}else{
			// The first entry of a group gets the middle background and shows title and value
			// without the " : " separator or the semibold font that later entries get.
			if(totalLine[position-1] !=0){
				text1 = (TextView) vi.findViewById(R.id.text1);
				text2 = (TextView) vi.findViewById(R.id.text2);
				li = (RelativeLayout) vi.findViewById(R.id.RLayout);
				Drawable drawable = mctx.getResources().getDrawable(R.drawable.case_details_top_background_middle);
		        li.setBackgroundDrawable(drawable);
				text1.setText(toper[position]);
				
				text2.setText(name[position]);
				text1.setTextSize(12);
				text2.setTextSize(12);
				
			}else{
				// The last row of the list closes its group with the bottom background; both inner
				// branches draw it the same way.
				if(position+1==size){
					if(totalLine[position-1]==0){
						text1 = (TextView) vi.findViewById(R.id.text1);
						text2 = (TextView) vi.findViewById(R.id.text2);
						li = (RelativeLayout) vi.findViewById(R.id.RLayout);
						Drawable drawable = mctx.getResources().getDrawable(R.drawable.case_details_top_background_bottom);
				        li.setBackgroundDrawable(drawable);
						text1.setText(toper[position]);
						text1.append(" : ");
						text2.setText(name[position]);
						text1.setTextSize(12);
						text2.setTextSize(12);
						text1.setTypeface(typeFace);
						text2.setTypeface(typeFace);
					}else{
						text1 = (TextView) vi.findViewById(R.id.text1);
						text2 = (TextView) vi.findViewById(R.id.text2);
						li = (RelativeLayout) vi.findViewById(R.id.RLayout);
						Drawable drawable = mctx.getResources().getDrawable(R.drawable.case_details_top_background_bottom);
				        li.setBackgroundDrawable(drawable);
						text1.setText(toper[position]);
						text1.append(" : ");
						text2.setText(name[position]);
						text1.setTextSize(12);
						text2.setTextSize(12);
						text1.setTypeface(typeFace);
						text2.setTypeface(typeFace);
					}				}else{
						// An entry followed by a header row ends its group and gets the bottom
						// background; position+1 is in range because the last row was handled
						// above.
						if(totalLine[position+1]!=0){
							text1 = (TextView) vi.findViewById(R.id.text1);
							text2 = (TextView) vi.findViewById(R.id.text2);
							li = (RelativeLayout) vi.findViewById(R.id.RLayout);
							Drawable drawable = mctx.getResources().getDrawable(R.drawable.case_details_top_background_bottom);
					        li.setBackgroundDrawable(drawable);
							text1.setText(toper[position]);
							text1.append(" : ");
							text2.setText(name[position]);
							text1.setTextSize(12);
							text2.setTextSize(12);
							
							text1.setTypeface(typeFace);
							text2.setTypeface(typeFace);
							
						}else{
							// Only an entry between two other entries reaches here, so this test
							// always holds, and the row gets the middle background.
							if(totalLine[position+1]==0 && totalLine[position-1] ==0){
								text1 = (TextView) vi.findViewById(R.id.text1);
								text2 = (TextView) vi.findViewById(R.id.text2);
								li = (RelativeLayout) vi.findViewById(R.id.RLayout);
								Drawable drawable = mctx.getResources().getDrawable(R.drawable.case_details_top_background_middle);
						        li.setBackgroundDrawable(drawable);
								text1.setText(toper[position]);
								text1.append(" : ");
								text2.setText(name[position]);
								text1.setTextSize(12);
								text2.setTextSize(12);
								
								text1.setTypeface(typeFace);
								text2.setTypeface(typeFace);
							}
						
						
						}
					
				}
			
						
			
			
		}
		
		}
		// Every branch above set li for this row, so the listener goes on this row's layout.
		li.setOnClickListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View v) 
		    {
		    	if(multi.equals("")){
                }else{
	                li = (RelativeLayout) vi.findViewById(R.id.RLayout);
	                mctx.getResources();
	                ArrayList<String> temp_arr = new ArrayList<String>();
	                ArrayList<String> temp_arr_type = new ArrayList<String>();
	                	// Tapping toggles the row's key/type pair. A row counts as selected only
	                	// when its key and its type appear together at the same index.
	                	if(isPairSelected(jid[position], jid_type[position])){
	                		// Removal rebuilds both lists without every index matching the pair,
	                		// duplicates included, and then points the static fields at the new
	                		// lists, so a reference held to the old lists no longer follows the
	                		// selection.
	                		for(int pos=0;pos<total_item.size();pos++){
	                			if(total_item.get(pos).equals(jid[position]) && total_item_type.get(pos).equals(jid_type[position])){
	                				
	                			}else{
	                				temp_arr.add(total_item.get(pos));
	                				temp_arr_type.add(total_item_type.get(pos));
	                			}
	                		}
	                		total_item=temp_arr;
	                		total_item_type = temp_arr_type;
	                	}else{
	                		// Appending to both lists together keeps their indices paired. Header
	                		// rows carry an empty key and type, so tapping one toggles that empty
	                		// pair.
	                		total_item.add(jid[position]);  
	                		total_item_type.add(jid_type[position]);
	                	}
                }
		                
		    }
		});
		
		return vi;
	}

}

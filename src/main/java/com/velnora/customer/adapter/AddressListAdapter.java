/*
 * Builds address rows for a list view from a map keyed by id, where each value holds a list of
 * field names and a parallel list of field values. The constructor flattens the map once into
 * three parallel arrays of ids, titles and body text. getCount and getView read those arrays, and
 * the kept map supplies only a size. getView inflates one of two layouts chosen by the header
 * name, then fills the title and body, sets the background and icon, and wires a click that opens
 * AddressDetailsActivity with the row's id and the login, JSON and company values given to the
 * constructor.
 */
package com.velnora.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;
import com.velnora.common.util.ContactsDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.activity.AddressDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AddressListAdapter extends BaseAdapter
{

	/**
	 * Loaded from the constructor's image resource id on each getView call and set as the row
	 * icon.
	 */
	Drawable iconDrawable;

	/**
	 * Views of the row most recently bound in getView; each call reassigns them before use, so
	 * they carry no state from one row to the next.
	 */
	private TextView text, text1, text_key;
	private ImageView image;
	private RelativeLayout li;

	private String typename, headername, internalid, CompanyName = "";

	/**
	 * Parallel row arrays filled in the constructor, sharing the same index: name holds the body
	 * text, toper the title and jid the map key.
	 */
	private String[] name, toper, jid;

	private String username, password, headder, jsonString;
	private HashMap<String, ArrayList<ArrayList<String>>> addHashMap;
	private LayoutInflater inflater = null;
	private Typeface typeFace;
	private ContactsDBAdapter db = null;
	/**
	 * Ids whose rows are drawn with a solid green background in place of detail_list_bg.
	 */
	private ArrayList<String> newly_edited = new ArrayList<>();
	Context mctx;
	private int image1;

	/**
	 * Each map value must hold at least two lists, field names at index 0 and values at index 1,
	 * with a value for every name index; a shorter list throws IndexOutOfBoundsException. Row
	 * order follows the HashMap's key iteration, which is not sorted.
	 */
	public AddressListAdapter(Context context,
			HashMap Map, int image,
			String header, String UserName, String Password,
			String headerName, String internalid, String jsonstring,
			String typename, String companyName)
	{
		db = new ContactsDBAdapter(context);
		mctx = context;
		// The map is kept, not copied, while the row arrays and getCount stay as built here.
		addHashMap = Map;
		username = UserName;
		password = Password;
		headder = header;
		jsonString = jsonstring;
		this.typename = typename;
		this.headername = headerName;
		this.internalid = internalid;
		this.CompanyName = companyName;
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String> top = new ArrayList<String>();
		ArrayList<String> stringidList = new ArrayList<String>();
		image1 = image;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// For each entry, the field named by the header becomes the title and
		// the remaining non-empty fields are joined line by line
		Iterator<String> myVeryOwnIterator = addHashMap.keySet().iterator();
		while (myVeryOwnIterator.hasNext())
		{
			String key = myVeryOwnIterator.next();
			ArrayList<ArrayList<String>> arrayAddList = addHashMap.get(key);
			// An empty list adds no id, title or text, so toper and name line up with jid by
			// position.
			if (!arrayAddList.isEmpty())
			{
				stringidList.add(key);
				ArrayList<String> stringNameList = arrayAddList.get(0);
				ArrayList<String> stringAddList = arrayAddList.get(1);

				String st = "";
				String stt = "";
				// Example with header "Title", names [Title, Street, City] and values [Home, 1
				// Main St, Leeds]: stt becomes "Home" and st becomes "1 Main St\nLeeds". An empty
				// value is skipped. If no name equals the header, the title stays "", and if the
				// header name repeats, the last match wins.
				for (int cnt = 0; cnt < stringNameList.size(); cnt++)
				{
					if (stringNameList.get(cnt).equals(headder))
					{
						stt = stringAddList.get(cnt);

					} else if (st.equals("") && !stringAddList.get(cnt).equals(""))
					{
						st += stringAddList.get(cnt);

					} else if (!stringAddList.get(cnt).equals(""))
					{
						st += "\n";
						st += stringAddList.get(cnt);
					}
					
				}
				top.add(stt);
				value.add(st);
			}
		}
		toper = new String[top.size()];
		toper = top.toArray(toper);
		name = new String[value.size()];
		name = value.toArray(name);
		jid = new String[stringidList.size()];
		jid = stringidList.toArray(jid);

	}

	public int getCount()
	{
		// The count comes from the row arrays, which skip empty entries.
		return jid.length;

	}

	/**
	 * The item is the position itself, boxed as an Integer, so no row data is exposed here.
	 */
	public Object getItem(int position)
	{
		return position;

	}

	/**
	 * The id equals the position, so it names a slot in this adapter's arrays rather than a map
	 * key.
	 */
	public long getItemId(int position)
	{
		return position;

	}

	/**
	 * A headername of "ADDRESS LIST" selects layout item2, with the title in text_key at 15 and
	 * the body in text1 at 12. Any other header uses item1, with the title in text at 16 and the
	 * body at 12. A recycled convertView is reused without inflating, which fits because
	 * headername does not change for one adapter.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		if (headername.equals("ADDRESS LIST"))
		{
			if (convertView == null)
			{
				vi = inflater.inflate(R.layout.item2, null);
			}
			Resources resources = null;

			resources = mctx.getResources();

			iconDrawable = resources.getDrawable(image1);

			// size and the display height and width feed only the branch choices below; every
			// branch sets the same views, sizes, font and background, so a row looks the same at
			// any position or orientation.
			int size = addHashMap.size();
			DisplayMetrics metrics = mctx.getResources().getDisplayMetrics();
			int height = metrics.heightPixels;
			int width = metrics.widthPixels;

			if (position == 0)
			{
				// The bold font is read from the app's assets on every bind.
				typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
				text1 = (TextView) vi.findViewById(R.id.text1);
				text_key = (TextView) vi.findViewById(R.id.text_key);
				li = (RelativeLayout) vi.findViewById(R.id.malayout);

				Resources res = mctx.getResources();
				if (height < (width))
				{
					// The background is reset to detail_list_bg before the green check, so a
					// recycled row that was green for another id does not keep that color.
					Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
					li.setBackgroundDrawable(drawable);
					if (newly_edited.contains(jid[position]))
					{
						li.setBackgroundColor(Color.parseColor("#00FF00"));
					}
				} else
				{
					Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
					li.setBackgroundDrawable(drawable);
					if (newly_edited.contains(jid[position]))
					{
						li.setBackgroundColor(Color.parseColor("#00FF00"));
					}
				}
				image = (ImageView) vi.findViewById(R.id.image);

				text1.setText(name[position]);
				text1.setTextSize(12f);
				text_key.setText(toper[position]);
				text_key.setTextSize(15f);
				text_key.setTypeface(typeFace);

			} else if (position == (size - 1))
			{
				typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
				text1 = (TextView) vi.findViewById(R.id.text1);
				text_key = (TextView) vi.findViewById(R.id.text_key);
				li = (RelativeLayout) vi.findViewById(R.id.malayout);

				Resources res = mctx.getResources();
				if (height < (width))
				{
					Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
					li.setBackgroundDrawable(drawable);
					if (newly_edited.contains(jid[position]))
					{
						li.setBackgroundColor(Color.parseColor("#00FF00"));
					}
				} else
				{
					Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
					li.setBackgroundDrawable(drawable);
					if (newly_edited.contains(jid[position]))
					{
						li.setBackgroundColor(Color.parseColor("#00FF00"));
					}
				}
				image = (ImageView) vi.findViewById(R.id.image);

				text1.setText(name[position]);
				text1.setTextSize(12f);
				text_key.setText(toper[position]);
				text_key.setTextSize(15f);
				text_key.setTypeface(typeFace);

			} else
			{
				typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
				text1 = (TextView) vi.findViewById(R.id.text1);
				text_key = (TextView) vi.findViewById(R.id.text_key);
				li = (RelativeLayout) vi.findViewById(R.id.malayout);

				Resources res = mctx.getResources();

				if (height < (width))
				{
					Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
					li.setBackgroundDrawable(drawable);
					if (newly_edited.contains(jid[position]))
					{
						li.setBackgroundColor(Color.parseColor("#00FF00"));
					}
				} else
				{
					Drawable drawable = res.getDrawable(R.drawable.detail_list_bg);
					li.setBackgroundDrawable(drawable);
					if (newly_edited.contains(jid[position]))
					{
						li.setBackgroundColor(Color.parseColor("#00FF00"));
					}
				}
				image = (ImageView) vi.findViewById(R.id.image);

				text1.setText(name[position]);
				text1.setTextSize(12f);
				text_key.setText(toper[position]);
				text_key.setTextSize(15f);
				text_key.setTypeface(typeFace);

			}
		} else
		{
			if (convertView == null)
			{
				vi = inflater.inflate(R.layout.item1, null);
			}

			Resources resources = null;

			resources = mctx.getResources();

			iconDrawable = resources.getDrawable(image1);

			// As in the other layout, the position branches here apply identical settings: bold
			// asset font at 16 on the title, 12 on the body, detail_list_bg, or green for ids in
			// newly_edited.
			int size = addHashMap.size();
			if (position == 0)
			{
				text = (TextView) vi.findViewById(R.id.text);
				typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
				text.setTypeface(typeFace);
				text.setTextSize(16f);

				text1 = (TextView) vi.findViewById(R.id.text1);
				li = (RelativeLayout) vi.findViewById(R.id.malayout);
				
				Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg);
				li.setBackgroundDrawable(drawable);

				if (newly_edited.contains(jid[position]))
				{
					li.setBackgroundColor(Color.parseColor("#00FF00"));
				}
				image = (ImageView) vi.findViewById(R.id.image);

				text.setText(toper[position]);
				text1.setText(name[position]);
				text1.setTextSize(12f);

			} else if (position == (size - 1))
			{
				text = (TextView) vi.findViewById(R.id.text);
				typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
				text.setTypeface(typeFace);
				text.setTextSize(16f);

				text1 = (TextView) vi.findViewById(R.id.text1);
				li = (RelativeLayout) vi.findViewById(R.id.malayout);
				
				Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg);
				li.setBackgroundDrawable(drawable);
				
				if (newly_edited.contains(jid[position]))
				{
					li.setBackgroundColor(Color.parseColor("#00FF00"));
				}
				image = (ImageView) vi.findViewById(R.id.image);

				text.setText(toper[position]);
				text1.setText(name[position]);
				text1.setTextSize(12f);

			} else
			{
				text = (TextView) vi.findViewById(R.id.text);
				typeFace = Typeface.createFromAsset(mctx.getAssets(), "fonts/AccordAltBold.otf");
				text.setTypeface(typeFace);
				text.setTextSize(16f);

				text1 = (TextView) vi.findViewById(R.id.text1);
				li = (RelativeLayout) vi.findViewById(R.id.malayout);
				
				Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg);
				li.setBackgroundDrawable(drawable);
				
				if (newly_edited.contains(jid[position]))
				{
					li.setBackgroundColor(Color.parseColor("#00FF00"));
				}
				image = (ImageView) vi.findViewById(R.id.image);

				text.setText(toper[position]);
				text1.setText(name[position]);
				text1.setTextSize(12f);
			}
		}
		// li is the current row's layout, assigned in every branch above, so the click belongs to
		// this row. position is captured as final and maps through jid to the map key sent as
		// Addresslist.
		li.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// The extras pass the constructor's login, JSON, header, type, internal id and
				// company through unchanged, with fileName taken from Util.addressJson.
				Intent intentAdress = new Intent(mctx, AddressDetailsActivity.class);
				intentAdress.putExtra("formvalue", "ADDRESS");
				intentAdress.putExtra("Username", username);
				intentAdress.putExtra("Password", password);
				intentAdress.putExtra("fileName", Util.addressJson);
				intentAdress.putExtra("cdjson", jsonString);
				intentAdress.putExtra("headerName", headername);
				intentAdress.putExtra("typename", typename);
				intentAdress.putExtra("id", internalid);
				intentAdress.putExtra("CompanyName", CompanyName);
				intentAdress.putExtra("Addresslist", jid[position]);
				// CLEAR_TOP closes activities above an existing AddressDetailsActivity in the task
				// instead of adding another. The cast below requires the context to be an
				// Activity, otherwise it throws ClassCastException.
				intentAdress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentAdress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				((Activity) mctx).overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
				mctx.startActivity(intentAdress);
			}
		});
		// The padding is in pixels (left 3, the rest 6), and the same icon drawable is used for
		// every row.
		image.setPadding(3, 6, 6, 6);
		image.setImageDrawable(iconDrawable);
		return vi;
	}
}

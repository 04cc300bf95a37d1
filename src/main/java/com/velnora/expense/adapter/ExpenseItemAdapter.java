/*
 * Lists expense item rows with a bold font and list background. Tapping any row opens
 * ExpenseItemsActivity with the stored username, password and internal id.
 */
package com.velnora.expense.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.activity.R;
import com.velnora.expense.activity.ExpenseItemsActivity;

public class ExpenseItemAdapter extends BaseAdapter 
{
	private Context mctx;
	private String 			username,password,internalid;
	/**
	 * Only the length of this array is read, and it sets the row count.
	 */
	private String[] data;
	private LayoutInflater inflater = null;

	public ExpenseItemAdapter(Context ctx, String name, String pass, String id, int[] mStrings, String[] items)
	{
		mctx = ctx;
		username=name;password=pass;internalid=id;
		data = items;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {

		return data.length;
	}

	public Object getItem(int arg0) {

		return arg0;
	}

	public long getItemId(int arg0) {

		return arg0;
	}

	/**
	 * A new row is inflated on each call, and convertView is ignored.
	 */
	public View getView(int pos, View v, ViewGroup parent) 
	{
		View view;

			view = inflater.inflate(R.layout.expensedetailsbottom_item, null);
			TextView txt_vw = (TextView) view.findViewById(R.id.txt_item);
			Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
			txt_vw.setTypeface(typeFace);
			RelativeLayout rel_lay = (RelativeLayout) view.findViewById(R.id.item);
			Drawable drawable = mctx.getResources().getDrawable(R.drawable.detail_list_bg);
			rel_lay.setBackgroundDrawable(drawable);
			// Every row starts the same activity with the same extras, whatever its position.
			rel_lay.setOnClickListener(new View.OnClickListener()
			{
				@SuppressLint("InlinedApi")
				public void onClick(View v) 
				{
					Intent intent=new Intent(mctx, ExpenseItemsActivity.class);
					intent.putExtra("Username",username);
					intent.putExtra("Password",password);
					intent.putExtra("internalid",internalid);
					// CLEAR_TOP reuses an ExpenseItemsActivity already in the task, finishing the
					// activities above it instead of stacking a second one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					mctx.startActivity(intent);
				}
			});
			return view;
	}

}

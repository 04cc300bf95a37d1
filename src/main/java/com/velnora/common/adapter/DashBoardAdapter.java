/*
 * Backs the dashboard list. Each position shows a label and an icon taken from parallel arrays and
 * carries a numeric id that chooses which screen a tap opens. The constructor stores the arrays,
 * the user name and the password. getView binds a row and attaches a click listener. While the
 * ChangeFlag flag reads false and Connection.checkConnection succeeds, the listener starts the
 * matching activity with the credentials and a "room" of "dashadapter" as extras; with no
 * connection it shows a toast instead. Every bind writes false to the flag, so rebinding rows
 * clears a flag set elsewhere.
 */
package com.velnora.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.casepart.activity.CaseListActivity;
import com.velnora.common.activity.ChangeFlag;
import com.velnora.common.activity.R;
import com.velnora.common.util.Connection;
import com.velnora.customer.activity.CustomerListActivity;
import com.velnora.expense.activity.ExpenseListActivity;
import com.velnora.orders.activity.OrdersListActivity;
import com.velnora.timesheet.activity.LastFiveTimesheetActivity;

public class DashBoardAdapter extends BaseAdapter 
{
	Context mctx;
	/**
	 * Icon ids, labels and action ids are parallel arrays: position p uses img[p], value[p] and
	 * id[p], so img and value must be at least as long as id.
	 */
	private Integer[] img;
	private Integer[] id;
	private String[] value;
	private String name,Pass;
	/**
	 * li, image and text are overwritten on every getView call, so they only hold the views of the
	 * most recently bound row; the click handler relies on the captured position, not on these
	 * fields.
	 */
	private LinearLayout li;
	private ImageView image;
	final int RESULT_OK = -1;
	private LayoutInflater inflater=null;
	private TextView text;
	
	
	public DashBoardAdapter(Context ctx, Integer[] imgid,String[] val,Integer[] id,String user,String pass)
	{
		mctx=ctx;
		img=imgid;
		this.name=user;
		this.Pass=pass;
		this.value=val;
		this.id=id;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	

	@Override
	public int getCount() 
	{
		// The row count comes from id alone; with three ids and two labels, binding the third row
		// throws ArrayIndexOutOfBoundsException.
		return id.length;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself, boxed, rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) 
	{
		View vi=v;
		// A recycled row is reused; only a null convertView inflates detail_item_list, and all
		// views below are looked up and rebound in both cases.
		if(v == null)
        {
			vi = inflater.inflate(R.layout.detail_item_list, null);
        }
		
		Resources res=mctx.getResources();
		final Drawable de=res.getDrawable(img[position]);
		text=(TextView)vi.findViewById(R.id.text);
		// The font asset is loaded again on each bind, and the path must exist or createFromAsset
		// throws.
		Typeface typeFace=Typeface.createFromAsset(mctx.getAssets(),"fonts/AccordAltBold.otf");
		text.setTypeface(typeFace);
		text.setTextSize((float)16.0);
		li=(LinearLayout)vi.findViewById(R.id.malayout);
		Drawable d=mctx.getResources().getDrawable(R.drawable.detail_list_bg);
		li.setBackgroundDrawable(d);
		
		image=(ImageView)vi.findViewById(R.id.image);
		text.setText(value[position]);
		
		
		
		 //reset the flag; clicks are ignored while it is set
		 ChangeFlag fg=new ChangeFlag(mctx);
		 fg.flagchange(false);
		 
		// The listener sits on the row's LinearLayout, and the final position is captured so the
		// handler reads id[position] at tap time.
		li.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				ChangeFlag ff=new ChangeFlag(mctx);
				boolean flag=ff.readFlag();
						
				if(flag==false)
				{
					
					// Ids 1 to 7 each open one screen; any other id matches no case, and the tap
					// does nothing.
					switch (id[position]) 
						{
							case 1:
							{
								  if(Connection.checkConnection(mctx))
								  {
									  // Cases 1 to 3 add NEW_TASK and CLEAR_TOP and leave the
									  // dashboard running, whereas cases 4 to 7 add CLEAR_TASK and
									  // CLEAR_TOP and finish the dashboard after starting the next
									  // screen.
									  Intent intent=new Intent(mctx.getApplicationContext(),CustomerListActivity.class);
									  int image=R.drawable.customerlistdesign;
									  intent.putExtra("room","dashadapter");
									  intent.putExtra("image",image );
									  intent.putExtra("jsonname", "customer");
									  intent.putExtra("typename", "CUSTOMER");
									  intent.putExtra("Username", name);
									  intent.putExtra("Password", Pass);
									  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									  ((Activity)mctx).overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
									  // overridePendingTransition is called on mctx cast to
									  // Activity, so the adapter must be built with an Activity
									  // context or a tap throws ClassCastException.
									  mctx.startActivity(intent);
								  }
								  else
								  {
									
								  		Toast.makeText(mctx,"Connetion Not Available",Toast.LENGTH_LONG).show();
								  }
							}
							break;
							
							case 2:
							{
							  if(Connection.checkConnection(mctx))
							  {
								  // Cases 2 and 3 open the same OrdersListActivity and differ only
								  // in the typename extra, "salesorder" versus "estimate".
								  Intent intent=new Intent(mctx.getApplicationContext(),OrdersListActivity.class);
								  int image=R.drawable.orders_normal;
								  intent.putExtra("room","dashadapter");
								  intent.putExtra("typename","salesorder");
								  intent.putExtra("image",image );
								  intent.putExtra("Username", name);
								  intent.putExtra("Password", Pass);
								  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								  
								  ((Activity)mctx).overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
								  mctx.startActivity(intent);
							  }
							  else
							  {
								
							  		Toast.makeText(mctx,"Connetion Not Available",Toast.LENGTH_LONG).show();
							  }
							}
							break;
							
							case 3:
							{
							   if(Connection.checkConnection(mctx))
							   {
								   Intent intent=new Intent(mctx.getApplicationContext(),OrdersListActivity.class);			  			
								   int image=R.drawable.orders_normal;
								   intent.putExtra("room","dashadapter");
								   intent.putExtra("image",image );
								   intent.putExtra("typename","estimate");
								   intent.putExtra("Username", name);
								   intent.putExtra("Password", Pass);
								   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								   
								   ((Activity)mctx).overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
								   mctx.startActivity(intent);
							   }
							   else
							   {
								  
							  		Toast.makeText(mctx,"Connetion Not Available",Toast.LENGTH_LONG).show();
							   }
							}
							break;
							
							case 4:
						{
							if(Connection.checkConnection(mctx))
							{
								// Cases 4 and 5 both open CaseListActivity; the opencase extra,
								// false here and true in case 5, is what tells them apart.
								Intent i=new Intent(mctx.getApplicationContext(),CaseListActivity.class);
								i.putExtra("jsonname", "customer");
								i.putExtra("Username", name);
								i.putExtra("Password", Pass);
								i.putExtra("room","dashadapter");
								i.putExtra("opencase",false);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								
								((Activity)mctx).overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
								mctx.startActivity(i);
								((Activity)mctx).finish();
							}
							else
							{
						  		Toast.makeText(mctx,"Connection Not Available",Toast.LENGTH_LONG).show();
							}

						}
						break;
							
							case 5:
						{
							   if(Connection.checkConnection(mctx))
							   {
									Intent i1=new Intent(mctx.getApplicationContext(),CaseListActivity.class);
									i1.putExtra("jsonname", "customer");
									i1.putExtra("Username", name);
									i1.putExtra("Password", Pass);
									i1.putExtra("room","dashadapter");
									i1.putExtra("opencase",true);
									i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									
									((Activity)mctx).overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
									mctx.startActivity(i1);
									((Activity)mctx).finish();
							   }
							   else
							   {
							  		Toast.makeText(mctx,"Connection Not Available",Toast.LENGTH_LONG).show();
							   }
							   
						}
						break;
							
						
							case 6:
							{
								if(Connection.checkConnection(mctx))
								{
									Intent e=new Intent(mctx.getApplicationContext(),ExpenseListActivity.class);
									e.putExtra("Username", name);
									e.putExtra("Password", Pass);
									// The type is passed under the key "Typename" with a capital
									// T, unlike the "typename" key used by cases 1 to 3, so the
									// receiving activity must read that exact key.
									e.putExtra("Typename", "expensereport");
									e.putExtra("room","dashadapter");
									e.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								    e.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								    
								    ((Activity)mctx).overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
								    mctx.startActivity(e);
								    ((Activity)mctx).finish();
								}
								else
								{
								   Toast.makeText(mctx,"Connection Not Available",Toast.LENGTH_LONG).show();
								}						

							}
							break;
							
							case 7:
							{
								if(Connection.checkConnection(mctx))
								{
									// The timesheet screen receives only the credentials, with no
									// room or type extras.
									Intent e=new Intent(mctx.getApplicationContext(),LastFiveTimesheetActivity.class);
									e.putExtra("Username", name);
									e.putExtra("Password", Pass);
									e.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								    e.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								    
								    ((Activity)mctx).overridePendingTransition(R.layout.push_left_in,R.layout.push_left_out);
								    mctx.startActivity(e);
								    ((Activity)mctx).finish(); 
								}
								else
								{
								   Toast.makeText(mctx,"Connection Not Available",Toast.LENGTH_LONG).show();
								}						

							}
							break;
							
					   }
								
				}
				
			}
			
			
		});
		
		
		
		
		
		// The 10 px padding and the icon are reapplied on every bind, so a recycled row never
		// keeps an earlier position's drawable.
		image.setPadding(10, 10, 10, 10);
		image.setImageDrawable(de);
		
		return vi;
	}

}

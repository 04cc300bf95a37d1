/*
 * Adds incremental loading to a form list whose wrapped adapter holds a single item, the list of
 * rows shown so far, filled in batches from the full list addtotal. getPendingView supplies a
 * placeholder row with a spinning throbber. cacheInBackground reports whether rows remain, and
 * appendCachedData copies the next batch into the shown list.
 */
package com.velnora.common.formcomponents;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;

import com.velnora.common.activity.R;
import com.velnora.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class ScrollAdapterForm extends ScrollingAdapterForm {  

      private RotateAnimation rotate=null;  
      private View pendingView=null;  
      private ArrayList<String> addtotal;
      
      public ScrollAdapterForm(Context ctx, ArrayList<ArrayList<String>> rows,  
              ArrayList<String> addHashMap, String editvalue,String typeName,HashMap<String, String>_labelValueMap,ArrayList<ArrayList<FormWidget>> OuterFormList) {  
    super(new CustomArrayAdapterForm(ctx,R.layout.row, R.id.text1, rows,editvalue,typeName,_labelValueMap,OuterFormList), addHashMap);  

    // The animation is one full turn about the view's centre, lasting Util.waitTimer and
    // restarting without end.
    rotate=new RotateAnimation(0f, 360f,  
            Animation.RELATIVE_TO_SELF, 0.5f,  
            Animation.RELATIVE_TO_SELF, 0.5f);  
    rotate.setDuration(Util.waitTimer);  
    rotate.setRepeatMode(Animation.RESTART);  
    rotate.setRepeatCount(Animation.INFINITE);  
    addtotal=addHashMap;
}  

@Override  

protected View getPendingView(ViewGroup parent){  

View row=LayoutInflater.from(parent.getContext()).inflate(R.layout.row, null);  

pendingView=row.findViewById(R.id.throbber);  

startProgressAnimation();  

return(row);  

}  

@Override  

protected boolean cacheInBackground(){  

// Short pause, then report whether more rows remain to be shown
SystemClock.sleep(1000);  

// True while the wrapped adapter's count is below the size of the full row list.
return(getWrappedAdapter().getCount()<addtotal.size());  

}  

public void startProgressAnimation() {  

// pendingView is null until getPendingView has run, so nothing animates before then.
if (pendingView!=null){  

   pendingView.startAnimation(rotate);  

    }  

}  

@Override  

protected void appendCachedData(ArrayList<String> addHashMapScroll) {  
	
    if (getWrappedAdapter().getCount()<addHashMapScroll.size()) {  
        ArrayAdapter<ArrayList<String>> adapter=(ArrayAdapter<ArrayList<String>>)getWrappedAdapter();  
        	ArrayList<String> shownRows=adapter.getItem(0);
        	int totalline=shownRows.size();
        // diff is the number of rows not yet shown, and at most Util.listlength of them are added.
        // With 10 shown, 35 in total and listlength 20, rows 10 to 29 are added; with 25 in total,
        // rows 10 to 24 are added.
        int diff=addHashMapScroll.size()-totalline;
        adapter.clear(); 
        if(diff!=0)
        {
        if(diff>Util.listlength){
    	for(int i=totalline;i<Util.listlength+totalline;i++)
    	{
    		shownRows.add(addHashMapScroll.get(i));
    	}
        }else
        {
        	for(int i=totalline;i<totalline+diff;i++)
        	{
        		shownRows.add(addHashMapScroll.get(i));
        	}
        }
      } 
        // The adapter is cleared and the grown list is added back as its only item.
        adapter.clear();
        adapter.add(shownRows); 
    }  
}  
}

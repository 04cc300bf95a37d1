/*
 * Shows a Dialog subclass either as a bare progress spinner or as a searchable pick list. Each
 * spinner overload of show passes down to the seven-argument version, which sets up and shows the
 * instance passed as progress rather than this. The list version keeps the full item list in
 * totalArray and the visible rows in _adapter, and wraps the rows in innerArray. It picks
 * ScrollAdapterForm when the rows reach Util.listlength and CustomArrayAdapterForm otherwise.
 * Typing in the search box rebuilds the rows by case-insensitive prefix match, and cancelling or
 * pressing back calls progressInit on a new FormAutoCompleteEditText.
 */
package com.velnora.common.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.common.formcomponents.CustomArrayAdapterForm;
import com.velnora.common.formcomponents.FormAutoCompleteEditText;
import com.velnora.common.formcomponents.FormWidget;
import com.velnora.common.formcomponents.ScrollAdapterForm;
import com.velnora.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class MyProgressDialogActivity extends Dialog {

    /**
     * Full unfiltered item list from the last list show; filtering reads candidates from it, not
     * from _adapter.
     */
    private ArrayList<String> totalArray;
    /**
     * The dialog that the list version of show sets up; it is the progress argument, which need
     * not be this instance.
     */
    private MyProgressDialogActivity dialog;
    private HashMap<String, String> _labelValueMap;
    private String typeName="";
    /**
     * Rows currently offered; it is cleared before each text change and refilled with the matches,
     * so results do not pile up across keystrokes.
     */
    private ArrayList<String> _adapter;
    private EditText edt;
    private ListView lst;
    /**
     * Constructor context, used for the title font, the display metrics and every adapter the list
     * builds.
     */
    private Context ctx;
    private String editv;
    private ArrayList<ArrayList<FormWidget>> OuterFormList;

	public MyProgressDialogActivity(Context context) {
        super(context, R.style.NewDialog);
        ctx=context;
	}

    public MyProgressDialogActivity show(Context context, CharSequence title,
            CharSequence message, MyProgressDialogActivity progress) {
        // Defaults indeterminate to false.
        return show(context, title, message, false,progress);
    }

    public MyProgressDialogActivity show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate,MyProgressDialogActivity progress) {
        // Defaults to not cancelable with no cancel listener.
        return show(context, title, message, indeterminate, false, null,progress);
    }

    public MyProgressDialogActivity show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate, boolean cancelable,MyProgressDialogActivity progress) {
    	return show(context, title, message, indeterminate, cancelable, null,progress);
    }

    public MyProgressDialogActivity show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate,
            boolean cancelable, OnCancelListener cancelListener,MyProgressDialogActivity progress) {
        // This local hides the dialog field, and every setting goes to progress, so calling show
        // on one instance can configure and show another.
        final MyProgressDialogActivity dialog = progress;
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Touches outside never dismiss the dialog, even when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        // addContentView adds to the existing content, so each call on the same instance adds
        // another ProgressBar.
        dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }
    
    /**
     * Builds the search list from items and shows progress. The list starts with at most the first
     * 50 items, e.g. 120 items give 50 rows and 30 items give 30 rows. totalArray keeps a
     * copy of items, so the earlier clear() never empties the list a caller passed in.
     */
    public MyProgressDialogActivity show(MyProgressDialogActivity progress, String title, ArrayList<String> items, 
    		String editvalue, String type, HashMap<String, String> labelValueMap, ArrayList<ArrayList<FormWidget>> outerFormList, String fieldname)
	{
        dialog = progress;
        typeName=type;
        this._labelValueMap=labelValueMap;
        this.OuterFormList = outerFormList;
        if(totalArray!=null)
        {
        	// Empties only the previous list object; a fresh copy of items replaces it below.
        	totalArray.clear();
        	
        }
        // Wraps a single list, the visible rows; both adapter types receive this wrapper.
        final ArrayList<ArrayList<String>> innerArray=new ArrayList<ArrayList<String>>();
        
        totalArray = new ArrayList<String>(items);
        editv = editvalue;
    	_adapter = new ArrayList<String>();
    	// Show at most the first 50 entries initially
    	if(totalArray.size()>=Util.listlength)
    	{
    		for(int i=0; i<Util.listlength; i++)
    		{
    			_adapter.add(totalArray.get(i));
    		}
    	}
    	else
    	{
    		// items.size() equals totalArray.size() here because totalArray is a copy of items.
    		for(int i=0; i<items.size(); i++)
    		{
    			_adapter.add(totalArray.get(i));
    		}
    	}
    	innerArray.add(_adapter);

        // This null listener is replaced by the one set further down, which is the one that runs
        // on cancel.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(null);
        dialog.setCanceledOnTouchOutside(false);
        
        dialog.setContentView(R.layout.autocomviewlayout);
        
        RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.autocomviewlay);
        edt = (EditText) dialog.findViewById(R.id.edit_text); 
        edt.setHint("Search");
        edt.setTextSize(15f);
        TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
        dialog_title.setText(" "+title);
        Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(),
				"fonts/AccordAltBold.otf");
        dialog_title.setTextSize(18f);
        edt.setTypeface(typeFace);
        
     // Get the actual screen resolution       
		ViewGroup.LayoutParams rlp=rl.getLayoutParams();
		DisplayMetrics ds=ctx.getResources().getDisplayMetrics();
		int actualHight=ds.heightPixels;
		int actualWidth=ds.widthPixels;
        

		// The container takes 60% of the screen height and 80% of its width, e.g. a 720x1280
		// display gives 576 px wide by 768 px high.
		rlp.height=(int)(actualHight*(0.6));
		rlp.width=(int)(actualWidth*(0.8));
		
		ViewGroup.LayoutParams elp=edt.getLayoutParams();
		// The search box gets the same width as the container.
		elp.width=(int)(actualWidth*(0.8));
		
		
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				final FormAutoCompleteEditText fac = new FormAutoCompleteEditText();
				fac.progressInit();
			}
		});

        lst = (ListView) dialog.findViewById(R.id.list);
        // ScrollAdapterForm gets totalArray and the value stored in _labelValueMap under
        // fieldname, while CustomArrayAdapterForm gets editv instead.
        if(_adapter.size()>=Util.listlength)
        {
		    lst.setAdapter(new ScrollAdapterForm(ctx, innerArray, totalArray, 
		    		_labelValueMap.get(fieldname), typeName,_labelValueMap,OuterFormList));
        }
        else
        {
            lst.setAdapter(new CustomArrayAdapterForm(ctx, R.layout.row, R.id.text1, 
            		innerArray, editv, typeName,_labelValueMap,OuterFormList));
        }        

        edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {              
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
                // Clearing here lets onTextChanged start from empty lists; innerArray may hold
                // _adapter itself, so both are cleared.
                if(_adapter!=null)
                {
		            _adapter.clear();
		            innerArray.clear();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
            	final ArrayList<String> inner_adapter=new ArrayList<String>();
                String v = edt.getText().toString();
                
                if(v!=null)
                {
	                // Keeps every item that starts with the typed text, ignoring case, e.g. items
	                // Apple, apricot and Banana with "ap" typed leave Apple and apricot. An empty
	                // box matches every item.
	                for(int i=0;i<totalArray.size();i++)
	            	{
	            		String nameValue=totalArray.get(i);
	            		if(nameValue.toLowerCase().startsWith(v.toLowerCase())){
	            			_adapter.add(nameValue);            			
	            		}            	
	            	}
                	// With at least listlength matches, only the first listlength go into a new
                	// list for ScrollAdapterForm, while _adapter keeps all of the matches.
                	if(_adapter.size()>=Util.listlength)
                	{
                		for(int i=0; i<Util.listlength; i++)
                		{
                			inner_adapter.add(_adapter.get(i));
                		}
		                innerArray.add(inner_adapter);
			            lst.setAdapter(new ScrollAdapterForm(ctx, innerArray, totalArray,
			            		_labelValueMap.get(fieldname), typeName,_labelValueMap,OuterFormList));
                	}
                	else
                	{
                		// Otherwise _adapter itself becomes the adapter data, which is why
                		// beforeTextChanged clears innerArray along with it.
                		innerArray.add(_adapter);
                        lst.setAdapter(new CustomArrayAdapterForm(ctx, R.layout.row, R.id.text1, innerArray, 
                        		editv, typeName,_labelValueMap,OuterFormList));
                	}

                }
                
                else
                {
                    for(int i=0; i<totalArray.size(); i++)
                    {
                    	_adapter.add(totalArray.get(i));
                    }

                }
     
            }
       });

        dialog.show();
		return dialog;

	}    

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Repeats what the cancel listener does, then empties the visible rows.
		final FormAutoCompleteEditText fac = new FormAutoCompleteEditText();
		fac.progressInit();
		if(_adapter!=null)
			_adapter.clear();
	}

}

/*
 * Shows four PIN boxes and signs the user in offline once they hold four characters. Each box's
 * watcher rebuilds userEntered from all four boxes, tries a login when it reaches PIN_LENGTH, and
 * moves focus to the next box. The login runs on a new thread, where dbHelper checks the PIN. On
 * success, the value stored under "email" becomes the dashboard's Username extra, the menu
 * preferences are reset, and DashBoardActivity replaces the host activity. On failure, the host
 * activity restarts with a message extra.
 */
package com.velnora.common.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnora.common.activity.DashBoardActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.SharedPreferenceForMenu;
import com.velnora.common.util.LoginDBAdapter;

import java.io.File;

public class OfflineFragment extends SherlockFragment {

	/**
	 * Boxes in entry order; the watchers use indices 1 to 3 to move focus forward, so reordering
	 * this array changes the focus path.
	 */
	EditText[] pinBoxArray;
	/**
	 * Rebuilt by every box's onTextChanged from the current text of all four boxes, so editing
	 * a box replaces its digit rather than adding to it.
	 */
	String userEntered = "";
	/**
	 * A login is attempted when the four boxes together hold exactly this many digits.
	 */
	final int PIN_LENGTH = 4;
	boolean keyPadLockedFlag = false;
	/**
	 * Built in onCreate, which runs before onCreateView attaches the watchers that reach
	 * getingStarted, so it is set whenever a login is tried.
	 */
	LoginDBAdapter dbHelper = null;
	/**
	 * Filled on the login thread from the last row whose first column is "email"; if no row
	 * matches, it stays null and is sent as a null Username extra.
	 */
	private String name;
	EditText pinBox0,pinBox1,pinBox2,pinBox3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dbHelper = new LoginDBAdapter(getSherlockActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@SuppressLint("SdCardPath")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View viewLayout = inflater.inflate(R.layout.offline_login_fragment,
				container, false);
		
		pinBox0 = (EditText) viewLayout.findViewById(R.id.pinBox0);
        pinBox1 = (EditText) viewLayout.findViewById(R.id.pinBox1);
        pinBox2 = (EditText) viewLayout.findViewById(R.id.pinBox2);
        pinBox3 = (EditText) viewLayout.findViewById(R.id.pinBox3);

        pinBoxArray = new EditText[]{pinBox0,pinBox1,pinBox2,pinBox3};
       
        // The keyboard request is posted to run 200 ms later on the box's message queue, so it
        // runs after onCreateView has returned the layout rather than during inflation.
        pinBox0.requestFocus();
        pinBox0.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(pinBox0,0);
            }
        },200);

        
        pinBox0.addTextChangedListener(new TextWatcher() {
            

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With single-character boxes, each box contributes one digit, giving 4 once
				// all four boxes are filled.
				userEntered = typedPin();
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// TextWatcher calls onTextChanged before afterTextChanged, so this check sees the
				// PIN already rebuilt from this change.
				if(userEntered.length() == PIN_LENGTH)
				{
					getingStarted(userEntered);
				}
				// Focus moves to the next box after any change here, whether a digit was typed or
				// removed.
				pinBoxArray[1].requestFocus();
			}
        });
        
        pinBox1.addTextChangedListener(new TextWatcher() {
         
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				userEntered = typedPin();
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(userEntered.length() == PIN_LENGTH)
				{
					getingStarted(userEntered);
				}
				pinBoxArray[2].requestFocus();
			}
        });
        
        pinBox2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				userEntered = typedPin();
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(userEntered.length() == PIN_LENGTH)
				{
					getingStarted(userEntered);
				}
				pinBoxArray[3].requestFocus();
				
			}
        });
        
        pinBox3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				userEntered = typedPin();
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The last box has no next box, so only the login check runs.
				if(userEntered.length() == PIN_LENGTH)
				{
					getingStarted(userEntered);
				}
				
			}
        });
        
        
		return viewLayout;
	}

	/** The digits of the four boxes, in order. */
	private String typedPin() {
		// Empty boxes add nothing: boxes holding 1, empty, 3 and 4 give "134", whose length is 3,
		// so no login is tried.
		return pinBox0.getText().toString() + pinBox1.getText().toString() + pinBox2.getText().toString() + pinBox3.getText().toString();
	}

	/**
	 * Runs the check and the screen change on a new thread, keeping the database work off the
	 * caller's thread; the parameter shadows the field, so the PIN checked is the one passed in.
	 */
	public void getingStarted(final String userEntered){
		Thread zz = new Thread(){
			@Override
			public void run(){
				dbHelper.open();
				// The PIN is checked with an empty first argument, and the Boolean result is
				// unboxed by the if below.
				Boolean coun= dbHelper.checkUser("",userEntered);
				dbHelper.close();
				
				if(coun){
					Intent i = new Intent(getActivity(), DashBoardActivity.class);
					LoginDBAdapter db = new LoginDBAdapter(getActivity());
					db.open();
					Cursor c = db.getAllContacts();
					// Scans every row, and a later "email" row overwrites name, so the last match
					// wins.
					c.moveToFirst();
					while (c.isAfterLast() == false) {
						if(c.getString(0).equals("email")){
							name = c.getString(1);
						}
						c.moveToNext();
					}
					c.close();
					db.close();
					// Before leaving, the saved online/offline JSON is cleared and the
					// online/offline flag is written as false.
					new SharedPreferenceForMenu(getSherlockActivity()).clearOnlineOfflineJSON();
					new SharedPreferenceForMenu(getSherlockActivity()).writeOnlineOfflineFlag(false);
					i.putExtra("Username", name);
					// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing dashboard
					// instance, and finish() below then removes the host activity as well.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);            		
				    getActivity().overridePendingTransition(R.layout.push_left_in, R.layout.push_left_out);
				    getActivity().startActivity(i);
				    getActivity().finish();
				}
				else{
					// On a wrong PIN, the host's own launching intent is reused with a "message"
					// extra. The host is finished and restarted from that intent, so the new
					// instance can show the error.
					Intent i = getActivity().getIntent();
					i.putExtra("message", "Invalid Pincode");
					getActivity().finish();
					startActivity(i);
				}
			}
		};
		zz.start();
	}
	
	/**
	 * Deletes depth-first, children before their directory, because File.delete removes a
	 * directory only when it is empty.
	 */
	void deleteFiles(File f) {
		if (f.isDirectory()) {
			for(File instance : f.listFiles()) {
				deleteFiles(instance);
			}
		}
		f.delete();
	}
}

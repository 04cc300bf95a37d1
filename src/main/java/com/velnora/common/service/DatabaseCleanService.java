/*
 * Deletes old rows from the contacts database: each row whose type is in Util.formNameList, whose
 * flag column is 0 and whose modified date is before today. IntentService runs this on its worker
 * thread, one intent at a time.
 */
package com.velnora.common.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.velnora.common.util.ContactsDBAdapter;
import com.velnora.common.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseCleanService extends IntentService {

	public DatabaseCleanService() {
		super("DatabaseCleanService");
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onHandleIntent(Intent intent) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		Date datetoDB = null,datetoday = null;
		ContactsDBAdapter db = new ContactsDBAdapter(this);
		db.open();
		Cursor c = db.getAllContacts();
		c.moveToFirst();

		while (c.isAfterLast() == false) {
			String row_id = c.getString(0);
			String Dtype = c.getString(3);
			String modi_date = c.getString(5);
			int flag = c.getInt(6);
			try {
				// Both dates use MM/dd/yyyy, so time of day is ignored: a row modified yesterday
				// is deleted, and one modified today is kept.
				datetoday = sdf.parse(Util.datetimeoftoday());
				datetoDB = sdf.parse(modi_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (Util.formNameList.contains(Dtype) && flag == 0
					&& datetoday.compareTo(datetoDB) > 0) {
				db.deleteContact(Integer.parseInt(row_id));
			}
			c.moveToNext();
		}
		c.close();
		db.close();
	}

}

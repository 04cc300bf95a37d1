/*
 * Manages rows of the notifications table in the VelnoRa.sql database, which LoginDBAdapter also
 * opens. Each row records a task's date, its success, failure and total counts, a message and two
 * status strings. open() must be called before any other method, since it sets the database
 * handle, and close() releases it. Rows are inserted, updated and deleted by their integer id,
 * listed through a cursor, or all cleared at once.
 */
package com.velnora.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotificationsDBAdapter {
	public static final String KEY_ROWID = "id";
	public static final String DATE = "date_time";
	public static final String TASK = "task";
	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	public static final String TOTAL_COUNT = "total_count";
	public static final String MESSAGE = "message";
	public static final String STATUS = "status";
	public static final String CURR_STATUS = "current_status";

	private static final String DATABASE_TABLE = "notifications";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	public NotificationsDBAdapter(Context ctx) {
		this.context = ctx;
	}

	public NotificationsDBAdapter open() throws SQLException {

		DBHelper = new DatabaseHelper(context);
		db = DBHelper.getWritableDatabase();
		return this;

	}

	public void close() {

		DBHelper.close();

	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails.
	 */
	public long insertContact(String date, String task, int success, int failed, int total_count, String message, 
			String status,String curr_status) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(DATE, date);
		initialValues.put(TASK, task);
		initialValues.put(SUCCESS, success);
		initialValues.put(FAILED, failed);
		initialValues.put(TOTAL_COUNT, total_count);
		initialValues.put(MESSAGE, message);
		initialValues.put(STATUS, status);
		initialValues.put(CURR_STATUS, curr_status);
		

		return db.insert(DATABASE_TABLE, null, initialValues);

	}

	/**
	 * The int id is appended directly to the where clause; the method returns true only when at
	 * least one row was deleted.
	 */
	public boolean deleteContact(int id) {

		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + id, null) > 0;

	}

	/**
	 * Columns come back in the listed order, id first; the caller must close the returned cursor.
	 */
	public Cursor getAllContacts() {

		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID, DATE, TASK,
				SUCCESS, FAILED, TOTAL_COUNT, MESSAGE, STATUS, CURR_STATUS }, null, null,
				null, null, null);
	}

	/**
	 * Overwrites every column of the row with this id; returns false when no row has that id.
	 */
	public boolean updateContact(int id, String date, String task, int success, int failed, 
			int total_count, String message, String status,String curr_status) {

		Log.i("inserted in update", "inserted in update");
		ContentValues args = new ContentValues();
		args.put(DATE, date);
		args.put(TASK, task);
		args.put(SUCCESS, success);
		args.put(FAILED, failed);
		args.put(TOTAL_COUNT, total_count);
		args.put(MESSAGE, message);
		args.put(STATUS, status);
		args.put(CURR_STATUS, curr_status);

		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + id, null) > 0;

	}

	/**
	 * Opens the shared database at version 1 with empty callbacks, so this helper creates no
	 * schema.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {

			super(context, "VelnoRa.sql", null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/**
	 * Removes every notification row and returns no count.
	 */
	public void deleteAllContacts() {

		db.execSQL("DELETE FROM " + DATABASE_TABLE);

	}

	private static final int DATABASE_VERSION = 1;

}

/*
 * Wraps insert, update, delete and read access to the contacts table of the VelnoRa.sql database.
 * open() must be called before any other method, because every operation goes through the db field
 * that it sets, and close() must be called when done. Rows are added, rewritten in full or deleted
 * by _id, and read all at once as a Cursor over all nine columns.
 */
package com.velnora.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This adapter works on the "contacts" table in VelnoRa.sql. The helper creates nothing, so the
 * table must already exist there.
 */
public class ContactsDBAdapter {
	/**
	 * Column names used both as ContentValues keys and as the query projection; KEY_ROWID selects
	 * the row in updates and deletes.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String INIT_ID = "init_id";
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String DATE = "date";
	public static final String MODIFY_DATE = "modify_date";
	public static final String FLAG = "flag";
	public static final String JSON_STR = "json_str";
	public static final String MESSAGE = "message";

	private static final String DATABASE_TABLE = "contacts";

	private SQLiteDatabase db;

	private final Context context;
	private DatabaseHelper DBHelper;

	public ContactsDBAdapter(Context ctx) {
		this.context = ctx;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// The database opens at version 1 and both callbacks do nothing, so the helper never
			// changes the schema on creation or upgrade.
			super(context, "VelnoRa.sql", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public ContactsDBAdapter open() throws SQLException {
		// Each call makes a new helper, so close() closes only the one from the latest open().
		DBHelper = new DatabaseHelper(context);
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closing the helper also closes db, so the adapter must be opened again before further
		// use.
		DBHelper.close();
	}

	public long insertContact(String init_id, String id, String type,
			String date, String modify_date,boolean flag, String json_str, String message) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(INIT_ID, init_id);
		initialValues.put(ID, id);
		initialValues.put(TYPE, type);
		initialValues.put(DATE, date);
		initialValues.put(MODIFY_DATE, modify_date);
		// The boolean is stored through ContentValues, which SQLite keeps as 1 or 0.
		initialValues.put(FLAG, flag);
		initialValues.put(JSON_STR, json_str);
		initialValues.put(MESSAGE, message);
		
		// Returns the new row id, or -1 if the insert fails.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean deleteContact(int rowId) {
		// Returns true when a row with that _id was removed, and false for an unknown id.
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor getAllContacts() {
		// Without a selection or an ordering, every row is returned in no defined order; the
		// caller owns the Cursor and closes it.
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID, INIT_ID,
				ID, TYPE, DATE, MODIFY_DATE,FLAG, JSON_STR, MESSAGE}, null, null, null, null,
				null);
	}
	
	public boolean updateContact(int rowId, String init_id, String id,
			String type, String date, String modify_date, boolean flag,
			String json_str,String message) {
		ContentValues args = new ContentValues();
		Log.i("inserted in update", "inserted in update");
		args.put(INIT_ID, init_id);
		args.put(ID, id);
		args.put(TYPE, type);
		args.put(DATE, date);
		args.put(MODIFY_DATE, modify_date);
		args.put(FLAG, flag);
		args.put(JSON_STR, json_str);
		args.put(MESSAGE, message);
		// All eight data columns are overwritten, so callers pass every value, not only the
		// changed ones; the result is true if a row matched.
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public void deleteAllContacts(){
		// Removes every row but keeps the table, and reports no count.
		db.execSQL("DELETE FROM " + DATABASE_TABLE);
	}
}

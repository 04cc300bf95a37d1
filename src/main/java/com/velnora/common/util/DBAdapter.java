/*
 * Opening the helper's writable database makes the file and runs onCreate once, on a device that
 * has no file yet. A device that already has the file at version 1 gets no new tables, because
 * onUpgrade does nothing. open must come before close, since close uses the helper that open sets.
 */
package com.velnora.common.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables of "VelnoRa.sql" that LoginDBAdapter, RoleDBAdapter, NotificationsDBAdapter
 * and ContactsDBAdapter read and write; their own helpers create nothing. MainActivity opens and
 * closes it once at start, before any of them is used.
 */
public class DBAdapter {

	private static final String DATABASE_NAME = "VelnoRa.sql";
	/**
	 * The helper compares this number with the one stored in the file; a higher number calls the
	 * empty onUpgrade and changes no tables.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String CREATE_NSMOBILEMETA = "CREATE TABLE IF NOT EXISTS nsmobilemeta ("
			+ "key TEXT, value TEXT)";
	private static final String CREATE_ROLE = "CREATE TABLE IF NOT EXISTS role ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT, role_name TEXT, "
			+ "role_id INTEGER, permission TEXT)";
	private static final String CREATE_NOTIFICATIONS = "CREATE TABLE IF NOT EXISTS notifications ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, date_time TEXT, task TEXT, "
			+ "success INTEGER, failed INTEGER, total_count INTEGER, message TEXT, "
			+ "status TEXT, current_status TEXT)";
	private static final String CREATE_CONTACTS = "CREATE TABLE IF NOT EXISTS contacts ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, init_id TEXT, id TEXT, type TEXT, "
			+ "date TEXT, modify_date TEXT, flag INTEGER, json_str TEXT, message TEXT)";

	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public DBAdapter(Context ctx) {
		this.context = ctx;
	}

	public DBAdapter open() throws SQLException {
		DBHelper = new DatabaseHelper(context);
		// This call runs onCreate when the file does not exist yet, and throws SQLException if the
		// database cannot be opened.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Before open, DBHelper is still null and this throws NullPointerException.
		DBHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// With IF NOT EXISTS, a table already in the file is left as it is and its rows are
			// kept.
			db.execSQL(CREATE_NSMOBILEMETA);
			db.execSQL(CREATE_ROLE);
			db.execSQL(CREATE_NOTIFICATIONS);
			db.execSQL(CREATE_CONTACTS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}

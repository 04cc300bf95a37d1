/*
 * Keeps each email's role id, role name and permission in the role table of the VelnoRa.sql SQLite
 * database. open must run before any other method because it builds the helper and the database
 * handle, and close releases them through the helper. Lookups return raw cursors for the caller to
 * read and close. The helper creates no table and does nothing on upgrade, so this class never
 * sets up the role table.
 */
package com.velnora.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RoleDBAdapter {

	private SQLiteDatabase db;

	public static final String KEY_ROWID = "id";
	public static final String ROLE = "role_name";
	private static final String DATABASE_TABLE = "role";
	public static final String EMAIL = "email";
	public static final String ROLEID = "role_id";
	public static final String PERMISSION = "permission";
	private DatabaseHelper DBHelper;

	private final Context context;

	public RoleDBAdapter(Context ctx) {
		this.context = ctx;
		
	}

	/**
	 * Each call makes a new helper and may create the database file; close before open throws
	 * NullPointerException.
	 */
	public RoleDBAdapter open() throws SQLException {
		DBHelper = new DatabaseHelper(context);
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	// ---insert a contact into the database---
	public long insertContact(String email, int roleid, String role,
			String permission) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(EMAIL, email);
		initialValues.put(ROLE, role);
		initialValues.put(ROLEID, roleid);
		initialValues.put(PERMISSION, permission);
		// Returns the new row id, or -1 when the insert fails.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// ---deletes a particular contact---
	public boolean deleteContact(int rowId) {
		// True when at least one row with that id was removed.
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	// ---retrieves all the contacts---
	public Cursor getAllContacts() {
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID,  EMAIL,
				ROLE , ROLEID, PERMISSION}, null, null, null, null,
				null);
	}

	public void deleteAllContacts() {
		db.execSQL("DELETE FROM " + DATABASE_TABLE);
	}

	/**
	 * The cursor holds one row whose column 0 counts rows for the email. Here and below,
	 * String.valueOf turns a null email into the text "null", which is matched literally.
	 */
	public Cursor ifUserExists(String email) {
		String sql = "SELECT count(*) from role where email= ?";
		Cursor cr = db.rawQuery(sql, new String[] { String.valueOf(email) });

		return cr;

	}

	public Cursor getRole(String email) {
		String sql = "SELECT role_id from role where email= ?";
		Cursor cr = db.rawQuery(sql, new String[] { String.valueOf(email) });

		return cr;

	}

	/**
	 * Changes every row with this email and inserts nothing when none exists; roleid is bound as
	 * text.
	 */
	public void updateRole(String email, int roleid, String role_name,
			String permission) {

		String str = "update role set role_name= ?, role_id= ?, permission= ? where email= ?";
		db.execSQL(str, new Object[] { String.valueOf(role_name),
				String.valueOf(roleid), String.valueOf(permission),
				String.valueOf(email) });
	}
	
	public Cursor getPermission(String email) {
		String sql = "SELECT permission from role where email= ?";
		Cursor cr = db.rawQuery(sql, new String[] { String.valueOf(email) });

		return cr;

	}
	
	public Cursor getRoleName(String email) {
		String sql = "SELECT role_name from role where email= ?";
		Cursor cr = db.rawQuery(sql, new String[] { String.valueOf(email) });

		return cr;

	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Version 1; with empty onCreate and onUpgrade, opening never changes the schema.
			super(context, "VelnoRa.sql", null, 1);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}

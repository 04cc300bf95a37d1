/*
 * Stores login credentials, a menu JSON string and a subsidiary flag as key/value rows in the
 * nsmobilemeta table of the VelnoRa.sql SQLite database. open() must run first, because every
 * other method uses the db handle it sets. Each accessor reads the whole table and scans it for
 * its key instead of querying by key. checkUser, insertMenuJson, insertSubsidiary, getSubsidiary
 * and getMenuJson close the database when they finish, so open() is needed again before the next
 * call; insertData and getAllContacts leave it open. PINs are written and checked through Encrypt
 * with Util.seed.
 */
package com.velnora.common.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("NewApi")
public class LoginDBAdapter {
	public static final String NSMOBILEMETA_COLUMN_KEY = "key";
	public static final String NSMOBILEMETA_COLUMN_VALUE = "value";

	private static final String TABLE_NAME = "nsmobilemeta";

	/**
	 * Created by open(); close() releases the database through it.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Writable handle set by open(); it is null until then, so any query made before open() fails.
	 */
	private SQLiteDatabase db;
	private final Context context;

	public LoginDBAdapter(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Builds a fresh helper on each call and returns this, so open() can be chained with a query.
	 */
	public LoginDBAdapter open() throws SQLException {

		DBHelper = new DatabaseHelper(context);

		db = DBHelper.getWritableDatabase();

		return this;

	}

	public void close() {

		DBHelper.close();

	}

	/**
	 * Returns every key/value row with the cursor positioned before the first row; the caller must
	 * close it.
	 */
	public Cursor getAllContacts() {

		return db.query(TABLE_NAME, new String[] { NSMOBILEMETA_COLUMN_KEY,
				NSMOBILEMETA_COLUMN_VALUE }, null, null, null, null, null);

	}

	/**
	 * Returns true when the given pin equals the decrypted stored pin; the email argument is not
	 * compared. If several rows share a key, the last one scanned wins.
	 */
	public boolean checkUser(String email, String pin) {
		String storedEmail = null;
		String storedPassword = null;

		boolean flag = false;
		Cursor c = db.query(TABLE_NAME, new String[] { NSMOBILEMETA_COLUMN_KEY,
				NSMOBILEMETA_COLUMN_VALUE }, null, null, null, null, null);

		c.moveToFirst();

		while (!c.isAfterLast()) {
			String kvpKey = c.getString(0);
			if (kvpKey.equals("email")) {
				storedEmail = c.getString(1);
			}
			if (kvpKey.equals("pin")) {
				storedPassword = c.getString(1);
			}
			c.moveToNext();
		}
		// If decryption throws, enteredPassword keeps this empty string.
		String enteredPassword = "";

		try {
			enteredPassword = Encrypt.decrypt(Util.seed, storedPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("encrypted", "entered");

		if (enteredPassword.equals(pin)) {

			flag = true;
		}
		// Closes both the cursor and the database, so this adapter needs open() again before
		// reuse.
		c.close();
		db.close();
		return flag;

	}

	public boolean insertData(String email, String pin) {

		String storedEmail = null;
		boolean flag = false;
		String encryptedPin;
		boolean flagEmail = false;

		Cursor c = db.query(TABLE_NAME, new String[] { NSMOBILEMETA_COLUMN_KEY,
				NSMOBILEMETA_COLUMN_VALUE }, null, null, null, null, null);

		c.moveToFirst();

		while (!c.isAfterLast()) {
			String kvpKey = c.getString(0);
			if (kvpKey.equals("email")) {

				flag = true;
				// Breaking here leaves the cursor on the email row, which the later getString(1)
				// relies on to read the stored address.
				break;
			}

			c.moveToNext();

		}
		if (flag == false) {

			encryptedPin = "";

			try {
				encryptedPin = Encrypt.encrypt(Util.seed, pin);

			} catch (Exception e) {
				e.printStackTrace();
			}

			ContentValues values = new ContentValues();
			values.put(NSMOBILEMETA_COLUMN_KEY, "email");
			values.put(NSMOBILEMETA_COLUMN_VALUE, email);
			db.insert(TABLE_NAME, null, values);

			// The same ContentValues can be reused because put replaces both the key and the value
			// entries before the second insert.
			values.put(NSMOBILEMETA_COLUMN_KEY, "pin");
			values.put(NSMOBILEMETA_COLUMN_VALUE, encryptedPin);
			db.insert(TABLE_NAME, null, values);

		}
		if (flag == true) {
			// The cursor is still on the email row, because the scan loop broke there.
			storedEmail = c.getString(1);
			if (email.equalsIgnoreCase(storedEmail)) {

				flagEmail = false;
			} else {
				flagEmail = true;

				encryptedPin = "";

				try {
					encryptedPin = Encrypt.encrypt(Util.seed, pin);

				} catch (Exception e) {
					e.printStackTrace();
				}

				ContentValues values = new ContentValues();
				values.put(NSMOBILEMETA_COLUMN_KEY, "email");
				values.put(NSMOBILEMETA_COLUMN_VALUE, email);
				// Rewrites the row whose key is email; putting email as the key again leaves the
				// key unchanged.
				db.update(TABLE_NAME, values,
						NSMOBILEMETA_COLUMN_KEY + "=?",
						new String[] { "email" });

				values.put(NSMOBILEMETA_COLUMN_KEY, "pin");
				values.put(NSMOBILEMETA_COLUMN_VALUE, encryptedPin);
				db.update(TABLE_NAME, values, NSMOBILEMETA_COLUMN_KEY
						+ "=?", new String[] { "pin" });

			}
		}

		// Only the cursor is closed here; unlike the other writers, the database stays open.
		c.close();

		return flagEmail;

	}

	/**
	 * Updates the menu row if one exists and inserts it otherwise, so repeated calls add no second
	 * menu row; the database is closed on both paths.
	 */
	public void insertMenuJson(String menuJson) {
		boolean flag = false;
		Cursor c = db.query(TABLE_NAME, new String[] { NSMOBILEMETA_COLUMN_KEY,
				NSMOBILEMETA_COLUMN_VALUE }, null, null, null, null, null);

		c.moveToFirst();

		while (!c.isAfterLast()) {
			String kvpKey = c.getString(0);
			if (kvpKey.equals("menu")) {

				flag = true;
				break;
			}

			c.moveToNext();

		}
		if (flag == false) {

			ContentValues values = new ContentValues();
			values.put(NSMOBILEMETA_COLUMN_KEY, "menu");
			values.put(NSMOBILEMETA_COLUMN_VALUE, menuJson);
			db.insert(TABLE_NAME, null, values);
			System.out.println("Menujson inserted");
			c.close();
			db.close();
		} else {
			ContentValues values = new ContentValues();
			values.put(NSMOBILEMETA_COLUMN_KEY, "menu");
			values.put(NSMOBILEMETA_COLUMN_VALUE, menuJson);
			db.update(TABLE_NAME, values,
					NSMOBILEMETA_COLUMN_KEY + "=?",
					new String[] { "menu" });
			System.out.println("Menujson updated");
			c.close();
			db.close();
		}
	}

	/**
	 * Upserts the subsidiary flag the same way as insertMenuJson; the boolean put into
	 * ContentValues is read back by getSubsidiary as an integer.
	 */
	public void insertSubsidiary(boolean subsidiary) {
		boolean flag = false;
		Cursor c = db.query(TABLE_NAME, new String[] { NSMOBILEMETA_COLUMN_KEY,
				NSMOBILEMETA_COLUMN_VALUE }, null, null, null, null, null);

		c.moveToFirst();

		while (!c.isAfterLast()) {
			String kvpKey = c.getString(0);
			if (kvpKey.equals("subsidiary")) {

				flag = true;
				break;
			}

			c.moveToNext();

		}
		if (flag == false) {

			ContentValues values = new ContentValues();
			values.put(NSMOBILEMETA_COLUMN_KEY, "subsidiary");
			values.put(NSMOBILEMETA_COLUMN_VALUE, subsidiary);
			db.insert(TABLE_NAME, null, values);
			System.out.println("Subsidiary inserted");
			c.close();
			db.close();
		} else {

			ContentValues values = new ContentValues();
			values.put(NSMOBILEMETA_COLUMN_KEY, "subsidiary");
			values.put(NSMOBILEMETA_COLUMN_VALUE, subsidiary);
			db.update(TABLE_NAME, values,
					NSMOBILEMETA_COLUMN_KEY + "=?",
					new String[] { "subsidiary" });
			System.out.println("Subsidiary updated");
			c.close();
			db.close();
		}
	}

	/**
	 * Defaults to true when no subsidiary row exists. Any stored value above zero gives true, so a
	 * stored 1 gives true and 0 gives false.
	 */
	public boolean getSubsidiary() {

		boolean subsidiary = true;
		Cursor c = db.query(TABLE_NAME, new String[] { NSMOBILEMETA_COLUMN_KEY,
				NSMOBILEMETA_COLUMN_VALUE }, null, null, null, null, null);

		c.moveToFirst();
		while (!c.isAfterLast()) {
			String kvpKey = c.getString(0);

			if (kvpKey.equals("subsidiary")) {
				int i = c.getInt(1);
				if (i > 0) {

					subsidiary = true;
				} else {
					subsidiary = false;
				}
			}

			c.moveToNext();

		}
		c.close();
		db.close();
		return subsidiary;

	}

	/**
	 * Returns the last menu value scanned, or null when the table has no menu row.
	 */
	public String getMenuJson() {

		String menujson = null;

		Cursor c = db.query(TABLE_NAME, new String[] { NSMOBILEMETA_COLUMN_KEY,
				NSMOBILEMETA_COLUMN_VALUE }, null, null, null, null, null);

		c.moveToFirst();
		while (!c.isAfterLast()) {
			String kvpKey = c.getString(0);

			if (kvpKey.equals("menu")) {
				menujson = c.getString(1);
			}

			c.moveToNext();

		}
		c.close();
		db.close();
		return menujson;

	}

	/**
	 * Opens VelnoRa.sql at version 1; both callbacks do nothing, so this helper creates and
	 * changes no tables.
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

	private static final int DATABASE_VERSION = 1;

	/**
	 * Builds a 128-bit AES key with a KeyGenerator driven by a SHA1PRNG SecureRandom that is
	 * seeded with a fixed string. Returns null if either algorithm is unavailable.
	 */
	private byte[] getKey() {

		byte[] raw = null;
		String seedValue = "This_is_my_AES_key";

		byte[] rawKey = seedValue.getBytes();

		try {
			KeyGenerator kg = KeyGenerator.getInstance("AES");
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
			sr.setSeed(rawKey);

			kg.init(128, sr);
			SecretKey sk = kg.generateKey();
			raw = sk.getEncoded();

		} catch (NoSuchAlgorithmException e) {
			return raw;
		}
		return raw;

	}

	/**
	 * Encrypts the message's UTF-8 bytes with AES under getKey() and returns them as Base64; any
	 * exception is swallowed and yields null.
	 */
	private String encrypt(String message) {

		String encodedBytes = null;
		Cipher c;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(this.getKey(), "AES");
			c = Cipher.getInstance("AES");
			c.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] messageBytes = message.getBytes("UTF-8");
			encodedBytes = Base64.encodeToString(c.doFinal(messageBytes),
					Base64.DEFAULT);

		} catch (Exception e) {

		}

		return encodedBytes;

	}

	/**
	 * Reverses encrypt: Base64-decodes the input, decrypts it with AES under the same key and
	 * decodes the result as UTF-8; returns null on any exception.
	 */
	private String decrypt(String encodedBytes) {

		String decryptedBytes = null;

		Cipher c;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(this.getKey(), "AES");
			c = Cipher.getInstance("AES");
			c.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] messageBytes = Base64
					.decode(encodedBytes, Base64.DEFAULT);
			messageBytes = c.doFinal(messageBytes);
			decryptedBytes = new String(messageBytes, "UTF-8");

		} catch (Exception e) {

		}

		return decryptedBytes;

	}

}

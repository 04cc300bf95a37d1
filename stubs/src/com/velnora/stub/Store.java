/*
 * Part of the NetSuite stand-in (see NetSuiteStub): the records it keeps, per record type, seeded
 * from the JSON files in stubs/data/netsuite ({"<type>":[{"internalid":"..",...},...],...}).
 */
package com.velnora.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** The seed files, one per part of the app, under netsuite/ on the class path. */
	static final String[] SEEDS = {"login", "customers", "transactions", "cases", "timesheets", "expenses", "calls"};

	private final Map<String, List<JSONObject>> records = new LinkedHashMap<String, List<JSONObject>>();
	private int nextId;

	public Store() {
		reset();
	}

	public synchronized void reset() {
		records.clear();
		nextId = 9000;
		try {
			for (String seed : SEEDS) {
				InputStream in = Store.class.getResourceAsStream("/netsuite/" + seed + ".json");
				if (in == null) {
					continue;
				}
				JSONObject data = new JSONObject(NetSuiteStub.read(in));
				for (Iterator<String> types = data.keys(); types.hasNext();) {
					String type = types.next();
					JSONArray list = data.getJSONArray(type);
					for (int i = 0; i < list.length(); i++) {
						all(type).add(list.getJSONObject(i));
					}
				}
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("stub seed data", e);
		}
	}

	/** The live list of a type's records (added to by saves). */
	public synchronized List<JSONObject> all(String type) {
		List<JSONObject> list = records.get(type);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			records.put(type, list);
		}
		return list;
	}

	public synchronized JSONObject get(String type, String internalId) {
		for (JSONObject record : all(type)) {
			if (record.optString("internalid").equals(internalId)) {
				return record;
			}
		}
		return null;
	}

	/** Stores a new record under a fresh internal id, which it returns. */
	public synchronized String add(String type, JSONObject record) throws JSONException {
		String id = String.valueOf(nextId++);
		record.put("internalid", id);
		all(type).add(record);
		return id;
	}

	/** Copies the given fields onto the stored record; false when there is none with that id. */
	public synchronized boolean update(String type, String internalId, JSONObject fields) throws JSONException {
		JSONObject record = get(type, internalId);
		if (record == null) {
			return false;
		}
		for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("internalid")) {
				record.put(key, fields.get(key));
			}
		}
		return true;
	}

	public synchronized JSONObject user(String email, String password) {
		for (JSONObject user : all("employee")) {
			if (user.optString("email").equalsIgnoreCase(email) && user.optString("password").equals(password)) {
				return user;
			}
		}
		return null;
	}
}

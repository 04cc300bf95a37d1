/*
 * Part of the NetSuite stand-in (see NetSuiteStub): the reply shapes several scripts share,
 * computed from stored records. A record keeps a plain field as "<field>":"<text>" and a select
 * field as "<field>":"<internal id>" with "<field>value":"<text>" (as the app's forms save them).
 */
package com.velnora.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class Replies {

	/** The text a field shows: a select's name, else the plain value. */
	static String text(JSONObject record, String field) {
		return record.has(field + "value") ? record.optString(field + "value") : record.optString(field);
	}

	/**
	 * DETAIL: [{"<id>":{"key":"<first field>","<field>":{"label","section_header","<priority>",
	 * "<field>":"<text>","value":"<id>"},...}}], the fields, sections and priorities taken position
	 * by position from the request's fieldname, groupname and display lists.
	 */
	static String detail(JSONObject record, NetSuiteStub.Request request, String priorityName, String type) throws JSONException {
		String[] fields = request.param("fieldname").split(",");
		String[] groups = request.param("groupname").split(",");
		String[] display = request.param("display").split(",");
		JSONObject body = new JSONObject().put("key", fields[0]);
		for (int i = 0; i < fields.length; i++) {
			String field = fields[i];
			JSONObject cell = new JSONObject()
					.put("label", label(type, field))
					.put("section_header", i < groups.length ? groups[i] : "Header")
					.put(priorityName, i < display.length ? display[i] : String.valueOf(i + 1))
					.put(field, text(record, field))
					.put("value", record.optString(field));
			body.put(field, cell);
		}
		return NetSuiteStub.array(new JSONObject().put(record.getString("internalid"), body)).toString();
	}

	/** Labels that a record type's form (src/main/assets/fieldedgeform/<type>.json) gives a field. */
	static final String[][] FORM_LABELS = {{"contact", "entityid", "Name"}, {"contact", "title", "Job Title"},
			{"supportcase", "casenumber", "Case Number"}, {"supportcase", "title", "Subject"},
			{"supportcase", "startdate", "Incident Date"}, {"expensereport", "entity", "Employee"},
			{"expensereport", "memo", "Purpose"}, {"estimate", "duedate", "Expires"}, {"message", "messagedate", "Date"},
			{"timebill", "isbillable", "Billable"}, {"address", "isdefaultshipping", "Default Shipping"}};

	/**
	 * The label of a record type's field: its form's, else "companyname" -> "Company Name" for the
	 * fields the stub knows, else the field, capitalised.
	 */
	static String label(String type, String field) {
		for (String[] label : FORM_LABELS) {
			if (label[0].equals(type) && label[1].equals(field)) {
				return label[2];
			}
		}
		String[][] known = {{"companyname", "Company Name"}, {"entityid", "ID"}, {"entitystatus", "Status"},
				{"phone", "Phone"}, {"email", "Email"}, {"url", "Web Address"}, {"comments", "Comments"},
				{"category", "Category"}, {"trandate", "Date"}, {"tranid", "Number"}, {"total", "Total"},
				{"addr1", "Address 1"}, {"addr2", "Address 2"}, {"city", "City"}, {"state", "State"}, {"zip", "Zip"},
				{"country", "Country"}, {"addressee", "Addressee"}, {"title", "Title"}, {"status", "Status"},
				{"priority", "Priority"}, {"subject", "Subject"}, {"message", "Message"}, {"hours", "Duration"},
				{"memo", "Memo"}, {"amount", "Amount"}, {"duedate", "Due Date"}, {"entity", "Customer"}, {"employee", "Employee"}};
		for (String[] pair : known) {
			if (pair[0].equals(field)) {
				return pair[1];
			}
		}
		return field.isEmpty() ? field : field.substring(0, 1).toUpperCase(Locale.US) + field.substring(1);
	}

	/**
	 * The records a list shows: with search=t only those with a value containing searchkey (case
	 * folded), sorted by the field sortfieldname names in lower case (a list column such as "Amount"),
	 * sortfieldvalue ASC or DSC/DESC, else in stored order.
	 */
	static List<JSONObject> select(List<JSONObject> records, NetSuiteStub.Request request) {
		List<JSONObject> selected = new ArrayList<JSONObject>();
		String key = request.param("searchkey").toLowerCase(Locale.US);
		boolean search = request.param("search").equals("t") && !key.isEmpty();
		for (JSONObject record : records) {
			if (!search || record.toString().toLowerCase(Locale.US).contains(key)) {
				selected.add(record);
			}
		}
		final String sortField = request.param("sortfieldname").toLowerCase(Locale.US);
		if (!sortField.isEmpty()) {
			Comparator<JSONObject> order = Comparator.comparing(r -> sortKey(text(r, sortField)));
			if (request.param("sortfieldvalue").startsWith("D")) {
				order = order.reversed();
			}
			selected.sort(order);
		}
		return selected;
	}

	/** M/d/yyyy dates sort as yyyyMMdd, numbers and H:MM durations by value, the rest as folded text. */
	static String sortKey(String value) {
		if (value.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
			String[] date = value.split("/");
			return date[2] + String.format(Locale.US, "%02d%02d", Integer.parseInt(date[0]), Integer.parseInt(date[1]));
		}
		String digits = value.replace(":", ".").replace(",", "");
		try {
			return String.format(Locale.US, "%020.4f", Double.parseDouble(digits));
		} catch (NumberFormatException e) {
			return value.toLowerCase(Locale.US);
		}
	}

	/** The page of a list that starts at offset recordcount: size records at most. */
	static List<JSONObject> page(List<JSONObject> records, NetSuiteStub.Request request, int size) {
		int from = 0;
		try {
			from = Integer.parseInt(request.param("recordcount"));
		} catch (NumberFormatException e) {
			from = 0;
		}
		from = Math.max(0, Math.min(from, records.size()));
		return records.subList(from, Math.min(records.size(), from + size));
	}

	/** The offset of the next page after one that ended at index end, or "" at the end. */
	static String next(List<JSONObject> records, int end) {
		return end < records.size() ? String.valueOf(end) : "";
	}

	static JSONArray list(JSONObject... elements) {
		JSONArray array = new JSONArray();
		for (JSONObject element : elements) {
			array.put(element);
		}
		return array;
	}
}

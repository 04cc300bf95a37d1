/*
 * Part of the NetSuite stand-in (see NetSuiteStub): the RESTlet scripts of timesheets and expense
 * reports, computed from the "timebill", "expensereport" (with its "lines") and "employee" records:
 * _41 weekly entries (POST) and a day's entries (GET), _40 timesheet detail / save, _44 expense
 * report list, _43 expense report detail / save, _46 lines of an expense report.
 * A seeded timebill carries "dayoffset" (days from today) instead of a date, so the weeks the app
 * asks for always hold entries; the date is fixed the first time the record is read.
 */
package com.velnora.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class TimeExpenseScripts {

	static final String TIMESHEETS = "customscript_aavz_41";
	static final String TIMESHEET = "customscript_aavz_40";
	static final String EXPENSES = "customscript_aavz_44";
	static final String EXPENSE = "customscript_aavz_43";
	static final String EXPENSE_LINES = "customscript_aavz_46";
	static final int PAGE = 5;

	static void register(NetSuiteStub stub) {
		stub.script(TIMESHEETS, request -> request.method.equals("POST") ? weeks(request) : day(request));
		stub.script(TIMESHEET, TimeExpenseScripts::timesheet);
		stub.script(EXPENSES, TimeExpenseScripts::expenses);
		stub.script(EXPENSE, TimeExpenseScripts::expense);
		stub.script(EXPENSE_LINES, TimeExpenseScripts::lines);
	}

	/**
	 * POST {"fromdate","todate"[,"lastfivetimesheet":"1"]}: the user's entries in the range, one per
	 * element, [{"employee":"<name>","<employee id>":{"date","duration"}},...]; the last five
	 * (newest first) with lastfivetimesheet.
	 */
	static String weeks(NetSuiteStub.Request request) throws Exception {
		JSONObject user = request.user();
		JSONObject body = new JSONObject(request.body);
		Date from = parse(body.optString("fromdate"));
		Date to = parse(body.optString("todate"));
		List<JSONObject> entries = new ArrayList<JSONObject>();
		for (JSONObject entry : timebills(request.store, user)) {
			Date date = parse(entry.getString("date"));
			if (date != null && (from == null || !date.before(from)) && (to == null || !date.after(to))) {
				entries.add(entry);
			}
		}
		if (body.optString("lastfivetimesheet").equals("1")) {
			entries.sort((a, b) -> parse(b.optString("date")).compareTo(parse(a.optString("date"))));
			entries = entries.subList(0, Math.min(5, entries.size()));
		}
		JSONArray reply = new JSONArray();
		for (JSONObject entry : entries) {
			reply.put(new JSONObject().put("employee", user.optString("entityid")).put(user.getString("internalid"),
					new JSONObject().put("date", entry.getString("date")).put("duration", entry.optString("hours"))));
		}
		return reply.toString();
	}

	/** GET customer_type=timebill&todate=<day> [sort]: [{"<id>":{"key":"date","date","hours"}},...]. */
	static String day(NetSuiteStub.Request request) throws Exception {
		JSONObject user = request.user();
		Date day = parse(request.param("todate"));
		List<JSONObject> entries = new ArrayList<JSONObject>();
		for (JSONObject entry : timebills(request.store, user)) {
			if (day != null && day.equals(parse(entry.getString("date")))) {
				entries.add(entry);
			}
		}
		JSONArray reply = new JSONArray();
		for (JSONObject entry : Replies.select(entries, request)) {
			reply.put(new JSONObject().put(entry.getString("internalid"), new JSONObject().put("key", "date")
					.put("date", entry.getString("date")).put("hours", entry.optString("hours"))));
		}
		return reply.toString();
	}

	/** _40: GET the DETAIL of a timesheet entry; POST a new one, PUT an edit (internalid). */
	static String timesheet(NetSuiteStub.Request request) throws Exception {
		JSONObject user = request.user();
		if (request.method.equals("GET")) {
			JSONObject entry = request.store.get("timebill", request.param("internalid"));
			if (entry == null) {
				return "[]";
			}
			dated(entry);
			return Replies.detail(entry, request, "priority", "timebill");
		}
		JSONObject fields = new JSONObject(request.body);
		if (parse(fields.optString("date")) == null && request.method.equals("POST")) {
			return JSONObject.quote("Timesheet record not saved: a date is needed.");
		}
		if (request.method.equals("PUT")) {
			return JSONObject.quote(request.store.update("timebill", fields.optString("internalid"), fields)
					? "Timesheet record edited successfully." : "Timesheet record not found.");
		}
		if (fields.optString("employee").isEmpty()) {
			fields.put("employee", user.getString("internalid")).put("employeevalue", user.optString("entityid"));
		}
		request.store.add("timebill", fields);
		return JSONObject.quote("Timesheet record saved successfully.");
	}

	/**
	 * _44: the user's expense reports, a page of PAGE from recordcount (or the newest five with
	 * lastfiveexpense=1), sorted on request, then {"entity":"<name>","entityid":"<id>"}; that
	 * element alone when the page is empty.
	 */
	static String expenses(NetSuiteStub.Request request) throws Exception {
		JSONObject user = request.user();
		List<JSONObject> reports = new ArrayList<JSONObject>();
		for (JSONObject report : request.store.all("expensereport")) {
			if (report.optString("entity").equals(user.getString("internalid"))) {
				reports.add(new JSONObject().put("internalid", report.getString("internalid")).put("key", "tranid")
						.put("tranid", report.optString("tranid")).put("trandate", report.optString("trandate"))
						.put("amount", total(report)));
			}
		}
		reports = Replies.select(reports, request);
		List<JSONObject> page;
		if (request.param("lastfiveexpense").equals("1")) {
			reports.sort((a, b) -> parse(b.optString("trandate")).compareTo(parse(a.optString("trandate"))));
			page = reports.subList(0, Math.min(5, reports.size()));
		} else {
			page = Replies.page(reports, request, PAGE);
		}
		int next = page.isEmpty() ? reports.size() : reports.indexOf(page.get(page.size() - 1)) + 1;
		JSONArray reply = new JSONArray();
		if (!page.isEmpty()) {
			JSONObject rows = new JSONObject();
			for (JSONObject row : page) {
				rows.put((String) row.remove("internalid"), row.put("recordcount", String.valueOf(next)));
			}
			reply.put(rows);
		}
		reply.put(new JSONObject().put("entity", user.optString("entityid")).put("entityid", user.getString("internalid")));
		return reply.toString();
	}

	/** _43: GET the DETAIL of a report; POST [header, line, ...] a new one, PUT an edit. */
	static String expense(NetSuiteStub.Request request) throws Exception {
		JSONObject user = request.user();
		if (request.method.equals("GET")) {
			JSONObject report = request.store.get("expensereport", request.param("internalid"));
			return report == null ? "[]" : Replies.detail(report, request, "priority", "expensereport");
		}
		JSONArray body = new JSONArray(request.body);
		JSONObject header = body.getJSONObject(0);
		if (body.length() < 2) {
			return JSONObject.quote("Expense record not saved: it has no expense line.");
		}
		JSONObject report = request.method.equals("PUT") ? request.store.get("expensereport", header.optString("internalid"))
				: new JSONObject();
		if (report == null) {
			return JSONObject.quote("Expense record not found.");
		}
		JSONArray lines = new JSONArray();
		int last = 0;
		for (int i = 1; i < body.length(); i++) {
			last = Math.max(last, number(body.getJSONObject(i).optString("line")));
		}
		for (int i = 1; i < body.length(); i++) {
			JSONObject line = body.getJSONObject(i);
			if (number(line.optString("line")) == 0) {
				line.put("line", String.valueOf(++last));
			}
			lines.put(line);
		}
		if (request.method.equals("PUT")) {
			request.store.update("expensereport", report.getString("internalid"), header);
			report.put("lines", lines);
			return JSONObject.quote("Expense record edited successfully.");
		}
		for (java.util.Iterator<String> keys = header.keys(); keys.hasNext();) {
			String key = keys.next();
			report.put(key, header.get(key));
		}
		if (report.optString("entity").isEmpty()) {
			report.put("entity", user.getString("internalid")).put("entityvalue", user.optString("entityid"));
		}
		report.put("lines", lines);
		String id = request.store.add("expensereport", report);
		report.put("tranid", "ER-" + id);
		return JSONObject.quote("Expense record saved successfully.");
	}

	/** _46: the lines of a report, [{"<line>":{"line",...}},...]. */
	static String lines(NetSuiteStub.Request request) throws Exception {
		request.user();
		JSONObject report = request.store.get("expensereport", request.param("internalid"));
		JSONArray reply = new JSONArray();
		JSONArray lines = report == null ? new JSONArray() : report.optJSONArray("lines");
		for (int i = 0; lines != null && i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			reply.put(new JSONObject().put(line.optString("line"), line));
		}
		return reply.toString();
	}

	/** The user's timesheet entries, each with its date. */
	static List<JSONObject> timebills(Store store, JSONObject user) throws JSONException {
		List<JSONObject> entries = new ArrayList<JSONObject>();
		for (JSONObject entry : store.all("timebill")) {
			if (entry.optString("employee").equals(user.getString("internalid"))) {
				entries.add(dated(entry));
			}
		}
		return entries;
	}

	/** Gives a seeded entry its date, "dayoffset" days from today (MM/dd/yyyy). */
	static JSONObject dated(JSONObject entry) throws JSONException {
		if (!entry.has("date") && entry.has("dayoffset")) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, entry.getInt("dayoffset"));
			entry.put("date", format().format(day.getTime()));
		}
		return entry;
	}

	/** The sum of a report's line amounts, e.g. "155.50". */
	static String total(JSONObject report) {
		double sum = 0;
		JSONArray lines = report.optJSONArray("lines");
		for (int i = 0; lines != null && i < lines.length(); i++) {
			try {
				sum += Double.parseDouble(lines.optJSONObject(i).optString("amount").replace(",", ""));
			} catch (NumberFormatException e) {
				sum += 0;
			}
		}
		return String.format(Locale.US, "%.2f", sum);
	}

	static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
		format.setLenient(false);
		return format;
	}

	/** "3/7/2024" or "03/07/2024" as a date; null when it is not one. */
	static Date parse(String value) {
		try {
			return value == null || value.isEmpty() ? null : format().parse(value.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}

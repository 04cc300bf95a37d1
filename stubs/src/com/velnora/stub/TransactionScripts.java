/*
 * Part of the NetSuite stand-in (see NetSuiteStub): the RESTlet scripts of sales orders, quotes
 * ("estimate") and opportunities: lists (_23, _29, _31), last five (_25, _32), details (_24, _28,
 * _30), new and edited transactions (_24 POST/PUT), conversion (_23 POST) and item lines (_27).
 * Each transaction record keeps its item lines under "lines".
 */
package com.velnora.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class TransactionScripts {

	static final String[] TYPES = {"salesorder", "estimate", "opportunity"};
	/** Records per page of a list (the app sends back the offset the last record carries). */
	static final int PAGE = 5;

	static void register(NetSuiteStub stub) {
		stub.script("customscript_aavz_23", request -> request.method.equals("POST") ? convert(request) : list(request));
		stub.script("customscript_aavz_29", TransactionScripts::list);
		stub.script("customscript_aavz_31", TransactionScripts::list);
		stub.script("customscript_aavz_25", TransactionScripts::lastFive);
		stub.script("customscript_aavz_32", TransactionScripts::lastFive);
		stub.script("customscript_aavz_24", request -> request.method.equals("GET") ? detail(request) : save(request));
		stub.script("customscript_aavz_28", TransactionScripts::detail);
		stub.script("customscript_aavz_30", TransactionScripts::detail);
		stub.script("customscript_aavz_27", TransactionScripts::lines);
	}

	/** The columns a list row shows, the number first (the row's title); the app sorts "Amount" as a number. */
	static String ordering(String type) {
		return type.equals("opportunity") ? "tranid,entity,title,expectedclosedate,projectedtotal" : "tranid,entity,trandate,Amount";
	}

	static JSONObject row(JSONObject record, String type, String recordcount) throws Exception {
		JSONObject row = new JSONObject().put("key", "tranid").put("recordcount", recordcount).put("ordering", ordering(type));
		for (String field : ordering(type).split(",")) {
			row.put(field, Replies.text(record, field.toLowerCase(Locale.US)));
		}
		return row;
	}

	static String reply(List<JSONObject> records, String type, List<JSONObject> all, int end) throws Exception {
		JSONObject element = new JSONObject();
		for (int i = 0; i < records.size(); i++) {
			element.put(records.get(i).getString("internalid"),
					row(records.get(i), type, i == records.size() - 1 ? Replies.next(all, end) : ""));
		}
		return records.isEmpty() ? "[]" : Replies.list(element).toString();
	}

	/**
	 * A list of one type: a customer's records all at once, others by pages from recordcount; a
	 * search (search=<text>) keeps the records that hold the text in any field.
	 */
	static String list(NetSuiteStub.Request request) throws Exception {
		request.user();
		String type = request.param("customer_type");
		List<JSONObject> records = new ArrayList<JSONObject>();
		String search = request.param("search").toLowerCase(Locale.US);
		for (JSONObject record : request.store.all(type)) {
			if ((request.param("customerid").isEmpty() || record.optString("entity").equals(request.param("customerid")))
					&& record.toString().toLowerCase(Locale.US).contains(search)) {
				records.add(record);
			}
		}
		if (!request.param("sortfieldname").isEmpty()) {
			records = Replies.select(records, request);
		}
		if (!request.param("customerid").isEmpty() || !search.isEmpty()) {
			return reply(records, type, records, records.size());
		}
		List<JSONObject> page = Replies.page(records, request, PAGE);
		int end = records.indexOf(page.isEmpty() ? null : page.get(page.size() - 1)) + 1;
		return reply(page, type, records, end);
	}

	/** The five newest records (by date, then id) of the type asked. */
	static String lastFive(NetSuiteStub.Request request) throws Exception {
		request.user();
		String type = request.param("customer_type");
		List<JSONObject> records = new ArrayList<JSONObject>(request.store.all(type));
		records.sort((a, b) -> {
			int byDate = dateKey(b).compareTo(dateKey(a));
			return byDate != 0 ? byDate : Integer.compare(b.optInt("internalid"), a.optInt("internalid"));
		});
		List<JSONObject> five = records.subList(0, Math.min(5, records.size()));
		return reply(five, type, five, five.size());
	}

	/** The record's date as a key that compares as text. */
	static String dateKey(JSONObject record) {
		return Replies.sortKey(record.optString("trandate"));
	}

	static JSONObject find(NetSuiteStub.Request request, String id) {
		for (String type : TYPES) {
			JSONObject record = request.store.get(type, id);
			if (record != null) {
				return record;
			}
		}
		return null;
	}

	static JSONObject found(NetSuiteStub.Request request, String id) throws NetSuiteStub.StubError {
		JSONObject record = find(request, id);
		if (record == null) {
			throw new NetSuiteStub.StubError(400, "{\"error\":{\"code\":\"RCRD_DSNT_EXIST\"}}");
		}
		return record;
	}

	static final String[][] LABELS = {{"salesrep", "Sales Rep"}, {"taxtotal", "Tax Total"},
			{"shippingamount", "Shipping"}, {"amount", "Total"}, {"entitystatus", "Status"},
			{"customform", "Form"}, {"probability", "Probability"},
			{"expectedclosedate", "Expected Close"}, {"projectedtotal", "Projected Total"},
			{"weightedtotal", "Weighted Total"}, {"forecasttype", "Forecast Type"}};

	/** DETAIL of one transaction, with the labels of the transaction fields. */
	static String detail(NetSuiteStub.Request request) throws Exception {
		request.user();
		String id = request.param("internalid");
		String type = Arrays.stream(TYPES).filter(each -> request.store.get(each, id) != null).findFirst().orElse("");
		JSONArray detail = new JSONArray(Replies.detail(found(request, id), request, "priority", type));
		JSONObject body = detail.getJSONObject(0).getJSONObject(request.param("internalid"));
		for (String[] label : LABELS) {
			if (body.has(label[0])) {
				body.getJSONObject(label[0]).put("label", label[1]);
			}
		}
		return detail.toString();
	}

	/** The item lines of a transaction, one {"<line>":{...}} per element. */
	static String lines(NetSuiteStub.Request request) throws Exception {
		request.user();
		JSONArray lines = found(request, request.param("internalid")).optJSONArray("lines");
		JSONArray reply = new JSONArray();
		for (int i = 0; lines != null && i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			reply.put(new JSONObject().put(line.getString("line"), line));
		}
		return reply.toString();
	}

	static String prefix(String type) {
		return type.equals("salesorder") ? "SO" : type.equals("estimate") ? "QT" : "OP";
	}

	/**
	 * POST a new transaction or PUT an edited one: [<header>, <line>, ...]. The header's
	 * personaltype is the type, entity the customer; edited lines keep their "line", new ones
	 * ("0" or none) get the next number. Totals are computed from the lines.
	 */
	static String save(NetSuiteStub.Request request) throws Exception {
		request.user();
		JSONArray body = new JSONArray(request.body);
		JSONObject header = body.getJSONObject(0);
		String type = header.optString("personaltype");
		boolean edit = request.method.equals("PUT");
		JSONObject record = edit ? found(request, header.optString("internalid")) : new JSONObject();
		if (!edit && !java.util.Arrays.asList(TYPES).contains(type)) {
			throw new NetSuiteStub.StubError(400, "{\"error\":{\"code\":\"INVALID_RCRD_TYPE\"}}");
		}
		JSONObject customer = request.store.get("customer", header.optString("entity"));
		if (customer == null) {
			throw new NetSuiteStub.StubError(400, "{\"error\":{\"code\":\"INVALID_KEY_OR_REF\",\"message\":\"entity\"}}");
		}
		for (java.util.Iterator<String> keys = header.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("internalid") && !key.equals("personaltype")) {
				record.put(key, header.get(key));
			}
		}
		record.put("entityvalue", customer.optString("companyname"));
		JSONArray old = record.optJSONArray("lines");
		int next = 1;
		for (int i = 0; old != null && i < old.length(); i++) {
			next = Math.max(next, old.getJSONObject(i).optInt("line") + 1);
		}
		JSONArray lines = new JSONArray();
		double total = 0;
		double tax = 0;
		for (int i = 1; i < body.length(); i++) {
			JSONObject line = body.getJSONObject(i);
			if (line.optInt("line") <= 0) {
				line.put("line", String.valueOf(next++));
			}
			JSONObject item = request.store.get("item", line.optString("item"));
			if (item != null && line.optString("itemvalue").isEmpty()) {
				line.put("itemvalue", item.optString("itemid"));
			}
			total += line.optDouble("amount", 0);
			tax += line.optDouble("custcol_custtaxamt", 0);
			lines.put(line);
		}
		record.put("lines", lines);
		if (type.equals("opportunity")) {
			record.put("projectedtotal", String.format(Locale.US, "%.2f", total));
		} else {
			record.put("taxtotal", String.format(Locale.US, "%.2f", tax));
			record.put("amount", String.format(Locale.US, "%.2f", total + tax + record.optDouble("shippingamount", 0)));
		}
		if (edit) {
			return JSONObject.quote("Record edited successfully.");
		}
		String id = request.store.add(type, record);
		record.put("tranid", prefix(type) + id);
		return JSONObject.quote("Record saved successfully.");
	}

	/** {"from","to","internalid"}: a copy of the record as the new type; its id as a JSON string. */
	static String convert(NetSuiteStub.Request request) throws Exception {
		request.user();
		JSONObject body = new JSONObject(request.body);
		String to = body.optString("to");
		JSONObject from = request.store.get(body.optString("from"), body.optString("internalid"));
		if (from == null || !java.util.Arrays.asList(TYPES).contains(to)) {
			throw new NetSuiteStub.StubError(400, "{\"error\":{\"code\":\"INVALID_TRANS_TYP\"}}");
		}
		JSONObject record = new JSONObject(from.toString());
		record.put("createdfrom", from.getString("internalid"));
		double total = 0;
		double tax = 0;
		JSONArray lines = record.optJSONArray("lines");
		for (int i = 0; lines != null && i < lines.length(); i++) {
			total += lines.getJSONObject(i).optDouble("amount", 0);
			tax += lines.getJSONObject(i).optDouble("custcol_custtaxamt", 0);
		}
		record.put("taxtotal", String.format(Locale.US, "%.2f", tax));
		record.put("shippingamount", record.optString("shippingamount", "0.00"));
		record.put("amount", String.format(Locale.US, "%.2f", total + tax));
		String id = request.store.add(to, record);
		record.put("tranid", prefix(to) + id);
		return JSONObject.quote(id);
	}
}

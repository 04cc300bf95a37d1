/*
 * Part of the NetSuite stand-in (see NetSuiteStub): the customer RESTlets. _14 top 5 customers,
 * _15 a stage's list (paging, sort, server search), _16 customer detail and save (customer, lead,
 * prospect), _17/_20 a customer's addresses/contacts, _18/_19 address/contact detail and save,
 * 131 a logged phone call. Records: "customer" (field "stage"; a new one gets an entityid and the
 * first "entitystatus" option of its stage), "address" and "contact" (field "customer": the owner's
 * id), "phonecall".
 */
package com.velnora.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class CustomerScripts {

	/** Records per page of _15. */
	static final int PAGE = 5;
	/** The fields a customer list row shows, the title ("key") first. */
	static final String[] LIST_FIELDS = {"companyname", "entityid", "phone", "email"};
	static final String[] ADDRESS_FIELDS = {"addressee", "addr1", "city", "zip"};
	static final String[] CONTACT_FIELDS = {"entityid", "title", "email", "phone"};

	static void register(NetSuiteStub stub) {
		stub.script("customscript_aavz_14", request -> {
			request.user();
			List<JSONObject> top = stage(request, "CUSTOMER");
			return list(top.subList(0, Math.min(5, top.size())), "").toString();
		});
		stub.script("customscript_aavz_15", request -> {
			request.user();
			List<JSONObject> records = Replies.select(search(stage(request, request.param("stage")), request), request);
			List<JSONObject> page = Replies.page(records, request, PAGE);
			int end = page.isEmpty() ? records.size() : records.indexOf(page.get(page.size() - 1)) + 1;
			return list(page, Replies.next(records, end)).toString();
		});
		stub.script("customscript_aavz_16", request -> {
			request.user();
			if (request.method.equals("GET")) {
				return detail(find(request, "customer", request.param("internalid")), request, "customer", "entityid");
			}
			JSONObject body = new JSONObject(request.body);
			String type = body.optString("personaltype").toLowerCase(Locale.US);
			if (!type.equals("customer") && !type.equals("lead") && !type.equals("prospect")) {
				throw new NetSuiteStub.StubError(400, "{\"error\":{\"code\":\"INVALID_RCRD_TYPE\"}}");
			}
			if (request.method.equals("POST")) {
				String stage = type.toUpperCase(Locale.US);
				JSONObject status = request.store.all("option").stream().filter(o -> o.optString("field").equals("entitystatus")
						&& o.optString("stage").equals(stage)).findFirst().get();
				JSONObject record = fields(body).put("stage", stage).put("entitystatus", status.getString("internalid"))
						.put("entitystatusvalue", status.getString("name"));
				String id = request.store.add("customer", record);
				record.put("entityid", (stage.equals("CUSTOMER") ? "CUS" : stage.equals("LEAD") ? "LEAD" : "PROS") + "-" + id);
				return JSONObject.quote(type + " record saved successfully.");
			}
			update(request, "customer", body.optString("internalid"), body);
			return JSONObject.quote(type + " record edited successfully.");
		});
		stub.script("customscript_aavz_17", request -> owned(request, "address", "addressee", ADDRESS_FIELDS));
		stub.script("customscript_aavz_20", request -> owned(request, "contact", "entityid", CONTACT_FIELDS));
		stub.script("customscript_aavz_18", request -> ownedRecord(request, "address", "Address", "addressinternalid", "addressee"));
		stub.script("customscript_aavz_19", request -> ownedRecord(request, "contact", "Contact", "internalid", "entityid"));
		// A phone call logged against a customer (and a contact), kept for the call-log list.
		stub.script("131", request -> {
			request.user();
			JSONObject body = new JSONObject(request.body);
			JSONObject company = find(request, "customer", body.optString("companyinternalid"));
			JSONObject call = new JSONObject()
					.put("title", body.optString("title"))
					.put("startdate", body.optString("startdate"))
					.put("phone", body.optString("phone"))
					.put("company", company.getString("internalid"))
					.put("companyvalue", company.optString("companyname"));
			JSONObject contact = request.store.get("contact", body.optString("contactinternalid"));
			if (contact != null) {
				call.put("contact", contact.getString("internalid")).put("contactvalue", contact.optString("entityid"));
			}
			String id = request.store.add("phonecall", call);
			return JSONObject.quote(id);
		});
	}

	/** The customers of a stage (CUSTOMER, LEAD, PROSPECT), in stored order. */
	static List<JSONObject> stage(NetSuiteStub.Request request, String stage) {
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (JSONObject record : request.store.all("customer")) {
			if (record.optString("stage").equalsIgnoreCase(stage)) {
				records.add(record);
			}
		}
		return records;
	}

	/** The app's server search: search=<text> within the field searchkey (its list title). */
	static List<JSONObject> search(List<JSONObject> records, NetSuiteStub.Request request) {
		String text = request.param("search").toLowerCase(Locale.US);
		String field = request.param("searchkey");
		if (text.isEmpty() || text.equals("t") || field.isEmpty()) {
			return records;
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject record : records) {
			if (Replies.text(record, field).toLowerCase(Locale.US).contains(text)) {
				found.add(record);
			}
		}
		return found;
	}

	/** LIST: all rows in one element, each with key, its fields and the next page's offset. */
	static JSONArray list(List<JSONObject> records, String next) throws Exception {
		JSONObject rows = new JSONObject();
		for (JSONObject record : records) {
			JSONObject row = new JSONObject().put("key", LIST_FIELDS[0]);
			for (String field : LIST_FIELDS) {
				row.put(field, Replies.text(record, field));
			}
			rows.put(record.getString("internalid"), row.put("recordcount", next));
		}
		return records.isEmpty() ? new JSONArray() : Replies.list(rows);
	}

	/** ADDRLIST of the addresses or contacts of customer internalid, one element per record. */
	/**
	 * An address or contact of a customer: GET its detail (id in idName), POST a new one for the
	 * customer in "internalid", PUT an edit of the one whose id the body holds under idName.
	 */
	static String ownedRecord(NetSuiteStub.Request request, String type, String label, String idName, String key)
			throws Exception {
		request.user();
		if (request.method.equals("GET")) {
			return detail(find(request, type, request.param(idName)), request, type, key);
		}
		JSONObject body = new JSONObject(request.body);
		if (request.method.equals("POST")) {
			find(request, "customer", body.optString("internalid"));
			request.store.add(type, fields(body).put("customer", body.optString("internalid")));
			return JSONObject.quote(label + " saved successfully.");
		}
		update(request, type, body.optString(idName), body);
		return JSONObject.quote(label + " edited successfully.");
	}

	static String owned(NetSuiteStub.Request request, String type, String key, String[] fields) throws Exception {
		request.user();
		JSONArray reply = new JSONArray();
		for (JSONObject record : request.store.all(type)) {
			if (record.optString("customer").equals(request.param("internalid"))) {
				JSONObject row = new JSONObject().put("key", key).put("ordering", String.join(",", fields));
				for (String field : fields) {
					row.put(field, Replies.text(record, field));
				}
				reply.put(new JSONObject().put(record.getString("internalid"), row));
			}
		}
		return reply.toString();
	}

	/** DETAIL of the record, titled by the field key (shown on the header card). */
	static String detail(JSONObject record, NetSuiteStub.Request request, String type, String key) throws Exception {
		JSONArray reply = new JSONArray(Replies.detail(record, request, "priority", type));
		reply.getJSONObject(0).getJSONObject(record.getString("internalid")).put("key", key);
		return reply.toString();
	}

	static JSONObject find(NetSuiteStub.Request request, String type, String id) throws NetSuiteStub.StubError {
		JSONObject record = request.store.get(type, id);
		if (record == null) {
			throw new NetSuiteStub.StubError(404, "{\"error\":{\"code\":\"RCRD_DSNT_EXIST\"}}");
		}
		return record;
	}

	static void update(NetSuiteStub.Request request, String type, String id, JSONObject body) throws Exception {
		find(request, type, id);
		request.store.update(type, id, fields(body));
	}

	/** The form's fields of a save body, without the ids and type the app adds. */
	static JSONObject fields(JSONObject body) throws Exception {
		JSONObject fields = new JSONObject();
		for (Iterator<String> keys = body.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!key.equals("internalid") && !key.equals("addressinternalid") && !key.equals("personaltype")) {
				fields.put(key, body.get(key));
			}
		}
		return fields;
	}
}

/*
 * Part of the NetSuite stand-in (see NetSuiteStub): the support case and message RESTlets, from
 * the "supportcase" and "message" records (seed cases.json). _35 lists cases, _34 gives a case's
 * detail and saves cases, _37 lists a case's messages, _38 gives a message's detail and saves
 * messages. A message keeps its case's id in "case".
 */
package com.velnora.stub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class CaseScripts {

	static final int PAGE = 5;
	static final String CASE_FIELDS = "casenumber,title,company,status,startdate";

	static void register(NetSuiteStub stub) {
		stub.script("customscript_aavz_35", CaseScripts::caseList);
		stub.script("customscript_aavz_34", request -> {
			request.user();
			if (request.method.equals("GET")) {
				return detail(request, "supportcase", "prioritylabel");
			}
			JSONObject body = new JSONObject(request.body);
			if (request.method.equals("PUT")) {
				return edited(request.store.update("supportcase", body.optString("internalid"), body), "Case record");
			}
			if (body.optString("casenumber").isEmpty()) {
				body.put("casenumber", String.valueOf(1001 + request.store.all("supportcase").size()));
			}
			JSONObject status = request.store.all("option").stream()
					.filter(o -> o.optString("field").equals("status")).findFirst().orElse(new JSONObject());
			body.put("status", status.optString("internalid")).put("statusvalue", status.optString("name"));
			request.store.add("supportcase", body);
			return JSONObject.quote("Case record saved successfully.");
		});
		stub.script("customscript_aavz_37", request -> {
			request.user();
			JSONObject rows = new JSONObject();
			for (JSONObject message : request.store.all("message")) {
				if (message.optString("case").equals(request.param("internalid"))) {
					rows.put(message.getString("internalid"), row(message, "subject", "author,subject,messagedate"));
				}
			}
			return rows.length() == 0 ? "[]" : Replies.list(rows).toString();
		});
		stub.script("customscript_aavz_38", request -> {
			JSONObject user = request.user();
			if (request.method.equals("GET")) {
				return detail(request, "message", "priority");
			}
			JSONObject body = new JSONObject(request.body);
			if (request.method.equals("PUT")) {
				return edited(request.store.update("message", body.optString("internalid"), body), "Message");
			}
			body.put("case", body.optString("internalid"));
			body.put("author", user.getString("internalid")).put("authorvalue", user.getString("entityid"));
			request.store.add("message", body);
			return JSONObject.quote("Message saved successfully.");
		});
	}

	/**
	 * _35: all cases, or with opencase=1 those not closed, or with lastfivecase=1 the five newest
	 * (no paging); search=<text> keeps the cases whose searchkey field contains the text; sort and
	 * paging by recordcount as in Replies.
	 */
	static String caseList(NetSuiteStub.Request request) throws Exception {
		request.user();
		String text = request.param("search").toLowerCase(Locale.US);
		String field = request.param("searchkey").isEmpty() ? "title" : request.param("searchkey");
		List<JSONObject> cases = new ArrayList<JSONObject>();
		for (JSONObject record : request.store.all("supportcase")) {
			boolean open = !Replies.text(record, "status").equalsIgnoreCase("Closed");
			if ((open || !request.param("opencase").equals("1"))
					&& Replies.text(record, field).toLowerCase(Locale.US).contains(text)) {
				cases.add(record);
			}
		}
		boolean lastFive = request.param("lastfivecase").equals("1");
		if (lastFive) {
			Collections.reverse(cases);
			cases = cases.subList(0, Math.min(5, cases.size()));
		}
		cases = Replies.select(cases, request);
		List<JSONObject> page = lastFive ? cases : Replies.page(cases, request, PAGE);
		int end = page.isEmpty() ? cases.size() : cases.indexOf(page.get(page.size() - 1)) + 1;
		String next = lastFive ? "" : Replies.next(cases, end);
		JSONObject rows = new JSONObject();
		for (JSONObject record : page) {
			rows.put(record.getString("internalid"), row(record, "title", CASE_FIELDS).put("recordcount", next));
		}
		return rows.length() == 0 ? "[]" : Replies.list(rows).toString();
	}

	/** A LIST row: key, ordering and the text of each listed field. */
	static JSONObject row(JSONObject record, String key, String ordering) throws Exception {
		JSONObject row = new JSONObject().put("key", key).put("ordering", ordering);
		for (String field : ordering.split(",")) {
			row.put(field, Replies.text(record, field));
		}
		return row;
	}

	static String detail(NetSuiteStub.Request request, String type, String priorityName) throws Exception {
		JSONObject record = request.store.get(type, request.param("internalid"));
		if (record == null) {
			throw new NetSuiteStub.StubError(404, "{\"error\":{\"code\":\"RCRD_DSNT_EXIST\"}}");
		}
		return Replies.detail(record, request, priorityName, type);
	}

	static String edited(boolean found, String what) throws NetSuiteStub.StubError {
		if (!found) {
			throw new NetSuiteStub.StubError(404, "{\"error\":{\"code\":\"RCRD_DSNT_EXIST\"}}");
		}
		return JSONObject.quote(what + " edited successfully.");
	}
}

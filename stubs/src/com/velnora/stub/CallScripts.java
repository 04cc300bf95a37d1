/*
 * Part of the NetSuite stand-in (see NetSuiteStub): the phone-call list (script 132) over the
 * "phonecall" records, those seeded from calls.json and those script 131 stored.
 */
package com.velnora.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class CallScripts {

	/** Calls per page. */
	static final int PAGE = 5;
	/** The fields a listed call shows, "title" first (its key field). */
	static final String[] FIELDS = {"title", "startdate", "phone", "company", "contact"};

	static void register(NetSuiteStub stub) {
		// GET customer_type=phonecall&recordcount=N&search=<text>&searchkey=<field>&id=..
		// [&sortfieldname=f&sortfieldvalue=DSC]: one call per element, newest first unless sorted.
		stub.script("132", request -> {
			request.user();
			List<JSONObject> calls = new ArrayList<JSONObject>(request.store.all("phonecall"));
			Collections.reverse(calls);
			String text = request.param("search").toLowerCase(Locale.US);
			String field = request.param("searchkey").isEmpty() ? FIELDS[0] : request.param("searchkey");
			if (!text.isEmpty()) {
				calls.removeIf(call -> !Replies.text(call, field).toLowerCase(Locale.US).contains(text));
			}
			String sortField = request.param("sortfieldname").isEmpty() ? "startdate" : request.param("sortfieldname");
			Comparator<JSONObject> order = Comparator.comparing(call -> Replies.sortKey(Replies.text(call, sortField)));
			if (request.param("sortfieldname").isEmpty() || request.param("sortfieldvalue").startsWith("D")) {
				order = order.reversed();
			}
			calls.sort(order);
			List<JSONObject> page = Replies.page(calls, request, PAGE);
			int end = page.isEmpty() ? calls.size() : calls.indexOf(page.get(page.size() - 1)) + 1;
			JSONArray reply = new JSONArray();
			for (JSONObject call : page) {
				JSONObject row = new JSONObject().put("key", FIELDS[0]);
				for (String name : FIELDS) {
					if (!Replies.text(call, name).isEmpty()) {
						row.put(name, Replies.text(call, name));
					}
				}
				row.put("recordcount", Replies.next(calls, end));
				reply.put(new JSONObject().put(call.getString("internalid"), row));
			}
			return reply.toString();
		});
	}
}

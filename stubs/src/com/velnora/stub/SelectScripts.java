/*
 * Part of the NetSuite stand-in (see NetSuiteStub): the select-field RESTlet (_11). Options come
 * from the stored records named by field_name (company/entity/customer -> "customer", employee ->
 * "employee", item -> "item" with its rate, expensecategory -> "expensecategory"), else from the
 * "option" records of that field; field_subtext keeps the names containing it (without it the
 * list stops after LIMIT options, as a saved search's first page does), a non-empty
 * field_dependentvalue the records whose field_dependent field holds it. The item line's amount
 * (field_name=amount) is [<rate x field_quantity>,<tax>] with the rate of the "taxrate" record.
 */
package com.velnora.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

class SelectScripts {

	static final int LIMIT = 8;

	static void register(NetSuiteStub stub) {
		stub.script("customscript_aavz_11", request -> {
			request.user();
			String field = request.param("field_name");
			if (field.equals("amount")) {
				return amount(request);
			}
			String text = request.param("field_subtext").toLowerCase(Locale.US);
			String dependent = request.param("field_dependent");
			String dependentValue = request.param("field_dependentvalue");
			JSONArray options = new JSONArray();
			for (JSONObject record : records(request.store, field)) {
				String name = name(record);
				if (!name.toLowerCase(Locale.US).contains(text)
						|| (!dependentValue.isEmpty() && record.has(dependent) && !record.optString(dependent).equals(dependentValue))) {
					continue;
				}
				JSONArray option = NetSuiteStub.array(record.getString("internalid"), name);
				if (field.equals("item")) {
					option.put(record.optString("rate"));
				}
				options.put(option);
				if (text.isEmpty() && options.length() == LIMIT) {
					break;
				}
			}
			return options.toString();
		});
	}

	static List<JSONObject> records(Store store, String field) {
		switch (field) {
		case "company":
		case "entity":
		case "customer":
			return store.all("customer");
		case "employee":
		case "item":
		case "expensecategory":
			return store.all(field);
		default:
			return store.all("option").stream().filter(o -> o.optString("field").equals(field)).toList();
		}
	}

	/** The name an option shows: a customer's company name, else the record's name or id. */
	static String name(JSONObject record) {
		for (String field : new String[] {"companyname", "name", "itemid", "entityid"}) {
			if (!record.optString(field).isEmpty()) {
				return record.optString(field);
			}
		}
		return record.optString("internalid");
	}

	static String amount(NetSuiteStub.Request request) throws Exception {
		JSONObject item = request.store.get("item", request.param("field_dependentvalue"));
		if (item == null) {
			throw new NetSuiteStub.StubError(404, "{\"error\":{\"code\":\"RCRD_DSNT_EXIST\"}}");
		}
		double amount = Double.parseDouble(item.optString("rate", "0")) * Double.parseDouble(request.param("field_quantity"));
		List<JSONObject> rates = request.store.all("taxrate");
		double rate = rates.isEmpty() ? 0 : Double.parseDouble(rates.get(0).optString("rate", "0"));
		return String.format(Locale.US, "[%.2f,%.2f]", amount, amount * rate / 100);
	}
}

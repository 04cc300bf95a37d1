/*
 * Part of the NetSuite stand-in (see NetSuiteStub): login (script 130), the roles service
 * (/rest/roles) and a role's permissions (script 139), from the "employee" and "role" records.
 */
package com.velnora.stub;

import org.json.JSONArray;
import org.json.JSONObject;

class LoginScripts {

	static void register(NetSuiteStub stub) {
		// Valid credentials answer the user's 4-digit PIN (a number > 0), others 0.
		stub.script("130", request -> {
			JSONObject user = request.store.user(request.email(), request.auth.get("nlauth_signature"));
			return user == null ? "0" : user.getString("pin");
		});
		stub.script("139", request -> {
			JSONObject user = request.user();
			String roleId = request.param("roleid");
			if (!request.param("employeeid").equalsIgnoreCase(user.getString("email")) || !hasRole(user, roleId)) {
				throw new NetSuiteStub.StubError(403, "{\"error\":{\"code\":\"INSUFFICIENT_PERMISSION\"}}");
			}
			JSONObject role = request.store.get("role", roleId);
			return JSONObject.quote(new JSONObject().put("permissions", role.getJSONArray("permissions")).toString());
		});
	}

	/** The user's roles: [{"role":{"internalId":3,"name":"Administrator"}},...]. */
	static String roles(NetSuiteStub.Request request) throws Exception {
		JSONObject user = request.user();
		JSONArray roles = new JSONArray();
		JSONArray ids = user.getJSONArray("roles");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject role = request.store.get("role", ids.getString(i));
			// Each entry holds only the role; NetSuite's roles service also returns each role's
			// account and dataCenterURLs.
			roles.put(new JSONObject().put("role",
					new JSONObject().put("internalId", Integer.parseInt(ids.getString(i))).put("name", role.getString("name"))));
		}
		return roles.toString();
	}

	static boolean hasRole(JSONObject user, String roleId) {
		JSONArray ids = user.optJSONArray("roles");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optString(i).equals(roleId)) {
				return true;
			}
		}
		return false;
	}
}

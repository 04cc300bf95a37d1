package com.velnora.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class Utils {

	/**
	 * A RESTlet may answer with its JSON as a JSON string literal ("\"[...]\""); that is turned
	 * into the JSON text it holds. Any other text (plain JSON, "") comes back unchanged.
	 */
	public static String JsonString(String reply) {
		if (reply == null) {
			return null;
		}
		String trimmed = reply.trim();
		// Only quoted text is unwrapped. JSONTokener reads the literal and undoes its escapes, so
		// "\"[1]\"" becomes "[1]". A parse failure falls back to the reply as given.
		if (trimmed.length() >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"")) {
			try {
				Object value = new JSONTokener(trimmed).nextValue();
				if (value instanceof String) {
					return (String) value;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reply;
	}

	/**
	 * The roles of the user, as the roles service on the host of Util.Url lists them:
	 * [{"role":{"internalId":3,"name":"Administrator"}},...].
	 */
	public static String getDataCenterUrls(String account, String email, String password)
			throws IOException, JSONException {
		URL restlet = new URL(Util.Url);
		// Only protocol, host and port of Util.Url are kept, and its path is replaced. A port of
		// -1 means the protocol's default.
		URL rolesUrl = new URL(restlet.getProtocol(), restlet.getHost(), restlet.getPort(),
				"/rest/roles");
		HttpURLConnection con = (HttpURLConnection) rolesUrl.openConnection();
		try {
			con.setRequestMethod("GET");
			con.setRequestProperty("Authorization", "NLAuth nlauth_account=" + account
					+ ", nlauth_email=" + email + ", nlauth_signature=" + password);
			con.setRequestProperty("Content-Type", "application/json");
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					con.getInputStream(), Util.charset));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				reader.close();
			}
			// Throws JSONException unless the reply, after unwrapping, is a JSON array.
			return new JSONArray(JsonString(sb.toString())).toString();
		} finally {
			con.disconnect();
		}
	}
}

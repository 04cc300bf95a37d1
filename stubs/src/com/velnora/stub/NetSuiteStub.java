/*
 * Stand-in for the NetSuite account the app talks to: a small HTTP server on loopback that answers
 * the RESTlet scripts (restlet.nl?script=..&deploy=..) and the roles service (/rest/roles) the way
 * the app's code reads them. It keeps records per type in a Store, seeded from stubs/data/netsuite,
 * and computes every reply from those records and the request. Not NetSuite: only what the app calls.
 *
 * Start it alone: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=com.velnora.stub.NetSuiteStub -Dexec.args=8090
 */
package com.velnora.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetSuiteStub {

	/** The setting that points the app's Util.Url at a server. */
	public static final String URL_PROPERTY = "velnora.netsuite.url";
	static final String RESTLET_PATH = "/app/site/hosting/restlet.nl";

	/** A script answers one request; it throws StubError to send an HTTP error. */
	public interface Script {
		String answer(Request request) throws Exception;
	}

	public static class StubError extends Exception {
		final int status;

		public StubError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** One request as a script sees it. */
	public static class Request {
		public final String method;
		public final Map<String, String> params;
		public final String body;
		public final Map<String, String> auth;
		public final Store store;

		Request(String method, Map<String, String> params, String body, Map<String, String> auth, Store store) {
			this.method = method;
			this.params = params;
			this.body = body;
			this.auth = auth;
			this.store = store;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public String email() {
			return auth.containsKey("nlauth_email") ? auth.get("nlauth_email") : "";
		}

		/** The signed-in user's record; a request with wrong credentials is refused. */
		public JSONObject user() throws StubError {
			// Credentials are matched on email and signature alone, so nlauth_account and
			// nlauth_role change nothing here, whereas NetSuite also checks the account.
			JSONObject user = store.user(email(), auth.get("nlauth_signature"));
			if (user == null) {
				throw new StubError(401, "{\"error\":{\"code\":\"INVALID_LOGIN_CREDENTIALS\"}}");
			}
			return user;
		}
	}

	private final Map<String, Script> scripts = new HashMap<String, Script>();
	private final Store store = new Store();
	private HttpServer server;

	public NetSuiteStub() {
		LoginScripts.register(this);
		CustomerScripts.register(this);
		TransactionScripts.register(this);
		CallScripts.register(this);
		CaseScripts.register(this);
		SelectScripts.register(this);
		TimeExpenseScripts.register(this);
	}

	public Store store() {
		return store;
	}

	/** Registers a script under its "script" parameter, e.g. "130" or "customscript_aavz_15". */
	public void script(String scriptId, Script script) {
		scripts.put(scriptId, script);
	}

	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return url();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + RESTLET_PATH + "?";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			Request request = new Request(exchange.getRequestMethod(),
					query(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()),
					auth(exchange.getRequestHeaders().getFirst("Authorization")), store);
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/rest/roles")) {
				reply = LoginScripts.roles(request);
			} else if (path.equals("/stub/reset")) {
				store.reset();
				reply = "reset";
			} else {
				// The script parameter alone picks the handler and deploy is ignored; NetSuite
				// answers a RESTlet only for a valid script and deploy pair.
				Script script = scripts.get(request.param("script"));
				if (!path.equals(RESTLET_PATH) || script == null) {
					throw new StubError(404, "{\"error\":{\"code\":\"SSS_INVALID_SCRIPTLET_ID\"}}");
				}
				synchronized (store) {
					reply = script.answer(request);
				}
			}
		} catch (StubError e) {
			status = e.status;
			reply = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = "{\"error\":{\"code\":\"UNEXPECTED_ERROR\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}}";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	/** "NLAuth nlauth_account=1, nlauth_email=a@b.c, nlauth_signature=pw" as a map. */
	static Map<String, String> auth(String header) {
		Map<String, String> auth = new HashMap<String, String>();
		if (header != null && header.startsWith("NLAuth ")) {
			for (String part : header.substring(7).split(",")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					auth.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
				}
			}
		}
		return auth;
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * The one stub of this JVM: started on a free loopback port the first time, and the setting
	 * URL_PROPERTY points the app at it. Later callers (other class loaders too) reuse it.
	 */
	public static synchronized String startShared() throws IOException {
		String url = System.getProperty(URL_PROPERTY);
		if (url == null) {
			url = new NetSuiteStub().start(0);
			System.setProperty(URL_PROPERTY, url);
		}
		return url;
	}

	/** Puts the shared stub's records back to the seed data. */
	public static void resetShared() throws IOException {
		URL url = new URL(startShared().replace(RESTLET_PATH + "?", "/stub/reset"));
		read(url.openStream());
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		System.out.println("NetSuite stub listening at " + new NetSuiteStub().start(port));
	}

	static JSONArray array(Object... values) {
		JSONArray array = new JSONArray();
		for (Object value : values) {
			array.put(value);
		}
		return array;
	}
}

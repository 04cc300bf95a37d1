/*
 * Builds authenticated HTTP connections to script URLs formed from Util.Url, and reads or writes
 * the text bodies of those connections. queryUrl and queryRESTforselectform look up the user's
 * role through RoleDBAdapter and pass the URL, query and credentials to netsuiteConnection. They
 * then join the non-empty response lines into one string. saveData opens its own connection and
 * sends a JSON body by POST or PUT, without a role. Network failures are printed and give an empty
 * or fallback string, but queryUrl catches only IOException while reading, so a failing role
 * lookup propagates to its caller.
 */
package com.velnora.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Connection {

	/**
	 * Returns true only when an active network exists and reports itself both connected and
	 * available; a null active network, as when no network is up, gives false.
	 */
	public static boolean checkConnection(Context ctx) {
		ConnectivityManager conMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) {
			return true;
		}
		return false;
	}

	public static String queryUrl(Context ctx, String netsuiteUserName,
			String netsuiteUserPass, String scriptUrl, String query)
			throws Exception {
		StringBuilder sb = new StringBuilder("");
		String role = "";
		// The login script is called without a role, so the lookup is skipped and role stays
		// empty, which makes netsuiteConnection leave nlauth_role out of the Authorization header.
		if(!scriptUrl.equals(Util.serverUrlLogin)){
			RoleDBAdapter role_db = new RoleDBAdapter(ctx);
			role_db.open();
			Cursor cur = role_db.getRole(netsuiteUserName);
			// Only the first column of the first row is read; if no role row exists for the user,
			// getString throws and the exception leaves queryUrl.
			cur.moveToFirst();
			role = cur.getString(0);
			Log.v("ROLE ID---", role);
			role_db.close();
		}
		
		URLConnection con = netsuiteConnection(Util.Url + scriptUrl, query,
				Util.netsuiteAccountNo, netsuiteUserName, netsuiteUserPass,role);
		if (con != null) {
			try {
				InputStream in = con.getInputStream();
				BufferedReader postBufferedReader = new BufferedReader(
						new InputStreamReader(in));
				String postline;
				// Lines are joined with no separator, so a multi-line reply comes back as one
				// line; on a read failure the text read so far is returned.
				while ((postline = postBufferedReader.readLine()) != null) {
					if (!postline.equals(""))
						sb.append(postline);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Only configures the connection; the request is sent when the caller reads the input stream.
	 * Any exception, such as a malformed URL, is printed and null is returned, which both callers
	 * check before reading.
	 */
	public static URLConnection netsuiteConnection(String url, String query,
			String netsuiteAccountNo, String netsuiteUserName,
			String netsuiteUserPass, String netsuiteRole) {

		URLConnection con = null;
		try {
			// The query is joined with '&', which assumes url already carries a query string; an
			// empty query leaves url unchanged.
			if (!query.equals("")) {
				url += "&" + query;
			}

			Log.d("url---", url);
			URL netsuiteUrl = new URL(url);
			con = netsuiteUrl.openConnection();

			con.setRequestProperty("User-Agent-x", "SuiteScript-Call");

			// An empty role gives a three-field NLAuth header; otherwise nlauth_role is added as a
			// fourth comma-separated field.
			if (netsuiteRole.equals("")) {
				con.setRequestProperty("Authorization", "NLAuth nlauth_account="
						+ netsuiteAccountNo + ", nlauth_email="
						+ netsuiteUserName + ", nlauth_signature="
						+ netsuiteUserPass);
			} else {
				con.setRequestProperty("Authorization", "NLAuth nlauth_account="
						+ netsuiteAccountNo + ", nlauth_email="
						+ netsuiteUserName + ", nlauth_signature="
						+ netsuiteUserPass + ", nlauth_role="
						+ netsuiteRole);
			}
			con.setRequestProperty("Content-Type", "application/json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return con;
	}

	/**
	 * Sends saveStr as a UTF-8 body and returns the last response line, or "Data not saved." if
	 * any step throws, including reading the reply of a failed request. saveOrUpdate picks POST
	 * for "save" and PUT for "update"; any other value leaves the method unset here.
	 */
	public static String saveData(String netsuiteUserName,
			String netsuiteUserPass, String url, String saveStr,
			String saveOrUpdate) {

		String message = "";
		HttpURLConnection conn;
		Log.i("saveStr",saveStr.toString());
		Log.i("Url", Util.Url+url);
		try {
			URL urlObj = new URL(Util.Url+url);
			conn = (HttpURLConnection) urlObj.openConnection();
			if (saveOrUpdate.equals("save")) {
				Log.i("Save", "Post");
				conn.setRequestMethod("POST");
			}
			else if(saveOrUpdate.equals("update")) {
				Log.i("update", "Put");
				conn.setRequestMethod("PUT");
			}
			Log.i("netsuiteAccountNo", ""+Util.netsuiteAccountNo);
			Log.i("netsuiteUserName", ""+netsuiteUserName);
			conn.setRequestProperty("User-Agent-x", "SuiteScript-Call");
			conn.setRequestProperty("Authorization", "NLAuth nlauth_account="
					+ Util.netsuiteAccountNo + ", nlauth_email="
					+ netsuiteUserName + ", nlauth_signature="
					+ netsuiteUserPass);

			conn.setRequestProperty("Content-Type", "application/json");
			// Output must be enabled before getOutputStream, and the body is written and closed
			// before getInputStream reads the reply.
			conn.setDoOutput(true);

			// This length counts the UTF-8 encoded bytes that are written as the body.
			conn.setRequestProperty("Content-Length", "" + saveStr.getBytes("UTF-8").length);
			BufferedWriter wr = null;

			wr = new BufferedWriter(new OutputStreamWriter(conn
					.getOutputStream(), "UTF-8"));

			wr.write(saveStr);
			wr.close();
			// The response's last line is returned as the message
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn
					.getInputStream()));
			String line;
			while ((line = rd.readLine()) != null) {
				message = line;
			}
			rd.close();

		} catch (Exception exp) {
			message = "Data not saved.";
			exp.printStackTrace();
		}

		return message;
	}
	
	/**
	 * Builds the query from customer_type and an alternating name/value list, then reads the reply
	 * like queryUrl, but always with the stored role. Any failure, a missing role included, is
	 * printed and gives the text read so far, usually empty.
	 */
	public static String queryRESTforselectform(Context ctx, String userName, String password, 
			String customer_type, ArrayList<String> arr) {
		StringBuilder sb = new StringBuilder("");
		try{
			String url = Util.Url + Util.serverUrlFormSelectRequestJson;
			String netsuiteUserName = userName;
			String netsuiteAccountNo = Util.netsuiteAccountNo;
			String netsuiteUserPass = password;
			String strKey = "customer_type="+URLEncoder.encode(customer_type, Util.charset),query;
			
			try{
				// arr holds alternating parameter names and values
				for(int i=0;i<arr.size();i++) {
					// Even indexes add "&name=" and odd ones the encoded value; names are not
					// encoded. For example, customer_type "A" and arr [x, 1, y, "2 b"] give
					// customer_type=A&x=1&y=2+b. An encoding failure ends the loop silently and
					// keeps the pairs already added.
					if (i%2==0) {
						strKey += "&"+arr.get(i)+"=";
					}
					else {
						strKey += URLEncoder.encode(arr.get(i),Util.charset);
					}
				}

			}catch (Exception e) {
			}
			query = strKey;
			

			System.out.println("Query:" + query + ":URL:" + url);
			// Unlike queryUrl, the role is looked up for every URL here.
			RoleDBAdapter role_db = new RoleDBAdapter(ctx);
			role_db.open();
			Cursor cur = role_db.getRole(netsuiteUserName);
			cur.moveToFirst();
			String role = cur.getString(0);

			URLConnection con = netsuiteConnection(url, query, netsuiteAccountNo,
					netsuiteUserName, netsuiteUserPass, role);
			if (con != null) {
				
				InputStream in = con.getInputStream();

				BufferedReader postBufferedReader = new BufferedReader(
						new InputStreamReader(in));
				String postline;
				while ((postline = postBufferedReader.readLine()) != null) {
					
					if (!postline.equals(""))
						sb.append(postline);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}

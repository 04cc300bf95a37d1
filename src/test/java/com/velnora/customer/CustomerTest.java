/*
 * Robolectric tests of the customer, lead and prospect lists, the dashboard's top-five list, a
 * customer's details with its edit, create and view menus, phone calls, and the address and
 * contact screens. The static helpers at the end act as a user would: they open a side-menu list,
 * sign in as the sales user with a role, open a customer's details, and read the visible list
 * titles. server() issues a signed GET against NetSuiteStub to check stored data directly.
 * CustomerFormTest imports these helpers, so changing their waits or return values changes those
 * tests too.
 */
package com.velnora.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnora.AppTestCase;
import com.velnora.common.activity.R;
import com.velnora.common.util.Util;
import com.velnora.customer.activity.AddressListActivity;
import com.velnora.customer.activity.CustomerListActivity;
import com.velnora.orders.activity.OrdersListActivity;
import com.velnora.stub.NetSuiteStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class CustomerTest extends AppTestCase {

	@Test
	public void menuListPagesSearchesOnServerSortsRefreshesAndAdds() {
		// openList starts from the dashboard here and from a list on the next call, as both
		// screens have the side menu.
		Activity list = openList(signIn(ADMIN, ADMIN_PASSWORD), "LEAD");
		assertEquals("LEAD LIST", text(list, R.id.customer_txt_head));
		list = openList(list, "CUSTOMER");
		// Five customers fill the first page; the adapter adds a sixth row for loading.
		assertEquals(5 + 1, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());   // and the loading row
		// The search text goes into the static field the list activity exposes; with no local
		// match the list offers a server search row, which the test taps.
		CustomerListActivity.customerview.setText("falcon");
		tapText(list, "No results found. Continue search on server.");
		Activity found = list;
		waitFor(() -> rows(found).contains("Falcon Tools"));
		CustomerListActivity.customerview.setText("");
		waitFor(() -> rows(found).size() == 6);   // the end of the list loads the next page
		// The customer found on the server comes sixth, index 5, after the first page's five.
		assertEquals("Falcon Tools", rows(list).get(5));
		tap(list, R.id.customer_sort);
		// Choosing the email sort and confirming it opens a new list activity whose rows come in
		// the server's sorted order.
		tapText(list, "By : email");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		Activity sorted = next(list);
		waitFor(() -> rows(sorted).size() == 5);
		assertEquals("Evergreen Farms", rows(sorted).get(1));
		tap(sorted, R.id.customer_refresh);
		// Refresh starts the same list activity again instead of reloading in place.
		assertEquals(CustomerListActivity.class.getName(), started(sorted).getComponent().getClassName());
		tap(sorted, R.id.add_img_btn);
		Intent form = started(sorted);
		// Add opens the form with the customer JSON layout and CUSTOMER as its form value.
		assertEquals(Util.customerJson, form.getStringExtra("fileName"));
		assertEquals("CUSTOMER", form.getStringExtra("formvalue"));
	}

	@Test
	public void dashboardTopFiveCustomers() {
		Activity dash = signIn(ADMIN, ADMIN_PASSWORD);
		tapText(dash, "TOP 5 CUSTOMERS");
		Activity list = next(dash);
		waitFor(() -> rows(list).size() == 5);
		assertEquals("Top 5 Customers", text(list, R.id.customer_txt_head));
		// The top-five list hides its sixth, loading row and has no add button.
		assertEquals(View.GONE, ((ListView) list.findViewById(R.id.list)).getAdapter().getView(5, null, null).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.add_img_btn).getVisibility());
		tap(list, R.id.menu_img_btn);
		// The menu button on this list returns to the dashboard.
		assertEquals("com.velnora.common.activity.DashBoardActivity", started(list).getComponent().getClassName());
	}

	@Test
	public void detailsShowHeaderSectionsAndOrderMenus() {
		Activity details = details(signIn(ADMIN, ADMIN_PASSWORD), "Acme Corp");
		// The details header shows the customer's number line, then the section titles and their
		// field labels.
		assertNotNull(find(details, "CUS-101\n"));
		assertNotNull(find(details, "Primary Information"));
		assertNotNull(find(details, "Company Name :"));
		assertNotNull(find(details, "CONTACTS"));
		// Id 1 is the edit control; its intent carries the edit mode and the customer's internal
		// id.
		details.findViewById(1).performClick();
		Intent edit = started(details);
		assertEquals("EDIT CUSTOMER", edit.getStringExtra("formvalue"));
		assertEquals("101", edit.getStringExtra("internalid"));
		tap(details, R.id.menu);
		// Create menu row 1, once confirmed, opens the quote form.
		tapRow((ListView) details.findViewById(R.id.menu_list), 1);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Util.quoteJson, started(details).getStringExtra("fileName"));
		tap(details, R.id.view);
		// View menu row 2, once confirmed, opens the order list for opportunities of this
		// customer, which is filtered by the customer's internal id.
		tapRow((ListView) details.findViewById(R.id.menu_list_view), 2);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent view = started(details);
		assertEquals(OrdersListActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("opportunity", view.getStringExtra("typename"));
		assertEquals("101", view.getStringExtra("customerid"));
	}

	@Test
	public void viewMenuOpensTheTypeItShows() {
		// For role 1001 the view menu holds two entries, so row 1 here is the Quote, and its
		// confirmation names it.
		Activity details = details(salesDashboard(1001), "Acme Corp");
		tap(details, R.id.view);
		ListView views = (ListView) details.findViewById(R.id.menu_list_view);
		assertEquals(2, views.getAdapter().getCount());   // Sales Order (level 2), Quote (level 1)
		tapRow(views, 1);
		assertEquals("Do you want to view the Quote?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// Confirming opens the list with estimate as the type name.
		assertEquals("estimate", started(details).getStringExtra("typename"));
	}

	@Test
	public void viewOnlyRoleGetsTheViewButtonAndNoAddButton() {
		// With role 1002 the create menu button is gone while the view button stays.
		Activity details = details(salesDashboard(1002), "Acme Corp");
		assertEquals(View.GONE, details.findViewById(R.id.menu).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.view).getVisibility());
	}

	@Test
	public void tappingAPhoneDialsAndLogsTheCall() throws Exception {
		Activity details = details(signIn(ADMIN, ADMIN_PASSWORD), "Acme Corp");
		tapText(details, "217-555-0101");
		// The dial is started for a result; delivering RESULT_OK back is what leads the app to log
		// the call.
		Intent call = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:217-555-0101", call.getDataString());
		shadowOf(details).receiveResult(call, Activity.RESULT_OK, null);
		// the call log (script 132) lists the new call, titled by the customer
		waitFor(() -> server("script=132&deploy=1&customer_type=phonecall&recordcount=0&search=acme&searchkey=title")
				.contains("\"title\":\"Acme Corp\",\"startdate\""));
		// Besides its title, the logged call must carry the dialled number and the customer's
		// company.
		assertTrue(server("script=132&deploy=1&customer_type=phonecall&recordcount=0&search=acme&searchkey=title")
				.contains("\"phone\":\"217-555-0101\",\"company\":\"Acme Corp\""));
	}

	@Test
	public void addressAndContactListsSearchRefreshAndAdd() {
		Activity details = details(signIn(ADMIN, ADMIN_PASSWORD), "Acme Corp");
		tapText(details, "ADDRESS");
		Activity addresses = next(details);
		waitFor(() -> find(addresses, "Acme Warehouse") != null);
		assertNotNull(find(addresses, "Acme Corp HQ"));
		// The address search filters in place: the warehouse row matches the text and the
		// headquarters row drops out.
		searchBox(addresses).setText("dock");
		waitFor(() -> find(addresses, "Acme Corp HQ") == null);
		assertNotNull(find(addresses, "Acme Warehouse"));
		// The lower image restarts the address list, and id 1 opens a form in ADDRESS mode.
		tap(addresses, R.id.lowerimage);
		assertEquals(AddressListActivity.class.getName(), started(addresses).getComponent().getClassName());
		addresses.findViewById(1).performClick();
		assertEquals("ADDRESS", started(addresses).getStringExtra("formvalue"));
		tapText(details, "CONTACTS");
		Activity contacts = next(details);
		waitFor(() -> find(contacts, "Bob Baker") != null);
		assertNotNull(find(contacts, "Ann Archer"));
	}

	@Test
	public void addressDetailsShowFlagsAsYesNoAndEdit() {
		Activity details = details(signIn(ADMIN, ADMIN_PASSWORD), "Acme Corp");
		tapText(details, "ADDRESS");
		Activity addresses = next(details);
		waitFor(() -> find(addresses, "Acme Corp HQ") != null);
		tapText(addresses, "Acme Corp HQ");
		Activity address = next(addresses);
		waitFor(() -> find(address, "1 Main Street") != null);
		assertNotNull(find(address, "Default Shipping :"));
		// The address's boolean flags show as YES or NO text under their labels.
		assertNotNull(find(address, "YES"));
		address.findViewById(1).performClick();
		Intent edit = started(address);
		assertEquals("EDIT ADDRESS", edit.getStringExtra("formvalue"));
		// Editing an address passes its own id as addressinternalid, not as internalid.
		assertEquals("201", edit.getStringExtra("addressinternalid"));
	}

	// ---- helpers: a user's view of the screens ----

	/** From the dashboard or a list, the side menu's entry (CUSTOMER, LEAD, PROSPECT), loaded. */
	static Activity openList(Activity from, String type) {
		tap(from, R.id.menu_img_btn);
		tapText(from, type);
		Activity list = next(from);
		// The wait ends once the list view has an adapter, which may be before any rows have
		// loaded; callers wait for their rows themselves.
		waitFor(() -> list.findViewById(R.id.list) != null && ((ListView) list.findViewById(R.id.list)).getAdapter() != null);
		return list;
	}

	/** Signs in as the sales user, picks the role and saves it: the dashboard. */
	static Activity salesDashboard(int role) {
		Activity roles = signIn(SALES, SALES_PASSWORD);
		// The role radio buttons use the role number as their view id and exist only once the
		// roles have loaded.
		waitFor(() -> roles.findViewById(role) != null);
		((RadioButton) roles.findViewById(role)).setChecked(true);
		tap(roles, R.id.save_btn);
		return next(roles);
	}

	/**
	 * Opens the customer list, taps the named customer and returns once the ADDRESS section shows,
	 * which marks the details as loaded.
	 */
	static Activity details(Activity dash, String customer) {
		Activity list = openList(dash, "CUSTOMER");
		tapText(list, customer);
		Activity details = next(list);
		waitFor(() -> find(details, "ADDRESS") != null);
		return details;
	}

	/** The titles of the customer list's rows. */
	static List<String> rows(Activity list) {
		List<String> titles = new ArrayList<String>();
		ListView view = (ListView) list.findViewById(R.id.list);
		// The null checks make it return an empty list while the view or its adapter is not ready,
		// so waitFor conditions can poll it safely.
		for (int i = 0; view != null && view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			// Each row view is built fresh from the adapter, not read from on-screen children, so
			// rows outside the visible area count too; hidden titles, such as the loading row's,
			// are left out.
			TextView title = view.getAdapter().getView(i, null, view).findViewById(R.id.text);
			if (title != null && title.getVisibility() == View.VISIBLE) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	static EditText searchBox(Activity activity) {
		// The search field is the first child of R.id.search_lin.
		return (EditText) ((ViewGroup) activity.findViewById(R.id.search_lin)).getChildAt(0);
	}

	/** A GET of the stub, signed in as the administrator. */
	static String server(String query) {
		try {
			// The RESTlet query string is appended to the base URL NetSuiteStub.startShared
			// returns.
			URLConnection connection = new URL(NetSuiteStub.startShared() + query).openConnection();
			// NLAuth header with the administrator's email and password, the same credentials the
			// tests sign in with.
			connection.setRequestProperty("Authorization",
					"NLAuth nlauth_account=1, nlauth_email=" + ADMIN + ", nlauth_signature=" + ADMIN_PASSWORD);
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (Exception e) {
			// Any failure becomes an AssertionError, so the calling test fails with the cause
			// attached.
			throw new AssertionError(e);
		}
	}
}

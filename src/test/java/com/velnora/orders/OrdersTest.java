/*
 * Robolectric tests of the order-style lists (orders, quotes and opportunities) and their detail,
 * item, form and preview screens. They cover paging, search, sort, refresh, conversion, editing,
 * and creating a sales order from a customer. Package-visible static helpers walk the view tree to
 * find a text in any list on screen and tap that row the way a user would. Other helpers read form
 * fields by their label and add an item line through the item form. Tests chain them screen by
 * screen, polling with waitFor because rows load after a screen opens.
 */
package com.velnora.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.AppTestCase;
import com.velnora.common.activity.R;
import com.velnora.common.adapter.PaginationAdapter;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.common.util.Util;
import com.velnora.orders.activity.OrdersDetailsActivity;
import com.velnora.orders.activity.OrdersListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class OrdersTest extends AppTestCase {

	@Test
	public void orderListPagesSearchesSortsAndRefreshes() {
		OrdersListActivity list = menu("ORDER");
		// The list has no titles until the first page arrives.
		waitFor(() -> !titles(list).isEmpty());
		assertEquals("SO1001", titles(list).get(0));
		Adapter rows = ((ListView) list.findViewById(R.id.linear).findViewById(R.id.list)).getAdapter();
		// Asking for the last row's view is what pulls in the next page; the wait ends once twelve
		// orders show.
		waitFor(() -> rows.getView(rows.getCount() - 1, null, null) != null && titles(list).size() == 12);

		// orderview is a static search box on the list activity. A query with no local match
		// leaves a single row offering to search the server.
		OrdersListActivity.orderview.setText("acme");
		assertEquals("No results found. Continue search on server.", titles(list).get(0));
		clickText(list, "No results found. Continue search on server.");
		// Tapping that row searches the server and replaces the rows with its seven matches,
		// SO1007 last.
		waitFor(() -> titles(list).size() == 7);
		assertEquals("SO1007", titles(list).get(6));
		OrdersListActivity.orderview.setText("");
		// Clearing the query brings back the twelve rows already loaded.
		assertEquals(12, titles(list).size());

		tap(list, R.id.img_btn);
		clickText(list, "By : Amount");
		// Choosing By : Amount in the sort dialog and confirming reopens the list as a new
		// activity.
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		OrdersListActivity sorted = next(list);
		waitFor(() -> !titles(sorted).isEmpty());
		assertEquals("SO1003", titles(sorted).get(0));

		tap(sorted, R.id.img_btn_refresh);
		OrdersListActivity refreshed = next(sorted);
		// Refresh reloads only the first page, five rows.
		waitFor(() -> titles(refreshed).size() == 5);
		assertEquals("SO1001", titles(refreshed).get(0));
	}

	@Test
	public void lastQuoteDetailsAndItems() {
		Activity list = open(signIn(ADMIN, ADMIN_PASSWORD), "LAST 5 QUOTES", "QT2001");
		assertEquals(List.of("QT2003", "QT2002", "QT2001"), titles(list));
		// The header text tells which dashboard tile opened the list.
		assertEquals("Last 5 Quotes", text(list, R.id.order_txt_head));

		Activity details = open(list, "QT2002", "ITEMS");
		List<String> shown = texts(details, R.id.ordersmiddlelinear);
		// Passing shown.toString() as the message puts the whole screen's text into any failure
		// report.
		assertTrue(shown.toString(), shown.contains("Customer : Acme Corp") && shown.contains("Status : In Negotiation"));
		assertTrue(shown.toString(), shown.contains("Total : 132.00"));

		Activity items = open(details, "ITEMS", "Service Hour");
		assertTrue(texts(items, R.id.itemsmiddlelinear).contains("Amount: $120.00"));
		((TextView) ((ViewGroup) items.findViewById(R.id.search_lin_items)).getChildAt(0)).setText("widget");
		// Typing in the item search box hides lines that do not match, so Service Hour disappears.
		waitFor(() -> !texts(items, R.id.itemsmiddlelinear).contains("Service Hour"));

		// Sorted on the phone by amount, as numbers: 29.70, 33.00, 132.00.
		tap(list, R.id.img_btn);
		clickText(list, "By : Amount");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		OrdersListActivity sorted = next(list);
		waitFor(() -> !titles(sorted).isEmpty());
		// As text the order would differ, since "132.00" sorts before "29.70" and "33.00".
		assertEquals(List.of("QT2003", "QT2001", "QT2002"), titles(sorted));
	}

	@Test
	public void opportunityConvertsToAQuoteThatOpens() {
		OrdersListActivity list = menu("OPPORTUNITY");
		Activity details = open(list, "OP3001", "ITEMS");
		tap(details, R.id.img_btn);
		// Choosing Quote in the details menu and confirming converts the record and opens the new
		// quote's details.
		clickText(details, "Quote");
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		Activity quote = next(details);
		assertEquals("Record converted successfully.", ShadowToast.getTextOfLatestToast());
		waitFor(() -> texts(quote, R.id.ordersmiddlelinear).contains("ITEMS"));
		List<String> shown = texts(quote, R.id.ordersmiddlelinear);
		assertTrue(shown.toString(), shown.contains("Customer : Acme Corp") && shown.contains("Total : 110.00"));
		// The converted record opens with the typename extra set to estimate.
		assertEquals("estimate", quote.getIntent().getStringExtra("typename"));
	}

	@Test
	public void salesOrderEditSavesTheChangedHeaderAndLines() {
		OrdersListActivity list = menu("ORDER");
		Activity details = open(list, "SO1002", "ITEMS");
		tap(details, 1);
		Activity form = next(details);
		// field returns null until the form is built, so the wait covers both the field and its
		// loaded value.
		waitFor(() -> field(form, "Memo") != null && field(form, "Memo").getText().toString().equals("Order 2"));
		field(form, "Memo").setText("Rush");
		save(form);
		Activity items = next(form);
		waitFor(() -> texts(items, R.id.item_order).contains("Bracket"));
		assertEquals(List.of("Gadget", "Qty: 1", "Amount: $25.00", "Bracket", "Qty: 4", "Amount: $18.00"), texts(items, R.id.item_order));
		((View) rowWith(items, "Bracket")[2]).findViewById(R.id.check).performClick();
		tap(items, R.id.itemlistremove);
		waitFor(() -> !texts(items, R.id.item_order).contains("Bracket"));
		// Title-bar button 0 opens a preview of the edited order; on the preview, button 1 saves
		// it.
		bar(items).get(0).performClick();
		Activity preview = next(items);
		waitFor(() -> texts(preview, R.id.itemstoplinear).contains(": Rush"));
		assertTrue(texts(preview, R.id.itemstoplinear).toString(), texts(preview, R.id.itemstoplinear).contains("Tax Total: 2.50"));
		bar(preview).get(1).performClick();
		OrdersListActivity saved = next(preview);
		assertEquals("\"Record edited successfully.\"", ShadowToast.getTextOfLatestToast());
		Activity edited = open(saved, "SO1002", "ITEMS");
		List<String> shown = texts(edited, R.id.ordersmiddlelinear);
		// Worked total: after Bracket is removed, Gadget's 25.00 plus the 2.50 tax shown in the
		// preview gives 27.50.
		assertTrue(shown.toString(), shown.contains("Memo : Rush\nCustomer : Acme Corp") && shown.contains("Total : 27.50"));
	}

	@Test
	public void anEditWhoseItemsFailToLoadGoesBackToTheForm() {
		Activity details = open(menu("ORDER"), "SO1002", "ITEMS");
		tap(details, 1);
		Activity form = next(details);
		// The form must finish loading before the URL is broken, so only the items request fails.
		waitFor(() -> field(form, "Memo") != null && field(form, "Memo").getText().length() > 0);
		String url = Util.Url;
		// Same path swap; it is restored in finally because Util.Url is a static shared by every
		// test.
		Util.Url = url.replace("/app/", "/gone/");
		Activity items;
		try {
			save(form);
			items = next(form);
		} finally {
			Util.Url = url;
		}
		assertEquals("Connection Not Available", ShadowToast.getTextOfLatestToast());
		// After the failed items load, the items screen hands the user back to the edit form.
		assertTrue(next(items) instanceof FormcreateActivity);
	}

	@Test
	public void orderEditAfterARotationKeepsItsCustomer() {
		OrdersListActivity list = menu("ORDER");
		waitFor(() -> rowWith(list, "SO1002") != null);
		clickText(list, "SO1002");
		// The intent the list started is reused to build a details screen through a controller, so
		// the screen can be recreated.
		ActivityController<OrdersDetailsActivity> details = Robolectric.buildActivity(OrdersDetailsActivity.class, started(list)).setup();
		waitFor(() -> rowWith(details.get(), "ITEMS") != null);
		details.recreate();
		tap(details.get(), 1);
		// The edit form opened after recreation must still receive the customer as the entityValue
		// extra.
		assertEquals("101", started(details.get()).getStringExtra("entityValue"));
	}

	@Test
	public void newSalesOrderFromACustomerShowsInTheCustomersOrders() {
		Activity details = open(menu("CUSTOMER"), "Acme Corp", "ADDRESS");
		tap(details, R.id.menu);
		// The first entry of the customer's action menu, once confirmed, opens a new sales order
		// form.
		tapRow((ListView) details.findViewById(R.id.menu_list), 0);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		Activity form = next(details);
		waitFor(() -> field(form, "Memo") != null);
		field(form, "Memo").setText("Walk-in");
		save(form);
		Activity items = next(form);
		Activity one = addLine(items, "Gadget", "2", "4.13");
		clickText(one, "Gadget");
		FormcreateActivity edit = next(one);
		waitFor(() -> field(edit, "*Quantity") != null && field(edit, "*Quantity").getText().toString().equals("2"));
		field(edit, "*Quantity").setText("3");
		// Worked: quantity 3 at Gadget's 25.00 makes the form recompute Amount to 75.00.
		waitFor(() -> field(edit, "Amount").getText().toString().equals("75.00"));
		save(edit);
		Activity edited = next(edit);
		waitFor(() -> texts(edited, R.id.item_order).contains("Qty: 3"));
		Activity two = addLine(edited, "Widget", "1", "0.83");
		((View) rowWith(two, "Widget")[2]).findViewById(R.id.check).performClick();
		tap(two, R.id.itemlistremove);
		waitFor(() -> !texts(two, R.id.item_order).contains("Widget"));
		bar(two).get(0).performClick();
		Activity preview = next(two);
		waitFor(() -> texts(preview, R.id.itemstoplinear).contains(": Walk-in"));
		List<String> shown = texts(preview, R.id.itemstoplinear);
		// The preview ends with the single remaining line (name, price, quantity, amount) and the
		// tax total, so the removed Widget line adds nothing.
		assertEquals(shown.toString(), List.of("Gadget", "$25.00", "3", "$75.00", "Tax Total: 6.19"), shown.subList(shown.size() - 5, shown.size()));
		bar(preview).get(1).performClick();
		next(preview);
		assertEquals("\"Record saved successfully.\"", ShadowToast.getTextOfLatestToast());
		tap(details, R.id.view);
		// The first entry of the customer's view menu, confirmed, lists that customer's orders.
		tapRow((ListView) details.findViewById(R.id.menu_list_view), 0);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		OrdersListActivity own = next(details);
		waitFor(() -> titles(own).contains("SO9000"));
		// The customer's own list starts with a customer header row, then the orders.
		assertEquals(List.of("CUS-101\n", "SO1001"), titles(own).subList(0, 2));
		// Worked total: the 75.00 line plus the 6.19 tax gives the 81.19 that ends the new order's
		// row.
		assertTrue(rowWith(own, "Acme Corp\n\n81.19") != null);
		tap(own, R.id.img_btn_refresh);
		OrdersListActivity refreshed = next(own);
		// A refresh must show the same titles as before.
		waitFor(() -> titles(refreshed).equals(titles(own)));
	}

	/** The screen a tap on the row opens, once it shows a row with the text. */
	static Activity open(Activity from, String row, String loaded) {
		// Both waits use rowWith, so row and loaded must appear as rows of some ListView on the
		// screen, not as plain text elsewhere.
		waitFor(() -> rowWith(from, row) != null);
		clickText(from, row);
		Activity opened = next(from);
		waitFor(() -> rowWith(opened, loaded) != null);
		return opened;
	}

	/** The text box of a form field, by its label. */
	static TextView field(Activity form, String label) {
		// Takes the first TextView whose trimmed text equals the label and returns the view right
		// after it in the same parent. It yields null while the label is not shown, or when the
		// label is the parent's last child.
		View text = findText(form.findViewById(android.R.id.content), label);
		ViewGroup row = text == null ? null : (ViewGroup) text.getParent();
		return row == null ? null : (TextView) row.getChildAt(row.indexOfChild(text) + 1);
	}

	/** Adds a line through the item form: the item picked, its quantity typed (the tax filled in). */
	static Activity addLine(Activity items, String item, String quantity, String tax) {
		tap(items, R.id.itemlistaddbutton);
		FormcreateActivity line = next(items);
		View dialog = selectDialog(line, field(line, "*Item"));
		// The item chooser must list exactly these four items in this order, so any change to that
		// list fails every test that adds a line.
		assertEquals(List.of("Widget", "Gadget", "Bracket", "Service Hour"), texts(dialog));
		clickText(dialog, item);
		field(line, "*Quantity").setText(quantity);
		// The form fills Tax from the picked item and quantity; saving before the expected value
		// appears would save a different line.
		waitFor(() -> field(line, "Tax").getText().toString().equals(tax));
		save(line);
		Activity added = next(line);
		waitFor(() -> texts(added, R.id.item_order).contains(item));
		return added;
	}

	/** Every text the lists under a view show, row by row. */
	static List<String> texts(View view) {
		// Walks every ListView under the view, including nested ones, and concatenates each row's
		// shown texts; a list with no adapter adds nothing.
		List<String> texts = new ArrayList<String>();
		for (ListView list : lists(view)) {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				texts.addAll(shown(list.getAdapter().getView(i, null, list)));
			}
		}
		return texts;
	}

	static List<String> texts(Activity activity, int container) {
		return texts(activity.findViewById(container));
	}

	/** The buttons of the screen's title bar, left to right. */
	static List<View> bar(Activity activity) {
		// Visible image buttons of the window that lie outside the content view are taken as the
		// title bar's buttons, in view-tree order.
		View decor = activity.getWindow().getDecorView();
		List<View> content = tree(activity.findViewById(android.R.id.content));
		return tree(decor).stream().filter(v -> v instanceof android.widget.ImageButton && visible(v, decor) && !content.contains(v)).toList();
	}

	/** The non-empty texts a row shows. */
	static List<String> shown(View row) {
		// Counts only TextViews visible from the row and holding text; EditText is a TextView, so
		// typed values count too.
		return tree(row).stream().filter(v -> v instanceof TextView && visible(v, row) && ((TextView) v).length() > 0)
				.map(v -> ((TextView) v).getText().toString()).toList();
	}

	static List<ListView> lists(View view) {
		return tree(view).stream().filter(v -> v instanceof ListView).map(v -> (ListView) v).toList();
	}

	/** The title (first text) of each row. */
	static List<String> titles(Activity activity) {
		// Returns an empty list when R.id.linear, its list or the adapter is missing, so waits can
		// poll before the screen is built.
		View container = activity.findViewById(R.id.linear);
		ListView list = container == null ? null : (ListView) container.findViewById(R.id.list);
		Adapter adapter = list == null ? null : list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Reading a row is not scrolling to it: the paged list asks for more only on getView.
			List<String> shown = shown(adapter instanceof PaginationAdapter ? ((PaginationAdapter) adapter).getAmazingView(i, null, list)
					: adapter.getView(i, null, list));
			// Keeps the row's first shown text, or nothing for a row showing no text; min(1, size)
			// avoids an out-of-range subList.
			titles.addAll(shown.subList(0, Math.min(1, shown.size())));
		}
		return titles;
	}

	static View findText(View view, String text) {
		// Matches trimmed text exactly and returns the first match in tree order, or null.
		return tree(view).stream().filter(v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)).findFirst().orElse(null);
	}

	/** The row (list, position, view) of any list on the screen that shows the text. */
	static Object[] rowWith(Activity activity, String text) {
		// Searches the activity's whole window, not only its content view.
		return rowWith(activity.getWindow().getDecorView(), text);
	}

	static Object[] rowWith(View screen, String text) {
		for (ListView list : lists(screen)) {
			Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// Builds every row with getView, which on a paged list can request the next page,
				// unlike titles.
				View row = adapter.getView(i, null, list);
				if (findText(row, text) != null) {
					// The first match wins, in list order and then by position.
					return new Object[] {list, i, row};
				}
			}
		}
		return null;
	}

	/** Taps the row showing the text as a user taps it: its clickable part, else the row. */
	static void clickText(Activity activity, String text) {
		clickText(activity.getWindow().getDecorView(), text);
	}

	static void clickText(View screen, String text) {
		Object[] found = rowWith(screen, text);
		assertTrue("no row " + text, found != null);
		ListView list = (ListView) found[0];
		View row = (View) found[2];
		// Climbs from the matching text up to the row and clicks the first view that has a click
		// listener; the loop ends after the row itself is checked.
		for (View v = findText(row, text); v != null; v = v == row ? null : (View) v.getParent()) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				waitFor(() -> true);
				return;
			}
		}
		// When nothing on that path has a click listener, the tap goes through the ListView's
		// item-click path with the row's position and id.
		list.performItemClick(row, (Integer) found[1], list.getItemIdAtPosition((Integer) found[1]));
		waitFor(() -> true);
	}
}

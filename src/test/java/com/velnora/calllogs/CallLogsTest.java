/*
 * Drives the call log screen, opened from the side menu against the test server, through paging,
 * local search with a server fallback, sorting, refresh, and a load that finishes while the
 * activity is stopped. Rows are read by calling the list adapter's getView with no view to reuse,
 * so a row counts whether or not the list laid it out, and building the last row is what pages on.
 * Searches are typed into the activity's static view field.
 */
package com.velnora.calllogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.AppTestCase;
import com.velnora.calllogs.activity.CallLogsActivity;
import com.velnora.common.activity.DashBoardActivity;
import com.velnora.common.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class CallLogsTest extends AppTestCase {

	@Test
	public void callLogsPageSearchSortAndRefresh() {
		CallLogsActivity calls = menu("CALL LOGS");
		ListView list = callList(calls);
		// First page: newest first, five calls; each row shows the title and the other fields.
		assertEquals("First contact", row(list, 0));
		assertTrue(text1(list, 0).contains("startdate : 04/01/2024"));
		assertTrue(text1(list, 0).contains("company : Granite Homes"));
		assertEquals(5, count(list));

		// A call of the next page is not found locally; the server finds it.
		CallLogsActivity.view.setText("renewal");
		// Only the first page is loaded, so filtering finds nothing and the sole row shows the
		// message offering a server search.
		assertEquals("No results found. Continue search on server.", row(list, 0));
		rowView(list, 0).findViewById(R.id.searchtext).performClick();
		// The server search is asynchronous, so waitFor keeps running the looper until its one
		// result replaces the message.
		waitFor(() -> row(list, 0).equals("Renewal terms"));
		assertEquals(1, count(list));

		// Cleared search: the loaded page again; scrolling to its end loads the next page.
		CallLogsActivity.view.setText("");
		assertEquals(5, count(list));
		// Building row 4, the last loaded one, starts the next page load.
		row(list, 4);
		// The second page brings two more calls, for seven in all.
		waitFor(() -> count(list) == 7);
		assertEquals("Renewal terms", row(list, 6));
		// The last page came: the loading row (the footer) is gone.
		assertEquals(View.GONE, rowView(list, 7).getVisibility());
		CallLogsActivity.view.setText("deliv");
		assertEquals(1, count(list));
		assertEquals("Delivery delay", row(list, 0));

		// Sort by title (descending), and its paging keeps that order.
		tap(calls, R.id.calllog_sort);
		ListView sortList = (ListView) calls.findViewById(R.id.sortmenu_list_view);
		assertTrue(calls.findViewById(R.id.sort_menu_view).isShown());
		assertEquals("By : title,By : startdate,By : phone,By : company", sortItems(sortList));
		rowView(sortList, 0).findViewById(R.id.tab_rel).performClick();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// Confirming the sort starts a new activity, so the sorted list must be read from that
		// activity.
		CallLogsActivity sorted = next(calls);
		ListView sortedList = callList(sorted);
		assertEquals("Tool catalogue", row(sortedList, 0));
		assertEquals("First contact", row(sortedList, 4));
		// The second page arrives after the first five and keeps the same order.
		waitFor(() -> count(sortedList) == 7);
		assertEquals("Delivery delay", row(sortedList, 5));
		assertEquals("Catering order", row(sortedList, 6));

		// Refresh: the list again in its first order.
		tap(sorted, R.id.calllog_refresh);
		assertEquals("First contact", row(callList(next(sorted)), 0));
	}

	@Test
	public void callsThatLoadAfterTheScreenWasLeftShowOnReturn() {
		DashBoardActivity dash = signIn(ADMIN, ADMIN_PASSWORD);
		tap(dash, R.id.menu_img_btn);
		tapText(dash, "CALL LOGS");
		List<Runnable> held = new ArrayList<Runnable>();
		// Collects each AsyncTask the screen starts instead of running it, so its load is still
		// pending when the activity stops.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<CallLogsActivity> calls = Robolectric.buildActivity(CallLogsActivity.class, started(dash)).setup();
		calls.pause().saveInstanceState(new Bundle()).stop();
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The real executor is restored before the held tasks run, so the loads finish while the
		// activity is stopped with its state saved.
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		waitFor(() -> calls.get().getSupportFragmentManager().findFragmentById(R.id.linear) != null);
		calls.restart().start().resume();
		assertEquals("First contact", row(callList(calls.get()), 0));
	}

	private static ListView callList(Activity calls) {
		// The list sits inside a fragment added to R.id.linear and exists only once that
		// fragment's view is built.
		waitFor(() -> calls.findViewById(R.id.linear).findViewById(R.id.list) != null);
		return (ListView) calls.findViewById(R.id.linear).findViewById(R.id.list);
	}

	/** The rows, without the loading footer. */
	private static int count(ListView list) {
		// For example, 7 rows plus 1 footer make 8 adapter items, so this gives 7.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The row's title, or its message when it shows one. */
	private static String row(ListView list, int position) {
		View row = rowView(list, position);
		TextView message = (TextView) row.findViewById(R.id.searchtext);
		// If the searchtext view is VISIBLE, the row is a message row and its text is returned;
		// otherwise the title in R.id.text is returned.
		return (message.getVisibility() == View.VISIBLE ? message : (TextView) row.findViewById(R.id.text)).getText().toString();
	}

	private static String text1(ListView list, int position) {
		return ((TextView) rowView(list, position).findViewById(R.id.text1)).getText().toString();
	}

	private static String sortItems(ListView sortList) {
		ListAdapter adapter = sortList.getAdapter();
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Joins the option labels with commas and no spaces.
			items.append(i == 0 ? "" : ",").append(((TextView) rowView(sortList, i).findViewById(R.id.text_view)).getText());
		}
		return items.toString();
	}
}

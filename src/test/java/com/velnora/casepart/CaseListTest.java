/*
 * Checks the case lists opened from the side menu and from dashboard tiles: paging, local search
 * with a server fallback, sort dialogs, refresh and the add button. Its static helpers, shared by
 * the other case tests, gather rows by building each visible ListView's items through its adapter
 * and then match texts exactly. Row lookups give null rather than failing, so callers poll them
 * with waitFor.
 */
package com.velnora.casepart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.AppTestCase;
import com.velnora.casepart.activity.CaseListActivity;
import com.velnora.common.activity.R;
import com.velnora.common.formcomponents.FormcreateActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CaseListTest extends AppTestCase {

	@Test
	public void sideMenuCaseListPagesSearchesOnServerSortsAndRefreshes() {
		Activity list = openCases("CASE");
		assertEquals("CASE", text(list, R.id.case_txt_head));
		// Only the first page (5) is loaded: a case of page 2 is found by the server search.
		CaseListActivity.view.setText("Alarm");
		// Only the first five cases are loaded, so the local filter shows the server-search
		// message alone.
		assertEquals(Arrays.asList("No results found. Continue search on server."), texts(list, R.id.searchtext));
		row(list, "No results found. Continue search on server.").findViewById(R.id.searchtext).performClick();
		waitFor(() -> texts(list, R.id.text).equals(Arrays.asList("Alarm panel beeps")));
		// Clearing the search shows the loaded cases again; rendering the last row pages on.
		CaseListActivity.view.setText("");
		waitFor(() -> texts(list, R.id.text).size() == 7);
		assertEquals("Pending", texts(list, R.id.text3).get(0));
		// A Pending status is drawn in red.
		assertEquals(Color.RED, ((TextView) row(list, "Pending").findViewById(R.id.text3)).getCurrentTextColor());
		// The text1 view of a row joins its other fields, one per line.
		assertEquals("casenumber : 1001\ncompany : Acme Corp\nstartdate : 1/5/2024", texts(list, R.id.text1).get(0));

		tap(list, R.id.case_sort);
		// Sort options are rows of the sort menu list; the tap goes to their tab_rel child, and
		// the dialog button confirms it.
		row(list, "By : startdate").findViewById(R.id.tab_rel).performClick();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		Activity sorted = next(list);
		waitFor(() -> texts(sorted, R.id.text).size() == 7);
		// By date on the server: 1/5/2024 first, 1/20/2024 last.
		assertEquals("Printer jams on tray 2", texts(sorted, R.id.text).get(0));
		assertEquals("Alarm panel beeps", texts(sorted, R.id.text).get(6));

		tap(sorted, R.id.case_refresh);
		Activity refreshed = next(sorted);
		waitFor(() -> texts(refreshed, R.id.text).size() == 7);
		assertEquals("Printer jams on tray 2", texts(refreshed, R.id.text).get(0));
		// The add button works on the refreshed list as well.
		tap(refreshed, R.id.add_img_btn);
		assertTrue(next(refreshed) instanceof FormcreateActivity);
	}

	@Test
	public void dashboardShowsLastFiveCasesSortedLocallyAndAllOpenCasesPaged() {
		Activity last = openCases("LAST 5 CASES");
		assertEquals("LAST 5 CASES", text(last, R.id.case_txt_head));
		assertEquals(Arrays.asList("Alarm panel beeps", "Drill battery swells", "Irrigation timer stuck", "Truck GPS offline",
				"Sensor reads zero"), texts(last, R.id.text));
		// This list offers no add button.
		assertEquals(View.GONE, last.findViewById(R.id.add_img_btn).getVisibility());
		tap(last, R.id.case_sort);
		row(last, "By : title").findViewById(R.id.tab_rel).performClick();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		Activity sorted = next(last);
		// Sorting keeps the same five cases, reordered by title.
		waitFor(() -> texts(sorted, R.id.text).size() == 5);
		assertEquals("Alarm panel beeps", texts(sorted, R.id.text).get(0));
		assertEquals("Truck GPS offline", texts(sorted, R.id.text).get(4));

		Activity open = openCases("ALL OPEN CASES");
		waitFor(() -> texts(open, R.id.text).size() == 6);
		// Six open cases load, none of them with status Closed.
		assertTrue(!texts(open, R.id.text3).contains("Closed"));
	}

	/** Signs in as the administrator and opens a case list from the side menu or a dashboard tile. */
	static Activity openCases(String label) {
		Activity dash = signIn(ADMIN, ADMIN_PASSWORD);
		// Only the side-menu entry needs the menu opened; the other labels are dashboard tiles
		// already on screen.
		if (label.equals("CASE")) {
			tap(dash, R.id.menu_img_btn);
		}
		waitFor(() -> row(dash, label) != null);
		// Menu rows take taps on malayout; a row without one is tapped as a whole.
		View row = row(dash, label);
		(row.findViewById(R.id.malayout) != null ? row.findViewById(R.id.malayout) : row).performClick();
		Activity list = next(dash);
		assertTrue(list instanceof CaseListActivity);
		waitFor(() -> list.findViewById(R.id.list) != null);
		return list;
	}

	/** The row views of every list on screen. */
	public static List<View> rows(Activity activity) {
		List<View> rows = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), rows);
		return rows;
	}

	static void collect(View view, List<View> rows) {
		// A ListView that is not VISIBLE adds none of its adapter rows, though its parents'
		// visibility is not checked. A visible list's rows come from its adapter, footer included,
		// and lists inside rows are not searched.
		if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
			ListView list = (ListView) view;
			ListAdapter adapter = list.getAdapter();
			// A list with no adapter adds nothing; each getView call builds a new row, which can
			// make the adapter load its next page.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				rows.add(adapter.getView(i, null, list));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), rows);
			}
		}
	}

	/** The row that shows the text, or null. */
	public static View row(Activity activity, String text) {
		return row(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Returns the first row, in screen and then row order, that holds the text, or null, so
	 * callers wait on it with waitFor.
	 */
	static View row(View screen, String text) {
		List<View> rows = new ArrayList<View>();
		collect(screen, rows);
		for (View row : rows) {
			if (holds(row, text)) {
				return row;
			}
		}
		return null;
	}

	static boolean holds(View view, String text) {
		// A TextView, EditText included, matches only on its whole text; a container matches when
		// any descendant does.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().equals(text);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (holds(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the shown views with that id, row by row. */
	public static List<String> texts(Activity activity, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(activity)) {
			View view = row.findViewById(id);
			// visible checks the view and each parent up to and including the row, so views that
			// are GONE or INVISIBLE are skipped.
			if (view != null && visible(view, row)) {
				// Each view found with this id must be a TextView.
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}
}

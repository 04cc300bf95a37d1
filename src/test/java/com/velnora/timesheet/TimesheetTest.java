package com.velnora.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.AppTestCase;
import com.velnora.common.activity.R;
import com.velnora.timesheet.activity.TimeSheetActivity;
import com.velnora.timesheet.activity.TimeSheetDetailsActivity;
import com.velnora.timesheet.activity.TimeSheetListActivity;
import com.velnora.timesheet.activity.TimeSheetWeekActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimesheetTest extends AppTestCase {

	@Test
	public void menuTimesheetShowsWeeksDaysAndEntries() throws Exception {
		Activity dash = signIn(ADMIN, ADMIN_PASSWORD);
		tap(dash, R.id.menu_img_btn);
		waitFor(() -> find(dash, "TIMESHEET") != null);
		tapText(dash, "TIMESHEET");
		Activity weeks = next(dash);
		assertTrue(weeks instanceof TimeSheetActivity);
		// Yesterday holds 2:30 + 1:15; three days ago (4:00) counts too when it is in the same week.
		String day = date(-1);
		waitFor(() -> !rows(weeks).isEmpty());
		String week = null;
		for (String row : rows(weeks)) {
			String[] range = row.split(" - ");
			if (range.length == 2 && !before(day, range[0]) && !before(range[1], day)) {
				week = row;
			}
		}
		assertNotNull(week);
		boolean both = !before(date(-3), week.split(" - ")[0]);
		assertTrue(rows(weeks).contains(both ? "7:45hrs" : "3:45hrs"));
		tapText(weeks, week);
		Activity days = next(weeks);
		assertTrue(days instanceof TimeSheetWeekActivity);
		assertEquals(21, rows(days).size());
		int at = rows(days).indexOf(day);
		assertEquals(dayName(-1), rows(days).get(at - 1));
		assertEquals("3:45hrs", rows(days).get(at + 1));
		tapText(days, day);
		Activity list = next(days);
		assertTrue(list instanceof TimeSheetListActivity);
		waitFor(() -> rows(list).size() == 3);
		assertEquals(List.of(dayName(-1) + ", " + day, "2:30", "1:15"), rows(list));
		// Sort by duration: the server answers the entries shortest first.
		tap(list, R.id.timesheet_sort);
		ListView sort = (ListView) list.findViewById(R.id.sortmenu_list_view);
		tapRowView(sort, 0, R.id.tab_rel);
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Activity sorted = next(list);
		waitFor(() -> rows(sorted).size() == 3);
		assertEquals(List.of(dayName(-1) + ", " + day, "1:15", "2:30"), rows(sorted));
		tapText(sorted, "1:15");
		Activity details = next(sorted);
		assertTrue(details instanceof TimeSheetDetailsActivity);
		waitFor(() -> rows(details).contains("Call prep"));
		assertTrue(rows(details).contains("Bluebird Cafe"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.add_img_btn).getVisibility());
	}

	@Test
	public void newEntryShowsInItsDayAndAnEditInItsDetails() throws Exception {
		Activity list = openDay(-1);
		tap(list, R.id.add_img_btn);
		Activity form = next(list);
		waitFor(() -> input(form, "Duration") != null);
		input(form, "Duration").setText("0:45");
		input(form, "Memo").setText("Follow-up");
		save(form);
		Activity day = next(form);
		assertTrue(day instanceof TimeSheetListActivity);
		waitFor(() -> rows(day).size() == 4);
		assertEquals("0:45", rows(day).get(3));
		tapText(day, "0:45");
		Activity details = next(day);
		waitFor(() -> rows(details).contains("Follow-up"));
		tap(details, R.id.add_img_btn);
		Activity edit = next(details);
		waitFor(() -> input(edit, "Duration") != null && input(edit, "Duration").getText().length() > 0);
		assertEquals("0:45", input(edit, "Duration").getText().toString());
		input(edit, "Duration").setText("1:05");
		save(edit);
		Activity edited = next(edit);
		assertTrue(edited instanceof TimeSheetDetailsActivity);
		waitFor(() -> rows(edited).contains("1:05"));
		assertTrue(rows(edited).contains("Follow-up"));
	}

	@Test
	public void lastFiveTimesheetsOpenTheirDay() throws Exception {
		Activity dash = signIn(ADMIN, ADMIN_PASSWORD);
		waitFor(() -> find(dash, "LAST 5 TIMESHEETS") != null);
		tapText(dash, "LAST 5 TIMESHEETS");
		Activity last = next(dash);
		waitFor(() -> rows(last).size() == 10);
		assertEquals(List.of(date(-1), "2:30hrs", date(-1), "1:15hrs", date(-3), "4:00hrs", date(-9), "8:00hrs",
				date(-16), "6:30hrs"), rows(last));
		tapText(last, date(-3));
		Activity day = next(last);
		waitFor(() -> rows(day).size() == 2);
		assertEquals(List.of(dayName(-3) + ", " + date(-3), "4:00"), rows(day));
		assertEquals(View.GONE, day.findViewById(R.id.add_img_btn).getVisibility());
	}

	/** From the program's start through the side menu, the weeks and the week to a day's entries. */
	static Activity openDay(int offset) {
		Activity dash = signIn(ADMIN, ADMIN_PASSWORD);
		tap(dash, R.id.menu_img_btn);
		waitFor(() -> find(dash, "TIMESHEET") != null);
		tapText(dash, "TIMESHEET");
		Activity weeks = next(dash);
		String day = date(offset);
		waitFor(() -> !rows(weeks).isEmpty());
		for (String row : rows(weeks)) {
			String[] range = row.split(" - ");
			if (range.length == 2 && !before(day, range[0]) && !before(range[1], day)) {
				tapText(weeks, row);
			}
		}
		Activity days = next(weeks);
		tapText(days, day);
		Activity list = next(days);
		waitFor(() -> rows(list).size() > 1);
		return list;
	}

	/** Taps the form's Save button (id 1, in the action bar). */
	public static void save(Activity form) {
		List<View> found = new ArrayList<View>();
		collectButtons(form.getWindow().getDecorView(), found);
		found.get(0).performClick();
		waitFor(() -> true);
	}

	static void collectButtons(View view, List<View> found) {
		if (view instanceof android.widget.ImageButton && view.getId() == 1) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectButtons(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** The input of the form field with that label. */
	public static android.widget.EditText input(Activity form, String label) {
		return input(form.getWindow().getDecorView(), label);
	}

	static android.widget.EditText input(View view, String label) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof TextView && !(child instanceof android.widget.EditText)
						&& ((TextView) child).getText().toString().replace("*", "").trim().equals(label)) {
					for (int j = i + 1; j < group.getChildCount(); j++) {
						if (group.getChildAt(j) instanceof android.widget.EditText) {
							return (android.widget.EditText) group.getChildAt(j);
						}
					}
				}
				android.widget.EditText found = input(child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String date(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day.getTime());
	}

	static String dayName(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		return new SimpleDateFormat("EEEE", Locale.US).format(day.getTime());
	}

	static boolean before(String a, String b) {
		return (a.substring(6) + a.substring(0, 5)).compareTo(b.substring(6) + b.substring(0, 5)) < 0;
	}

	/** The texts the screen's content shows, in order (list rows included). */
	public static List<String> rows(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.findViewById(R.id.linear), texts);
		return texts;
	}

	static void collect(View view, List<String> texts) {
		if (view instanceof ListView) {
			org.robolectric.Shadows.shadowOf((ListView) view).populateItems();
		}
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0
				&& !(view instanceof android.widget.EditText)) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	static View find(View view, String text) {
		if (view instanceof ListView) {
			org.robolectric.Shadows.shadowOf((ListView) view).populateItems();
		}
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view showing text, or the nearest view around it that takes taps. */
	public static void tapText(Activity activity, String text) {
		View view = find(activity, text);
		assertNotNull("no view shows " + text, view);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		waitFor(() -> true);
	}

	public static void tapRowView(ListView list, int position, int id) {
		org.robolectric.Shadows.shadowOf(list).populateItems();
		list.getChildAt(position).findViewById(id).performClick();
		waitFor(() -> true);
	}
}

/*
 * Robolectric tests of the timesheet screens: the weeks list, a week's days, a day's entries and
 * an entry's details, reached from the side menu or the dashboard's last-five list. date() gives
 * days relative to today, so the existing entries (one, three, nine and sixteen days ago) land in
 * predictable rows. week() picks the week row that holds a day, and before() orders MM/dd/yyyy
 * strings. rows() reads every shown, non-empty text of the screen's R.id.linear in order, and the
 * assertions index into that list.
 */
package com.velnora.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.AppTestCase;
import com.velnora.common.activity.R;

import org.junit.Test;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class TimesheetTest extends AppTestCase {

	@Test
	public void menuTimesheetShowsWeeksDaysAndEntries() throws Exception {
		Activity weeks = menu("TIMESHEET");
		// Yesterday holds 2:30 + 1:15; three days ago (4:00) counts too when it is in the same week.
		String day = date(-1, "MM/dd/yyyy");
		String week = week(weeks, day);
		// The text before " - " is the week's start date; if three days ago is not before it, that
		// day's 4:00 joins the weekly total.
		boolean both = !before(date(-3, "MM/dd/yyyy"), week.split(" - ")[0]);
		assertTrue(rows(weeks).contains(both ? "7:45hrs" : "3:45hrs"));
		tapText(weeks, week);
		Activity days = next(weeks);
		// The days screen shows seven days with three texts each (weekday, date and total), giving
		// 21.
		assertEquals(21, rows(days).size());
		int at = rows(days).indexOf(day);
		// From the date's index, the weekday sits just before it and the day's total just after.
		assertEquals(List.of(date(-1, "EEEE"), day, "3:45hrs"), rows(days).subList(at - 1, at + 2));
		tapText(days, day);
		Activity list = next(days);
		waitFor(() -> rows(list).size() == 3);
		// The day list opens with a weekday and date header, then one duration per entry.
		assertEquals(List.of(date(-1, "EEEE") + ", " + day, "2:30", "1:15"), rows(list));
		// Sort by duration: the server answers the entries shortest first.
		Activity sorted = sortBy(list, R.id.timesheet_sort, 0);
		waitFor(() -> rows(sorted).size() == 3);
		assertEquals(List.of(date(-1, "EEEE") + ", " + day, "1:15", "2:30"), rows(sorted));
		tapText(sorted, "1:15");
		Activity details = next(sorted);
		waitFor(() -> rows(details).containsAll(List.of("Call prep", "Bluebird Cafe")));
	}

	@Test
	public void newEntryShowsInItsDayAndAnEditInItsDetails() throws Exception {
		Activity form = newEntry(date(-1, "MM/dd/yyyy"), "0:45");
		input(form, "Memo").setText("Follow-up");
		save(form);
		Activity saved = next(form);
		// The save returns to the day's list, where the new entry is tapped by its duration text.
		tapText(saved, "0:45");
		Activity details = next(saved);
		// On the entry's details screen the add button opens the edit form, prefilled with the
		// stored duration.
		tap(details, R.id.add_img_btn);
		Activity edit = next(details);
		waitFor(() -> input(edit, "Duration").getText().toString().equals("0:45"));
		input(edit, "Duration").setText("1:05");
		save(edit);
		Activity edited = next(edit);
		waitFor(() -> rows(edited).containsAll(List.of("1:05", "Follow-up")));
	}

	@Test
	public void wholeHoursEntryCountsInItsWeek() throws Exception {
		String day = date(-1, "MM/dd/yyyy");
		// A plain "3" must count as three hours, turning yesterday's 3:45 into 6:45.
		Activity form = newEntry(day, "3");
		save(form);
		next(form);
		Activity again = menu("TIMESHEET");
		tapText(again, week(again, day));
		Activity week = next(again);
		List<String> rows = rows(week);
		// A day's total is the text right after its date in rows().
		assertEquals("6:45hrs", rows.get(rows.indexOf(day) + 1));
	}

	@Test
	public void lastFiveTimesheetsOpenTheirDay() throws Exception {
		Activity dash = signIn(ADMIN, ADMIN_PASSWORD);
		tapText(dash, "LAST 5 TIMESHEETS");
		Activity last = next(dash);
		// Five entries, each shown as a date and a duration, give ten texts, newest first.
		waitFor(() -> rows(last).size() == 10);
		assertEquals(List.of(date(-1, "MM/dd/yyyy"), "2:30hrs", date(-1, "MM/dd/yyyy"), "1:15hrs", date(-3, "MM/dd/yyyy"),
				"4:00hrs", date(-9, "MM/dd/yyyy"), "8:00hrs", date(-16, "MM/dd/yyyy"), "6:30hrs"), rows(last));
		tapText(last, date(-3, "MM/dd/yyyy"));
		Activity day = next(last);
		waitFor(() -> rows(day).size() == 2);
		assertEquals(List.of(date(-3, "EEEE") + ", " + date(-3, "MM/dd/yyyy"), "4:00"), rows(day));
		// A day opened from the last-five list has no add button.
		assertEquals(View.GONE, day.findViewById(R.id.add_img_btn).getVisibility());
	}

	/** The form of a new entry of the day, opened from the menu, with the duration typed. */
	static Activity newEntry(String day, String duration) throws Exception {
		Activity weeks = menu("TIMESHEET");
		tapText(weeks, week(weeks, day));
		Activity days = next(weeks);
		tapText(days, day);
		Activity list = next(days);
		tap(list, R.id.add_img_btn);
		Activity form = next(list);
		input(form, "Duration").setText(duration);
		return form;
	}

	/** The row of the weeks screen ("MM/dd/yyyy - MM/dd/yyyy") that holds the day. */
	static String week(Activity weeks, String day) {
		waitFor(() -> !rows(weeks).isEmpty());
		// A week row is two ten-character dates around " - ", so substring(0, 10) is the start and
		// substring(13) the end, both inclusive; findFirst().get() throws if no week holds the
		// day.
		return rows(weeks).stream().filter(row -> row.matches(".{10} - .{10}") && !before(day, row.substring(0, 10))
				&& !before(row.substring(13), day)).findFirst().get();
	}

	/** Taps the sort button, the sort at position and the dialog's OK: the sorted screen. */
	public static Activity sortBy(Activity list, int button, int position) {
		tap(list, button);
		// The sort row is clicked through its R.id.tab_rel child, not through the row itself.
		tapRowView((ListView) list.findViewById(R.id.sortmenu_list_view), position, R.id.tab_rel);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		return next(list);
	}

	static String date(int offset, String pattern) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
	}

	static boolean before(String a, String b) {
		// Moves the year, substring(6), ahead of MM/dd, substring(0, 5), so string order follows
		// calendar order: a December day sorts before a January day of the next year, which a
		// plain compare would reverse.
		return (a.substring(6) + a.substring(0, 5)).compareTo(b.substring(6) + b.substring(0, 5)) < 0;
	}

	/** The texts the screen's content shows, in order (list rows included, inputs left out). */
	public static List<String> rows(Activity activity) {
		// Keeps only shown TextViews that are not EditTexts and have text, so inputs, hidden views
		// and empty labels are skipped.
		return views(activity.findViewById(R.id.linear), new ArrayList<View>()).stream().filter(each -> each instanceof TextView
				&& !(each instanceof EditText) && each.isShown() && ((TextView) each).getText().length() > 0)
				.map(each -> ((TextView) each).getText().toString()).collect(Collectors.toList());
	}

	public static void tapRowView(ListView list, int position, int id) {
		// populateItems makes the ListView create its child views, so getChildAt(position) finds a
		// row to click.
		Shadows.shadowOf(list).populateItems();
		list.getChildAt(position).findViewById(id).performClick();
		waitFor(() -> true);
	}
}

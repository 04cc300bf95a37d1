/*
 * Robolectric tests of the expense-report screens: paging, sorting and refreshing the report list,
 * opening a report and its lines, creating a report with a line, and editing one. Each test
 * reaches the list through the side menu and walks screen by screen. It waits for rows to load
 * before asserting on their texts or on the latest toast or dialog.
 */
package com.velnora.expense;

import static com.velnora.timesheet.TimesheetTest.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velnora.AppTestCase;
import com.velnora.common.activity.R;
import com.velnora.common.util.Util;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ExpenseTest extends AppTestCase {

	@Test
	public void menuListPagesSortsAndOpensAReportAndItsLines() {
		Activity list = menu("EXPENSE");
		// A page holds five reports; scrolling to the last asks for the rest.
		waitFor(() -> rows(list).contains("ER-607"));
		// Each report contributes two texts: its number, then its date and amount joined by a
		// newline. The first three texts therefore cover one report and the start of the next.
		assertEquals(List.of("ER-601", "01/08/2024\n155.50", "ER-602"), rows(list).subList(0, 3));
		// Fourteen texts are seven reports at two texts each, so the second page has been appended
		// to the first five.
		assertEquals(14, rows(list).size());
		// The sorted list is a new activity, so every later check uses the returned screen.
		Activity sorted = sortBy(list, R.id.expense_sort, 2);
		waitFor(() -> rows(sorted).size() >= 10);
		assertEquals(List.of("ER-607", "03/01/2024\n12.00", "ER-603"), rows(sorted).subList(0, 3));
		tap(sorted, R.id.refresh_img_btn);
		Activity refreshed = next(sorted);
		waitFor(() -> rows(refreshed).size() >= 10);
		// Refresh starts the list over in its default order, with ER-601 first again.
		assertEquals("ER-601", rows(refreshed).get(0));
		tapText(refreshed, "ER-601");
		Activity details = next(refreshed);
		waitFor(() -> rows(details).contains("EXPENSE ITEMS"));
		assertEquals(List.of("01/08/2024", "Purpose : Client visit Acme\nEmployee : Alex Admin", "Primary Information", "Due Date :",
				"02/08/2024", "EXPENSE ITEMS"), rows(details));
		tapText(details, "EXPENSE ITEMS");
		Activity lines = next(details);
		waitFor(() -> rows(lines).size() == 2);
		assertEquals("Date : 01/05/2024\nCategory : Travel\nAmount : 120.00\nMemo : Train", rows(lines).get(0));
		((EditText) ((ViewGroup) lines.findViewById(R.id.search_lin_items)).getChildAt(0)).setText("mea");
		waitFor(() -> rows(lines).size() == 1 && rows(lines).get(0).contains("Category : Meals"));
	}

	@Test
	public void aSortWhoseRequestFailsSaysNoRecordFound() {
		Activity list = menu("EXPENSE");
		waitFor(() -> rows(list).contains("ER-601"));
		// Util.Url is a static shared by every test, so it is changed inside try and put back in
		// finally. Otherwise every later test would call the broken path as well.
		String url = Util.Url;
		// Swapping the /app/ path segment for /gone/ makes the sort request fail.
		Util.Url = url.replace("/app/", "/gone/");
		try {
			Activity sorted = sortBy(list, R.id.expense_sort, 2);
			assertEquals("No record found.", text(sorted, R.id.errornotice));
		} finally {
			Util.Url = url;
		}
	}

	@Test
	public void newReportNeedsALineAndPostsItsLines() {
		Activity list = menu("EXPENSE");
		waitFor(() -> rows(list).contains("ER-601"));
		tap(list, R.id.add_img_btn);
		Activity header = next(list);
		input(header, "Date").setText("03/04/2024");
		input(header, "Purpose").setText("Expo");
		save(header);
		Activity add = next(header);
		// Saving a report with no lines is refused with an alert whose title carries the message.
		tap(add, R.id.save_img_btn);
		assertEquals("please enter atleast one expense", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		tap(add, R.id.add_img_btn);
		Activity line = next(add);
		// The Category field opens its chooser on a touch-up event, so an ACTION_UP MotionEvent is
		// dispatched to it directly instead of a click.
		input(line, "Category").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Meals") != null);
		// The chooser is a dialog, so Meals is searched for in the dialog's decor view, not the
		// activity's.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Meals").performClick();
		input(line, "Amount").setText("42.00");
		save(line);
		Activity lines = next(line);
		waitFor(() -> rows(lines).size() == 1);
		// The empty Date and Memo parts are stripped before comparing. For example,
		// "Date:\nCategory:Meals\nAmount:42.00\nMemo:" becomes "Category:Meals\nAmount:42.00".
		assertEquals("Category:Meals\nAmount:42.00", rows(lines).get(0).replaceAll("\nMemo:|Date:\n", ""));
		tap(lines, R.id.save_img_btn);
		Activity saved = next(lines);
		// The toast text carries literal double quotes.
		assertEquals("\"Expense record saved successfully.\"", ShadowToast.getTextOfLatestToast());
		// The list it returns to pages on, to the new report.
		waitFor(() -> rows(saved).contains("03/04/2024\n42.00"));
	}

	@Test
	public void editFromDetailsChangesALineRemovesOneAndPutsIt() {
		Activity list = menu("EXPENSE");
		tapText(list, "ER-601");
		Activity details = next(list);
		tap(details, R.id.add_img_btn);
		Activity header = next(details);
		// The header form fills in from the existing report after it opens; Purpose having text
		// shows the load finished.
		waitFor(() -> input(header, "Purpose").getText().length() > 0);
		save(header);
		// Back from the lines to the header keeps it an edit: the lines come from the server again.
		Activity first = next(header);
		first.onBackPressed();
		Activity back = next(first);
		save(back);
		Activity add = next(back);
		// Line rows on this screen are written Label:value without spaces, unlike the Label :
		// value rows of the detail list.
		tapText(add, "Date:01/05/2024\nCategory:Travel\nAmount:120.00\nMemo:Train");
		Activity line = next(add);
		waitFor(() -> input(line, "Amount").getText().length() > 0);
		input(line, "Amount").setText("100.00");
		save(line);
		Activity edited = next(line);
		waitFor(() -> rows(edited).size() == 2 && rows(edited).get(1).contains("Amount:100.00"));
		// Ticks the check box of row 0, the line not edited. Removing it leaves only the edited
		// Travel line.
		tapRowView((ListView) edited.findViewById(R.id.list), 0, R.id.check);
		tap(edited, R.id.expenselistremove);
		tap(edited, R.id.save_img_btn);
		Activity saved = next(edited);
		assertEquals("\"Expense record edited successfully.\"", ShadowToast.getTextOfLatestToast());
		tapText(saved, "EXPENSE ITEMS");
		Activity items = next(saved);
		waitFor(() -> rows(items).size() == 1);
		// The one remaining line shows the edited amount once it is loaded again from the report.
		assertEquals("Date : 01/05/2024\nCategory : Travel\nAmount : 100.00\nMemo : Train", rows(items).get(0));
	}
}

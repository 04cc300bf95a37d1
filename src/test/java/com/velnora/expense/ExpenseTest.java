package com.velnora.expense;

import static com.velnora.timesheet.TimesheetTest.find;
import static com.velnora.timesheet.TimesheetTest.input;
import static com.velnora.timesheet.TimesheetTest.rows;
import static com.velnora.timesheet.TimesheetTest.save;
import static com.velnora.timesheet.TimesheetTest.tapRowView;
import static com.velnora.timesheet.TimesheetTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velnora.AppTestCase;
import com.velnora.common.activity.R;
import com.velnora.expense.activity.ExpenseAddActivity;
import com.velnora.expense.activity.ExpenseDetailsActivity;
import com.velnora.expense.activity.ExpenseItemsActivity;
import com.velnora.expense.activity.ExpenseListActivity;
import com.velnora.timesheet.TimesheetTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class ExpenseTest extends AppTestCase {

	@Test
	public void menuListPagesSortsAndOpensAReportAndItsLines() {
		Activity list = openList();
		// A page holds five reports; scrolling to the last asks for the rest.
		assertEquals(List.of("ER-601", "01/08/2024\n155.50", "ER-602"), rows(list).subList(0, 3));
		waitFor(() -> rows(list).contains("ER-607"));
		assertEquals(14, rows(list).size());
		tap(list, R.id.expense_sort);
		ListView sort = (ListView) list.findViewById(R.id.sortmenu_list_view);
		tapRowView(sort, 2, R.id.tab_rel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity sorted = next(list);
		waitFor(() -> rows(sorted).size() >= 10);
		assertEquals(List.of("ER-607", "03/01/2024\n12.00", "ER-603"), rows(sorted).subList(0, 3));
		tap(sorted, R.id.refresh_img_btn);
		Activity refreshed = next(sorted);
		waitFor(() -> rows(refreshed).size() >= 10);
		assertEquals("ER-601", rows(refreshed).get(0));
		tapText(refreshed, "ER-601");
		Activity details = next(refreshed);
		assertTrue(details instanceof ExpenseDetailsActivity);
		waitFor(() -> rows(details).contains("EXPENSE ITEMS"));
		assertEquals(List.of("01/08/2024", "Memo : Client visit Acme\nCustomer : Alex Admin", "Primary Information", "Duedate :",
				"02/08/2024", "EXPENSE ITEMS"), rows(details));
		tapText(details, "EXPENSE ITEMS");
		Activity lines = next(details);
		assertTrue(lines instanceof ExpenseItemsActivity);
		waitFor(() -> rows(lines).size() == 2);
		assertEquals("Date : 01/05/2024\nCategory : Travel\nAmount : 120.00\nMemo : Train", rows(lines).get(0));
		((EditText) ((android.view.ViewGroup) lines.findViewById(R.id.search_lin_items)).getChildAt(0)).setText("mea");
		waitFor(() -> rows(lines).size() == 1);
		assertTrue(rows(lines).get(0).contains("Category : Meals"));
	}

	@Test
	public void newReportNeedsALineAndPostsItsLines() {
		Activity list = openList();
		tap(list, R.id.add_img_btn);
		Activity header = next(list);
		waitFor(() -> input(header, "Date") != null);
		input(header, "Date").setText("03/04/2024");
		input(header, "Purpose").setText("Expo");
		save(header);
		Activity add = next(header);
		assertTrue(add instanceof ExpenseAddActivity);
		tap(add, R.id.save_img_btn);
		assertEquals("please enter atleast one expense", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		tap(add, R.id.add_img_btn);
		Activity line = next(add);
		waitFor(() -> input(line, "Amount") != null);
		input(line, "Category").dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> ((FragmentActivity) line).getSupportFragmentManager().findFragmentByTag("dialog") != null);
		View dialog = ((DialogFragment) ((FragmentActivity) line).getSupportFragmentManager().findFragmentByTag("dialog"))
				.getDialog().getWindow().getDecorView();
		waitFor(() -> TimesheetTest.find(dialog, "Meals") != null);
		TimesheetTest.find(dialog, "Meals").performClick();
		input(line, "Amount").setText("42.00");
		save(line);
		Activity lines = next(line);
		waitFor(() -> rows(lines).size() == 1);
		assertEquals("Category:Meals\nAmount:42.00", rows(lines).get(0).replaceAll("\nMemo:|Date:\n", ""));
		tap(lines, R.id.save_img_btn);
		Activity saved = next(lines);
		assertTrue(saved instanceof ExpenseListActivity);
		assertEquals("\"Expense record saved successfully.\"", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		waitFor(() -> rows(saved).contains("03/04/2024\n42.00"));
	}

	@Test
	public void editFromDetailsChangesALineRemovesOneAndPutsIt() {
		Activity list = openList();
		tapText(list, "ER-601");
		Activity details = next(list);
		waitFor(() -> rows(details).contains("EXPENSE ITEMS"));
		tap(details, R.id.add_img_btn);
		Activity header = next(details);
		waitFor(() -> input(header, "Purpose") != null && input(header, "Purpose").getText().length() > 0);
		save(header);
		// Back from the lines to the header keeps it an edit: the lines come from the server again.
		Activity first = next(header);
		first.onBackPressed();
		Activity back = next(first);
		save(back);
		Activity add = next(back);
		waitFor(() -> rows(add).size() == 2);
		tapText(add, rows(add).get(0));
		Activity line = next(add);
		waitFor(() -> input(line, "Amount") != null && input(line, "Amount").getText().length() > 0);
		input(line, "Amount").setText("100.00");
		save(line);
		Activity edited = next(line);
		waitFor(() -> rows(edited).size() == 2 && rows(edited).get(1).contains("Amount:100.00"));
		ListView lines = (ListView) edited.findViewById(R.id.list);
		org.robolectric.Shadows.shadowOf(lines).populateItems();
		((android.widget.CheckBox) lines.getChildAt(0).findViewById(R.id.check)).setChecked(true);
		tap(edited, R.id.expenselistremove);
		tap(edited, R.id.save_img_btn);
		Activity saved = next(edited);
		assertEquals("\"Expense record edited successfully.\"", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		waitFor(() -> rows(saved).contains("EXPENSE ITEMS"));
		tapText(saved, "EXPENSE ITEMS");
		Activity items = next(saved);
		waitFor(() -> rows(items).size() == 1);
		assertEquals("Date : 01/05/2024\nCategory : Travel\nAmount : 100.00\nMemo : Train", rows(items).get(0));
	}

	static Activity openList() {
		Activity dash = signIn(ADMIN, ADMIN_PASSWORD);
		tap(dash, R.id.menu_img_btn);
		waitFor(() -> find(dash, "EXPENSE") != null);
		tapText(dash, "EXPENSE");
		Activity list = next(dash);
		assertTrue(list instanceof ExpenseListActivity);
		waitFor(() -> rows(list).size() >= 10);
		return list;
	}
}

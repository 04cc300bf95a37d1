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
import android.widget.EditText;
import android.widget.ListView;

import com.velnora.AppTestCase;
import com.velnora.common.activity.R;
import com.velnora.expense.activity.ExpenseAddActivity;
import com.velnora.expense.activity.ExpenseDetailsActivity;
import com.velnora.expense.activity.ExpenseItemsActivity;
import com.velnora.expense.activity.ExpenseListActivity;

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

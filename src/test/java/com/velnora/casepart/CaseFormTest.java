/*
 * Creates and edits cases through the generic form activity and follows each save to the screen it
 * opens. Fields are looked up by property name in the form's OuterFormList groups. A select field
 * is driven through its dialog, whose option rows are gathered with CaseListTest.collect. The new
 * case's company is found by the dialog's server search, to check that its id survives saving and
 * reopening.
 */
package com.velnora.casepart;

import static com.velnora.casepart.CaseDetailsTest.openFirstCase;
import static com.velnora.casepart.CaseDetailsTest.value;
import static com.velnora.casepart.CaseListTest.openCases;
import static com.velnora.casepart.CaseListTest.row;
import static com.velnora.casepart.CaseListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velnora.AppTestCase;
import com.velnora.casepart.activity.CaseDetailsActivity;
import com.velnora.casepart.activity.CaseListActivity;
import com.velnora.common.activity.R;
import com.velnora.common.formcomponents.FormWidget;
import com.velnora.common.formcomponents.FormcreateActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CaseFormTest extends AppTestCase {

	@Test
	public void newCaseWithCompanyFoundOnServerShowsInListAndKeepsItsId() {
		Activity list = openCases("CASE");
		tap(list, R.id.add_img_btn);
		FormcreateActivity form = form(list);
		widget(form, "Subject").setValue("Router keeps rebooting");
		// Child 1 of the Company field's view is the input; touching it opens the select dialog.
		View dialog = selectDialog(form, ((ViewGroup) widget(form, "Company").getView()).getChildAt(1));
		assertEquals(8, options(dialog).size());
		((EditText) dialog.findViewById(R.id.edit_text)).setText("F");
		assertEquals(List.of("Falcon Tools"), options(dialog));
		// The first options stop before "Ivy Studio": the server search finds it.
		((EditText) dialog.findViewById(R.id.edit_text)).setText("Ivy");
		TextView more = (TextView) dialog.findViewById(R.id.search_txt);
		assertEquals("No results found. Continue search on server.", more.getText().toString());
		// Tapping the message runs the search on the server, whose results replace the options.
		more.performClick();
		waitFor(() -> options(dialog).equals(List.of("Ivy Studio")));
		CaseListTest.row(dialog, "Ivy Studio").findViewById(R.id.forminnerview).performClick();
		// The field's value is the record id, not the name shown.
		assertEquals("109", widget(form, "Company").getValue());
		save(form);

		Activity cases = next(form);
		assertTrue(cases instanceof CaseListActivity);
		// The saved case joins the list, which is then expected to reach eight rows.
		waitFor(() -> texts(cases, R.id.text).size() == 8);
		row(cases, "Router keeps rebooting").findViewById(R.id.malayout).performClick();
		Activity details = next(cases);
		waitFor(() -> row(details, "Company : ") != null);
		assertEquals("Ivy Studio", value(details, "Company : "));
		assertEquals("Pending", value(details, "Status : "));
		actionButton(details).performClick();
		FormcreateActivity edit = form(details);
		// The edit form is filled with the same id, so the company was stored by its id.
		assertEquals("109", widget(edit, "Company").getValue());
	}

	@Test
	public void editCaseShowsInDetails() {
		Activity details = openFirstCase();
		actionButton(details).performClick();
		FormcreateActivity form = form(details);
		// The input, child 1 of the field's view, starts with the case's current subject.
		assertEquals("Printer jams on tray 2", ((EditText) ((ViewGroup) widget(form, "Subject").getView()).getChildAt(1)).getText().toString());
		widget(form, "Subject").setValue("Printer jams on tray 3");
		save(form);
		Activity edited = next(form);
		assertTrue(edited instanceof CaseDetailsActivity);
		waitFor(() -> row(edited, "Subject : ") != null);
		assertEquals("Printer jams on tray 3", value(edited, "Subject : "));
		// A field left alone keeps its value through the save.
		assertEquals("Acme Corp", value(edited, "Company : "));
	}

	static FormWidget widget(FormcreateActivity form, String label) {
		// Groups and fields are searched in order and the first exact name match wins; when none
		// matches, it fails naming the label.
		for (ArrayList<FormWidget> group : form.OuterFormList) {
			for (FormWidget widget : group) {
				if (widget.getPropertyName().equals(label)) {
					return widget;
				}
			}
		}
		throw new AssertionError("no field " + label);
	}

	static FormcreateActivity form(Activity from) {
		Activity form = next(from);
		assertTrue(form instanceof FormcreateActivity);
		// OuterFormList is null or empty until the form's fields are built, so this waits for both
		// conditions.
		waitFor(() -> ((FormcreateActivity) form).OuterFormList != null && !((FormcreateActivity) form).OuterFormList.isEmpty());
		return (FormcreateActivity) form;
	}

	static List<String> options(View dialog) {
		List<String> options = new ArrayList<String>();
		List<View> rows = new ArrayList<View>();
		CaseListTest.collect(dialog, rows);
		for (View row : rows) {
			// Each option row shows its label in forminnerview.
			options.add(((TextView) row.findViewById(R.id.forminnerview)).getText().toString());
		}
		return options;
	}
}

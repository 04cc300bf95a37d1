/*
 * Opens the first case's details from the side-menu case list and checks its sections, values and
 * edit form. It then checks the case's messages list with local search, refresh, message details,
 * and the add and edit forms. Finding rows and reading their text are done by CaseListTest helpers
 * that build each list row through its adapter.
 */
package com.velnora.casepart;

import static com.velnora.casepart.CaseListTest.openCases;
import static com.velnora.casepart.CaseListTest.row;
import static com.velnora.casepart.CaseListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.AppTestCase;
import com.velnora.casepart.activity.CaseDetailsActivity;
import com.velnora.casepart.activity.MessageDetailsActivity;
import com.velnora.casepart.activity.MessageListActivity;
import com.velnora.common.activity.R;
import com.velnora.common.formcomponents.FormcreateActivity;

import org.junit.Test;

import java.util.Arrays;

public class CaseDetailsTest extends AppTestCase {

	/** From the side menu's case list, the details of the first case. */
	static Activity openFirstCase() {
		Activity list = openCases("CASE");
		waitFor(() -> row(list, "Printer jams on tray 2") != null);
		// List rows take the tap on their malayout child, not on the row view itself.
		row(list, "Printer jams on tray 2").findViewById(R.id.malayout).performClick();
		Activity details = next(list);
		assertTrue(details instanceof CaseDetailsActivity);
		// The details have loaded once the MESSAGES row exists, and callers read values only after
		// this.
		waitFor(() -> row(details, "MESSAGES") != null);
		return details;
	}

	/** The value a details row shows beside the label. */
	static String value(Activity details, String label) {
		// The label must match exactly, trailing " : " included, or row gives null and this line
		// throws.
		return ((TextView) row(details, label).findViewById(R.id.text2)).getText().toString();
	}

	@Test
	public void caseDetailsShowSectionsMessagesRowAndEdit() {
		Activity details = openFirstCase();
		// Both section headers must be among the texts shown with the text1 id.
		assertTrue(texts(details, R.id.text1).containsAll(Arrays.asList("Primary Information", "Incident Information")));
		assertEquals("Printer jams on tray 2", value(details, "Subject : "));
		assertEquals("Acme Corp", value(details, "Company : "));
		assertEquals("Pending", value(details, "Status : "));
		assertEquals(View.VISIBLE, actionButton(details).getVisibility());
		actionButton(details).performClick();
		assertTrue(next(details) instanceof FormcreateActivity);
	}

	@Test
	public void messagesOfACaseSearchRefreshAddAndOpenDetails() {
		Activity details = openFirstCase();
		row(details, "MESSAGES").findViewById(R.id.malayout).performClick();
		Activity messages = next(details);
		assertTrue(messages instanceof MessageListActivity);
		waitFor(() -> texts(messages, R.id.text).size() == 2);
		assertEquals("Author : Alex Admin\nSubject : Tray 2 checked\nMessagedate : 1/6/2024", texts(messages, R.id.text).get(0));
		// The search box is taken by position, as the first child of the search layout.
		EditText search = (EditText) ((LinearLayout) messages.findViewById(R.id.search_lin_customer)).getChildAt(0);
		search.setText("Part");
		// One of the two messages matches "Part".
		waitFor(() -> texts(messages, R.id.text).size() == 1);
		assertTrue(texts(messages, R.id.text).get(0).contains("Subject : Part ordered"));
		tap(messages, R.id.message_refresh);
		Activity refreshed = next(messages);
		waitFor(() -> texts(refreshed, R.id.text).size() == 2);
		// Opens the first message by matching its row on the full three-line text.
		row(refreshed, texts(refreshed, R.id.text).get(0)).findViewById(R.id.malayout).performClick();
		Activity message = next(refreshed);
		assertTrue(message instanceof MessageDetailsActivity);
		waitFor(() -> !texts(message, R.id.text1).isEmpty());
		assertEquals(Arrays.asList("Author : Alex Admin", "Subject : Tray 2 checked"), texts(message, R.id.text1));
		assertEquals(Arrays.asList("Cleaned the rollers."), texts(message, R.id.textleft));
		actionButton(message).performClick();
		assertTrue(next(message) instanceof FormcreateActivity);
		// On the messages list, the action button opens the form as well.
		actionButton(refreshed).performClick();
		assertTrue(next(refreshed) instanceof FormcreateActivity);
	}
}

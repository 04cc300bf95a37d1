/*
 * Robolectric tests of a support case's messages. openMessages walks from the first case's details
 * to its message list and waits for the two rows it already holds. Each test then drives the
 * message form through Save or Cancel, using helpers from the other case tests to find rows,
 * texts, the form and its widgets, and next() to follow each started activity. The tests check the
 * Subject alert, the connection toast, and that a saved or edited message shows in the list or the
 * details screen.
 */
package com.velnora.casepart;

import static com.velnora.casepart.CaseDetailsTest.openFirstCase;
import static com.velnora.casepart.CaseFormTest.form;
import static com.velnora.casepart.CaseFormTest.widget;
import static com.velnora.casepart.CaseListTest.row;
import static com.velnora.casepart.CaseListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.velnora.AppTestCase;
import com.velnora.casepart.activity.MessageDetailsActivity;
import com.velnora.casepart.activity.MessageListActivity;
import com.velnora.common.activity.R;
import com.velnora.common.formcomponents.FormcreateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MessageFormTest extends AppTestCase {

	/**
	 * Taps the MESSAGES row of the first case and returns the message list only once two R.id.text
	 * views show, so later counts start from a known base: one save makes three.
	 */
	static Activity openMessages() {
		Activity details = openFirstCase();
		row(details, "MESSAGES").findViewById(R.id.malayout).performClick();
		Activity messages = next(details);
		waitFor(() -> texts(messages, R.id.text).size() == 2);
		return messages;
	}

	@Test
	public void newMessageNeedsItsSubjectThenShowsInTheCaseMessages() {
		Activity messages = openMessages();
		actionButton(messages).performClick();
		FormcreateActivity form = form(messages);
		save(form);
		// Saving with an empty Subject must raise an alert with exactly this message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Please fill Subject field.\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A null next-started activity is what proves the failed save kept the form open.
		assertEquals(null, shadowOf(form).getNextStartedActivity());
		// With Subject and Message filled, the same save goes through and returns to the message
		// list.
		widget(form, "Subject").setValue("Roller fitted");
		widget(form, "Message").setValue("Prints fine now.");
		save(form);
		Activity list = next(form);
		assertTrue(list instanceof MessageListActivity);
		// The list reloads after the save, so the new message is the third row, index 2, and its
		// author is the signed-in user.
		waitFor(() -> texts(list, R.id.text).size() == 3);
		assertTrue(texts(list, R.id.text).get(2).startsWith("Author : Alex Admin\nSubject : Roller fitted"));
	}

	@Test
	public void saveWithoutConnectionSaysSoAndStays() {
		Activity messages = openMessages();
		actionButton(messages).performClick();
		FormcreateActivity form = form(messages);
		widget(form, "Subject").setValue("Offline note");
		// The network is cleared after the form is open, so the form itself must see no connection
		// when saving, show the toast and start nothing.
		shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		save(form);
		waitFor(() -> "Connection Not Available".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void editMessageShowsInDetailsAndCancelAsksThenLeaves() {
		Activity messages = openMessages();
		// Opens the first message by its row text; its details screen fills R.id.text1 once
		// loaded.
		row(messages, texts(messages, R.id.text).get(0)).findViewById(R.id.malayout).performClick();
		Activity message = next(messages);
		waitFor(() -> !texts(message, R.id.text1).isEmpty());
		actionButton(message).performClick();
		FormcreateActivity form = form(message);
		widget(form, "Subject").setValue("Tray 2 cleaned");
		save(form);
		Activity edited = next(form);
		assertTrue(edited instanceof MessageDetailsActivity);
		waitFor(() -> !texts(edited, R.id.text1).isEmpty());
		// The details list exactly these two lines, so the new subject replaced the old one rather
		// than adding a row.
		assertEquals(Arrays.asList("Author : Alex Admin", "Subject : Tray 2 cleaned"), texts(edited, R.id.text1));

		actionButton(edited).performClick();
		FormcreateActivity again = form(edited);
		// The second action button is Cancel; it shows a confirmation dialog, and only its
		// positive button finishes the form.
		actionButton(again, 1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(again::isFinishing);
	}
}

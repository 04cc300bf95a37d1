/*
 * Robolectric tests that fill, save and cancel the customer-side forms, reusing CustomerTest's
 * helpers to open lists and details and to query the server directly. Each test goes from a list
 * or details screen to a form through form(), saves with saveAndNext(), and waits for the new
 * value on the screen the save returns to. The validation test also reads the prospect list from
 * the server to show that the failed save stored nothing.
 */
package com.velnora.customer;

import static com.velnora.customer.CustomerTest.details;
import static com.velnora.customer.CustomerTest.openList;
import static com.velnora.customer.CustomerTest.rows;
import static com.velnora.customer.CustomerTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.velnora.AppTestCase;
import com.velnora.common.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** New and edit customer, lead, prospect, address and contact through their forms. */
public class CustomerFormTest extends AppTestCase {

	@Test
	public void newLeadShowsInTheLeadList() {
		// After the save, the lead list must hold the new company, and its details must show the
		// id line and default lead status the new record was given.
		Activity leads = openList(signIn(ADMIN, ADMIN_PASSWORD), "LEAD");
		tap(leads, R.id.add_img_btn);
		Activity form = form(leads, "Company Name");
		input(form, "Company Name").setText("Juniper Works");
		input(form, "Phone").setText("217-555-0199");
		Activity list = saveAndNext(form);
		waitFor(() -> rows(list).contains("Juniper Works"));
		assertEquals("LEAD LIST", text(list, R.id.customer_txt_head));
		tapText(list, "Juniper Works");
		Activity details = next(list);
		waitFor(() -> find(details, "ADDRESS") != null);
		assertNotNull(find(details, "LEAD-9000\n"));
		assertNotNull(find(details, "Status : LEAD-Unqualified\n"));
	}

	@Test
	public void editedCustomerShowsInItsDetails() {
		Activity details = details(signIn(ADMIN, ADMIN_PASSWORD), "Bluebird Cafe");
		// The edit control is found by the plain id 1, not an R.id; the same id opens the add or
		// edit form on the address and contact screens.
		details.findViewById(1).performClick();
		Activity form = form(details, "Company Name");
		// Waits until the form shows the stored name, so the change is typed over the loaded
		// record and not over an empty form.
		waitFor(() -> input(form, "Company Name").getText().toString().equals("Bluebird Cafe"));
		input(form, "Company Name").setText("Bluebird Bistro");
		Activity edited = saveAndNext(form);
		waitFor(() -> find(edited, "Bluebird Bistro") != null);
		// The email is a field the form never touched; finding it shows the save kept the
		// customer's other data.
		assertNotNull(find(edited, "hello@bluebird.test"));
	}

	@Test
	public void newAddressShowsInTheListAndEditedContactInItsDetails() {
		Activity details = details(signIn(ADMIN, ADMIN_PASSWORD), "Acme Corp");
		tapText(details, "ADDRESS");
		Activity addresses = next(details);
		waitFor(() -> find(addresses, "Acme Corp HQ") != null);
		// Id 1 on the address list opens a new address form.
		addresses.findViewById(1).performClick();
		Activity form = form(addresses, "Address 1");
		input(form, "Addressee").setText("Acme Annex");
		input(form, "Address 1").setText("7 Hill Road");
		Activity list = saveAndNext(form);
		waitFor(() -> find(list, "Acme Annex") != null);

		// The customer details activity is still the one from the start of the test, so the test
		// taps it again without going back.
		tapText(details, "CONTACTS");
		Activity contacts = next(details);
		waitFor(() -> find(contacts, "Ann Archer") != null);
		tapText(contacts, "Ann Archer");
		Activity contact = next(contacts);
		waitFor(() -> find(contact, "Buyer") != null);
		// Id 1 on the contact details opens its edit form, which must show the stored job title
		// before it is changed.
		contact.findViewById(1).performClick();
		Activity contactForm = form(contact, "Job Title");
		waitFor(() -> input(contactForm, "Job Title").getText().toString().equals("Buyer"));
		input(contactForm, "Job Title").setText("Head Buyer");
		Activity shown = saveAndNext(contactForm);
		waitFor(() -> find(shown, "Head Buyer") != null);
	}

	@Test
	public void emptyMandatoryFieldIsMarkedAndCancelLeaves() {
		Activity prospects = openList(signIn(ADMIN, ADMIN_PASSWORD), "PROSPECT");
		tap(prospects, R.id.add_img_btn);
		Activity form = form(prospects, "Company Name");
		// Only Phone is filled, which leaves the mandatory Company Name empty.
		input(form, "Phone").setText("217-555-0177");
		save(form);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Validation Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The empty mandatory input is marked by switching its background to the text_box2
		// drawable.
		assertEquals(R.drawable.text_box2,
				shadowOf(input(form, "Company Name").getBackground()).getCreatedFromResId());
		// Read straight from the server: the existing prospect is listed but nothing holds the
		// typed phone, so the failed save sent nothing.
		assertTrue(server("script=customscript_aavz_15&deploy=customdeploy_aavz&stage=PROSPECT").contains("Ivy Studio"));
		assertFalse(server("script=customscript_aavz_15&deploy=customdeploy_aavz&stage=PROSPECT").contains("217-555-0177"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// Cancel is the second action button, and its confirmation dialog's positive button
		// finishes the form.
		actionButton(form, 1).performClick();
		assertEquals("Any unsaved data will be lost. Do you want to continue?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
	}

	/** The form the activity started, once its fields are built. */
	static Activity form(Activity from, String label) {
		// Waits for the labelled input because the form builds its fields after the activity has
		// started, not at once.
		Activity form = next(from);
		waitFor(() -> input(form, label) != null);
		return form;
	}

	/** Taps Save and opens the screen the save goes back to. */
	static Activity saveAndNext(Activity form) {
		// Meant only for saves that pass validation, as it returns whatever activity the form
		// starts next.
		save(form);
		return next(form);
	}
}

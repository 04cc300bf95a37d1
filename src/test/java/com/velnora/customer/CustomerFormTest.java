package com.velnora.customer;

import static com.velnora.customer.CustomerTest.click;
import static com.velnora.customer.CustomerTest.details;
import static com.velnora.customer.CustomerTest.dialogButton;
import static com.velnora.customer.CustomerTest.find;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velnora.AppTestCase;
import com.velnora.common.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** New and edit customer, lead, prospect, address and contact through their forms. */
public class CustomerFormTest extends AppTestCase {

	@Test
	public void newLeadShowsInTheLeadList() {
		Activity leads = openList(signIn(ADMIN, ADMIN_PASSWORD), "LEAD");
		tap(leads, R.id.add_img_btn);
		Activity form = form(leads, "Company Name");
		field(form, "Company Name").setText("Juniper Works");
		field(form, "Phone").setText("217-555-0199");
		Activity list = save(form);
		waitFor(() -> rows(list).contains("Juniper Works"));
		assertEquals("LEAD LIST", ((TextView) list.findViewById(R.id.customer_txt_head)).getText().toString());
	}

	@Test
	public void editedCustomerShowsInItsDetails() {
		Activity details = details(signIn(ADMIN, ADMIN_PASSWORD), "Bluebird Cafe");
		details.findViewById(1).performClick();
		Activity form = form(details, "Company Name");
		waitFor(() -> field(form, "Company Name").getText().toString().equals("Bluebird Cafe"));
		field(form, "Company Name").setText("Bluebird Bistro");
		Activity edited = save(form);
		waitFor(() -> find(edited, "Bluebird Bistro") != null);
		assertNotNull(find(edited, "hello@bluebird.test"));
	}

	@Test
	public void newAddressShowsInTheListAndEditedContactInItsDetails() {
		Activity details = details(signIn(ADMIN, ADMIN_PASSWORD), "Acme Corp");
		click(details, "ADDRESS");
		Activity addresses = next(details);
		waitFor(() -> find(addresses, "Acme Corp HQ") != null);
		addresses.findViewById(1).performClick();
		Activity form = form(addresses, "Address 1");
		field(form, "Addressee").setText("Acme Annex");
		field(form, "Address 1").setText("7 Hill Road");
		Activity list = save(form);
		waitFor(() -> find(list, "Acme Annex") != null);

		click(details, "CONTACTS");
		Activity contacts = next(details);
		waitFor(() -> find(contacts, "Ann Archer") != null);
		click(contacts, "Ann Archer");
		Activity contact = next(contacts);
		waitFor(() -> find(contact, "Buyer") != null);
		contact.findViewById(1).performClick();
		Activity contactForm = form(contact, "Job Title");
		waitFor(() -> field(contactForm, "Job Title").getText().toString().equals("Buyer"));
		field(contactForm, "Job Title").setText("Head Buyer");
		Activity shown = save(contactForm);
		waitFor(() -> find(shown, "Head Buyer") != null);
	}

	@Test
	public void emptyMandatoryFieldIsMarkedAndCancelLeaves() {
		Activity prospects = openList(signIn(ADMIN, ADMIN_PASSWORD), "PROSPECT");
		tap(prospects, R.id.add_img_btn);
		Activity form = form(prospects, "Company Name");
		field(form, "Phone").setText("217-555-0177");
		actionButton(form, 2).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Validation Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(R.drawable.text_box2,
				shadowOf(field(form, "Company Name").getBackground()).getCreatedFromResId());
		assertTrue(server("script=customscript_aavz_15&deploy=customdeploy_aavz&stage=PROSPECT").contains("Ivy Studio"));
		assertFalse(server("script=customscript_aavz_15&deploy=customdeploy_aavz&stage=PROSPECT").contains("217-555-0177"));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		actionButton(form, 1).performClick();
		assertEquals("Any unsaved data will be lost. Do you want to continue?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
	}

	/** The form the activity started, once its fields are built. */
	static Activity form(Activity from, String label) {
		Activity form = next(from);
		waitFor(() -> field(form, label) != null);
		return form;
	}

	/** The input of the form row labelled so. */
	static EditText field(Activity form, String label) {
		TextView text = findLabel(form.getWindow().getDecorView(), label);
		if (text == null) {
			return null;
		}
		ViewGroup row = (ViewGroup) text.getParent();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof EditText) {
				return (EditText) row.getChildAt(i);
			}
		}
		return null;
	}

	static TextView findLabel(View view, String label) {
		if (view instanceof TextView && !(view instanceof EditText)
				&& ((TextView) view).getText().toString().replace("*", "").trim().equals(label)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = findLabel(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The form's title bar: 0 title, 1 cancel, 2 save. */
	static View actionButton(Activity form, int index) {
		ViewGroup bar = (ViewGroup) ((SherlockFragmentActivity) form).getSupportActionBar().getCustomView();
		return ((ViewGroup) bar.getChildAt(0)).getChildAt(index);
	}

	/** Taps Save and opens the screen the save goes back to. */
	static Activity save(Activity form) {
		actionButton(form, 2).performClick();
		return next(form);
	}
}

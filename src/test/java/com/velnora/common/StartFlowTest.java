/*
 * Robolectric tests that drive the app's start-up flow: the launcher, sign-in, role choice, the
 * dashboard, the side menu, offline PIN sign-in, notifications and the clean-up service. Each test
 * opens a screen and acts on views by id. It then follows the next started activity, or reads the
 * latest toast or dialog, to check where the flow went. Private helpers simulate a lost connection
 * and type a four-digit PIN. Another helper flattens a list into the first text of each row, so a
 * whole list can be compared with one assertEquals.
 */
package com.velnora.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnora.AppTestCase;
import com.velnora.common.activity.DashBoardActivity;
import com.velnora.common.activity.MainActivity;
import com.velnora.common.activity.NotificationsActivity;
import com.velnora.common.activity.R;
import com.velnora.common.activity.RoleSelectionActivity;
import com.velnora.common.fragments.OfflineFragment;
import com.velnora.common.service.DatabaseCleanService;
import com.velnora.common.util.NotificationsDBAdapter;
import com.velnora.common.util.Util;
import com.velnora.customer.activity.CustomerListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartFlowTest extends AppTestCase {

	@Test
	public void demoRequestWritesAMailToTheDemoAddress() {
		Activity choose = start();
		tap(choose, R.id.demo);
		// The mail intent is only inspected: the test reads the intent the launcher asked to
		// start, and no mail screen runs.
		Intent mail = started(choose);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		// The expected address is read from Util.demoRequestEmail, so the test follows any change
		// to that field.
		assertEquals(Util.demoRequestEmail, mail.getData().getSchemeSpecificPart());
	}

	@Test
	public void demoRequestWithNoMailAppKeepsTheLauncherOpen() {
		// With checkActivities(true), Robolectric's startActivity throws when nothing resolves the
		// intent, which models a device with no mail app. The launcher must survive the throw and
		// stay open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity choose = start();
		tap(choose, R.id.demo);
		assertTrue(!choose.isFinishing());
	}

	@Test
	public void administratorGoesStraightToTheDashboardWithEveryTile() {
		// An administrator skips role selection, so sign-in lands directly on DashBoardActivity.
		DashBoardActivity dash = signIn(ADMIN, ADMIN_PASSWORD);
		// The tile order is part of what is checked: rows reads the first text of each row of the
		// list inside dashlayout.
		assertEquals(Arrays.asList("TOP 5 CUSTOMERS", "LAST 5 ORDERS", "LAST 5 QUOTES", "LAST 5 CASES",
				"ALL OPEN CASES", "LAST 5 TIMESHEETS", "LAST 5 EXPENSES"), rows(dash, R.id.dashlayout));
		// With no role to change, the role button is hidden from the administrator.
		assertEquals(View.GONE, dash.findViewById(R.id.role_img_btn).getVisibility());
	}

	@Test
	public void salesRepChoosesARoleAndCanChangeItFromTheDashboard() {
		// A sales rep has roles to choose from, so sign-in stops at the role screen in its SELECT
		// ROLE mode.
		RoleSelectionActivity select = signIn(SALES, SALES_PASSWORD);
		assertEquals("SELECT ROLE", select.getIntent().getStringExtra("typeName"));
		RadioGroup roles = (RadioGroup) select.findViewById(R.id.roleRadioGrp);
		// The radio buttons are added after the screen opens, so the test waits until both exist
		// before reading them.
		waitFor(() -> roles.getChildCount() == 2);
		assertEquals("Support Person", ((RadioButton) roles.getChildAt(1)).getText().toString());
		roles.getChildAt(0).performClick();
		tap(select, R.id.save_btn);
		DashBoardActivity dash = next(select);
		// Choosing the first role gives a three-tile dashboard, against the administrator's seven.
		assertEquals(Arrays.asList("TOP 5 CUSTOMERS", "LAST 5 ORDERS", "LAST 5 QUOTES"), rows(dash, R.id.dashlayout));
		tap(dash, R.id.role_img_btn);
		RoleSelectionActivity change = next(dash);
		// The same activity reopens from the dashboard in CHANGE ROLE mode; only the typeName
		// extra tells the two modes apart.
		assertEquals("CHANGE ROLE", change.getIntent().getStringExtra("typeName"));
		RadioGroup again = (RadioGroup) change.findViewById(R.id.roleRadioGrp);
		// The change screen must come up with a role already checked, identified by its radio
		// button id.
		waitFor(() -> again.getCheckedRadioButtonId() == 1001);
	}

	@Test
	public void aRotatedRoleScreenListsItsRolesAgain() {
		// The intent of the screen that sign-in reached is reused to build a second role screen
		// through a controller, so that screen can be recreated.
		ActivityController<RoleSelectionActivity> select = Robolectric
				.buildActivity(RoleSelectionActivity.class, signIn(SALES, SALES_PASSWORD).getIntent()).setup();
		waitFor(() -> ((RadioGroup) select.get().findViewById(R.id.roleRadioGrp)).getChildCount() == 2);
		// recreate() destroys and rebuilds the activity as a configuration change does. The new
		// instance must list its roles again, so the group is looked up anew from select.get()
		// rather than reused.
		select.recreate();
		RadioGroup roles = (RadioGroup) select.get().findViewById(R.id.roleRadioGrp);
		waitFor(() -> roles.getChildCount() == 2);
		roles.getChildAt(0).performClick();
		tap(select.get(), R.id.save_btn);
		assertTrue(next(select.get()) instanceof DashBoardActivity);
	}

	@Test
	public void wrongPasswordShowsTheLoginFormAgain() {
		// A failed sign-in returns to MainActivity and explains the failure in a toast.
		Activity again = signIn(ADMIN, "wrong");
		assertTrue(again instanceof MainActivity);
		assertEquals("Invalid Username or Password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAConnectionTheLoginSaysSo() {
		// The connection is cut only after the login form is showing, so the check happens when
		// the login button is pressed.
		Activity main = next(tapSignIn(start()));
		disconnect();
		tap(main, R.id.login_button);
		assertEquals("Connection Not Available.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sideMenuListsTheAllowedScreensOpensOneAndLogsOut() {
		DashBoardActivity dash = signIn(ADMIN, ADMIN_PASSWORD);
		tap(dash, R.id.menu_img_btn);
		// The menu list is built after the tap, so the test waits until a list view exists inside
		// menulayout.
		waitFor(() -> dash.findViewById(R.id.menulayout).findViewById(R.id.list) != null);
		assertEquals(View.VISIBLE, dash.findViewById(R.id.totalmenulayout).getVisibility());
		List<String> items = rows(dash, R.id.menulayout);
		assertEquals(Arrays.asList("HOME", "RELATIONSHIP", "LEAD", "PROSPECT", "CUSTOMER", "TRANSACTION", "OPPORTUNITY",
				"QUOTE", "ORDER", "SUPPORT MANAGEMENT", "CASE", "HR", "TIMESHEET", "EXPENSE", "ACTIVITY", "CALL LOGS",
				"LOG OUT"), items);
		ListView menu = dash.findViewById(R.id.menulayout).findViewById(R.id.list);
		// The row view from the adapter is clicked directly, which fires that row's own click
		// listener without scrolling the ListView.
		menu.getAdapter().getView(items.indexOf("CUSTOMER"), null, menu).performClick();
		Intent customers = started(dash);
		assertEquals(CustomerListActivity.class.getName(), customers.getComponent().getClassName());
		assertEquals("CUSTOMER", customers.getStringExtra("typename"));
		// The opened list learns where it was started from through the room extra.
		assertEquals("menu", customers.getStringExtra("room"));
		menu.getAdapter().getView(items.indexOf("LOG OUT"), null, menu).performClick();
		// Logging out asks for confirmation; the positive button confirms, and the login form
		// follows.
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(next(dash) instanceof MainActivity);
	}

	@Test
	public void closeOnTheDashboardOrBackOnTheLoginFinishesEveryScreen() {
		// The login screen is kept so the test can check that closing the dashboard finishes it
		// too.
		Activity login = next(tapSignIn(start()));
		DashBoardActivity dash = signIn(ADMIN, ADMIN_PASSWORD);
		// Back on the dashboard asks whether to close; confirming must finish both the dashboard
		// and the login behind it.
		dash.onBackPressed();
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> login.isFinishing() && dash.isFinishing());
		Activity other = next(tapSignIn(start()));
		// A lone login form finishes on back with no dialog to confirm.
		other.onBackPressed();
		waitFor(other::isFinishing);
	}

	@Test
	public void offlineTheLastOnlinePinSignsIn() {
		// An online sign-in comes first; the offline form is then expected to reject 1234 and
		// accept 4821.
		signIn(ADMIN, ADMIN_PASSWORD);
		disconnect();
		MainActivity main = next(tapSignIn(start()));
		// Without a connection the login screen shows OfflineFragment in middle_layer instead of
		// the password form.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.middle_layer) instanceof OfflineFragment);
		// No button is pressed: filling the fourth box submits, and a wrong PIN restarts
		// MainActivity with a toast.
		typePin(main, "1234");
		MainActivity again = next(main);
		assertEquals("Invalid Pincode", ShadowToast.getTextOfLatestToast());
		typePin(again, "4821");
		Activity dash = next(again);
		assertTrue(dash instanceof DashBoardActivity);
		// The username reaches the dashboard as the Username extra.
		assertEquals(ADMIN, dash.getIntent().getStringExtra("Username"));
	}

	@Test
	public void offlineAPinWithACorrectedDigitSignsIn() {
		signIn(ADMIN, ADMIN_PASSWORD);
		disconnect();
		MainActivity main = next(tapSignIn(start()));
		EditText second = (EditText) main.findViewById(R.id.pinBox1);
		((EditText) main.findViewById(R.id.pinBox0)).setText("4");
		second.setText("9");
		// The second box gets a wrong digit, is cleared and retyped. Only the digits left in the
		// boxes at the end decide the sign-in.
		second.setText("");
		second.setText("8");
		((EditText) main.findViewById(R.id.pinBox2)).setText("2");
		((EditText) main.findViewById(R.id.pinBox3)).setText("1");
		assertTrue(next(main) instanceof DashBoardActivity);
	}

	@Test
	public void notificationsListClearsFinishedRowsAndRefreshes() {
		signIn(ADMIN, ADMIN_PASSWORD);
		// Two rows are written straight into the local notification table before the screen opens:
		// one completed and one still running.
		NotificationsDBAdapter db = new NotificationsDBAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertContact("01/02/2025", "sync", 3, 0, 3, "Customers uploaded", "Completed", "");
		db.insertContact("01/03/2025", "sync", 0, 0, 2, "Orders uploading", "Running", "");
		db.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class)
				.putExtra("Username", ADMIN).putExtra("Password", ADMIN_PASSWORD);
		NotificationsActivity notes = launch(intent);
		// Rows are listed newest first, so the later-dated row leads.
		assertEquals(Arrays.asList("01/03/2025", "01/02/2025"), rows(notes, R.id.middle_list_linear));
		tap(notes, R.id.not_clear);
		// Clear drops the completed row and keeps the running one.
		assertEquals(Arrays.asList("01/03/2025"), rows(notes, R.id.middle_list_linear));
		tap(notes, R.id.not_refresh);
		// Refresh finishes this screen and starts a new NotificationsActivity instead of reloading
		// in place.
		assertTrue(notes.isFinishing());
		assertTrue(next(notes) instanceof NotificationsActivity);
	}

	@Test
	public void cleanServiceStartsAfterALoginAttemptAndRuns() {
		// Even a failed sign-in starts DatabaseCleanService, so a wrong password is enough to
		// trigger it.
		signIn(ADMIN, "wrong");
		Intent clean = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DatabaseCleanService.class.getName(), clean.getComponent().getClassName());
		// The captured intent is run synchronously on a built IntentService; the test passes as
		// long as handleIntent returns without throwing.
		Robolectric.buildIntentService(DatabaseCleanService.class, clean).create().handleIntent();
	}

	private static void disconnect() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the active network with a disconnected Wi-Fi NetworkInfo, so the app's
		// connectivity checks see no connection for the rest of the test.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/**
	 * Writes one character into each of the four PIN boxes in order. The pin must hold at least
	 * four characters, or substring throws.
	 */
	private static void typePin(Activity main, String pin) {
		int[] boxes = {R.id.pinBox0, R.id.pinBox1, R.id.pinBox2, R.id.pinBox3};
		for (int i = 0; i < 4; i++) {
			((EditText) main.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
		}
	}

	/** The first text of each row of the list shown in the container. */
	private static List<String> rows(Activity activity, int container) {
		// Runs pending main-looper work first, so rows added by posted tasks are in the adapter
		// before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The list is always looked up as R.id.list inside the given container, because several
		// screens reuse that id.
		ListView list = activity.findViewById(container).findViewById(R.id.list);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row each time, so no two rows share a
			// recycled view.
			texts.add(firstText(list.getAdapter().getView(i, null, list)).toString());
		}
		return texts;
	}

	/**
	 * Depth-first search for the first TextView. An empty TextView still ends the search with "",
	 * and null comes back only when the subtree holds no TextView. For example, a row of an
	 * ImageView and a layout holding a TextView showing HOME yields HOME.
	 */
	private static CharSequence firstText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText();
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				CharSequence text = firstText(group.getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}

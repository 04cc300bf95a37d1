package com.velnora;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velnora.common.activity.ChooseActivity;
import com.velnora.common.activity.R;
import com.velnora.stub.NetSuiteStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the NetSuite stub (stubs/), as a user taps through it
 * from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	public static final String ADMIN = "admin@velnora.example";
	public static final String ADMIN_PASSWORD = "admin123";
	public static final String SALES = "sam@velnora.example";
	public static final String SALES_PASSWORD = "sales123";

	static {
		try {
			NetSuiteStub.startShared();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void resetServer() throws Exception {
		NetSuiteStub.resetShared();
	}

	/** Starts an activity for the intent and runs it to the resumed state. */
	public static <T extends Activity> T launch(Intent intent) {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) classOf(intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The launcher screen, as the program starts. */
	public static ChooseActivity start() {
		return Robolectric.buildActivity(ChooseActivity.class).setup().get();
	}

	/** Runs the main looper, with background work, until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity the given one starts, and launches it. */
	public static <T extends Activity> T next(Activity from) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return launch(started[0]);
	}

	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** From the launcher through the login form: the screen the login opens. */
	public static <T extends Activity> T signIn(String user, String password) {
		Activity main = next(tapSignIn(start()));
		type(main, R.id.user, user);
		type(main, R.id.pass, password);
		type(main, R.id.accountno, "TSTDRV1");
		tap(main, R.id.login_button);
		return next(main);
	}

	public static Activity tapSignIn(Activity choose) {
		tap(choose, R.id.sign_in);
		return choose;
	}

	/** Taps row position of a list, as a user taps it. */
	public static void tapRow(ListView list, int position) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}
}

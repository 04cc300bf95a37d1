package com.velnora;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.common.activity.ChooseActivity;
import com.velnora.common.activity.R;
import com.velnora.common.formcomponents.FormcreateActivity;
import com.velnora.stub.NetSuiteStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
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
		// Every test starts from the stub's initial data, so records one test creates or edits are
		// not seen by the next.
		NetSuiteStub.resetShared();
	}

	/** Starts an activity for the intent and runs it to the resumed state. */
	public static <T extends Activity> T launch(Intent intent) {
		// The cast holds only if the caller's T matches the intent's component; otherwise a
		// ClassCastException comes at the call site.
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) classOf(intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Class<?> classOf(Intent intent) {
		try {
			// The intent must name an explicit component; an implicit one has no component to
			// load.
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
			// Background results are posted to the main looper, so it is idled on every round
			// before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so one that holds on the last round
			// still passes. waitFor(() -> true) idles exactly once.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// Gives background threads time to finish before the next round.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity the given one starts, and launches it. */
	public static <T extends Activity> T next(Activity from) {
		return launch(started(from));
	}

	/** Waits for the next intent the activity starts, and takes it. */
	public static Intent started(Activity from) {
		// Peeking leaves the intent in place; getNextStartedActivity then takes it, so each
		// started intent is used once and a later call waits for a newer one.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		// Runs whatever the click handler posted before the caller checks the screen.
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
		// Lays the rows out first; the tapped row's view is then built fresh with no recycled
		// view.
		shadowOf(list).populateItems();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the program's start: signs in, opens the side menu and taps its entry label; the screen it opens. */
	public static <T extends Activity> T menu(String label) {
		Activity dash = signIn(ADMIN, ADMIN_PASSWORD);
		tap(dash, R.id.menu_img_btn);
		tapText(dash, label);
		return next(dash);
	}

	/** The view and every view under it, in order, as laid out now. */
	public static List<View> tree(View view) {
		// Copied into an ArrayList so the children can be appended.
		List<View> views = new ArrayList<View>(List.of(view));
		// The condition is tested on every pass, so a view that is not a ViewGroup adds nothing
		// below itself.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views.addAll(tree(((ViewGroup) view).getChildAt(i)));
		}
		return views;
	}

	/** The view and all below it, in drawing order, each list's rows laid out first (list rows included). */
	public static List<View> views(View view, List<View> found) {
		found.add(view);
		if (view instanceof ListView) {
			// Rows are laid out before the walk so they are among the list's children when it
			// recurses.
			shadowOf((ListView) view).populateItems();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	/** Whether the view and every parent up to root are VISIBLE. */
	public static boolean visible(View view, View root) {
		// The recursion climbs parents until it reaches root, so root must be the view itself or
		// one of its ancestors.
		return view.getVisibility() == View.VISIBLE && (view == root || visible((View) view.getParent(), root));
	}

	/** The shown TextView on the screen with exactly that text (list rows included), or null. */
	public static TextView find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	/** The shown TextView under root with exactly that text (list rows included), or null. */
	public static TextView find(View root, String text) {
		// The first match in drawing order wins; isShown also needs every parent visible and the
		// view attached.
		return (TextView) views(root, new ArrayList<View>()).stream().filter(each -> each instanceof TextView && each.isShown()
				&& text.equals(((TextView) each).getText().toString())).findFirst().orElse(null);
	}

	/** Waits for the view showing text, then taps it or the nearest view around it that takes taps. */
	public static void tapText(Activity activity, String text) {
		waitFor(() -> find(activity, text) != null);
		View view = find(activity, text);
		// Climbs to the nearest ancestor with a click listener; if none has one, the topmost view
		// is clicked.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		waitFor(() -> true);
	}

	/** The text of the TextView with that id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the form field with that label ("*" and blanks aside), and gives its input. */
	public static EditText input(Activity form, String label) {
		EditText[] found = new EditText[1];
		waitFor(() -> {
			boolean labelled = false;
			for (View each : views(form.getWindow().getDecorView(), new ArrayList<View>())) {
				// Checked before the label test, so the match is the first EditText after the
				// label. The assignment is never null, so a found input ends the wait.
				if (labelled && each instanceof EditText) {
					return (found[0] = (EditText) each) != null;
				}
				// EditText is itself a TextView, so an input's own text never counts as a label.
				labelled |= each instanceof TextView && !(each instanceof EditText)
						&& ((TextView) each).getText().toString().replace("*", "").trim().equals(label);
			}
			return false;
		});
		return found[0];
	}

	/** The title bar's right-hand button (an ImageButton with id 1): add, edit, save or next. */
	public static View actionButton(Activity activity) {
		// Throws NoSuchElementException when the screen has no such button.
		return tree(activity.getWindow().getDecorView()).stream().filter(each -> each instanceof ImageButton && each.getId() == 1)
				.findFirst().get();
	}

	/** A view of the title bar beside that button; on a form: 0 title, 1 cancel, 2 save. */
	public static View actionButton(Activity activity, int index) {
		return ((ViewGroup) actionButton(activity).getParent()).getChildAt(index);
	}

	/** Taps the form's Save button (id 1, in the title bar). */
	public static void save(Activity form) {
		actionButton(form).performClick();
		waitFor(() -> true);
	}

	/** Touches a select field's input: the dialog it opens, once its options are in. */
	public static View selectDialog(FormcreateActivity form, View input) {
		// A single ACTION_UP at (0, 0) is sent, with no ACTION_DOWN before it.
		input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		View dialog = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView();
		// rotation_img is hidden once the options have loaded.
		waitFor(() -> dialog.findViewById(R.id.rotation_img).getVisibility() == View.GONE);
		return dialog;
	}

	/** Presses the button (DialogInterface.BUTTON_...) of the latest alert dialog. */
	public static void dialogButton(int which) {
		// Only the most recently shown alert dialog is reached.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		waitFor(() -> true);
	}
}

/*
 * Tests LoginViewActivity backed by ParseStandIn: email login, a refused password, the Facebook
 * button and the password-reset dialog. After each action the test waits for ParseStandIn's
 * background work and then idles the main looper, so any result posted back to the main thread has
 * run before the asserts. setUp resets ParseStandIn and the dialog record, so no earlier login or
 * dialog leaks into a test.
 */
package norrerel.viewcontrollers;

import static norrerel.viewcontrollers.SetupViewControllerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.parse.ParseStandIn;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import norrerel.cunard.R;

@RunWith(RobolectricTestRunner.class)
public class LoginViewActivityTest {

	LoginViewActivity screen;

	/**
	 * Shared with ParseSignControllerTest to fill a field on any screen by its id.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Message of the most recent AlertDialog; callers expect a dialog to have been shown.
	 */
	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * The order matters: both fields are set before the click, and the background work must finish
	 * before idling, or the posted callback would not yet be queued.
	 */
	void logIn(String username, String password) throws Exception {
		type(screen, R.id.username, username);
		type(screen, R.id.pwd, password);
		screen.findViewById(R.id.login).performClick();
		ParseStandIn.awaitBackground();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() {
		ParseStandIn.reset();
		ShadowAlertDialog.reset();
		screen = Robolectric.buildActivity(LoginViewActivity.class).setup().get();
	}

	@Test
	public void emailLoginSignsInAndCloses() throws Exception {
		logIn("alice@example.com", "alice123");
		assertEquals("Alice", ParseUser.getCurrentUser().getString("displayName"));
		// Finishing is awaited rather than asserted because it may happen after the idle has
		// returned.
		await(() -> screen.isFinishing());
	}

	@Test
	public void wrongPasswordAndFacebookShowTheErrorDialog() throws Exception {
		logIn("alice@example.com", "wrong");
		assertNull(ParseUser.getCurrentUser());
		assertFalse(screen.isFinishing());
		// A refused login leaves no current user, keeps the screen open and puts the error text in
		// a dialog.
		assertEquals("Login didn't succeed. \nError: invalid login parameters", dialogMessage());

		screen.findViewById(R.id.facebook).performClick();
		ParseStandIn.awaitBackground();
		// Checked with endsWith because the message has text before the Facebook notice.
		await(() -> dialogMessage().endsWith("Facebook login is not available"));
		assertNull(ParseUser.getCurrentUser());
	}

	@Test
	public void forgotPasswordRequestsAResetMail() throws Exception {
		screen.findViewById(R.id.forgotPassword).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		EditText email = (EditText) shadowOf(ask).getView();
		// The field drops spaces as text is set: "bob@exam ple.com" reads back without the space.
		// A capitalised address with a trailing space still ends in the reset-mail toast.
		email.setText("bob@exam ple.com");
		assertEquals("bob@example.com", email.getText().toString());
		email.setText("Bob@Example.com ");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ParseStandIn.awaitBackground();
		await(() -> "Email sent to reset Password".equals(ShadowToast.getTextOfLatestToast()));
	}
}

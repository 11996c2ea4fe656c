/*
 * Tests ParseSignController sign-up, started for a result from LoginViewActivity. signUp fills
 * username, password and email, clicks sign, waits for ParseStandIn's background work and idles
 * the main looper so any resulting dialog or result is in place. A good sign-up returns
 * SIGNED_RESULT_CODE, and handing that code back to the login screen finishes it. setUp resets
 * ParseStandIn and the dialog record between tests.
 */
package norrerel.viewcontrollers;

import static norrerel.viewcontrollers.LoginViewActivityTest.dialogMessage;
import static norrerel.viewcontrollers.LoginViewActivityTest.type;
import static norrerel.viewcontrollers.SetupViewControllerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseQuery;
import com.parse.ParseStandIn;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import norrerel.cunard.R;

@RunWith(RobolectricTestRunner.class)
public class ParseSignControllerTest {

	/**
	 * Builds a new screen for each call, so a second call in one test starts from empty fields.
	 */
	ParseSignController signUp(String username, String password, String email) throws Exception {
		ParseSignController screen = Robolectric.buildActivity(ParseSignController.class).setup().get();
		type(screen, R.id.username, username);
		type(screen, R.id.pwd, password);
		type(screen, R.id.email, email);
		screen.findViewById(R.id.sign).performClick();
		ParseStandIn.awaitBackground();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Before
	public void setUp() {
		ParseStandIn.reset();
		ShadowAlertDialog.reset();
	}

	@Test
	public void signUpFromTheLoginScreenCreatesTheUserAndClosesBoth() throws Exception {
		LoginViewActivity login = Robolectric.buildActivity(LoginViewActivity.class).setup().get();
		// Calls the sign-up handler directly with a null view, which starts ParseSignController
		// for a result.
		login.signUpAction(null);
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(ParseSignController.class.getName(), asked.intent.getComponent().getClassName());

		ParseSignController screen = signUp("erin", "erin123", "erin@example.com");
		// The new account becomes the current user. Logging out and back in with the same password
		// proves it was stored.
		assertEquals(LoginViewActivity.SIGNED_RESULT_CODE, shadowOf(screen).getResultCode());
		assertEquals("erin@example.com", ParseUser.getCurrentUser().getEmail());
		ParseUser.logOut();
		assertEquals("erin", ParseUser.logIn("erin", "erin123").getUsername());

		// Delivering SIGNED_RESULT_CODE to the login screen closes it as well.
		shadowOf(login).receiveResult(asked.intent, LoginViewActivity.SIGNED_RESULT_CODE, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void anInvalidEmailOrATakenNameIsRefused() throws Exception {
		// An address without a dot after the at sign is refused with a dialog before any account
		// is made.
		ParseSignController screen = signUp("erin", "erin123", "erin@example");
		assertEquals("Please provide a valid email", dialogMessage());
		assertFalse(screen.isFinishing());

		// A username that already exists gets Parse's error in the dialog, and no one is left
		// logged in.
		screen = signUp("alice@example.com", "x", "other@example.com");
		assertEquals("Sign up didn't succeed. \nError: username alice@example.com already taken", dialogMessage());
		assertFalse(screen.isFinishing());
		assertNull(ParseUser.getCurrentUser());
		ParseQuery users = ParseUser.getQuery();
		users.whereEqualTo("username", "erin");
		// Counting users named erin finds none, so the refused first attempt created nothing.
		assertEquals(0, users.count());
	}
}

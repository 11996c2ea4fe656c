/*
 * Checks UserHelper against the Parse layer the tests use: which strings eMailValidation accepts,
 * and that email login, anonymous login and password reset each complete and leave their progress
 * dialog closed.
 */
package com.solvelia.common;

import static norrerel.viewcontrollers.ChatRoomViewControllerTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseStandIn;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {

	@Test
	public void emailNeedsANameADomainAndALowerCaseEnding() {
		// An address is accepted with a name, an @, a dotted domain and a lowercase ending.
		// Rejected are one with no dot after the @, one with no @, one with an uppercase ending
		// and the empty string.
		assertTrue(UserHelper.eMailValidation("alice@example.com"));
		assertTrue(UserHelper.eMailValidation("a.b@mail.example.co"));
		assertFalse(UserHelper.eMailValidation("alice@example"));
		assertFalse(UserHelper.eMailValidation("alice.example.com"));
		assertFalse(UserHelper.eMailValidation("alice@example.COM"));
		assertFalse(UserHelper.eMailValidation(""));
	}

	/** Email and anonymous logins and a password reset finish and close their progress dialog. */
	@Test
	public void loginsAndAPasswordResetFinish() {
		// The reset comes first so the seeded users exist, among them the one with object id
		// uAlice. A bare Activity serves as both arguments of init.
		ParseStandIn.reset();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		UserHelper.init(screen, screen);

		UserHelper.emailUserLogin("alice@example.com", "alice123");
		// Each call is followed by idle() before its result and the latest dialog are checked.
		idle();
		assertEquals("uAlice", ParseUser.getCurrentUser().getObjectId());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		UserHelper.anonymousLogin();
		idle();
		assertTrue(ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		UserHelper.forgotPassword("bob@example.com");
		idle();
		assertEquals("Request Sent, check your email", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

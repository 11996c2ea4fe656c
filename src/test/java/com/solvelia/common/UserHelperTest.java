package com.solvelia.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {

	@Test
	public void emailNeedsANameADomainAndALowerCaseEnding() {
		assertTrue(UserHelper.eMailValidation("alice@example.com"));
		assertTrue(UserHelper.eMailValidation("a.b@mail.example.co"));
		assertFalse(UserHelper.eMailValidation("alice@example"));
		assertFalse(UserHelper.eMailValidation("alice.example.com"));
		assertFalse(UserHelper.eMailValidation("alice@example.COM"));
		assertFalse(UserHelper.eMailValidation(""));
	}
}

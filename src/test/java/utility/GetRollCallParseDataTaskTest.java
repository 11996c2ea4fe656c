/*
 * Checks that a sailing's roll call leaves out users who opted out: once the opted-out user clears
 * the flag and saves, they appear in the list.
 */
package utility;

import static norrerel.viewcontrollers.ChatRoomViewControllerTest.logIn;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.models.RollCallUser;

@RunWith(RobolectricTestRunner.class)
public class GetRollCallParseDataTaskTest {

	static List<String> rollCall(Context app) throws Exception {
		List<String> ids = new ArrayList<String>();
		// execute().get() blocks until the task's result is ready, and ids keep the task's order,
		// which the asserts compare exactly.
		for (RollCallUser user : new GetRollCallParseDataTask(app, "GBQM20270604", null).execute().get())
			ids.add(user.getUniqueId());
		return ids;
	}

	@Test
	public void usersWhoOptedOutAreLeftOffTheRollCall() throws Exception {
		Context app = FreshApp.start();
		assertEquals(Arrays.asList("uDave", "uBob", "uAlice"), rollCall(app));

		logIn("carol@example.com", "carol123");
		// Once saved with the flag false, uCarol appears between uDave and uBob.
		ParseUser.getCurrentUser().put("rollCallOptOut", false);
		ParseUser.getCurrentUser().save();
		assertEquals(Arrays.asList("uDave", "uCarol", "uBob", "uAlice"), rollCall(app));
	}
}

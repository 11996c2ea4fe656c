package utility;

import static norrerel.viewcontrollers.ChatRoomViewControllerTest.idle;
import static norrerel.viewcontrollers.ChatRoomViewControllerTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.models.PrivateMessageUser;

@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

	/** The partners Parse gave are written to the cache file and read back from it field by field. */
	@Test
	public void privateMessageUsersComeBackFromTheCacheFileAsParseGaveThem() throws Exception {
		Context app = FreshApp.start();
		logIn("alice@example.com", "alice123");
		final ArrayList<PrivateMessageUser> fromParse = new ArrayList<PrivateMessageUser>();
		PrivateMenuTaskDelegate screen = new PrivateMenuTaskDelegate() {
			public void refreshData() {
			}

			public void refreshDataCompleted(ArrayList<PrivateMessageUser> users) {
				fromParse.addAll(users);
			}
		};
		assertTrue(UserCache.getInstance().getPrivateMessageUsers(screen, "uAlice", app).isEmpty());
		idle();
		ArrayList<PrivateMessageUser> cached = UserCache.getInstance().getPrivateMessageUsers(screen, "uAlice", app);
		assertEquals(2, cached.size());
		for (int i = 0; i < cached.size(); i++) {
			assertEquals(fromParse.get(i).getUniqueId(), cached.get(i).getUniqueId());
			assertEquals(fromParse.get(i).getDisplayName(), cached.get(i).getDisplayName());
			assertEquals(fromParse.get(i).getUnreadMessages(), cached.get(i).getUnreadMessages());
			assertEquals(fromParse.get(i).hasPicture(), cached.get(i).hasPicture());
			assertEquals(fromParse.get(i).getUpdated(), cached.get(i).getUpdated());
		}
	}
}

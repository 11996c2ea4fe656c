/*
 * Tests the private-partner loader for the logged-in user. Each partner carries the number of
 * unread messages received from them, and blocked senders are left out. Partners behind a thousand
 * newer messages are still found. `unread` logs in and maps each partner's id to that count.
 */
package utility;

import static norrerel.viewcontrollers.ChatRoomViewControllerTest.logIn;
import static org.junit.Assert.assertEquals;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.models.PrivateMessageUser;

@RunWith(RobolectricTestRunner.class)
public class GetPrivateUsersParseDataTaskTest {

	static Map<String, Integer> unread(String user, String password) throws Exception {
		logIn(user, password);
		Map<String, Integer> counts = new HashMap<String, Integer>();
		// getData2 returns the partners directly, so no looper has to be idled.
		for (PrivateMessageUser partner : new GetPrivateUsersParseDataTask(null, null).getData2())
			counts.put(partner.getUniqueId(), partner.getUnreadMessages());
		return counts;
	}

	/** Only unread messages received count; a blocked sender is no partner. */
	@Test
	public void unreadCountsAreTheUnreadMessagesReceivedFromEachPartner() throws Exception {
		FreshApp.start();
		Map<String, Integer> alice = new HashMap<String, Integer>();
		alice.put("uCarol", 1);
		alice.put("uBob", 1);
		assertEquals(alice, unread("alice@example.com", "alice123"));
		Map<String, Integer> bob = new HashMap<String, Integer>();
		// A partner the user has only written to shows 0, since only unread messages received
		// count.
		bob.put("uAlice", 0);
		bob.put("uDave", 1);
		assertEquals(bob, unread("bob@example.com", "bob123"));
	}

	/** Partners and unread messages older than a full page of messages still count. */
	@Test
	public void olderPartnersCountBehindAThousandNewerMessages() throws Exception {
		FreshApp.start();
		// A thousand newer messages from the user to uDave put the older conversations behind a
		// full page of messages.
		for (int i = 0; i < 1000; i++) {
			ParseObject sent = new ParseObject("PrivateMessage");
			sent.put("from", ParseUser.getQuery().get("uAlice"));
			sent.put("to", ParseUser.getQuery().get("uDave"));
			sent.save();
		}
		Map<String, Integer> alice = new HashMap<String, Integer>();
		// uDave shows 0 because all thousand messages were sent by the user, not received.
		alice.put("uDave", 0);
		alice.put("uCarol", 1);
		alice.put("uBob", 1);
		assertEquals(alice, unread("alice@example.com", "alice123"));
	}
}

/*
 * Drives the private-message menu and then a conversation, after logging in. The menu's background
 * loads are held in a list and run by hand through `answer`, so partner rows can be checked once
 * the replies arrive. The executor is then switched to run tasks at once. The conversation is
 * built from the intent the menu started. The test checks that the received message is marked
 * read, that a reply is sent, and that an unknown partner leaves sending disabled. `text` is
 * shared with RollCallViewControllerTest.
 */
package norrerel.viewcontrollers;

import static norrerel.viewcontrollers.ChatRoomViewControllerTest.idle;
import static norrerel.viewcontrollers.ChatRoomViewControllerTest.logIn;
import static norrerel.viewcontrollers.RollCallViewControllerTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import norrerel.FreshApp;
import norrerel.cunard.R;
import utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class PrivateMessageMenuViewControllerTest {

	/**
	 * Reads the text of a row's TextView by id; it throws ClassCastException if the id names a
	 * view of another type.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void partnersShowTheirUnreadCountsAndAConversationIsReadAndAnswered() throws Exception {
		FreshApp.start();
		standin.WebStandIn.start();
		logIn("alice@example.com", "alice123");
		List<Runnable> server = new ArrayList<Runnable>();
		// Each AsyncTask's background step is queued in the list instead of run, so the menu opens
		// with nothing loaded until answer(server) drains it.
		ShadowPausedAsyncTask.overrideExecutor(server::add);
		PrivateMessageMenuViewController menu = Robolectric.buildActivity(PrivateMessageMenuViewController.class).setup().get();
		answer(server);
		ListView partners = (ListView) menu.findViewById(R.id.private_menu_refresh_list);
		// This row view is kept, so the unread-count check below reads the same view after the
		// adapter has drawn position 1 a second time.
		View carol = partners.getAdapter().getView(1, null, partners);
		assertEquals("Carol", text(carol, R.id.private_user_text));
		// drawn again while her Facebook reply is still on its way
		assertEquals("Carol", text(partners.getAdapter().getView(1, null, partners), R.id.private_user_text));
		assertEquals("1 unread messages", text(carol, R.id.private_text));
		// From here tasks run on the calling thread, so the conversation's loads finish inside
		// setup and idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Clicking position 2 starts the conversation, with the partner's id as an extra under the
		// app-prefixed FROM_KEY.
		partners.performItemClick(null, 2, 2);
		Intent talk = shadowOf(menu).getNextStartedActivity();
		assertEquals("uBob", talk.getStringExtra(Utility.appKey(menu, PrivateMessageViewController.FROM_KEY)));

		// The started intent is delivered to a new activity the way the system would.
		PrivateMessageViewController conversation = Robolectric.buildActivity(PrivateMessageViewController.class, talk).setup().get();
		idle();
		ListView messages = (ListView) conversation.findViewById(R.id.private_refresh_list);
		// The count minus one is checked against 3 + 1, so the adapter must hold five rows.
		assertEquals(3 + 1, messages.getAdapter().getCount() - 1);
		assertEquals("Dinner at the Britannia on the first night?", text(messages.getAdapter().getView(1, null, messages), R.id.private_text));
		// Opening the conversation has set read to true on the received message pm03 in the store.
		assertTrue(new ParseQuery("PrivateMessage").get("pm03").getBoolean("read"));

		assertTrue(conversation.findViewById(R.id.private_send_button).isEnabled());
		((EditText) conversation.findViewById(R.id.private_message_textbox)).setText("Yes, see you there");
		conversation.findViewById(R.id.private_send_button).performClick();
		idle();
		// Sending adds exactly one row: 4 + 1 means a count of six, one more than the five before.
		assertEquals(4 + 1, messages.getAdapter().getCount() - 1);
		ParseQuery sent = new ParseQuery("PrivateMessage");
		sent.whereEqualTo("content", "Yes, see you there");
		ParseObject message = sent.getFirst();
		assertEquals("uBob", message.getParseUser("to").getObjectId());
		// The sent message is stored with read false.
		assertFalse(message.getBoolean("read"));

		// uGone matches no user, yet the screen still opens, but its send button must stay
		// disabled.
		Intent gone = new Intent(menu, PrivateMessageViewController.class).putExtra(Utility.appKey(menu, PrivateMessageViewController.FROM_KEY), "uGone");
		PrivateMessageViewController nobody = Robolectric.buildActivity(PrivateMessageViewController.class, gone).setup().get();
		idle();
		assertFalse(nobody.findViewById(R.id.private_send_button).isEnabled());
	}
}

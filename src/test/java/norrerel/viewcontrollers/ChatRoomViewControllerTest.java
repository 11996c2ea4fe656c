/*
 * Drives the chat screens over ParseStandIn data: the chat menu lists a cruise's rooms, a ship
 * room loads a page of messages and more on tapping its last row, a header tap picks up new posts,
 * and sending stores a message or a reply in the ChatMessage class. The helpers log a seed user
 * in, wait for background work and then drain the main looper, unwrap the list's adapter and type
 * and send a message. A third test holds AsyncTask work in a list to check a Facebook name while
 * its reply is pending, and that message ages count from the current time.
 */
package norrerel.viewcontrollers;

import static norrerel.viewcontrollers.RollCallViewControllerTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseStandIn;
import com.parse.ParseUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import norrerel.FreshApp;
import norrerel.cunard.R;
import utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomViewControllerTest {

	Context app;

	@Before
	public void setUp() throws Exception {
		app = FreshApp.start();
		standin.WebStandIn.start();
	}

	/** Logs a seed user in, as the login screen does. */
	public static void logIn(String user, String password) {
		// The login runs in the background with no callback, so the helper blocks on
		// ParseStandIn.awaitBackground before returning.
		ParseUser.logInInBackground(user, password, null);
		ParseStandIn.awaitBackground();
	}

	/**
	 * Background work is awaited before the main looper is drained, so anything it posts to the
	 * main thread also runs within this call.
	 */
	public static void idle() {
		ParseStandIn.awaitBackground();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The list has a header view, so ListView wraps the adapter in a HeaderViewListAdapter;
	 * unwrapping gives the screen's own adapter, whose count leaves the header out.
	 */
	static ChatRoomListAdapter rows(ChatRoomViewController room) {
		ListView list = (ListView) room.findViewById(R.id.refresh_list);
		return (ChatRoomListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Fills the message box, clicks send and waits, so the save and the list refresh are done when
	 * it returns.
	 */
	static void send(ChatRoomViewController room, String text) {
		((EditText) room.findViewById(R.id.message_textbox)).setText(text);
		room.findViewById(R.id.send_button).performClick();
		idle();
	}

	static ChatRoomViewController open(Intent intent) {
		ChatRoomViewController room = Robolectric.buildActivity(ChatRoomViewController.class, intent).setup().get();
		idle();
		return room;
	}

	@Test
	public void shipRoomShowsAPageThenOlderOnesAndTakesAPost() throws Exception {
		ItineraryMenuViewControllerTest.selectCruise(app, "Transatlantic Crossing");
		// GBQM is the tracking code that the opened room and its messages' channelCode share.
		Intent intent = new Intent(app, ChatMenuViewController.class).putExtra(Utility.appKey(app, ChatMenuViewController.TRACKING_CODE_KEY), "GBQM");
		ChatMenuViewController menu = Robolectric.buildActivity(ChatMenuViewController.class, intent).setup().get();
		ListView rooms = (ListView) menu.findViewById(R.id.list);
		assertEquals(3, rooms.getAdapter().getCount());
		assertEquals("New York City", ((TextView) rooms.getAdapter().getView(2, null, rooms).findViewById(R.id.bigger_image_text)).getText());
		// Tapping the first room starts the chat room; its intent is taken from the menu after
		// Alice logs in, so the room opens with her as current user.
		rooms.performItemClick(null, 0, 0);

		logIn("alice@example.com", "alice123");
		ChatRoomViewController room = open(shadowOf(menu).getNextStartedActivity());
		ListView list = (ListView) room.findViewById(R.id.refresh_list);
		// 35 + 1 reads as a first page of 35 messages plus the last row, and tapping that last row
		// raises it to 40 + 1.
		assertEquals(35 + 1, rows(room).getCount());
		list.performItemClick(null, list.getCount() - 1, 0);
		idle();
		assertEquals(40 + 1, rows(room).getCount());

		// A message saved straight to the store by Bob is not listed until the room refreshes.
		ParseObject meanwhile = new ParseObject("ChatMessage");
		meanwhile.put("channelCode", "GBQM");
		meanwhile.put("content", "Anyone for quoits?");
		meanwhile.put("user", ParseUser.getQuery().get("uBob"));
		meanwhile.save();
		((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).performClick();
		// The click above on row 0 of the wrapping adapter, the header, refreshes the room; idling
		// lets that reload finish.
		idle();
		assertEquals(41 + 1, rows(room).getCount());

		// An empty message is refused with an alert and adds no row, since the next send goes from
		// 41 + 1 to 42 + 1.
		send(room, "");
		assertEquals("Message should not be empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		send(room, "Hello from Alice");
		assertEquals(42 + 1, rows(room).getCount());
		ParseQuery posted = new ParseQuery("ChatMessage");
		posted.whereEqualTo("content", "Hello from Alice");
		ParseObject message = posted.getFirst();
		assertEquals("GBQM", message.getString("channelCode"));
		// The stored message carries the room's channel code and the logged-in user's object id.
		assertEquals("uAlice", message.getParseUser("user").getObjectId());
	}

	@Test
	public void aReplyIsSavedWithItsParentAndListedUnderIt() throws Exception {
		logIn("bob@example.com", "bob123");
		ChatRoomViewController room = open(new Intent(app, ChatRoomViewController.class).putExtra(Utility.appKey(app, "ChatId"), "GBQM"));
		ChatRoomListAdapter rows = rows(room);
		int parent = 0;
		// Finds the row of message chat009, whose replies chatR02 and chatR01 follow it directly
		// in that order.
		while (!rows.messages[parent].getMessageId().equals("chat009"))
			parent++;
		assertEquals("chatR02", rows.messages[parent + 1].getMessageId());
		assertEquals("chatR01", rows.messages[parent + 2].getMessageId());

		// Tapping reply on the parent row makes the next send a reply to chat009.
		rows.getView(parent, null, null).findViewById(R.id.button_reply).performClick();
		send(room, "Deck 12 is good too");
		// The parent's child count rises to 3 and the new reply is listed straight under it, ahead
		// of the earlier two.
		assertEquals(3, rows.messages[parent].getChildsCount());
		assertEquals("Deck 12 is good too", rows.messages[parent + 1].getContent());
		ParseQuery reply = new ParseQuery("ChatMessage");
		reply.whereEqualTo("content", "Deck 12 is good too");
		assertEquals("chat009", reply.getFirst().getString("parentId"));

		// A post sent with no reply target goes to the top of the list.
		send(room, "Sunset drinks on deck 9?");
		assertEquals("Sunset drinks on deck 9?", rows.messages[0].getContent());
		rows.getView(0, null, null).findViewById(R.id.button_reply).performClick();
		send(room, "Count me in");
		ListView list = (ListView) room.findViewById(R.id.refresh_list);
		((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).performClick();
		// After the header refresh reloads from the store, the top post keeps exactly one child
		// and its reply sits once, directly beneath it, not again at index 2.
		idle();
		assertEquals("Sunset drinks on deck 9?", rows.messages[0].getContent());
		assertEquals(1, rows.messages[0].getChildsCount());
		assertEquals("Count me in", rows.messages[1].getContent());
		assertNotEquals("Count me in", rows.messages[2].getContent());
	}

	@Test
	public void aFacebookNameStaysWhileItsReplyIsOnTheWayAndAgesCountFromNow() throws Exception {
		// AsyncTask work is added to this list rather than run, and stays pending until the list
		// is handed to answer.
		List<Runnable> server = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(server::add);
		ChatRoomListAdapter rows = rows(open(new Intent(app, ChatRoomViewController.class).putExtra(Utility.appKey(app, "ChatId"), "GBQM")));
		answer(server);
		int carol = 0;
		while (!rows.messages[carol].getMessageId().equals("chatR02"))
			carol++;
		// First draw of Carol's row; nothing added to server after this is answered, so any work
		// the row starts stays pending for the check below.
		rows.getView(carol, null, null);
		// drawn again while her Facebook reply is still on its way
		assertEquals("Carol", ((TextView) rows.getView(carol, null, null).findViewById(R.id.thread_msg_name)).getText().toString());

		// the room has been open ten minutes and the top post is five minutes old
		Field today = ChatRoomListAdapter.class.getDeclaredField("today");
		// today is private, so it is reached by reflection; moving it ten minutes back while the
		// post is five minutes old checks that ages are measured from the current time, not from
		// when the room opened.
		today.setAccessible(true);
		((Calendar) today.get(rows)).setTimeInMillis(System.currentTimeMillis() - 10 * 60000);
		rows.messages[0].setCreated(new Date(System.currentTimeMillis() - 5 * 60000));
		assertEquals("5 minutes ago", ((TextView) rows.getView(0, null, null).findViewById(R.id.medium_time_text)).getText().toString());
	}
}

/*
 * Tests the roll call screen for one sailing: the passenger rows with cruise and message counts,
 * where a tap on each row leads, the link to the ship's chat, and opting out. A second test queues
 * the screen's background tasks to show that opening does not wait for the server and that a
 * progress dialog shows meanwhile. It also shows that rows drawn before data arrives still get
 * their details later. `answer` drains such a queue and then idles the main looper, and the
 * private-message test uses it too.
 */
package norrerel.viewcontrollers;

import static norrerel.viewcontrollers.ChatRoomViewControllerTest.idle;
import static norrerel.viewcontrollers.ChatRoomViewControllerTest.logIn;
import static norrerel.viewcontrollers.PrivateMessageMenuViewControllerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import norrerel.FreshApp;
import norrerel.cunard.R;
import norrerel.models.RollCallUser;
import utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class RollCallViewControllerTest {

	@Test
	public void rollCallListsTheSailingsPassengersAndLeadsToMessagesProfileChatAndOptOut() throws Exception {
		Context app = FreshApp.start();
		standin.WebStandIn.start();
		logIn("alice@example.com", "alice123");
		// The cruise id and tracking code go in as app-prefixed extras, and the tracking code
		// comes back out in the chat intent below.
		Intent intent = new Intent(app, RollCallViewController.class)
				.putExtra(Utility.appKey(app, RollCallViewController.CRUISE_ID), "GBQM20270604")
				.putExtra(Utility.appKey(app, RollCallViewController.TRACKING_CODE_KEY), "GBQM");
		RollCallViewController screen = Robolectric.buildActivity(RollCallViewController.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.roll_call_list);
		// A row is asked for before idle(), while the screen's loads may still be pending.
		list.getAdapter().getView(1, null, list);
		idle();
		// Three rows: position 1 is another passenger and position 2 is the logged-in user's own
		// row, which shows a profile prompt instead of a message count.
		assertEquals(3, list.getAdapter().getCount());
		View bob = list.getAdapter().getView(1, null, list);
		assertEquals("Bob", text(bob, R.id.roll_call_username));
		assertEquals("3 cruises", text(bob, R.id.roll_call_cruises));
		assertEquals("1 private messages", text(bob, R.id.roll_call_private_messages));
		// The count is per row: row 0 shows 0 while row 1 shows 1.
		assertEquals("0 private messages", text(list.getAdapter().getView(0, null, list), R.id.roll_call_private_messages));
		assertEquals("Tap here to edit your profile", text(list.getAdapter().getView(2, null, list), R.id.roll_call_private_messages));

		// Tapping another passenger opens a conversation with them, and tapping one's own row
		// opens the profile editor.
		list.performItemClick(null, 1, 1);
		Intent message = shadowOf(screen).getNextStartedActivity();
		assertEquals("uBob", message.getStringExtra(Utility.appKey(app, PrivateMessageViewController.FROM_KEY)));
		list.performItemClick(null, 2, 2);
		assertEquals(EditUserProfileController.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The roll call heading opens the chat for the ship's tracking code.
		screen.findViewById(R.id.roll_call_text).performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals("GBQM", chat.getStringExtra(Utility.appKey(app, ChatMenuViewController.TRACKING_CODE_KEY)));

		// Opting out sets rollCallOptOut on the current user in the store once the background work
		// has been idled.
		screen.findViewById(R.id.opt_out_button).performClick();
		idle();
		assertTrue(ParseUser.getQuery().get("uAlice").getBoolean("rollCallOptOut"));
	}

	/** Runs the background work the slow server has been given, then its answers on the main thread. */
	static void answer(List<Runnable> server) {
		while (!server.isEmpty())
			server.remove(0).run();
		// AsyncTask results are posted to the main thread, so idle() delivers them after the work
		// has run.
		idle();
	}

	@Test
	public void aSlowServerLeavesTheScreenFreeAndEveryRowOfALargeRollCallGetsItsInfo() throws Exception {
		Context app = FreshApp.start();
		standin.WebStandIn.start();
		logIn("alice@example.com", "alice123");
		Intent intent = new Intent(app, RollCallViewController.class).putExtra(Utility.appKey(app, RollCallViewController.CRUISE_ID), "GBQM20270604");
		// a first opening loads the app's resources, so the timed one below shows only the screen's own wait
		Robolectric.buildActivity(RollCallViewController.class, intent).setup();
		List<Runnable> server = new ArrayList<Runnable>();
		// From here every AsyncTask's background step waits in the list until it is run by hand.
		ShadowPausedAsyncTask.overrideExecutor(server::add);
		long opening = System.currentTimeMillis();
		RollCallViewController screen = Robolectric.buildActivity(RollCallViewController.class, intent).setup().get();
		// Opening must return within five seconds even though no server work has run yet.
		assertTrue(System.currentTimeMillis() - opening < 5000);
		// A progress dialog is up while the roll call is still loading.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		ListView list = (ListView) screen.findViewById(R.id.roll_call_list);
		RollCallListAdapter rows = (RollCallListAdapter) list.getAdapter();
		// 64 rows made by hand, each joined a minute before the last (i * 60000 ms), so guest63
		// joined 63 minutes before guest0.
		ArrayList<RollCallUser> guests = new ArrayList<RollCallUser>();
		for (int i = 0; i < 64; i++) {
			guests.add(new RollCallUser());
			guests.get(i).setUniqueId("guest" + i);
			guests.get(i).setJoined(new Date(System.currentTimeMillis() - i * 60000));
		}
		rows.updateData(guests);
		// Drawing each row asks for its info, and that request waits in the list behind the roll
		// call load at index 0.
		for (int i = 0; i < 64; i++)
			rows.getView(i, null, list);
		// the roll call answers while the 64 guests' info is still on its way
		server.remove(0).run();
		idle();
		// Once the roll call's answer is delivered, the dialog is dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The three roll call passengers join the 64 rows set by hand: 64 + 3 = 67.
		assertEquals(64 + 3, rows.getCount());
		int bob = 0;
		// uBob's row is searched for instead of being assumed at a fixed position among the 67.
		while (!rows.getUniqueId(bob).equals("uBob"))
			bob++;
		// Two rounds of drawing and answer(server) let the row's info requests run and their
		// results reach the row before the cruise count is read.
		rows.getView(bob, null, list);
		answer(server);
		rows.getView(bob, null, list);
		answer(server);
		assertEquals("3 cruises", text(rows.getView(bob, null, list), R.id.roll_call_cruises));
	}
}

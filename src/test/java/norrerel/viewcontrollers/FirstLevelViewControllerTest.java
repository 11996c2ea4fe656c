/*
 * Tests the start menu, which builds its rows from the selected cruise and sends each tapped row
 * to another screen. launch clears the selected cruise, saves a default through DefaultCruiseDAL
 * and then builds the activity, so the screen's title can only come from that saved sailing. tap
 * finds a row by its visible text and returns the intent the tap started, or null. Which screens
 * Decks and Excursions open depends on the sailing's ship. defaultCruise and rows are also used by
 * other test classes in this package.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import norrerel.FreshApp;
import norrerel.cunard.R;
import norrerel.dal.DefaultCruiseDAL;
import norrerel.models.Cruise;
import norrerel.models.CruiseDataManager;
import utility.MapViewController;
import utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class FirstLevelViewControllerTest {

	/** Saves the sailing as the default cruise, as SetupViewController does. */
	static Cruise defaultCruise(String title) throws Exception {
		ParseQuery query = new ParseQuery("CruiseItinerary");
		query.whereEqualTo("title", title);
		return DefaultCruiseDAL.dal(RuntimeEnvironment.getApplication()).saveTemporaryCruise(query.getFirst());
	}

	/**
	 * Builds each row fresh, passing no convertView. A row that is itself a TextView gives its own
	 * text. Otherwise the first_level_menu_text child is used, then middle_text. A row with
	 * neither is recorded as "[picture]".
	 */
	static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.first_level_menu_text);
			if (text == null)
				text = (TextView) row.findViewById(R.id.middle_text);
			texts.add(text == null ? "[picture]" : text.getText().toString());
		}
		return texts;
	}

	FirstLevelViewController screen;
	ListView list;

	/**
	 * Resets the CruiseDataManager selection before saving the default. Without that reset, a
	 * cruise left selected by an earlier launch could decide what the screen shows.
	 */
	void launch(String title) throws Exception {
		CruiseDataManager.getInstance().setSelectedCruise(null);
		defaultCruise(title);
		screen = Robolectric.buildActivity(FirstLevelViewController.class).setup().get();
		list = (ListView) screen.findViewById(R.id.list);
	}

	/**
	 * indexOf gives -1 for text that no row shows, and that -1 is passed to performItemClick, so
	 * callers must use a row text the screen actually shows.
	 */
	Intent tap(String rowText) {
		int position = rows(list).indexOf(rowText);
		list.performItemClick(null, position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Before
	public void setUp() throws Exception {
		// Every test starts from a fresh app, so one test's saved cruise or login doesn't carry
		// into the next.
		FreshApp.start();
	}

	@Test
	public void startScreenShowsTheSavedCruiseAndTheCountdownTapFlips() throws Exception {
		launch("Norwegian Fjords");
		Cruise cruise = CruiseDataManager.getInstance().getSelectedCruise();
		// Opening the screen by itself starts no other activity.
		assertNull(shadowOf(screen).getNextStartedActivity());
		List<String> rows = rows(list);
		// The first ten rows have a fixed order: picture, title, day countdown, then the menu
		// rows. The rows after them are only checked for presence, in any order.
		assertEquals(Arrays.asList("[picture]", "Norwegian Fjords", cruise.daysCountdownString(), "My Cruises", "Decks",
				"Itinerary", "Excursions", "Chat", "Private Messages", "Roll call"), rows.subList(0, 10));
		assertTrue(rows.containsAll(Arrays.asList("Cruise Tips", "Select another cruise", "Post Countdown to FB", "Send feedback", "Login")));

		// Tapping the countdown row at position 2 switches it from days to hours in place, without
		// starting a screen.
		list.performItemClick(null, 2, 2);
		assertEquals(cruise.hoursCountdownString(), rows(list).get(2));
	}

	@Test
	public void decksAndExcursionsGoWhereTheShipsDataIs() throws Exception {
		launch("Norwegian Fjords");
		// For this sailing's ship, Decks passes the ship code under a key built by Utility.appKey.
		// No login happens in this test, and Private Messages then opens LoginViewActivity.
		assertEquals("QueenMary2", tap("Decks").getStringExtra(Utility.appKey(screen, DeckMenuViewController.SHIP_CODE_KEY)));
		assertEquals(ExcursionPortMenuViewController.class.getName(), tap("Excursions").getComponent().getClassName());
		assertEquals(LoginViewActivity.class.getName(), tap("Private Messages").getComponent().getClassName());

		// The other sailing's ship sends Decks to DeckMenuViewControllerFromParse with a call sign
		// extra, and sends Excursions to SEGPortsActivity.
		launch("Hamburg to Athens");
		Intent decks = tap("Decks");
		assertEquals(DeckMenuViewControllerFromParse.class.getName(), decks.getComponent().getClassName());
		assertEquals("ZCDX9", decks.getStringExtra(Utility.appKey(screen, DeckMenuViewControllerFromParse.CALL_SIGN)));
		assertEquals(SEGPortsActivity.class.getName(), tap("Excursions").getComponent().getClassName());
	}

	@Test
	public void aCruiseAddedInMyCruisesIsShownAfterBack() throws Exception {
		launch("Norwegian Fjords");
		// With a user logged in, My Cruises lists that user's cruises. Its three rows arrive
		// asynchronously, hence the await, and position 2 is the last of them.
		ParseUser.logIn("alice@example.com", "alice123");
		int row = rows(list).indexOf("My Cruises");
		list.performItemClick(null, row, row);
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		MyCruisesController myCruises = Robolectric.buildActivity(MyCruisesController.class, asked.intent).setup().get();
		ListView cruises = (ListView) myCruises.findViewById(R.id.list);
		SetupViewControllerTest.await(() -> cruises.getAdapter().getCount() == 3);
		cruises.performItemClick(null, 2, 2);
		Intent add = shadowOf(myCruises).getNextStartedActivityForResult().intent;
		SetupViewControllerTest.pick(Robolectric.buildActivity(SetupViewController.class, add).setup().get(), 2, "Hamburg to Athens");

		// My Cruises returns RESULT_CANCELED, as Back does, yet row 1 shows the sailing just
		// picked and Decks routes by that sailing's ship.
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Hamburg to Athens", rows(list).get(1));
		assertEquals("ZCDX9", tap("Decks").getStringExtra(Utility.appKey(screen, DeckMenuViewControllerFromParse.CALL_SIGN)));
	}

	@Test
	public void countdownIsSharedAndFeedbackIsMailed() throws Exception {
		launch("Norwegian Fjords");
		// Both share rows start a chooser, which carries the real send intent under EXTRA_INTENT.
		// The text is the title, a newline, then the day countdown.
		Intent post = tap("Post Countdown to FB").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, post.getAction());
		assertEquals("Norwegian Fjords\n" + CruiseDataManager.getInstance().getSelectedCruise().daysCountdownString(),
				post.getStringExtra(Intent.EXTRA_TEXT));

		Intent mail = tap("Send feedback").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The message/rfc822 type and one address under EXTRA_EMAIL make it an email to a single
		// recipient.
		assertEquals("message/rfc822", mail.getType());
		assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
	}

	@Test
	public void locateRowShowsTheShipsParsePositionOnTheMap() throws Exception {
		launch("Norwegian Fjords");
		// Idling first runs the queued main-thread work before the locate row is looked up by its
		// text.
		shadowOf(Looper.getMainLooper()).idle();
		Intent locate = tap("Current location of your ship");
		assertEquals(MapViewController.class.getName(), locate.getComponent().getClassName());
		MapView map = (MapView) Robolectric.buildActivity(MapViewController.class, locate).setup().get().findViewById(R.id.mapview);
		// The E6 values are millionths of a degree, so the map is centred on latitude 45.5 and
		// longitude -35.25, with exactly one overlay.
		assertEquals(45500000, map.getMapCenter().getLatitudeE6());
		assertEquals(-35250000, map.getMapCenter().getLongitudeE6());
		assertEquals(1, map.getOverlays().size());
	}
}

/*
 * Opens the Parse-backed deck menu by call sign and checks that ZCEF6 lists only its own five
 * decks even after ZCDX9's menu was opened, then follows deck 9 to its location list and one
 * location to its stored description and picture. The menu helper is also used by the deck map
 * tests.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.cunard.R;
import utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class DeckMenuViewControllerFromParseTest {

	/**
	 * The call sign goes in under a key built by Utility.appKey, and setup() takes the activity
	 * through create, start and resume.
	 */
	static DeckMenuViewControllerFromParse menu(Context app, String callSign) {
		Intent intent = new Intent(app, DeckMenuViewControllerFromParse.class).putExtra(Utility.appKey(app, "callSign"), callSign);
		return Robolectric.buildActivity(DeckMenuViewControllerFromParse.class, intent).setup().get();
	}

	@Test
	public void aParseDeckListsOnlyItsOwnLocationsAndALocationShowsItsStoredPicture() throws Exception {
		Context app = FreshApp.start();
		standin.WebStandIn.start();
		// Another ship's menu and ZCEF6's own are opened first, so a list that mixed ships or
		// repeated rows on reopening would show more than five rows.
		menu(app, "ZCDX9");
		menu(app, "ZCEF6");
		DeckMenuViewControllerFromParse menu = menu(app, "ZCEF6");
		ListView decks = (ListView) menu.findViewById(R.id.list);
		assertEquals(5, decks.getAdapter().getCount());
		assertEquals("Deck 9", DeckMenuViewControllerTest.text(decks.getAdapter().getView(3, null, decks)));
		// Row 3 is Deck 9, and the tap's started intent opens that deck's location menu.
		decks.performItemClick(null, 3, 3);

		DeckLocationMenuViewControllerFromParse deck = Robolectric.buildActivity(DeckLocationMenuViewControllerFromParse.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		ListView locations = (ListView) deck.findViewById(R.id.list);
		// Three rows: one leading to the deck 9 map, then the deck's locations.
		assertEquals(3, locations.getAdapter().getCount());
		assertEquals("Go to map for deck 9", DeckMenuViewControllerTest.text(locations.getAdapter().getView(0, null, locations)));
		assertEquals("Garden Lounge", DeckMenuViewControllerTest.text(locations.getAdapter().getView(1, null, locations)));
		locations.performItemClick(null, 1, 1);

		DeckLocationViewControllerFromParse place = Robolectric.buildActivity(DeckLocationViewControllerFromParse.class,
				shadowOf(deck).getNextStartedActivity()).setup().get();
		// Idling runs main-thread work queued while the location loads, before the description and
		// image are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A glass-roofed lounge full of plants.", ((TextView) place.findViewById(R.id.deck_location_description)).getText().toString());
		assertNotNull(((ImageView) place.findViewById(R.id.deck_location_image)).getDrawable());
	}
}

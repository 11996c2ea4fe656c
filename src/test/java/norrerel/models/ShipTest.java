/*
 * Checks ship data read through CruiseLineDAL: a ship inserted without a deck 13 numbers its decks
 * around the gap, an unknown tracking code yields a ship with no code and no decks, and all ship
 * codes come back in database order.
 */
package norrerel.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.dal.CruiseLineDAL;

@RunWith(RobolectricTestRunner.class)
public class ShipTest {

	@Test
	public void aShipWithoutDeck13SkipsItBetweenListIndexAndDeckNumber() throws Exception {
		Context app = FreshApp.start();
		// Adds a test ship whose deck names cover four indexes; by the titles below, index 0 is
		// Lido (10), 1 Spa (11), 2 Sports (12), 3 Sun (14), and index 4 has no name, so it falls
		// back to Deck 15.
		CruiseLineDAL.dal(app).openDataBase().execSQL("INSERT INTO ShipDetails VALUES ('NoThirteen', 1, 5, 10, 0, 'NoThirteenDeck%d', 'NoThirteenDeck%d', 'Lido,Spa,Sports,Sun')");
		Ship ship = Ship.shipForShipCode(app, "NoThirteen");
		assertEquals("Sports (12)", ship.titleForIndex(2));
		assertEquals("Sun (14)", ship.titleForIndex(3));
		// titleForDeck takes the deck number itself, so 14 gives the same title as index 3.
		assertEquals("Sun (14)", ship.titleForDeck(14));
		assertEquals("Deck 15", ship.titleForIndex(4));
	}

	@Test
	public void aTrackingCodeWithNoShipGivesAShipWithoutDetails() throws Exception {
		// An unmatched tracking code still returns a Ship rather than null, but its code is null.
		Ship ship = Ship.shipForCallSigh(FreshApp.start(), "NOSUCH");
		assertNull(ship.code());
		assertEquals(0, ship.numberOfDecks());
	}

	@Test
	public void theCruiseLineDatabaseListsTheShipCodesAsText() throws Exception {
		assertEquals(Arrays.asList("QueenMary2", "QueenElizabeth", "QueenVictoria"), CruiseLineDAL.dal(FreshApp.start()).allShipCodes());
	}
}

/*
 * Clears the ship locker and database singletons through reflection, then checks that ship codes
 * and deck plan images are read from the bundled database.
 */
package norrerel.models;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import norrerel.cunard.R;
import norrerel.dal.CruiseLineDAL;

@RunWith(RobolectricTestRunner.class)
public class ShipLockerTest {

	@Test
	public void shipsAndDeckPlansComeFromTheBundledDatabase() throws Exception {
		// the singletons may hold an earlier test's context
		for (Field f : new Field[] { ShipLocker.class.getDeclaredField("shipLocker"), CruiseLineDAL.class.getDeclaredField("dal") }) {
			// Setting the static fields to null makes the next calls build fresh instances on this
			// test's application.
			f.setAccessible(true);
			f.set(null, null);
		}
		ShipLocker locker = ShipLocker.shipLocker(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList("QueenElizabeth", "QueenMary2", "QueenVictoria"), locker.shipCodes());
		// Index 11 of QueenMary2's decks maps to the deck 13 drawable.
		assertEquals(R.drawable.queenmary2deck13, locker.shipForCode("QueenMary2").deckResourceIdForIndex(11));
		// QueenElizabeth has no deck plans, so its deck count is zero.
		assertEquals(0, locker.shipForCode("QueenElizabeth").numberOfDecks());
	}
}

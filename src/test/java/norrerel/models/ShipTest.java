package norrerel.models;

import static org.junit.Assert.assertEquals;

import android.content.Context;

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
		CruiseLineDAL.dal(app).openDataBase().execSQL("INSERT INTO ShipDetails VALUES ('NoThirteen', 1, 5, 10, 0, 'NoThirteenDeck%d', 'NoThirteenDeck%d', 'Lido,Spa,Sports,Sun')");
		Ship ship = Ship.shipForShipCode(app, "NoThirteen");
		assertEquals("Sports (12)", ship.titleForIndex(2));
		assertEquals("Sun (14)", ship.titleForIndex(3));
		assertEquals("Sun (14)", ship.titleForDeck(14));
		assertEquals("Deck 15", ship.titleForIndex(4));
	}
}

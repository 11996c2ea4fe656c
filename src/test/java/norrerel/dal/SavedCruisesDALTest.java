/*
 * Tests SavedCruisesDAL against the seeded Parse data and the local SavedCruises table. It covers
 * reading a saved cruise back with no network, deleting the local row only after the server
 * answers, keeping a cruise when no user is logged in, and building a cruise that drops unknown
 * ports or has no ship. Each test gets a new DAL from FreshApp.start.
 */
package norrerel.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseStandIn;
import com.parse.ParseUser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import norrerel.FreshApp;
import norrerel.models.Cruise;
import norrerel.models.ShipPortWithTime;

@RunWith(RobolectricTestRunner.class)
public class SavedCruisesDALTest {

	SavedCruisesDAL dal;
	List<Cruise> listed = new ArrayList<Cruise>();

	/**
	 * Makes sorted "day:portId arrive-depart" strings so that two cruises compare by their ports
	 * whatever the order. Example: day 3 at port x from 8 to 18 gives "3:x 8-18".
	 */
	static String ports(Cruise cruise) {
		List<String> days = new ArrayList<String>();
		for (ShipPortWithTime port : cruise.ports())
			days.add(port.day + ":" + port.portId() + " " + port.arrive + "-" + port.depart);
		Collections.sort(days);
		return days.toString();
	}

	static ParseObject sailing(String id) throws Exception {
		return new ParseQuery("CruiseItinerary").get(id);
	}

	/**
	 * Counts the rows of the SavedCruises table in the DAL's database.
	 */
	int localRows() {
		return (int) DatabaseUtils.queryNumEntries(dal.openDataBase(), "SavedCruises");
	}

	@Before
	public void setUp() throws Exception {
		dal = SavedCruisesDAL.dal(FreshApp.start());
	}

	@Test
	public void offlineTheSavedCruiseComesBackWithItsPorts() throws Exception {
		Cruise saved = dal.saveTemporaryCruise(sailing("GBQM20270716"));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the listing below has to come from the local table.
		shadowOf(cm).setActiveNetworkInfo(null);

		dal.savedCruisesForDelegate(cruises -> listed.addAll(cruises));
		// The delegate has already filled listed by this line.
		Cruise read = listed.get(0);
		assertEquals("Norwegian Fjords", read.title());
		assertEquals(ports(saved), ports(read));
		assertEquals(saved.sailDate().getTime(), read.sailDate().getTime());
	}

	@Test
	public void theLocalRowGoesOnlyOnceTheServerHasAnswered() throws Exception {
		ParseUser.logIn("alice@example.com", "alice123");
		dal.savedCruisesForDelegate(cruises -> listed.addAll(cruises));
		// Alice's listing leaves two local rows.
		assertEquals(2, localRows());
		ParseQuery links = new ParseQuery("UserCruise");
		links.whereEqualTo("user", ParseUser.getCurrentUser());

		Field lock = ParseStandIn.class.getDeclaredField("lock");
		lock.setAccessible(true);
		Thread delete = new Thread(() -> dal.deleteCruise(listed.get(1)));
		// Holding ParseStandIn's lock keeps the delete thread waiting on the server. After 300 ms
		// both rows are still there, so the local row is not removed before the server answers.
		synchronized (lock.get(null)) {
			delete.start();
			delete.join(300);
			assertEquals(2, localRows());
		}
		delete.join();
		// Once the lock is released, one local row and one UserCruise link of Alice remain.
		assertEquals(1, localRows());
		assertEquals(1, links.count());
	}

	@Test
	public void withNoUserSignedInDeletingKeepsTheCruise() throws Exception {
		Cruise saved = dal.saveTemporaryCruise(sailing("GBQM20270716"));
		dal.deleteCruise(saved);
		// With no user logged in, deleteCruise leaves the single saved row in place.
		assertEquals(1, localRows());
	}

	@Test
	public void aSailingIsBuiltWithoutPortsUnknownHereOrAShipThatCannotBeFetched() throws Exception {
		Cruise plain = Cruise.cruiseForPFObject(RuntimeEnvironment.getApplication(), sailing("GBQM20270716"));
		// A cruise built straight from the sailing has no ship loaded.
		assertNull(plain.shipIfLoaded());

		ParseObject withUnknownPort = sailing("GBQM20270716");
		List<Object> portsList = new ArrayList<Object>(withUnknownPort.getList("portsList"));
		// The added port atlantis has no port data, so saving gives the same ports as the plain
		// sailing.
		portsList.add(Map.of("portId", "atlantis", "day", 3, "arrive", 8, "depart", 18));
		withUnknownPort.put("portsList", portsList);
		assertEquals(ports(plain), ports(dal.saveCruise(withUnknownPort, new ParseQuery("Ship").get("shipQM2"))));

		ParseObject withLostShip = sailing("GBQM20270716");
		// A ship pointer that cannot be fetched, together with a null ship argument, still yields
		// a cruise with its title and ports.
		withLostShip.put("ship", ParseObject.createWithoutData("Ship", "noSuchShip"));
		Cruise cruise = dal.saveCruise(withLostShip, null);
		assertEquals("Norwegian Fjords", cruise.title());
		assertEquals(ports(plain), ports(cruise));
	}
}

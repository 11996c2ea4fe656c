/*
 * Tests the cruise picker. Choosing a ship and then a sailing ends the screen with that choice as
 * its result, and the start screen shows the choice and keeps it as the default for the next
 * launch. Sailings are loaded in pages through a Load More button. `await` idles the main looper
 * until background work reports done, and `pick` taps a ship and a sailing by title. setUp gives
 * each test a fresh app.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseStandIn;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import norrerel.FreshApp;
import norrerel.cunard.R;
import norrerel.models.CruiseDataManager;

@RunWith(RobolectricTestRunner.class)
public class SetupViewControllerTest {

	/** Runs the main looper until the background work (Parse, saving) has answered. */
	public static void await(Callable<Boolean> done) throws Exception {
		// Up to 500 polls with 10 ms sleeps, so it waits at most about 500 × 10 = 5000 ms before
		// the final assert fails.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			// Idling after each sleep delivers what the background threads posted to the main
			// thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** Taps the ship, then the sailing with this title, and returns the screen's result. */
	static Intent pick(final SetupViewController setup, int ship, String title) throws Exception {
		ListView list = (ListView) setup.findViewById(R.id.list);
		list.performItemClick(null, ship, ship);
		// The ship tap loads its sailings in the background, and dates stays empty until they
		// arrive.
		await(() -> !setup.dates.isEmpty());
		int sailing = 0;
		// Finds the sailing's position by title, and throws IndexOutOfBoundsException if no loaded
		// sailing has that title.
		while (!setup.dates.get(sailing).getString("title").equals(title))
			sailing++;
		list.performItemClick(null, sailing, sailing);
		// The result intent is read only after picking the sailing has made the screen finish.
		await(() -> setup.isFinishing());
		return shadowOf(setup).getResultIntent();
	}

	@Before
	public void setUp() throws Exception {
		FreshApp.start();
	}

	@Test
	public void firstLaunchPicksACruiseThatIsSavedAsTheDefault() throws Exception {
		FirstLevelViewController start = Robolectric.buildActivity(FirstLevelViewController.class).setup().get();
		// With no saved cruise, the start screen asks for setup through startActivityForResult.
		ShadowActivity.IntentForResult asked = shadowOf(start).getNextStartedActivityForResult();
		assertEquals(SetupViewController.class.getName(), asked.intent.getComponent().getClassName());

		SetupViewController setup = Robolectric.buildActivity(SetupViewController.class, asked.intent).setup().get();
		Intent result = pick(setup, 1, "Transatlantic Crossing");
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		assertEquals("QueenMary2", result.getStringExtra("savedShipCode"));
		// Hands the result back to the start screen as the system would, and the screen then lists
		// the sailing's title in row 1.
		shadowOf(start).receiveResult(asked.intent, Activity.RESULT_OK, result);
		assertEquals("Transatlantic Crossing", FirstLevelViewControllerTest.rows((ListView) start.findViewById(R.id.list)).get(1));

		// next launch: the saved default cruise, no setup
		CruiseDataManager.getInstance().setSelectedCruise(null);
		FirstLevelViewController again = Robolectric.buildActivity(FirstLevelViewController.class).setup().get();
		// A set adapter and the cruise fields show the saved sailing was loaded at start.
		assertNotNull(again.adapter);
		assertEquals("Transatlantic Crossing", again.cruise.title());
		assertEquals("GBQM", again.cruise.ship().trackingCode());
	}

	@Test
	public void loadMoreFetchesTheNextPageUntilAllAreIn() throws Exception {
		// 501 extra sailings for one ship code, one more than a page, so the first load stops at
		// 500 and leaves Load More enabled.
		for (int i = 0; i < 501; i++) {
			ParseObject sailing = new ParseObject("CruiseItinerary");
			sailing.put("shipCode", "ZCEF6");
			sailing.put("date", "20280101");
			sailing.put("title", "Extra " + i);
			sailing.save();
		}
		ParseQuery all = new ParseQuery("CruiseItinerary");
		all.whereEqualTo("shipCode", "ZCEF6");
		// The total counted straight from the store is what the list must reach after the next
		// page.
		int count = all.count();

		final SetupViewController setup = Robolectric.buildActivity(SetupViewController.class).setup().get();
		((ListView) setup.findViewById(R.id.list)).performItemClick(null, 0, 0);
		await(() -> !setup.dates.isEmpty());
		assertEquals(500, setup.dates.size());
		assertTrue(setup.btnLoadMore.isEnabled());

		setup.btnLoadMore.performClick();
		await(() -> setup.dates.size() > 500);
		assertEquals(count, setup.dates.size());
		// Once every sailing is in, Load More is disabled.
		assertFalse(setup.btnLoadMore.isEnabled());
		ParseStandIn.reset(); // without the extra sailings for the tests that follow
	}
}

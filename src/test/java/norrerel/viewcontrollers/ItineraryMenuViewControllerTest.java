/*
 * Tests the itinerary list: one row per day of the selected sailing, giving day, date, country and
 * port with an icon, and a tap that opens a port's detail only on port days. selectCruise builds a
 * Cruise from the CruiseItinerary object and makes it the selected cruise before the activity is
 * built. The list reads that selection when it is built.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.cunard.R;
import norrerel.models.Cruise;
import norrerel.models.CruiseDataManager;
import utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class ItineraryMenuViewControllerTest {

	/** The sailing made the selected cruise, as the setup screen makes it from Parse. */
	static Cruise selectCruise(Context app, String title) throws Exception {
		ParseQuery query = new ParseQuery("CruiseItinerary");
		query.whereEqualTo("title", title);
		Cruise cruise = Cruise.cruiseForPFObject(app, query.getFirst());
		CruiseDataManager.getInstance().setSelectedCruise(cruise);
		return cruise;
	}

	@Test
	public void aRowPerDayAndATappedPortOpensIt() throws Exception {
		selectCruise(FreshApp.start(), "Norwegian Fjords");
		ItineraryMenuViewController screen = Robolectric.buildActivity(ItineraryMenuViewController.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Eight rows, one per day. substring(0, 34) keeps exactly "Day 8, July 23", newline,
		// "England", newline, "Southampton" (14 + 1 + 7 + 1 + 11 characters), so any text after
		// the port is ignored.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("Day 8, July 23\nEngland\nSouthampton", text(list.getAdapter().getView(7, null, list)).substring(0, 34));

		View day1 = list.getAdapter().getView(0, null, list);
		assertEquals("Day 1, July 16\nEngland\nSouthampton", text(day1).substring(0, 34));
		assertEquals(R.drawable.southamptonicon, shadowOf(((ImageView) day1.findViewById(R.id.bigger_image_left)).getDrawable()).getCreatedFromResId());
		View day2 = list.getAdapter().getView(1, null, list);
		// A sea day has only two lines and shows the ship's drawable in place of a port icon.
		assertEquals("Day 2, July 17\nCruising", text(day2));
		assertEquals(R.drawable.queenmary2, shadowOf(((ImageView) day2.findViewById(R.id.bigger_image_left)).getDrawable()).getCreatedFromResId());

		// Tapping the sea day at position 1 starts nothing. The port day at position 3 passes its
		// port key under PORT_KEY.
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(screen).getNextStartedActivity());
		list.performItemClick(null, 3, 3);
		Intent port = shadowOf(screen).getNextStartedActivity();
		assertEquals(PortDetailViewController.class.getName(), port.getComponent().getClassName());
		assertEquals("bergen", port.getStringExtra(Utility.appKey(screen, PortDetailViewController.PORT_KEY)));
	}

	/**
	 * Reads the text of the bigger_image_text view that itinerary rows use.
	 */
	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.bigger_image_text)).getText().toString();
	}
}

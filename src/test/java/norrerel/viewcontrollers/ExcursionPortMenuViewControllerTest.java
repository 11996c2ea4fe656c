/*
 * Drives the excursion flow for the selected sailing through three screens: the port menu, one
 * port's excursion list and one excursion's detail rows. Each next screen is built from the intent
 * the previous activity started, because Robolectric records started activities rather than
 * launching them. The sailing must be selected before the port menu is built, since the menu lists
 * that cruise's ports.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.cunard.R;

@RunWith(RobolectricTestRunner.class)
public class ExcursionPortMenuViewControllerTest {

	@Test
	public void aPortListsItsBundledExcursionsAndOneShowsItsDetails() throws Exception {
		// FreshApp.start must come first: it returns the application context that selectCruise
		// needs to build the Cruise.
		Context app = FreshApp.start();
		standin.WebStandIn.start();
		ItineraryMenuViewControllerTest.selectCruise(app, "Norwegian Fjords");
		ExcursionPortMenuViewController menu = Robolectric.buildActivity(ExcursionPortMenuViewController.class).setup().get();
		ListView ports = (ListView) menu.findViewById(R.id.list);
		assertEquals(3, ports.getAdapter().getCount());
		// Position 1 is the second of the three ports, and its three excursions fill the next
		// screen.
		ports.performItemClick(null, 1, 1);

		ExcursionViewController port = Robolectric.buildActivity(ExcursionViewController.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		ListView excursions = (ListView) port.findViewById(R.id.list);
		assertEquals(3, excursions.getAdapter().getCount());
		assertEquals("Mount Floyen Funicular", DeckMenuViewControllerTest.text(excursions.getAdapter().getView(0, null, excursions)));
		excursions.performItemClick(null, 0, 0);

		ExcursionDetailViewController detail = Robolectric.buildActivity(ExcursionDetailViewController.class,
				shadowOf(port).getNextStartedActivity()).setup().get();
		// Idling the main looper runs the tasks the detail screen queued during setup, so its rows
		// are read after them.
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter rows = ((ListView) detail.findViewById(R.id.list)).getAdapter();
		// title, picture, description, then duration, activity level, adult and child price, each a heading and a value
		assertEquals(11, rows.getCount());
		// Row 1 is the picture, a FrameLayout and not a text row. Each value follows its heading,
		// so with 11 rows the duration is at 4, the activity level at 6 and the child price at 10.
		assertTrue(rows.getView(1, null, null) instanceof FrameLayout);
		assertEquals("2 hrs", DeckMenuViewControllerTest.text(rows.getView(4, null, null)));
		assertEquals("Mild", DeckMenuViewControllerTest.text(rows.getView(6, null, null)));
		assertEquals("$ 25", DeckMenuViewControllerTest.text(rows.getView(10, null, null)));
	}
}

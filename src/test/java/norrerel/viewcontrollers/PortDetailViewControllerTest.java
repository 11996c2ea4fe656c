/*
 * Tests the port detail screen and the screens it opens. A port key in the intent selects
 * Southampton, whose rows cover its text, web cams, place groups, history and map. Tapping a group
 * opens a place list, and tapping a place opens its detail rows, whose web page and address rows
 * open a web view and a map. open builds an activity and idles so queued work runs first; tap
 * returns the intent a list row started.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.cunard.R;
import norrerel.models.DrawableStoreSingleton;
import utility.MapViewController;
import utility.SimpleWebView;
import utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class PortDetailViewControllerTest {

	/** The first line of each row's text. */
	static List<String> rows(ListAdapter adapter) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			texts.add(((TextView) ((ViewGroup) adapter.getView(i, null, null)).getChildAt(0)).getText().toString().split("\n")[0]);
		return texts;
	}

	/**
	 * Idling after setup runs the tasks the screen queued while loading.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Returns null when the tap starts no activity.
	 */
	static Intent tap(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		list.performItemClick(null, position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void portRowsShowItsDataAndAPlaceOpensItsDetail() throws Exception {
		Context app = FreshApp.start();
		standin.WebStandIn.start();
		Intent intent = new Intent(app, PortDetailViewController.class).putExtra(Utility.appKey(app, PortDetailViewController.PORT_KEY), "southampton");
		PortDetailViewController port = open(PortDetailViewController.class, intent);
		assertEquals(Arrays.asList("Southampton, England", "A busy port city on the south coast, home port for the crossings.",
				"Currently in Southampton:", "Southampton Web Cams", "Eating and Drinking", "Shopping", "Things to Do",
				"Getting Around", "History of Southampton", "Southampton Map"), rows(port.adapter));

		// Tapping the history row expands it in place: its first line becomes the heading, a dash
		// and the history text.
		tap(port, 8);
		assertEquals("History of Southampton - Southampton has been a port since Roman times; the Mayflower sailed from here in 1620.",
				rows(port.adapter).get(8));
		assertEquals(DrawablesViewController.class.getName(), tap(port, 3).getComponent().getClassName());
		// The web cams row opens DrawablesViewController after putting one drawable in
		// DrawableStoreSingleton.
		assertEquals(1, DrawableStoreSingleton.drawables().size());

		PortLocationGroupViewController eating = open(PortLocationGroupViewController.class, tap(port, 4));
		ListView places = (ListView) eating.findViewById(R.id.list);
		// A group's first row is its introduction, followed by one row per place.
		assertEquals(Arrays.asList("Pubs and restaurants line Oxford Street.", "The Dockside Grill", "Old Town Tea Room"), rows(places.getAdapter()));
		ListView shops = (ListView) open(PortLocationGroupViewController.class, tap(port, 5)).findViewById(R.id.list);
		assertEquals(Arrays.asList("West Quay has shops of every kind.", "West Quay"), rows(shops.getAdapter()));

		PortLocationDetailViewController grill = open(PortLocationDetailViewController.class, tap(eating, 1));
		// After the name and description, each detail is a heading row followed by its value row.
		assertEquals(Arrays.asList("The Dockside Grill", "Steaks and fish by the marina.", "Hours", "12:00 - 22:00", "Phone",
				"+44 23 8000 0001", "Web Page", "http://www.example.com/dockside-grill", "Address", "1 Ocean Way"), rows(grill.adapter));
		// The web page row at 7 passes its address to SimpleWebView under WEB_PAGE_KEY. The
		// address row at 9 opens MapViewController with the place's latitude.
		assertEquals("http://www.example.com/dockside-grill", tap(grill, 7).getStringExtra(Utility.appKey(app, SimpleWebView.WEB_PAGE_KEY)));
		Intent map = tap(grill, 9);
		assertEquals(MapViewController.class.getName(), map.getComponent().getClassName());
		assertEquals(50.8952, map.getDoubleExtra(Utility.appKey(app, "latitude"), 0), 0);
	}
}

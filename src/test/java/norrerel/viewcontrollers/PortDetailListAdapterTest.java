/*
 * Tests which rows PortDetailListAdapter builds from a Port. A port with data gets a row only for
 * each kind of data it has. A port with no coordinates gets just a title and a weather
 * placeholder, with no map row and no weather fetched.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.models.Port;

@RunWith(RobolectricTestRunner.class)
public class PortDetailListAdapterTest {

	@Test
	public void onlyTheDataAPortHasGetsARow() throws Exception {
		Context app = FreshApp.start();
		standin.WebStandIn.start();
		PortDetailListAdapter hamburg = new PortDetailListAdapter(app, new Port(app, "hamburg"));
		// Hamburg has no web cam, eating or shopping rows, unlike Southampton in
		// PortDetailViewControllerTest.
		assertEquals(Arrays.asList("Hamburg, Germany", "A city of canals, bridges and a great harbour.", "Currently in Hamburg:",
				"Things to Do", "Getting Around", "History of Hamburg", "Hamburg Map"), PortDetailViewControllerTest.rows(hamburg));
	}

	@Test
	public void aPortWithoutCoordinatesHasNoMapAndFetchesNoWeather() throws Exception {
		Context app = FreshApp.start();
		PortDetailListAdapter unknown = new PortDetailListAdapter(app, new Port(app, "atlantis"));
		// An unknown port's latitude comes back as 0.0. Its title joins two null parts, and the
		// weather field stays null.
		assertEquals(0.0, unknown.port.latitude(), 0);
		assertEquals(Arrays.asList("null, null", "Trying to get the current weather."), PortDetailViewControllerTest.rows(unknown));
		assertNull(unknown.weather);
	}
}

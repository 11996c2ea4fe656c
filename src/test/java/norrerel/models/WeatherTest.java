/*
 * Runs WeatherTask for a pair of coordinates with WebStandIn started, then checks the list of
 * conditions handed to the callback and the strings the Weather object formats, or that nothing is
 * loaded for unknown coordinates.
 */
package norrerel.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/**
	 * Set by the task's callback: the current condition followed by five daily ones, or the single
	 * entry "unknown".
	 */
	private ArrayList<String> delivered;

	private Weather fetch(double latitude, double longitude) throws Exception {
		WebStandIn.start();
		Weather weather = new Weather();
		// as PortDetailListAdapter starts it for a port
		WeatherTask task = new WeatherTask(arr -> delivered = arr, weather);
		// Coordinates go in as strings; get() waits for the background work, and idling the main
		// looper then runs the result delivery posted to the main thread, so delivered is set
		// before any check.
		task.execute(Double.toString(latitude), Double.toString(longitude)).get();
		shadowOf(Looper.getMainLooper()).idle();
		return weather;
	}

	@Test
	public void knownCoordinatesGiveCurrentWeatherAndFiveDays() throws Exception {
		Weather weather = fetch(50.8998, -1.4044);
		assertEquals(Arrays.asList("Partly Cloudy", "Light rain shower", "Sunny", "Overcast", "Partly Cloudy", "Sunny"), delivered);
		// The %@ placeholder is left in the returned text, and 17 c pairs with 63 f.
		assertEquals("Currently in %@:\nPartly Cloudy\n17 c / 63 f", weather.currentWeatherString());
		// Day 1 is the first forecast day, whose condition is third in the delivered list.
		assertEquals("06-13: Sunny\nhi 20 c / 68 f\nlo 12 c / 54 f", weather.weatherStringForDay(1));
	}

	@Test
	public void unknownCoordinatesLeaveTheWeatherUnloaded() throws Exception {
		Weather weather = fetch(1.5, 2.5);
		assertFalse(weather.weatherLoaded());
		assertEquals(Arrays.asList("unknown"), delivered);
	}
}

/*
 * Builds cruises whose sail date is a given number of minutes from now and checks the endings of
 * the days and hours countdown strings, including the same-day and already-sailed messages.
 */
package norrerel.models;

import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CruiseCountdownTest {

	/**
	 * Minutes become milliseconds by multiplying by 60 * 1000, and a negative count puts the sail
	 * date in the past.
	 */
	static Cruise sailingIn(long minutes) {
		Cruise cruise = new Cruise(RuntimeEnvironment.getApplication());
		cruise.setSailDate(new Date(System.currentTimeMillis() + minutes * 60 * 1000));
		return cruise;
	}

	@Test
	public void countdownCountsDaysAndHoursOrAllHours() {
		// 50 * 60 + 30 minutes is 50.5 hours, which reads as 2 days 2 hours or as 50 hours; the
		// extra 30 minutes leaves room for time that passes before the strings are built.
		Cruise cruise = sailingIn(50 * 60 + 30);
		assertTrue(cruise.daysCountdownString(), cruise.daysCountdownString().endsWith("\n2 days 2 hours"));
		assertTrue(cruise.hoursCountdownString(), cruise.hoursCountdownString().endsWith("\n50 hours"));
		// Five and a half hours ahead falls on the same day, and an hour in the past counts as
		// already sailing.
		assertTrue(sailingIn(5 * 60 + 30).daysCountdownString().endsWith("\nCruising Today!"));
		assertTrue(sailingIn(-60).daysCountdownString().endsWith("\nHappy Cruising!"));
	}
}

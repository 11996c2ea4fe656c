/*
 * Runs the excursion scanner with WebStandIn started: it reads a cruise's day-by-day port schedule
 * for a ship id, date and count, then one port's excursion list, and checks each field parsed from
 * the markup.
 */
package norrerel.models;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExcursionScannerTest {

	@Test
	public void theScheduleAndThePortPageAreReadFromTheSiteMarkup() {
		standin.WebStandIn.start();
		ExcursionScanner scanner = new ExcursionScanner();
		// Eleven rows come back, matching the last argument, one per day.
		ArrayList<SEGPortScheduleItem> days = scanner.scanCruisePageWithShipId("1125", "2027-08-20", "11");
		assertEquals(11, days.size());
		SEGPortScheduleItem hamburg = days.get(0);
		assertEquals("Aug 20 Hamburg, Germany", hamburg.getMonth() + " " + hamburg.getDay() + " " + hamburg.getPortName());
		// The first port has an empty arrival, not null, and only a departure time.
		assertEquals("", hamburg.getArrive());
		assertEquals("6:00 PM", hamburg.getDepart());
		assertEquals("http://www.shoreexcursionsgroup.com/v/ports/hamburg.htm", hamburg.getPortUrl());
		// A day with no port page of its own gets the site root with _day appended as its URL.
		assertEquals("http://www.shoreexcursionsgroup.com_day", days.get(1).getPortUrl());

		ArrayList<SEGExcursion> athens = scanner.scanExcursionPageWithUrl("http://www.shoreexcursionsgroup.com/v/ports/athens.htm");
		SEGExcursion walk = athens.get(0);
		assertEquals("Acropolis and Plaka Walk", walk.getExcursionName());
		assertEquals("http://www.shoreexcursionsgroup.com/v/vspfiles/photos/ATH101-2.jpg", walk.getThumbUrl());
		// The details link goes through the affiliate path, with the product page for code ATH101
		// as the page parameter.
		assertEquals("http://www.shoreexcursionsgroup.com/v/affiliate/?id=AFFILIATE_ID&page=/-p/ATH101.htm", walk.getDetailsUrl());
		assertEquals("$99.00", walk.getPrice());
		// no dollar sign in the price field: the amount field, else no price
		assertEquals("$75.00", athens.get(1).getPrice());
		// The third excursion has neither field, so its price is an empty string rather than null.
		assertEquals("", athens.get(2).getPrice());
	}
}

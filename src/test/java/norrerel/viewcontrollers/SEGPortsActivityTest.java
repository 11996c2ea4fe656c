/*
 * Walks from the port schedule of a chosen cruise to one port's excursions, then to an excursion's
 * details and its booking page. The cruise is chosen with ItineraryMenuViewControllerTest's
 * helper. Each screen is built from the intent the previous one started, and the main looper is
 * idled after setup so that loaded lists fill in.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import norrerel.FreshApp;
import norrerel.cunard.R;

@RunWith(RobolectricTestRunner.class)
public class SEGPortsActivityTest {

	@Test
	public void aPortOfTheScheduleListsItsExcursionsAndOneOffersItsBookingPage() throws Exception {
		Context app = FreshApp.start();
		standin.WebStandIn.start();
		ItineraryMenuViewControllerTest.selectCruise(app, "Hamburg to Athens");
		SEGPortsActivity schedule = Robolectric.buildActivity(SEGPortsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView days = (ListView) schedule.findViewById(R.id.segPortsListView);
		// Eleven schedule rows for this cruise: tapping row 1 starts nothing, while row 0 opens
		// that port's excursions.
		assertEquals(11, days.getAdapter().getCount());
		days.performItemClick(null, 1, 1);
		assertNull(shadowOf(schedule).getNextStartedActivity());
		days.performItemClick(null, 0, 0);

		SEGExcursionsActivity port = Robolectric.buildActivity(SEGExcursionsActivity.class, shadowOf(schedule).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView excursions = (ListView) port.findViewById(R.id.segExcursionsListView);
		assertEquals(2, excursions.getAdapter().getCount());
		excursions.performItemClick(null, 1, 1);
		Intent details = shadowOf(port).getNextStartedActivity();
		// The price travels as a formatted string under the plain key "EXCURSION_PRICE", not an
		// app-prefixed key.
		assertEquals("$89.00", details.getStringExtra("EXCURSION_PRICE"));

		SEGExcursionDetailsActivity excursion = Robolectric.buildActivity(SEGExcursionDetailsActivity.class, details).setup().get();
		ListAdapter rows = ((ListView) excursion.findViewById(R.id.segExcursionDetailsListView)).getAdapter();
		// The booking button sits in the details list's last row, which is built here with a null
		// parent.
		rows.getView(rows.getCount() - 1, null, null).findViewById(R.id.greenButton).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog's positive button starts a view intent whose data is the booking
		// page for the excursion's code.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.shoreexcursionsgroup.com/v/affiliate/?id=AFFILIATE_ID&page=/-p/HAM102.htm",
				shadowOf(excursion).getNextStartedActivity().getDataString());
	}
}

/*
 * Selects the Norwegian Fjords cruise, opens the first-level menu, finds the row whose text is
 * Deck Cams and follows it to the image list, checking it has two rows and that the first holds a
 * drawn image.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.cunard.R;
import widgets.AspectRatioImageView;

@RunWith(RobolectricTestRunner.class)
public class DrawablesViewControllerTest {

	@Test
	public void deckCamRowShowsTheShipsCamImages() throws Exception {
		ItineraryMenuViewControllerTest.selectCruise(FreshApp.start(), "Norwegian Fjords");
		standin.WebStandIn.start();
		FirstLevelViewController start = PortDetailViewControllerTest.open(FirstLevelViewController.class, null);
		ListView menu = (ListView) start.findViewById(R.id.list);
		int row = 0;
		// The row is found by its text rather than a fixed position; rows without the menu text
		// view are skipped, and if none matches, row stays 0.
		for (int i = 0; i < menu.getCount(); i++) {
			TextView text = (TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.first_level_menu_text);
			// contentEquals compares against the CharSequence from getText without turning it into
			// a String.
			if (text != null && "Deck Cams".contentEquals(text.getText()))
				row = i;
		}
		Intent cams = PortDetailViewControllerTest.tap(start, row);

		DrawablesViewController screen = PortDetailViewControllerTest.open(DrawablesViewController.class, cams);
		ListView list = (ListView) screen.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		AspectRatioImageView cam = (AspectRatioImageView) list.getAdapter().getView(0, null, list);
		// A positive intrinsic width shows that an image with real content was set.
		assertTrue(cam.getDrawable().getIntrinsicWidth() > 0);
	}
}

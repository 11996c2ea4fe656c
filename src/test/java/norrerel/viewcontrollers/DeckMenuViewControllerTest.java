/*
 * Follows QueenMary2's deck menu to the Grand Lobby deck, then to its Grand Lobby location, and
 * checks the three-row detail list: the title, an image row, and the picture saved to app storage
 * as grandlobby.jpg. The text helper is reused by the other deck tests.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.cunard.R;
import utility.Utility;
import widgets.AspectRatioImageView;

@RunWith(RobolectricTestRunner.class)
public class DeckMenuViewControllerTest {

	/**
	 * Descends through first children until it reaches a view that is not a ViewGroup, which must
	 * be a TextView; a row whose first leaf is an image fails with ClassCastException, and an
	 * empty group gives null and a NullPointerException.
	 */
	static String text(View row) {
		while (row instanceof ViewGroup)
			row = ((ViewGroup) row).getChildAt(0);
		return ((TextView) row).getText().toString();
	}

	@Test
	public void aDeckListsItsLocationsAndALocationShowsItsDownloadedPicture() throws Exception {
		Context app = FreshApp.start();
		standin.WebStandIn.start();
		Intent intent = new Intent(app, DeckMenuViewController.class).putExtra(Utility.appKey(app, "shipCode"), "QueenMary2");
		DeckMenuViewController menu = Robolectric.buildActivity(DeckMenuViewController.class, intent).setup().get();
		ListView decks = (ListView) menu.findViewById(R.id.list);
		// Rows carry the deck name with its number, so index 1 is deck 3 and index 6 is deck 8.
		assertEquals("Grand Lobby (3)", text(decks.getAdapter().getView(1, null, decks)));
		assertEquals("Library (8)", text(decks.getAdapter().getView(6, null, decks)));
		decks.performItemClick(null, 1, 1);

		DeckViewController deck = Robolectric.buildActivity(DeckViewController.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		ListView locations = (ListView) deck.findViewById(R.id.list);
		// Four rows, where index 1 is the Grand Lobby location.
		assertEquals(4, locations.getAdapter().getCount());
		assertEquals("Grand Lobby", text(locations.getAdapter().getView(1, null, locations)));
		locations.performItemClick(null, 1, 1);

		DeckLocationDetailViewController detail = Robolectric.buildActivity(DeckLocationDetailViewController.class,
				shadowOf(deck).getNextStartedActivity()).setup().get();
		// Idling runs main-thread work queued by the picture load before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter rows = ((ListView) detail.findViewById(R.id.list)).getAdapter();
		assertEquals(3, rows.getCount());
		assertEquals("Grand Lobby", text(rows.getView(0, null, null)));
		// Row 1 is the picture view itself, an AspectRatioImageView, not a layout holding one.
		assertTrue(rows.getView(1, null, null) instanceof AspectRatioImageView);
		assertTrue(new File(app.getFilesDir(), "grandlobby.jpg").exists());
	}
}

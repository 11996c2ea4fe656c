/*
 * Opens QueenMary2's deck screen at index 11, taps its map row and follows the started-for-result
 * intent into the deck map. Up and down step through deck titles and wrap at the ends, and the
 * result returned on back makes the deck screen's map row name the last deck shown.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import norrerel.FreshApp;
import norrerel.cunard.R;

@RunWith(RobolectricTestRunner.class)
public class DeckMapViewControllerTest {

	@Test
	public void upFromTheTopDeckWrapsToTheFirstAndTheDeckListFollowsTheLastDeckShown() throws Exception {
		Context app = FreshApp.start();
		// These extras use plain keys, unlike the Parse-backed screens, which build keys with
		// Utility.appKey.
		Intent intent = new Intent(app, DeckViewController.class).putExtra("shipCode", "QueenMary2").putExtra("index", 11);
		DeckViewController deck = Robolectric.buildActivity(DeckViewController.class, intent).setup().get();
		ListView list = (ListView) deck.findViewById(R.id.list);
		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult toMap = shadowOf(deck).getNextStartedActivityForResult();

		DeckMapViewController map = Robolectric.buildActivity(DeckMapViewController.class, toMap.intent).setup().get();
		TextView label = (TextView) map.findViewById(R.id.deckmaplabel);
		// Index 11 is deck 13, Sports, and up from it wraps to Britannia (2), so 13 is the top
		// deck and 2 the first.
		assertEquals("Sports (13)", label.getText().toString());
		map.findViewById(R.id.up).performClick();
		assertEquals("Britannia (2)", label.getText().toString());
		map.findViewById(R.id.down).performClick();
		// Two steps down from Britannia (2) wrap past the bottom to Sports (13) and then reach
		// Pavilion (12).
		map.findViewById(R.id.down).performClick();
		assertEquals("Pavilion (12)", label.getText().toString());
		map.onBackPressed();

		// The map's result intent is delivered to the deck screen by hand, since Robolectric does
		// not pass activity results between activities by itself.
		shadowOf(deck).receiveResult(toMap.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals("Pavilion (12) Deck Map", DeckMenuViewControllerTest.text(list.getAdapter().getView(0, null, list)));
	}
}

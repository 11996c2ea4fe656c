/*
 * Checks the Parse-backed deck map for ship ZCEF6: opening it downloads the current deck plan into
 * app storage as ZCEF6_<deck>.png, a file already there is shown instead of being fetched again,
 * and the up and down buttons wrap between the first and last decks. A second test taps up twice
 * before any download finishes and checks each plan lands in the file for its own deck.
 */
package norrerel.viewcontrollers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.parse.ParseStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norrerel.FreshApp;
import norrerel.cunard.R;
import utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class DeckMapViewControllerFromParseTest {

	@Test
	public void deckPlansAreDownloadedOnceThenShownFromTheCacheAndUpDownWrap() throws Exception {
		Context app = FreshApp.start();
		standin.WebStandIn.start();
		// The deck menu for ZCEF6 is opened before the map screen starts; its return value is not
		// needed here.
		DeckMenuViewControllerFromParseTest.menu(app, "ZCEF6");
		// Deck 10's file is written in advance with the bytes of "cached", so a fresh download of
		// that deck would change the content checked after tapping down.
		FileOutputStream cached = app.openFileOutput("ZCEF6_10.png", Context.MODE_PRIVATE);
		cached.write("cached".getBytes());
		cached.close();

		// startDeck 0 is the first deck, labelled Deck 1 below.
		Intent intent = new Intent(app, DeckMapViewControllerFromParse.class).putExtra(Utility.appKey(app, "startDeck"), 0);
		DeckMapViewControllerFromParse map = Robolectric.buildActivity(DeckMapViewControllerFromParse.class, intent).setup().get();
		ParseStandIn.awaitBackground();
		shadowOf(Looper.getMainLooper()).idle();
		// The first deck's file matches the image under stubs/web byte for byte, so it was
		// downloaded and stored unchanged.
		assertArrayEquals(Files.readAllBytes(new File("stubs/web/images.example.com/decks/queenelizabeth-deck1.png").toPath()),
				Files.readAllBytes(new File(app.getFilesDir(), "ZCEF6_1.png").toPath()));

		// Down from the first deck wraps to the last, Deck 10.
		map.findViewById(R.id.down).performClick();
		ParseStandIn.awaitBackground();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Deck 10", ((TextView) map.findViewById(R.id.deckmaplabel)).getText().toString());
		assertEquals("cached", new String(Files.readAllBytes(new File(app.getFilesDir(), "ZCEF6_10.png").toPath())));
		// The web view receives markup naming the cached file, so the plan is shown from storage.
		assertTrue(shadowOf((WebView) map.findViewById(R.id.deck_webview)).getLastLoadDataWithBaseURL().data.contains("ZCEF6_10.png"));

		// Up from the last deck wraps back to Deck 1, and the label changes at once, with no
		// waiting.
		map.findViewById(R.id.up).performClick();
		assertEquals("Deck 1", ((TextView) map.findViewById(R.id.deckmaplabel)).getText().toString());
	}

	@Test
	public void aTapBeforeADownloadEndsCachesThatPlanUnderItsOwnDeck() throws Exception {
		Context app = FreshApp.start();
		standin.WebStandIn.start();
		DeckMenuViewControllerFromParseTest.menu(app, "ZCEF6");
		// An empty file for deck 1 is already present, so the two quick taps that follow start
		// downloads for decks 2 and 3.
		app.openFileOutput("ZCEF6_1.png", Context.MODE_PRIVATE).close();
		Intent intent = new Intent(app, DeckMapViewControllerFromParse.class).putExtra(Utility.appKey(app, "startDeck"), 0);
		DeckMapViewControllerFromParse map = Robolectric.buildActivity(DeckMapViewControllerFromParse.class, intent).setup().get();
		// Both taps come before any background work is awaited, so deck 2's download is still
		// outstanding when deck 3 is chosen.
		map.findViewById(R.id.up).performClick();
		map.findViewById(R.id.up).performClick();
		ParseStandIn.awaitBackground();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Deck 3", ((TextView) map.findViewById(R.id.deckmaplabel)).getText().toString());
		// Each plan must be stored under the deck it was requested for, not the deck current when
		// its download ended.
		for (int deck : new int[] { 2, 3 })
			assertArrayEquals(Files.readAllBytes(new File("stubs/web/images.example.com/decks/queenelizabeth-deck" + deck + ".png").toPath()),
					Files.readAllBytes(new File(app.getFilesDir(), "ZCEF6_" + deck + ".png").toPath()));
	}
}

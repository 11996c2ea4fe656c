/*
 * Drives the app start under Robolectric by launching FirstLevelViewController. If it asks for
 * SetupViewController, that screen is run, the first ship and its first sailing are tapped, and
 * Setup's result is fed back to the start screen. It then waits a bounded time for the ship
 * position and deck cams, and prints each menu row as one line through text.
 */
import static norrerel.viewcontrollers.SetupViewControllerTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import norrerel.cunard.R;
import norrerel.models.CruiseDataManager;
import norrerel.viewcontrollers.CruiseDateListAdapter;
import norrerel.viewcontrollers.FirstLevelListAdapter;
import norrerel.viewcontrollers.FirstLevelViewController;
import norrerel.viewcontrollers.SetupViewController;

/**
 * The start command (not a test of the normal run): starts FirstLevelViewController as the launcher
 * does, with the web stand-in; on a first launch picks the first ship and its first sailing in
 * SetupViewController; then prints the start screen row by row.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		standin.WebStandIn.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		FirstLevelViewController screen = Robolectric.buildActivity(FirstLevelViewController.class, launcher).setup().get();

		// A null here, or any other screen, means a cruise was already selected, so setup is
		// skipped.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		if (asked != null && asked.intent.getComponent().getClassName().equals(SetupViewController.class.getName())) {
			final SetupViewController setup = Robolectric.buildActivity(SetupViewController.class, asked.intent).setup().get();
			final ListView ships = (ListView) setup.findViewById(R.id.list);
			System.out.println("No cruise selected yet: SetupViewController lists " + ships.getAdapter().getCount() + " ships; picking the first");
			// The tap is at position 0 with a null view. The ship list then gives way to the
			// sailing list on the same ListView, wrapped in a HeaderViewListAdapter, and the await
			// waits for that.
			ships.performItemClick(null, 0, 0);
			await(() -> ships.getAdapter() instanceof HeaderViewListAdapter
					&& ((HeaderViewListAdapter) ships.getAdapter()).getWrappedAdapter() instanceof CruiseDateListAdapter);
			System.out.println("  its first sailing: " + text(ships.getAdapter().getView(0, null, ships)));
			ships.performItemClick(null, 0, 0);
			// Picking a sailing finishes SetupViewController. Its result code and intent go to the
			// start screen, whose onActivityResult binds the menu.
			await(() -> setup.isFinishing());
			shadowOf(screen).receiveResult(asked.intent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
		}

		ListView list = (ListView) screen.findViewById(R.id.list);
		final FirstLevelListAdapter menu = (FirstLevelListAdapter) list.getAdapter();
		// give the ship position and the deck cams a moment to arrive
		try {
			// If await times out it throws AssertionError. That error is swallowed so the rows
			// print even without the ship position or deck cams.
			await(() -> menu.locateShipIsReady() && menu.deckCamIsReady());
		} catch (AssertionError stillWaiting) {
		}

		System.out.println();
		System.out.println(screen.getString(R.string.app_name) + ": start screen, the ship picture of the "
				+ CruiseDataManager.getInstance().getSelectedCruise().ship().title() + " on top");
		for (int i = 0; i < menu.getCount(); i++)
			System.out.println(String.format("%2d  %s", i, text(menu.getView(i, null, list))));
	}

	/**
	 * Tries a plain TextView first, with line breaks shown as " | ". Then it tries the menu or
	 * middle text view, then a group's first two children joined by " | ", and otherwise names the
	 * picture row.
	 */
	static String text(View row) {
		if (row instanceof TextView)
			return ((TextView) row).getText().toString().replace("\n", " | ");
		for (int id : new int[] { R.id.first_level_menu_text, R.id.middle_text })
			if (row.findViewById(id) != null)
				return ((TextView) row.findViewById(id)).getText().toString();
		if (row instanceof ViewGroup) // a sailing: date and title
			return text(((ViewGroup) row).getChildAt(0)) + " | " + text(((ViewGroup) row).getChildAt(1));
		return "[ship picture]";
	}
}

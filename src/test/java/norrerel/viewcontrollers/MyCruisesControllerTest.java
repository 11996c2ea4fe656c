/*
 * Tests My Cruises, opened for a result from the start menu so the final pick can be handed back
 * to it. Loading, adding and deleting run on worker threads that post to the screen's handlers.
 * changedOnTheMainThreadOnly waits for such a message and checks the list is still unchanged, then
 * the test resumes the activity and awaits the new count. The lifecycle is driven by hand through
 * the ActivityController in device order. Each change is also checked against the user's
 * UserCruise links.
 */
package norrerel.viewcontrollers;

import static norrerel.viewcontrollers.SetupViewControllerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import norrerel.FreshApp;
import norrerel.cunard.R;
import norrerel.models.ShipPortWithTime;

@RunWith(RobolectricTestRunner.class)
public class MyCruisesControllerTest {

	FirstLevelViewController start;
	ShadowActivity.IntentForResult asked;
	ActivityController<MyCruisesController> controller;
	MyCruisesController screen;
	ListView list;

	/**
	 * Cruise rows carry title_text. The add row is read through first_level_menu_text instead, so
	 * both kinds give their text.
	 */
	List<String> rows() {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) row.findViewById(R.id.title_text);
			texts.add((text != null ? text : (TextView) row.findViewById(R.id.first_level_menu_text)).getText().toString());
		}
		return texts;
	}

	/**
	 * Goes through the start menu so asked holds the request intent, which is later used to
	 * deliver this screen's result back to start.
	 */
	void open() {
		start = Robolectric.buildActivity(FirstLevelViewController.class).setup().get();
		int row = FirstLevelViewControllerTest.rows(start.list).indexOf("My Cruises");
		start.list.performItemClick(null, row, row);
		asked = shadowOf(start).getNextStartedActivityForResult();
		controller = Robolectric.buildActivity(MyCruisesController.class, asked.intent).setup();
		screen = controller.get();
		list = (ListView) screen.findViewById(R.id.list);
	}

	/**
	 * Clicks the button on the latest dialog and idles so the click's effects run. It returns the
	 * dialog so the caller can still read its title.
	 */
	AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** Waits for the worker's message to this handler and checks the rows did not change before the main thread ran. */
	void changedOnTheMainThreadOnly(Handler posted, int rows) throws Exception {
		for (int i = 0; i < 500 && !posted.hasMessages(0); i++)
			Thread.sleep(10);
		assertEquals(rows, list.getAdapter().getCount());
	}

	@Before
	public void setUp() throws Exception {
		FreshApp.start();
		// Every test begins with the default cruise saved, which the start menu needs in order to
		// build.
		FirstLevelViewControllerTest.defaultCruise("Norwegian Fjords");
		ShadowAlertDialog.reset();
	}

	@Test
	public void savedCruisesAreListedAddedDeletedAndPicked() throws Exception {
		ParseUser.logIn("alice@example.com", "alice123");
		open();
		await(() -> list.getAdapter().getCount() == 3);
		// Two saved cruises come first and the add row is always last.
		assertEquals(Arrays.asList("Transatlantic Crossing", "Western Mediterranean", "Add new cruise to track."), rows());

		list.performItemClick(null, 2, 2);
		ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
		// SAVE_CRUISE tells the setup screen to save the chosen sailing for the user.
		assertTrue(add.intent.getBooleanExtra(SetupViewController.SAVE_CRUISE, false));
		// The list screen is paused and stopped before the setup screen is built, as when a new
		// activity covers it.
		controller.pause().stop();
		Intent added = SetupViewControllerTest.pick(Robolectric.buildActivity(SetupViewController.class, add.intent).setup().get(), 1, "Norwegian Fjords");
		// As on a device, onRestart and onStart come before the result.
		controller.restart();
		shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, added);
		// The added cruise's worker posts to dialogHideHandler. The count is still 3 until the
		// main thread handles it.
		changedOnTheMainThreadOnly(screen.dialogHideHandler, 3);
		controller.resume();
		await(() -> list.getAdapter().getCount() == 4);
		ParseQuery links = new ParseQuery("UserCruise");
		links.whereEqualTo("user", ParseUser.getCurrentUser());
		// Two links before plus the one just added.
		assertEquals(3, links.count());

		// Long-clicking position 1 ("Western Mediterranean") asks to confirm, and the positive
		// button confirms the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs only the click itself, which starts the delete's worker.
		shadowOf(Looper.getMainLooper()).runOneTask();
		changedOnTheMainThreadOnly(screen.dialogHideHandler, 4);
		await(() -> list.getAdapter().getCount() == 3);
		// Removing the middle row keeps the other rows' order.
		assertEquals(Arrays.asList("Transatlantic Crossing", "Norwegian Fjords", "Add new cruise to track."), rows());
		assertEquals(2, links.count());

		// A cruise dropped elsewhere leaves the list on the next return to the screen.
		for (ParseObject link : links.find())
			if (!link.getParseObject("cruise").getObjectId().equals("GBQM20270604"))
				link.deleteEventually();
		controller.pause().stop();
		controller.restart();
		// Restarting starts a reload that posts to updateSavedCruisesHandler, and the old three
		// rows stay until it is handled.
		changedOnTheMainThreadOnly(screen.updateSavedCruisesHandler, 3);
		controller.resume();
		// One remaining cruise plus the add row.
		await(() -> list.getAdapter().getCount() == 2);

		// Picking a cruise finishes the screen with its id under "savedShipId". Passing that
		// result to start makes its title row show the matching sailing.
		list.performItemClick(null, 0, 0);
		assertTrue(screen.isFinishing());
		assertEquals("GBQM20270604", shadowOf(screen).getResultIntent().getStringExtra("savedShipId"));
		shadowOf(start).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		assertEquals("Transatlantic Crossing", FirstLevelViewControllerTest.rows(start.list).get(1));
	}

	@Test
	public void addingAsksForALoginFirst() throws Exception {
		// No user logs in here. Answering the dialog shown on opening leaves only the add row.
		open();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Add new cruise to track."), rows());
		// portView still sets an icon for a port row built with a zero time and a null third
		// argument.
		View port = ((MyCruisesListAdapter) list.getAdapter()).portView(new ShipPortWithTime("bergen", 0, null), 0);
		assertNotNull(((ImageView) port.findViewById(R.id.bigger_image_left)).getDrawable());
		list.performItemClick(null, 0, 0);
		// Tapping add without a login asks "Please Login", and the positive button opens
		// LoginViewActivity.
		assertEquals("Please Login", shadowOf(answer(DialogInterface.BUTTON_POSITIVE)).getTitle().toString());
		assertEquals(LoginViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}

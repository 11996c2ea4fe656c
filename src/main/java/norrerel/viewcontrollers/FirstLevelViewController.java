/*
 * Runs the start screen. onCreate takes the selected cruise from CruiseDataManager, falls back to
 * the first saved default cruise through savedCruises, and otherwise opens SetupViewController for
 * a result. Once a cruise is known, bindMenu puts a FirstLevelListAdapter on the list and sends
 * each tap to rowSelected, which asks the adapter what kind of row was hit and starts the matching
 * screen with the cruise's keys as extras. The field cruise is shared by all these steps and must
 * be set before bindMenu runs.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.Parse;
import com.solvelia.common.UserHelper;

import java.util.List;

import norrerel.cunard.R;
import norrerel.dal.DefaultCruiseDAL;
import norrerel.models.Cruise;
import norrerel.models.CruiseDataManager;
import norrerel.models.DrawableStoreSingleton;
import norrerel.models.ExcursionLocker;
import norrerel.models.SavedCruiseDelegate;
import norrerel.models.Ship;
import norrerel.models.ShipLocker;
import norrerel.models.ShipPortWithTime;

import utility.MapViewController;
import utility.Utility;

/**
 * The start screen: the selected cruise's picture, title and countdown, then the menu rows of
 * FirstLevelListAdapter. With no cruise selected or saved, the cruise is picked in SetupViewController.
 */
public class FirstLevelViewController extends Activity implements SavedCruiseDelegate {
	/**
	 * onActivityResult treats both request codes alike and rereads the selected cruise whatever
	 * the code or result.
	 */
	static final int SETUP_CODE = 1;
	static final int MY_CRUISES_CODE = 2;

	ListView list;
	FirstLevelListAdapter adapter;
	/**
	 * The cruise the menu is built for. rowSelected dereferences it, and rows only get a click
	 * handler in bindMenu, which runs only after it is set.
	 */
	Cruise cruise;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		list = (ListView) findViewById(R.id.list);

		// Parse and UserHelper are set up before the cruise lookup and before any menu row reads
		// the login state.
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		UserHelper.getInstance();
		UserHelper.init(this, this);

		// A cruise already selected in CruiseDataManager wins. Only without one are the locally
		// saved default cruises asked for, and they arrive through savedCruises.
		cruise = CruiseDataManager.getInstance().getSelectedCruise();
		if (cruise == null)
			DefaultCruiseDAL.dal(this).localCruisesForDelegate(this);

		// This is checked again because cruise is non-null here only if savedCruises has already
		// run. If it is still null, the user picks a cruise in SetupViewController, and the menu
		// is bound later in onActivityResult.
		if (cruise == null)
			startActivityForResult(new Intent(this, SetupViewController.class), SETUP_CODE);
		else
			bindMenu();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start here and stop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// the session and private rows follow the login state
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/** The first saved default cruise becomes the selected one. */
	public void savedCruises(List<Cruise> cruises) {
		// An empty list leaves cruise null, so onCreate goes on to SetupViewController.
		if (cruises.size() > 0) {
			cruise = cruises.get(0);
			CruiseDataManager.getInstance().setSelectedCruise(cruise);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cruise selected in CruiseDataManager replaces the current one and the menu is rebuilt.
		// With none selected but a cruise already shown, the existing menu stays. With neither,
		// the screen closes.
		if (CruiseDataManager.getInstance().getSelectedCruise() != null) {
			cruise = CruiseDataManager.getInstance().getSelectedCruise();
			bindMenu();
		} else if (cruise == null) {
			// nothing to show without a cruise
			finish();
		}
	}

	/**
	 * Creates a fresh adapter and listener for the current cruise each time it is called, from
	 * onCreate or onActivityResult.
	 */
	private void bindMenu() {
		adapter = new FirstLevelListAdapter(this, cruise);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
				rowSelected(position);
			}
		});
	}

	private void rowSelected(int position) {
		// Row kinds are tested in this order and the first match wins. A tap on a row that matches
		// none, or on a locate-ship or deck-cam row that is not ready yet, does nothing.
		if (adapter.isCountdownRow(position)) {
			adapter.flipCountdown();
		} else if (adapter.isMyCruisesRow(position)) {
			startActivityForResult(new Intent(this, MyCruisesController.class), MY_CRUISES_CODE);
		} else if (adapter.isSetupRow(position)) {
			startActivityForResult(new Intent(this, SetupViewController.class), SETUP_CODE);
		} else if (adapter.isDecksRow(position)) {
			// A ship with decks in ShipLocker opens the local deck menu, keyed by ship code. A
			// ship with zero decks opens DeckMenuViewControllerFromParse, keyed by the ship's
			// tracking code.
			Ship ship = ShipLocker.shipLocker(this).shipForCode(cruise.ship().code());
			Intent i;
			if (ship.numberOfDecks() > 0) {
				i = new Intent(this, DeckMenuViewController.class);
				i.putExtra(Utility.appKey(this, DeckMenuViewController.SHIP_CODE_KEY), ship.code());
			} else {
				i = new Intent(this, DeckMenuViewControllerFromParse.class);
				i.putExtra(Utility.appKey(this, DeckMenuViewControllerFromParse.CALL_SIGN), cruise.ship().trackingCode());
			}
			startActivity(i);
		} else if (adapter.isItineraryRow(position)) {
			startActivity(cruiseIntent(ItineraryMenuViewController.class));
		} else if (adapter.isExcursionRow(position)) {
			// The loop never breaks, so any port with at least one excursion switches the screen.
			// Example: ports with 0, 3 and 0 excursions open ExcursionPortMenuViewController,
			// while all zeros keep SEGPortsActivity.
			Class<?> screen = SEGPortsActivity.class;
			for (ShipPortWithTime port : cruise.ports())
				if (ExcursionLocker.excursionLocker(this).numberOfExcursionsForPort(port.portId()) > 0)
					screen = ExcursionPortMenuViewController.class;
			startActivity(new Intent(this, screen));
		} else if (adapter.isChatRow(position)) {
			startActivity(cruiseIntent(ChatMenuViewController.class));
		} else if (adapter.isPrivateMenu(position)) {
			// A logged-out user gets LoginViewActivity instead of the private message menu.
			startActivity(new Intent(this, UserHelper.isLoggedIn() ? PrivateMessageMenuViewController.class : LoginViewActivity.class));
		} else if (adapter.isRollCall(position)) {
			Intent i = new Intent(this, RollCallViewController.class);
			i.putExtra(Utility.appKey(this, RollCallViewController.CRUISE_ID), cruise.getCruiseid());
			i.putExtra(Utility.appKey(this, RollCallViewController.CRUISE_ID_KEY), cruise.getCruiseid());
			i.putExtra(Utility.appKey(this, RollCallViewController.SHIP_CODE_KEY), cruise.ship().code());
			i.putExtra(Utility.appKey(this, RollCallViewController.TRACKING_CODE_KEY), cruise.ship().trackingCode());
			i.putExtra(Utility.appKey(this, RollCallViewController.CRUISE_DATE_KEY), cruise.sailDateString());
			startActivity(i);
		} else if (adapter.isAdviceRow(position)) {
			startActivity(new Intent(this, AdviceViewController.class));
		} else if (adapter.isLocateShipRowAndReady(position)) {
			// The coordinates and ship name come from the adapter, which the readiness test above
			// has checked.
			Intent i = new Intent(this, MapViewController.class);
			i.putExtra(Utility.appKey(this, "latitude"), adapter.latitude);
			i.putExtra(Utility.appKey(this, "longitude"), adapter.longitude);
			i.putExtra(Utility.appKey(this, "resourceID"), R.drawable.littleship);
			i.putExtra(Utility.appKey(this, "overlayTitle"), adapter.shipName);
			startActivity(i);
		} else if (adapter.isDeckCamRowAndReady(position)) {
			// The deck cam drawables are passed through DrawableStoreSingleton, not the intent, so
			// DrawablesViewController starts with no extras.
			DrawableStoreSingleton.setDrawables(adapter.getDeckCams());
			startActivity(new Intent(this, DrawablesViewController.class));
		} else if (adapter.isFacebookRow(position)) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, cruise.title() + "\n" + cruise.daysCountdownString());
			startActivity(Intent.createChooser(i, "Post Countdown"));
		} else if (adapter.isEmailRow(position)) {
			Intent i = new Intent(Intent.ACTION_SEND);
			// The rfc822 type limits the chooser to email apps.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@example.com" });
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback");
			startActivity(Intent.createChooser(i, "Send feedback"));
		} else if (adapter.isSessionRow(position)) {
			startActivity(new Intent(this, UserHelper.isLoggedIn() ? EditUserProfileController.class : LoginViewActivity.class));
		}
	}

	/** The selected cruise's keys, as the itinerary and chat screens name them. */
	private Intent cruiseIntent(Class<?> screen) {
		// The itinerary screen also receives its extras under ChatMenuViewController's key
		// constants.
		Intent i = new Intent(this, screen);
		i.putExtra(Utility.appKey(this, ChatMenuViewController.CRUISE_ID_KEY), cruise.getCruiseid());
		i.putExtra(Utility.appKey(this, ChatMenuViewController.SHIP_CODE_KEY), cruise.ship().code());
		i.putExtra(Utility.appKey(this, ChatMenuViewController.TRACKING_CODE_KEY), cruise.ship().trackingCode());
		i.putExtra(Utility.appKey(this, ChatMenuViewController.CRUISE_DATE_KEY), cruise.sailDateString());
		return i;
	}
}

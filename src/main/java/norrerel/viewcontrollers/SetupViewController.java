/*
 * Runs a two-step cruise picker: first ships from ShipLocker, then that ship's itineraries fetched
 * from Parse in pages of 500, newest date first, with a Load More footer button. Picking a date
 * saves the cruise on a worker thread and stores it as the selected cruise in CruiseDataManager.
 * It then finishes with RESULT_OK and intent extras. The saved cruise is permanent when the
 * SAVE_CRUISE extra is true, temporary otherwise. The shipSelected flag decides whether Back
 * returns to the ship list or cancels, and the dates list accumulates pages until a new ship list
 * is shown.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import norrerel.cunard.R;
import norrerel.dal.DefaultCruiseDAL;
import norrerel.dal.SavedCruisesDAL;
import norrerel.models.Cruise;
import norrerel.models.CruiseDataManager;
import norrerel.models.Ship;
import norrerel.models.ShipLocker;

import utility.NorreRelApplication;

public class SetupViewController extends Activity {
	public static final String SAVE_CRUISE = "SAVE_CRUISE";
	
	String trackingCode;
	ListView list;
	Button btnLoadMore;
	ArrayList<ParseObject> ships;
	/**
	 * Holds every itinerary page loaded so far for the current ship; its size is the skip offset
	 * of the next query.
	 */
	ArrayList<ParseObject> dates = new ArrayList<ParseObject>();
	ParseObject selectedShip;
	/** Code of the selected ship, as returned by Ship.code(). */
	String shipCode;
	ParseObject selectedDate;
	private ProgressDialog dialog;
	ShipLocker shipLocker;
	boolean saveNewCruise;
	
	ParseObject selectedCruise; 
	
	/**
	 * Both handlers are created with the activity on the main thread, so a worker thread can show
	 * or hide the dialog through them.
	 */
	final Handler dialogHideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.hide();

			super.handleMessage(msg);
		}
	};

	final Handler dialogShowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.show();
			
			super.handleMessage(msg);
		}
	};

	/**
	 * True while the date list is showing, false on the ship list.
	 */
	private boolean shipSelected;

	private SharedPreferences prefs;

	/**
	 * Set by the footer button so the next rebind keeps the scroll position instead of jumping to
	 * today.
	 */
	boolean loadMorePressed;

	private Ship ship;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);

		prefs = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
		boolean showUpdate = prefs.getBoolean(NorreRelApplication.UPDATE_ACTIVITY_SHOW_KEY, true);
		if (showUpdate) {
			Intent i = new Intent(this, UpdateAppActivity.class);
			startActivity(i);
			// Writing false means later launches skip the update screen.
			prefs.edit().putBoolean(NorreRelApplication.UPDATE_ACTIVITY_SHOW_KEY, false).commit();
		}
		
		saveNewCruise = false;
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey(SAVE_CRUISE)) {
			// Chooses between SavedCruisesDAL and DefaultCruiseDAL when a date is picked.
			saveNewCruise = b.getBoolean(SAVE_CRUISE, false);
		}
		
		dialog = new ProgressDialog(this);

		dialog.setMessage("Please wait, loading itineraries....");
		dialog.setIndeterminate(false);
		
		shipLocker = ShipLocker.shipLocker(this);

		ships = new ArrayList<ParseObject>();	

		list = (ListView) findViewById(R.id.list);
		
		bindShipSelectionAdapter();
	}
	
	@Override
	public void onStop() {
		dialog.hide();
		super.onStop();
		EasyTracker.getInstance().activityStop(this); // Stop tracking
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this); // Start tracking
	}
	
	private void shipSelected(int position) {
		shipSelected = true;
		
		ship = shipLocker.shipForIndex(position);
		shipCode = ship.code();
		
		Log.d("Norrerel", "Setup ship. Ship selected code: " + shipCode);
		Log.d("Norrerel", "Setup ship. Ship selected tracking code: " + ship.trackingCode());

		// Switches the list to dates only once the query's callback runs.
		loadCruisesForShip(ship);
	}

	private void dateSelected(int position) {
		selectedDate = dates.get(position);

		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
		final Intent intent = new Intent(SetupViewController.this, FirstLevelViewController.class);

		if (selectedCruise != null) {
			intent.putExtra("savedShipId", selectedCruise.getObjectId());
		} else {
			intent.putExtra("savedShipId", "000");
		}
		if (selectedShip != null)
			intent.putExtra("savedShipCode", selectedShip.getObjectId());
		if (selectedDate != null)
			intent.putExtra("savedCruiseDate", selectedDate.getObjectId());

		// Created during a click on the main thread, so it finishes the activity there once the
		// worker has saved the cruise.
		Handler sendResultsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dialog.hide();

				// Overwrites any savedShipCode put above with the Ship.code() value of the chosen
				// ship.
				intent.putExtra("savedShipCode", shipCode);
				SetupViewController.this.setResult(RESULT_OK, intent);
				SetupViewController.this.finish();

				super.handleMessage(msg);
			}
		};
		
		// Saving runs off the main thread. The result message is sent only after
		// setSelectedCruise, so the caller finds the new cruise in CruiseDataManager.
		new Thread(new Runnable() {
			public void run() {
				dialogShowHandler.sendEmptyMessage(0);

				Cruise newCruise = null;

				if (saveNewCruise) {
					newCruise = SavedCruisesDAL.dal(SetupViewController.this).saveCruise(selectedDate);
				} else {
					newCruise = DefaultCruiseDAL.dal(SetupViewController.this).saveTemporaryCruise(selectedDate);
				}
				
				CruiseDataManager.getInstance().setSelectedCruise(newCruise);
				
				sendResultsHandler.sendEmptyMessage(0);

				dialog.dismiss();
			}
		}).start();
	}
	
	@Override
	public void onBackPressed() {
		if (shipSelected) { // Did we already go to the cruise selection?
			bindShipSelectionAdapter(); // Handle back button like a back button from this page if they already clicked through
		} else {
			Intent intent = new Intent();
				
			setResult(RESULT_CANCELED, intent);
			this.finish();
		}
	}
	
	private void bindShipSelectionAdapter() {

		shipSelected = false;
		loadMorePressed = false;
		
		// Dropping the footer and nulling the button makes the next date list create a new button
		// bound to the newly chosen ship.
		list.removeFooterView(btnLoadMore);
		btnLoadMore = null;
		// Clearing makes the next ship's query start at skip 0.
		dates.clear();
		
		list.setAdapter(new ShipSelectorListAdapter(SetupViewController.this, shipLocker));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
				shipSelected(position);
			}
			
		});

	}

	private void bindDateSelectionAdapter() {

		// The footer is added once per date list; later rebinds after Load More reuse it.
		if (btnLoadMore == null) {
			btnLoadMore = new Button(this);
			btnLoadMore.setText("Load More");

			btnLoadMore.setOnClickListener(new LoadMoreListener(ship));
			list.addFooterView(btnLoadMore);
		}

		// Read before the adapter is replaced, since setAdapter resets the scroll position.
		int currPos = list.getFirstVisiblePosition();
		
		CruiseDateListAdapter adapter = new CruiseDateListAdapter(SetupViewController.this, dates);

		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
				dateSelected(position);
			}
			
		});
		
		if (loadMorePressed) {
			// After a Load More, scrolls to the row just past the previous first visible one.
			list.setSelectionFromTop(currPos + 1, 0);
		} else {
			// On the first page, places today's row a list height from the top, at the bottom
			// edge.
			list.setSelectionFromTop(adapter.todayPosition(), list.getHeight());
		}
	}

	private void loadCruisesForShip(Ship ship) {
		if (ship != null) {
			dialog.show();
			
			dialog.setCancelable(false);
			
			ParseQuery query = new ParseQuery("CruiseItinerary");
			
			query.whereEqualTo("shipCode", ship.getTrackingCode());
			// Example: with 500 dates held, the next query skips 500 and starts at the 501st
			// newest itinerary.
			query.setSkip(dates.size());
			query.orderByDescending("date");
			// One more than a page, so a full result shows there is more to load
			query.setLimit(501);
			
			query.findInBackground(getItineraries(ship));
		}
	}

	private class LoadMoreListener implements Button.OnClickListener {
		
		private Ship ship;

		public LoadMoreListener(Ship ship) {
			this.ship = ship;
		}
		
		public void onClick(View v) {
			
			loadMorePressed = true;
			
			loadCruisesForShip(ship);
		}
		
	}
	
	private FindCallback getItineraries(Ship ship) {
		return new FindCallback() {
			
			public void done(List<ParseObject> objects, ParseException e) {
				
				if (e == null) {
					
					dates.addAll(objects);
					
					// Example: 501 rows back means more exist; the 501st is dropped, leaving 500
					// added. The next skip of 500 fetches it again as the first row of the
					// following page.
					if (objects.size() == 501) {
						dates.remove(dates.size() - 1);
					}
					
					// bindDateSelectionAdapter creates btnLoadMore if needed, so the button exists
					// before the check below uses it.
					bindDateSelectionAdapter();
					
					// Fewer than 501 rows means this was the last page, so the footer button is
					// disabled.
					if (objects.size() < 501) {
						btnLoadMore.setText("That's all, folks!");
						btnLoadMore.setEnabled(false);
					}
					
				} else {
					// On a failed query, dates and the current list stay unchanged and only an
					// alert is shown.
					Log.d("Norrerel", "Error while loading dates: " + e);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(SetupViewController.this);
					builder.setTitle("Internet Needed")
					.setMessage("Internet is required to load itineraries.")
					.setPositiveButton("Got it, thanks", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});
					
					AlertDialog alert = builder.create();
					alert.show();
				}
				
				// Runs on both the success and error paths, closing the dialog opened in
				// loadCruisesForShip.
				dialog.dismiss();
			}

			public void onBackPressed() {
				if (shipSelected) {
					bindShipSelectionAdapter(); // Handle back button like a back button from this page if they already clicked through
				} else {
					Intent intent = new Intent();
						
					setResult(RESULT_CANCELED, intent);
					SetupViewController.this.finish();
				}
			}
			
		};
	}
}

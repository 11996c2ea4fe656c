/*
 * Shows the named locations of one deck as a list and opens either the deck map or a location's
 * detail screen when a row is tapped. onCreate reads the deck number and deck position from the
 * intent extras, takes that deck's ParseObjects from DeckMenuViewControllerFromParse.locationMap,
 * and rebuilds the static locationsMap keyed by each object's "title".
 * DeckLocationViewControllerFromParse reads locationsMap to find its data, so the map must be
 * filled here before a detail screen is opened.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;

import norrerel.cunard.R;

import utility.Utility;

/**
 * List of the locations on a deck
 *
 */
public class DeckLocationMenuViewControllerFromParse extends Activity {
	/**
	 * key for deck number
	 */
	public static final String DECK_NUMBER = "deckNumber";
	
	/**
	 * A hashmap mapping deck locations to their corresponding data dictionaries
	 */
	public static HashMap<String, ParseObject> locationsMap = new HashMap<String, ParseObject>();

	/**
	 * adapter for list view
	 */
	private DeckLocationMenuListAdapterFromParse adapter;
	
	/**
	 * list view
	 */
	private ListView listView;
	
	/**
	 * deck number
	 */
	private int deckNumber = 0;
	
	/**
	 * Extra key for the deck's index in the deck list; the value is handed on to the map screen as
	 * its start deck.
	 */
	public static final String DECK_POSITION = "deckPosition";
	
	/**
	 * position of deck
	 */
	private int deckPosition = -1;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Both keys go through Utility.appKey with this context, so the sender must have built its
		// extras with the same Utility.appKey result.
		deckNumber = extras.getInt(Utility.appKey(this, DECK_NUMBER));
		deckPosition = extras.getInt(Utility.appKey(this, DECK_POSITION));

		setContentView(R.layout.list_view);
		listView = (ListView) findViewById(R.id.list);
		adapter = new DeckLocationMenuListAdapterFromParse(this, deckNumber);
		listView.setAdapter(adapter);
		
		// The map is static and shared, so clearing it drops locations left by a deck shown
		// earlier.
		locationsMap.clear();
		ArrayList<ParseObject> locations = DeckMenuViewControllerFromParse.locationMap.get(deckNumber);
		ArrayList<String> locationNames = new ArrayList<String>();
		for (ParseObject object : locations) {
			String locationName = object.getString("title");
			// The first object with a given title wins and later ones are skipped, so titles A, B,
			// A give the list [A, B] and A maps to the first object.
			if (!locationsMap.containsKey(locationName)) {
				locationsMap.put(locationName, object);
				locationNames.add(locationName);
			}
		}
		adapter.updateDeckLocations(locationNames);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first row opens the map at this deck's position instead of a location.
				if (position == 0) {
					Intent i = new Intent(
							DeckLocationMenuViewControllerFromParse.this,
							DeckMapViewControllerFromParse.class);
					i.putExtra(
							Utility.appKey(
									DeckLocationMenuViewControllerFromParse.this,
									DeckMapViewControllerFromParse.START_DECK),
							deckPosition);
					startActivity(i);
				} else {
					// The detail screen gets only the name and looks its data up in locationsMap.
					String locationName = adapter.getLocationNameForPosition(position);
					Intent i = new Intent(
							DeckLocationMenuViewControllerFromParse.this,
							DeckLocationViewControllerFromParse.class);
					i.putExtra(
							Utility.appKey(
									DeckLocationMenuViewControllerFromParse.this,
									DeckLocationViewControllerFromParse.LOCATION_NAME),
									locationName);
					startActivity(i);
				}
			}
		});
	}
}

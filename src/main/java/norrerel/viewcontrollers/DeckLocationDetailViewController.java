/*
 * Shows one deck location as a list: onCreate reads the location id from the intent extras, looks
 * the location up with ShipLocation.locationForId and hands it to a DeckLocationDetailListAdapter
 * bound to the list.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import norrerel.cunard.R;
import norrerel.models.ShipLocation;

import utility.Utility;

/**
 * Shows one deck location: title, image and description, looked up by the location id extra.
 */
public class DeckLocationDetailViewController extends Activity {
	public static final String LOCATION_ID_KEY = "locId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view);

		Bundle b = getIntent().getExtras();
		// Callers must put the id under the app-prefixed key from Utility.appKey, not under the
		// bare LOCATION_ID_KEY.
		String id = b.getString(Utility.appKey(this, LOCATION_ID_KEY));

		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new DeckLocationDetailListAdapter(this, ShipLocation.locationForId(this, id)));
	}
}

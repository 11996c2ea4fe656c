/*
 * Builds a deck menu: row 0 reads "Go to map for deck N", and each further row shows one location
 * name. The list starts with only that first row until updateDeckLocations supplies names. List
 * positions map to names with an offset of one, both in getView and in getLocationNameForPosition.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import norrerel.cunard.R;

public class DeckLocationMenuListAdapterFromParse extends BaseAdapter {

	private Context context;
	private ArrayList<String> locationsArray = new ArrayList<String>();
	private String[] locations;
	private int deckNumber = 0;

	public DeckLocationMenuListAdapterFromParse(Context context, int deckNumber) {
		this.context = context;
		this.deckNumber = deckNumber;
		// The backing list is still empty here, so the adapter starts with zero names and one row.
		locations = new String[locationsArray.size()];
		locations = locationsArray.toArray(locations);
	}

	/**
	 * The names are copied into the array, so changes made later to the passed list appear only
	 * after another call to this method.
	 */
	public void updateDeckLocations(ArrayList<String> locations) {
		locationsArray = locations;
		this.locations = new String[locationsArray.size()];
		this.locations = locationsArray.toArray(this.locations);
		Log.d("Norrerel", "updated "+this.locations.length+" locations");
		notifyDataSetChanged();
	}

	/**
	 * Only valid for position 1 or greater; position 0 is the map row and would give index -1.
	 */
	public String getLocationNameForPosition(int position) {
		return locations[position - 1];
	}

	public int getCount() {
		return locations.length + 1;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and the layout is inflated only when none is given.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.row_with_buffer_top, null);
		}

		// Find the text view
		TextView text = (TextView) convertView
				.findViewById(R.id.text_in_row_with_buffer_top);

		if (position == 0)
			text.setText("Go to map for deck " + deckNumber);
		else
			text.setText(locations[position - 1]);

		return convertView;
	}

}

/*
 * Lists one ship deck. Row 0 is the deck title followed by the deck_map string, and each further
 * row is the title of one ShipDeckLocation, looked up as a ShipLocation by its id. The locations
 * are loaded lazily in getCount, and setCurrentIndex clears them so the next count reloads them
 * for the new deck.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import norrerel.cunard.R;
import norrerel.models.Ship;
import norrerel.models.ShipDeckLocation;
import norrerel.models.ShipLocation;

import utility.Utility;

public class DeckListAdapter extends BaseAdapter {

	Context context;
	Ship ship;
	int index;
	ArrayList<ShipDeckLocation> locations;

	public DeckListAdapter(Context ctx, Ship s, int i) {
		ship = s;
		index = i;
		context = ctx;
	}

	/**
	 * getView reads locations without loading them, so it relies on getCount having run first, as
	 * a ListView does. A null or empty list gives 1 row with only the title; 3 locations give 4
	 * rows.
	 */
	public int getCount() {
		if (locations == null)
			locations = ship.locationsForIndex(index);
		return Utility.listIsNullOrEmpty(locations) ? 1 : locations.size() + 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setCurrentIndex(int i) {
		index = i;
		// reload the locations for the new deck on the next getCount()
		locations = null;
		notifyDataSetChanged();
	}

	public View getTextView(String text) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
		textView.setText(text);
		textView.setPadding(6, 10, 6, 10);
		layout.addView(textView);
		return layout;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View textView;
		if (position == 0) {
			// ships deck title
			textView = getTextView(ship.titleForIndex(index) + " " + context.getString(R.string.deck_map));
		} else {
			// Row 0 is the title, so list rows are offset by one against locations.
			String id = locations.get(position - 1).id();
			// An id with no matching ShipLocation gives an empty row, so later rows keep their
			// positions.
			ShipLocation loc = ShipLocation.locationForId(context, id);
			textView = (loc == null) ? getTextView("") : getTextView(loc
					.title());
		}
		return textView;
	}
}

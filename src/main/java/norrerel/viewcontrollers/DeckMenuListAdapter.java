package norrerel.viewcontrollers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import norrerel.cunard.R;
import norrerel.models.Ship;

/**
 * Deck list adapter. One extra row after the decks serves as a buffer row
 * with a blank name.
 *
 */
public class DeckMenuListAdapter extends BaseAdapter {
	
	/**
	 * Ship reference
	 */
	Ship ship;
	
	/**
	 * Current context
	 */
	Context context;

	/**
	 * creates a new list adapter
	 * @param ctx current context
	 * @param s reference to ship
	 */
	public DeckMenuListAdapter(Context ctx, Ship s){
		super();
		context = ctx;
		ship = s;
	}

	/**
	 * The number of decks of the ship plus one buffer row
	 */
	@Override
	public int getCount() {
		// One row more than there are decks, for the blank buffer row.
		return ship.numberOfDecks() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are the position itself; rows below the deck count match the order of the
		// ship's deck indexes.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Configures each cell
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ConvertView can be used to reuse Views that are no longer needed
		if (convertView == null) {
			// ConvertView is null, then inflate the appropriate layout
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so layout parameters from the row root are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.row_with_buffer_top, null);
		}
		TextView txtTitle = (TextView) convertView
				.findViewById(R.id.text_in_row_with_buffer_top);
		
		// we use blank titles for the case when the buffer rows are hit
		if(position < ship.numberOfDecks()){
			txtTitle.setText(ship.titleForIndex(position));
		}else{
			txtTitle.setText("");
		}

		return convertView;
	}
}

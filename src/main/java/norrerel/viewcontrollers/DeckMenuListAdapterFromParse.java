/*
 * Backs a list of deck rows, each labeled "Deck N". The deck numbers are held in an array copied
 * from the list passed to updateDeckNumber; the array starts empty, so getCount is 0 until the
 * first update. getDeckNumberForPosition maps a tapped row back to its deck number.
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

public class DeckMenuListAdapterFromParse extends BaseAdapter
{
	private Context context;
	private ArrayList<Integer> deckNumbersList = new ArrayList<Integer>();
	private Integer[] deckNumbers;
	public DeckMenuListAdapterFromParse(Context ctx)
	{
		super();
		context = ctx;
		deckNumbers = new Integer[deckNumbersList.size()];
		deckNumbers = deckNumbersList.toArray(deckNumbers);
	}
	
	public void updateDeckNumber(ArrayList<Integer> deckNumbersList)
	{
		// The array is a copy, so later changes to the caller's list show only after the next
		// update.
		this.deckNumbersList = deckNumbersList;
		deckNumbers = new Integer[deckNumbersList.size()];
		deckNumbers = deckNumbersList.toArray(deckNumbers);
		Log.d("Norrerel","updated " + deckNumbers.length);
		// Makes the ListView query getCount and getView again.
		notifyDataSetChanged();
	}
	
	public int getDeckNumberForPosition(int position)
	{
		// There is no bounds check, so position must be below getCount.
		return deckNumbers[position];
	}

	@Override
	public int getCount() {
		return deckNumbers.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object; callers use getDeckNumberForPosition instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ConvertView can be used to reuse Views that are no longer needed
		if (convertView == null) {
			// ConvertView is null, then inflate the appropriate layout
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_with_buffer_top, null);
		}
		TextView txtTitle = (TextView) convertView
				.findViewById(R.id.text_in_row_with_buffer_top);
		
		// getCount equals the array length, so the blank branch runs only for a position past the
		// count.
		if(position < deckNumbers.length){
			txtTitle.setText("Deck "+ deckNumbers[position]);
		}else{
			txtTitle.setText("");
		}
		return convertView;
	}

}

/*
 * Adapter for the restaurant or shop list. An optional blurb row sits at position 0, followed by
 * one row per location with its name in bold and, when the location has a type, a second line
 * built from cost and type. getView builds a new vertical layout through getTextView on each call
 * and ignores convertView.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrerel.models.PortLocation;

import utility.Utility;

public class PortLocationsGroupListAdapter extends BaseAdapter {

	Context context;
	PortLocation[] locations;
	String blurb;

	public PortLocationsGroupListAdapter (Context ctx, PortLocation[] l, String b) {

		context = ctx;
		locations = l;
		blurb = b;
	}

	public int getCount() {

		// Example: 3 locations plus a blurb give 4 rows, and without a blurb 3. When locations is
		// null the count is 1.
		int locationCount = 1;
		if(locations!=null)
			locationCount = locations.length + (Utility.stringIsNullOrEmpty(blurb) ? 0 : 1);

		return locationCount;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}



	public View getView(int position, View convertView, ViewGroup parent) {

		String text = null, extra = null;
		boolean bold = true;

		if(position == 0 && !Utility.stringIsNullOrEmpty(blurb)){

			text = blurb;
			bold = false;
		}

		else {
			// i is the blurb offset (0 or 1) and is later reused as the loop counter for the cost
			// signs.
			int i;
			if (Utility.stringIsNullOrEmpty(blurb))
				i = 0;
			else i = 1;

			PortLocation location = locations[position-i];

			text = location.name;

			// Example: cost 3 and type "Cafe" give "$$$ - Cafe", and cost 0 gives just "Cafe". An
			// empty type leaves extra null, so no second line appears.
			if (!Utility.stringIsNullOrEmpty(location.type)) {
				extra = "";

				if(location.cost>0){

					for (i  = 0; i < location.cost; i++) 
						extra = extra + "$";

					if (extra.length() > 0)
						extra = extra  + " - ";

				}
				extra= extra + location.type;

			}
		}
		return getTextView(text, extra, bold);
	}

	/**
	 * Bold rows get 10 px of title padding above and below, plain rows 6 px. With an extra line,
	 * the title's bottom padding drops to 6 and the 15 sp extra line carries 10 px below.
	 */
	View getTextView(String title, String extra, boolean bold) {

		//LinearLayout holding the title and an optional extra TextView
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		//TextView for the line of text
		TextView titleText = new TextView(context);
		layout.addView(titleText);

		titleText.setText(title);

		int paddingTop = 6;
		int paddingBottom = 6;

		if(bold){
			titleText.setTypeface(Typeface.DEFAULT_BOLD);
			paddingTop = 10;
			paddingBottom = 10;
		}

		if(extra != null){
			paddingBottom = 6;
			TextView extraText = new TextView(context);
			layout.addView(extraText);
			extraText.setText(extra);
			extraText.setPadding(6, 6, 6, 10);
			extraText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);


		}
		titleText.setPadding(6, paddingTop, 6, paddingBottom);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);

		return layout;
	}
}

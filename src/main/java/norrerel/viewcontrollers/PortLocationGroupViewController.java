/*
 * Lists the restaurants or shops of one port, optionally headed by a blurb row. onCreate reads the
 * port id and group type, takes the matching array and blurb from Port, and hands both to
 * PortLocationsGroupListAdapter. locationSelected removes the blurb offset from the tapped
 * position and opens PortLocationDetailViewController with the array index, but only for locations
 * that have a description. portId, groupType, blurb and locations are kept in fields so the click
 * handler can build that intent.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrerel.cunard.R;
import norrerel.models.Port;
import norrerel.models.PortLocation;

import utility.Utility;

public class PortLocationGroupViewController  extends Activity {

	public static final String PORT_KEY = "portId";
	public static final String GROUP_TYPE_KEY = "groupType";
	public static final int RESTAURANT_GROUP = 0;
	public static final int SHOPS_GROUP = 1;
	
	PortLocation[] locations;
	int groupType;
	String blurb, portId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		portId = b.getString(Utility.appKey(this, PORT_KEY));
		groupType = b.getInt(Utility.appKey(this, GROUP_TYPE_KEY));

		Port port = new Port(this, portId);
		blurb = null;

		if (groupType == RESTAURANT_GROUP){
			locations = port.restaurants();
			blurb = port.restaurantBlurb();
		}

		else if (groupType == SHOPS_GROUP) {
			locations = port.shops();
			blurb = port.shoppingBlurb();
		}

		setContentView(R.layout.list_view);
		ListView list = (ListView)findViewById(R.id.list);

		bindLocationsGroupListAdapter(list, locations, blurb);
	}

	void locationSelected(int position){

		// This must match the adapter's offset test. Example: with a blurb, a tap at 3 becomes
		// index 2 and a tap at 0 becomes -1.
		if(!Utility.stringIsNullOrEmpty(blurb))
			position--;

		// The blurb row has no location behind it
		if(position < 0)
			return;

		if(!Utility.stringIsNullOrEmpty(locations[position].description)){

			Intent i = new Intent(this, PortLocationDetailViewController.class);
			// PORT_KEY and GROUP_TYPE_KEY hold the same strings as in
			// PortLocationDetailViewController, so its onCreate finds these extras.
			i.putExtra(Utility.appKey(this, PORT_KEY), portId);
			i.putExtra(Utility.appKey(this, PortLocationDetailViewController.GROUP_TYPE_KEY), groupType);
			i.putExtra(Utility.appKey(this, PortLocationDetailViewController.LOCATION_INDEX_KEY), position);
			startActivity(i);

		}
	}

	private void bindLocationsGroupListAdapter(ListView list, PortLocation[] locations, String blurb){

		list.setAdapter(new PortLocationsGroupListAdapter(this, locations, blurb));

		// If ListItem clicked, pull up detail ViewController.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id){
				locationSelected(position);				
			}
		});
	}

}

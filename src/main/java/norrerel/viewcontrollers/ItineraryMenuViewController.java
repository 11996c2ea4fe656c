/*
 * Shows the selected cruise's itinerary as a tappable list and opens a port detail screen for the
 * tapped day. onCreate takes the cruise from the shared CruiseDataManager singleton before
 * building the view, because bindItineraryMenuListAdapter hands that same cruise to
 * ItineraryMenuListAdapter. A tap's row position is then passed back to the cruise to look up the
 * port for that day.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrerel.cunard.R;
import norrerel.models.Cruise;
import norrerel.models.CruiseDataManager;
import norrerel.models.ShipPortWithTime;

import utility.Utility;

public class ItineraryMenuViewController extends Activity 
{

	ListView list;
	Cruise cruise;
	
	// itinerary dict key
	public static final String CRUISE_ID_KEY = "savedShipId";
	public static final String SHIP_CODE_KEY = "savedShipCode";
	public static final String CRUISE_DATE_KEY = "savedCruiseDate";
	public static final String TRACKING_CODE_KEY = "savedTrackingCode";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// data
		cruise = CruiseDataManager.getInstance().getSelectedCruise();
		
		// view
		this.setContentView(R.layout.list_view);
		list = (ListView) findViewById(R.id.list);
		// Binding has to come after the ListView lookup, because it calls setAdapter and
		// setOnItemClickListener on that field.
		bindItineraryMenuListAdapter();		
	}
	
	/**
	 * The row position is used directly as the cruise day index, so rows must line up one-to-one
	 * with days as the adapter lays them out; a day with no port returns null and the tap does
	 * nothing.
	 */
	private void itineraryDaySelected(int position)
	{
		ShipPortWithTime port = cruise.portForCruiseDay(position);
		if (port == null) return;
		
		Intent i = new Intent(this, PortDetailViewController.class);
		
		// The extra key is built with Utility.appKey, so the receiving screen has to build the
		// same key to read the port id.
		i.putExtra(Utility.appKey(this, "portId"), port.portId());
		
		startActivity(i);
	}
	private void bindItineraryMenuListAdapter() 
	{
		list.setAdapter(new ItineraryMenuListAdapter(this, cruise));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) 
			{
				itineraryDaySelected(position);
			}
		});
	}
}

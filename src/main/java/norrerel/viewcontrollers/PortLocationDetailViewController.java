/*
 * Shows one restaurant or shop of a port and acts on taps. onCreate reads the port id, group type
 * and location index from appKey-wrapped extras, rebuilds the Port, picks the location out of
 * restaurants() or shops() by index and binds a PortLocationDetailListAdapter. A tap on the phone
 * pair places a call only on devices with telephony. A tap on the web page pair opens
 * SimpleWebView. A tap on the address pair opens the map at zoom 19 with a group-specific icon
 * when both coordinates are non-zero.
 */
package norrerel.viewcontrollers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrerel.cunard.R;
import norrerel.models.Port;
import norrerel.models.PortLocation;

import utility.MapViewController;
import utility.SimpleWebView;
import utility.Utility;

public class PortLocationDetailViewController extends Activity {

	public static final String PORT_KEY = "portId";
	public static final String GROUP_TYPE_KEY = "groupType";
	public static final String LOCATION_INDEX_KEY = "locationIndex";
	
	public static final int RESTAURANT_GROUP = 0;
	public static final int SHOPS_GROUP = 1;

	PortLocationDetailListAdapter adapter;
	PortLocation location;
	int groupType;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		String portId = b.getString(Utility.appKey(this, PORT_KEY));
		groupType = b.getInt(Utility.appKey(this, GROUP_TYPE_KEY));
		// The index points into the chosen array; the group screen sends it after removing its
		// blurb row offset.
		int index = b.getInt(Utility.appKey(this, LOCATION_INDEX_KEY));

		Port port = new Port(this, portId);

		if (groupType == RESTAURANT_GROUP)
			location = port.restaurants()[index];

		else if(groupType ==SHOPS_GROUP)
			location = port.shops()[index];

		setContentView(R.layout.list_view);
		ListView list = (ListView)findViewById(R.id.list);

		bindLocationDetailListAdapter(list);
	}	

	/**
	 * hasSystemFeature is available from API level 5, which the annotation declares.
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private boolean hasTelephony()
	{
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	private void detailItemClicked(int position){

		// The three checks are separate ifs, but the adapter's pairs occupy disjoint positions, so
		// at most one action runs per tap.
		if (adapter.isPhoneRow(position) && hasTelephony())
			Utility.placeCall(this, location.phone);

		if (adapter.isWebPageRow(position)) {

			Intent i = new Intent(this, SimpleWebView.class);
			i.putExtra(Utility.appKey(this, "webPage"), location.webpage);
			startActivity(i);

		}

		// A latitude or longitude of exactly 0 is treated as having no coordinates, and no map is
		// opened.
		if(adapter.isAddressRow(position) && location.latitude() != 0 && location.longitude() != 0){

			Intent i = new Intent(this, MapViewController.class);
			i.putExtra(Utility.appKey(this, "latitude"), location.latitude());
			i.putExtra(Utility.appKey(this, "longitude"), location.longitude());
			i.putExtra(Utility.appKey(this, "overlayTitle"), location.name);
			i.putExtra(Utility.appKey(this, "zoomLevel"), 19);

			// The restaurant icon is the default; only SHOPS_GROUP swaps it.
			int resourceId = R.drawable.restaurantlocationicon;

			if (groupType ==SHOPS_GROUP)
				resourceId = R.drawable.shoplocationicon;

			i.putExtra(Utility.appKey(this, "resourceID"), resourceId);
			startActivity(i);
		}
	}

	private void bindLocationDetailListAdapter(ListView list){

		adapter = new PortLocationDetailListAdapter(this, location);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id){
				detailItemClicked(position);				
			}
		});
	}
}

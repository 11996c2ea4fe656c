/*
 * Shows one port's details as a list and turns row taps into navigation. onCreate reads the port
 * id from the launching intent under the appKey-wrapped PORT_KEY, builds the Port and binds a
 * PortDetailListAdapter. portDetailBeenPressed uses that adapter's row predicates to open the
 * restaurant or shop group screen, the map, or the web cam screen, and otherwise hands the
 * position to adapter.flipThis. The adapter field is assigned in onCreate before the click
 * listener is installed.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrerel.cunard.R;
import norrerel.models.DrawableStoreSingleton;
import norrerel.models.Port;

import utility.MapViewController;
import utility.Utility;

public class PortDetailViewController extends Activity {

	public static final String PORT_KEY = "portId";
	
	PortDetailListAdapter adapter;
	Port port;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	

		Bundle b = getIntent().getExtras();
		 // Keys are wrapped by Utility.appKey, so senders must wrap PORT_KEY the same way.
		 String portId = b.getString(Utility.appKey(this, PORT_KEY));
	
		port = new Port(this, portId);

		setContentView(R.layout.list_view);

		ListView list = (ListView)findViewById(R.id.list);

		bindPortDetailListAdapter(list, port);

	}	

	void goToLocationGroup(int type){

		Intent i = new Intent(this, PortLocationGroupViewController.class);
		// PortLocationGroupViewController reads these with the same appKey-wrapped keys, and its
		// PORT_KEY is also "portId".
		i.putExtra(Utility.appKey(this, PORT_KEY), port.portId());
		i.putExtra(Utility.appKey(this, PortLocationGroupViewController.GROUP_TYPE_KEY), type);
		startActivity(i);
	}

	void goToMapView(){

		Intent i = new Intent(this, MapViewController.class);
		i.putExtra(Utility.appKey(this, "latitude"), port.latitude());
		i.putExtra(Utility.appKey(this, "longitude"), port.longitude());
		i.putExtra(Utility.appKey(this, "resourceID"), R.drawable.littlepalmtree);
		i.putExtra(Utility.appKey(this, "overlayTitle"), port.name());
		startActivity(i);
	}

	void goToWebCams(){

		// DrawablesViewController gets no extras; the web cam drawables travel through
		// DrawableStoreSingleton, so this must run before startActivity.
		DrawableStoreSingleton.setDrawables(adapter.webCams);

		startActivity(new Intent(this, DrawablesViewController.class));
	}

	/**
	 * A restaurant or shop row whose list is null or empty falls through to the later checks and
	 * ends at flipThis unless another predicate matches.
	 */
	void portDetailBeenPressed(int position){

		// Only go to subviews if they have >0 items
		if(adapter.isRestaurantRow(position) && port.restaurants() !=null && port.restaurants().length > 0)
			goToLocationGroup(PortLocationGroupViewController.RESTAURANT_GROUP);

		else if (adapter.isShopsRow(position) && port.shops()!=null && port.shops().length > 0) 
			goToLocationGroup(PortLocationGroupViewController.SHOPS_GROUP);

		else if (adapter.isMapRow(position))
			goToMapView();

		else if (adapter.isWebCamRow(position))
			goToWebCams();

		else
			adapter.flipThis(position);
	}

	private void bindPortDetailListAdapter(ListView list, Port port){

		adapter =  new PortDetailListAdapter(this, port);
		list.setAdapter(adapter);

		// Route row clicks to the matching action.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parentView, View childView, int position, long id){
				portDetailBeenPressed(position);				
			}
		});
	}

}

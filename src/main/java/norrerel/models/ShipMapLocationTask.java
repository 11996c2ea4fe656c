/*
 * Looks up one ship's stored location in the Parse ShipLocation class by call sign, on a
 * background thread. It then reports latitude, longitude, name and a found flag to the delegate on
 * the UI thread.
 */
package norrerel.models;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class ShipMapLocationTask extends AsyncTask<String, Void, Location> {
	ShipMapLocation shipLocation;
	
	ShipMapLocationTaskDelegate delegate;
	
	double longitude = 0.0;
	double latitude = 0.0;
	String name = "";
	/**
	 * Stays false, with coordinates of 0.0 and an empty name, when the query throws.
	 */
	boolean located = false;
	
	public ShipMapLocationTask(ShipMapLocationTaskDelegate delegate, ShipMapLocation shipLocation) {
		this.delegate = delegate;
		this.shipLocation = shipLocation;
	}
	
	@Override
	protected Location doInBackground(String... params) {
		ParseQuery query = new ParseQuery("ShipLocation");
		query.whereEqualTo("callSign", params[0]);
		try {
			ParseObject parseObject = query.getFirst();
			
			latitude = parseObject.getDouble("latitude");
			longitude = parseObject.getDouble("longitude");
			name = parseObject.getString("name");
			located = true;
			
		} catch (ParseException e) {
			Log.e("Norrerel", "Exception getting ship location", e);
		}

		// Results travel through the fields above rather than the return value, which is always
		// null.
		return null;
	}
	
	@Override 
	protected void onPostExecute(Location location) {
		delegate.setLatitudeAndLongitude(latitude, longitude, name, located);
	}
}

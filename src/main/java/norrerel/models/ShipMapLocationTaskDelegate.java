/*
 * Callbacks for ship location results; the shown task calls only setLatitudeAndLongitude.
 */
package norrerel.models;

import android.location.Location;

public interface ShipMapLocationTaskDelegate {
	void location(Location loc);
	void setLatitudeAndLongitude(double latitude, double longitude, String name, boolean located);
}

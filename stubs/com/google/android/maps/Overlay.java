// Stand-in for the Google Maps v1 add-on's Overlay (com.google.android.maps): something drawn on
// a MapView that may take taps.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A tap on the map at p; true when this overlay took it.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}

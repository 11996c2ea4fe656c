package utility;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import norrerel.cunard.R;

/**
 * Shows one place on the map with its marker; a tap on the marker shows or hides its title bubble.
 * Callers put, under app-prefixed keys, "latitude" and "longitude" (double), "overlayTitle",
 * "resourceID" (the marker drawable) and, when they want another than the default, "zoomLevel".
 */
public class MapViewController extends MapActivity {

	public static final int DEFAULT_ZOOM_LEVEL = 14;

	MapView mapView;
	CustomItemizedOverlay itemizedOverlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);

		Bundle extras = getIntent().getExtras();
		// A missing latitude or longitude reads as 0.0.
		double latitude = extras.getDouble(Utility.appKey(this, "latitude"));
		double longitude = extras.getDouble(Utility.appKey(this, "longitude"));
		String overlayTitle = extras.getString(Utility.appKey(this, "overlayTitle"));
		int resourceID = extras.getInt(Utility.appKey(this, "resourceID"));
		// When zoomLevel is absent, DEFAULT_ZOOM_LEVEL is used.
		int zoomLevel = extras.getInt(Utility.appKey(this, "zoomLevel"), DEFAULT_ZOOM_LEVEL);

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);

		// GeoPoint takes microdegrees, so a latitude of 51.5 becomes 51500000.
		GeoPoint point = new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
		MapController mapController = mapView.getController();
		mapController.setCenter(point);
		mapController.setZoom(zoomLevel);

		// resourceID has to name a drawable. A missing extra reads as 0.
		Drawable marker = getResources().getDrawable(resourceID);
		itemizedOverlay = new CustomItemizedOverlay(marker, this, mapView);
		// The snippet is empty, so the bubble shows only the title.
		itemizedOverlay.addOverlay(new ShipLocationOverlay(new OverlayItem(point, overlayTitle, "")));
		mapView.getOverlays().add(itemizedOverlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; no route is drawn here.
		return false;
	}
}

/*
 * Opens the map screen with the extras used for a place and checks that the map is centred and
 * zoomed as given, with one marker overlay. A tap just above the marker shows a bubble with the
 * title as a child view, and a second tap removes it. `tap` sends a press and a release at one
 * point.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import norrerel.cunard.R;

@RunWith(RobolectricTestRunner.class)
public class MapViewControllerTest {

	@Test
	public void centresOnThePlaceAndTheMarkerTapTogglesItsBubble() {
		// the extras PortLocationDetailViewController puts for a restaurant's address
		Context app = RuntimeEnvironment.getApplication();
		Intent i = new Intent(app, MapViewController.class);
		// Degrees become microdegrees on the map: 50.8998 × 1,000,000 = 50,899,800, and -1.4044
		// gives -1,404,400.
		i.putExtra(Utility.appKey(app, "latitude"), 50.8998);
		i.putExtra(Utility.appKey(app, "longitude"), -1.4044);
		i.putExtra(Utility.appKey(app, "overlayTitle"), "Harbour Fish House");
		i.putExtra(Utility.appKey(app, "zoomLevel"), 19);
		i.putExtra(Utility.appKey(app, "resourceID"), R.drawable.restaurantlocationicon);
		MapView map = (MapView) Robolectric.buildActivity(MapViewController.class, i).setup().get().findViewById(R.id.mapview);

		assertEquals(50899800, map.getMapCenter().getLatitudeE6());
		assertEquals(-1404400, map.getMapCenter().getLongitudeE6());
		assertEquals(19, map.getZoomLevel());
		assertEquals(1, map.getOverlays().size());

		// Converts the centre, where the marker sits, to screen pixels, and passing null makes
		// toPixels return a new Point.
		Point marker = map.getProjection().toPixels(map.getMapCenter(), null);
		// The tap lands 3 pixels above the marker's point.
		tap(map, marker.x, marker.y - 3);
		assertEquals(1, map.getChildCount());
		assertTrue(((TextView) map.getChildAt(0)).getText().toString().startsWith("Harbour Fish House"));
		tap(map, marker.x, marker.y - 3);
		assertEquals(0, map.getChildCount());
	}

	private static void tap(MapView map, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share one time and position, so the pair reaches the map as a single tap.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}

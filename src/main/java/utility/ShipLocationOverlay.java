/*
 * Wraps one map marker with a text bubble that can be toggled on and off. Callers flip the showing
 * flag, then fetch the bubble view, which is built once from the item's title and snippet. They
 * place the bubble with layout params that anchor its top-left corner 120 pixels above the
 * marker's screen position.
 */
package utility;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import norrerel.cunard.R;

public class ShipLocationOverlay {
	
	private boolean annotationShowing;
	private OverlayItem overlayItem;
	
	private TextView annotationView = null;  
	
	public ShipLocationOverlay(OverlayItem oItem) {
		overlayItem = oItem;
		annotationShowing = false;
	}

	public OverlayItem overlayItem() { 
		return overlayItem;
	}
	public boolean annotationShowing() { 
		return annotationShowing;
	}
	/**
	 * Returns the new state, so a tap handler can toggle and decide in one call whether to add or
	 * remove the view.
	 */
	public boolean flipAnnotationShowing() { 
		annotationShowing = !annotationShowing; 
		return annotationShowing;
	}
	
	public MapView.LayoutParams annotationLayoutParams(MapView mapView) {
		//Get the position from the top left corner of screen.
		Projection proj = mapView.getProjection();
		GeoPoint loc = new GeoPoint(overlayItem.getPoint().getLatitudeE6(),overlayItem.getPoint().getLongitudeE6());
		Point screenPts = new Point();
		// The projection reflects the map's current zoom and scroll, so these params must be
		// rebuilt after the map moves.
		proj.toPixels(loc, screenPts);
		
		//Set the offset.
		int yOffSet = -120;
		// A negative offset moves up on screen. A marker at pixel (300, 400) gets its anchor from
		// the geo point under pixel (300, 280).
		loc = proj.fromPixels(screenPts.x, screenPts.y + yOffSet);
	   
		//Anchor the annotation's top left corner at the offset point.
		return new MapView.LayoutParams(
		        ViewGroup.LayoutParams.WRAP_CONTENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT,
		        loc, 
		        Gravity.TOP | Gravity.LEFT);
	}
	
	public View annotationView(Context context) {
		// Cached after the first call, so the same TextView instance is returned every time, with
		// the text it was built with.
		if (annotationView == null) {
			annotationView = new TextView(context);
			annotationView.setText(overlayItem.getTitle() + '\n' + overlayItem.getSnippet());
			int left = 15; int top = 3; int right = 0; int bottom = 3;
			annotationView.setPadding(left, top, right, bottom);
			
			//Set background bubble image.
			annotationView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bubbletextback));
		}
		return annotationView;
	}
}

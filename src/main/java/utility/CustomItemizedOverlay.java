/*
 * Keeps a list of ShipLocationOverlay entries and shows each entry's OverlayItem as a map marker
 * anchored at its bottom centre. Tapping a marker toggles that entry's annotation view on the
 * MapView. addOverlay appends an entry, shows its annotation at once if the entry is already
 * flagged as showing, and then calls populate. populate makes the map read the items back through
 * size and createItem.
 */
package utility;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	Context context;
	MapView mapView;
	
	private ArrayList<ShipLocationOverlay> mOverlays = new ArrayList<ShipLocationOverlay>();
	
	public CustomItemizedOverlay(Drawable defaultMarker, Context ctx, MapView mView) {
		super(boundCenterBottom(defaultMarker));
		context = ctx;
		mapView = mView;
	}

	@Override
	protected boolean onTap(int index) {
		ShipLocationOverlay item = mOverlays.get(index);
		
		// toggle
		if(item.flipAnnotationShowing()){
			mapView.addView(item.annotationView(context), item.annotationLayoutParams(mapView));
		}else{
			mapView.removeView(item.annotationView(context));
		}
		
		// Returning true marks the tap as handled.
		return true;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i).overlayItem();
	}

	public int size() {
		return mOverlays.size();
	}
	
	public void addOverlay(ShipLocationOverlay item){
		mOverlays.add(item);
		if(item.annotationShowing()){
			mapView.addView(item.annotationView(context), item.annotationLayoutParams(mapView));
		}
		populate();
	}
}

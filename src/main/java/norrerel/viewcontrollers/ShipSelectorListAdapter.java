/*
 * Supplies one image tile per ship to a list or grid view. The tile count and each image's
 * resource id come from the ShipLocker. Each tile is an ImageView whose bitmap is decoded from an
 * app resource and scaled to a fixed size. Views handed back by the parent for reuse keep their
 * setup and only get a new bitmap.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.parse.ParseObject;

import java.util.ArrayList;

import norrerel.models.ShipLocker;

public class ShipSelectorListAdapter extends BaseAdapter {
	Context context;
	ShipLocker shipLocker;
	ArrayList<ParseObject> mShips;
	
	public ShipSelectorListAdapter(Context ctx, ShipLocker slocker){
		context = ctx;
		shipLocker = slocker;
		mShips = null;
	}
	
	public ShipSelectorListAdapter(Context ctx, ArrayList<ParseObject> ships){
		context = ctx;
		mShips = ships;
		shipLocker = null;
	}
	

	public int getCount() {
		return shipLocker.numberOfShips();
	}

	public Object getItem(int arg0) {
		return null;
	}

	/**
	 * The row id is the position itself, so the item at position 3 has id 3.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int index, View view, ViewGroup parent) {
		// The view is set up once, when it is created; a recycled view keeps its scale type and
		// bounds settings.
		if(view == null){
			view = new ImageView(context);		
			((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			((ImageView)view).setAdjustViewBounds(true);
		}
		
		// decode the ship image from the app resources
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), shipLocker.imageResourceIdentifierForIndex(index) );
		
		// create a scaled bitmap to fit the tile
		if(bitmap != null){
			// Scaling to exactly 600 by 440 pixels ignores the source aspect ratio; CENTER_INSIDE
			// then fits that bitmap inside the view.
			bitmap = Bitmap.createScaledBitmap(bitmap, 600, 440, true);
			((ImageView)view).setImageBitmap(bitmap);
		}else{
			// The view is returned without a new bitmap, so a recycled view still shows whatever
			// image it had before.
			Log.e("Norrerel", "Error at position "+index+" with identifier "+shipLocker.shipCodeForIndex(index));
		}
		
		return view;
	}

}

/*
 * Feeds a list of drawables to a ListView, building one AspectRatioImageView per row from the
 * drawable at that position.
 */
package norrerel.viewcontrollers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import widgets.AspectRatioImageView;

/**
 * One row per drawable, each shown at the list's width with its own aspect ratio.
 */
public class DrawablesListAdapter extends BaseAdapter {
	Context context;
	ArrayList<Drawable> drawables;

	public DrawablesListAdapter(Context ctx, ArrayList<Drawable> d) {
		context = ctx;
		drawables = d;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView read the list directly and
		// need it to be non-null.
		return drawables == null ? 0 : drawables.size();
	}

	@Override
	public Object getItem(int position) {
		return drawables.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call and convertView is not reused.
		return new AspectRatioImageView(context, drawables.get(position));
	}
}

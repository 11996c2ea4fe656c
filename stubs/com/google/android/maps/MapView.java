// Stand-in for the Google Maps v1 add-on's MapView (com.google.android.maps), which no build can
// have: a ViewGroup with a centre and a zoom level, its overlays drawn over a plain ground (no
// tiles), taps handed to the overlays, and child views placed at map points.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 1;

	public MapView(Context context, AttributeSet attrs) {
		// No apiKey attribute is read here; the add-on's MapView requires one.
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * The stand-in draws no zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	void moveTo(GeoPoint point, int zoom) {
		center = point;
		zoomLevel = zoom;
		requestLayout();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			return true;
		// There is no drag panning here, unlike the add-on's MapView; only a tap reaches the
		// overlays.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return false;
		GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
		for (int i = overlays.size() - 1; i >= 0; i--)
			if (overlays.get(i).onTap(p, this))
				return true;
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * A child with MapView.LayoutParams goes at its point, aligned to it by its alignment (TOP|LEFT:
	 * its top left corner on the point); any other child at the top left.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Rect out = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point at = projection.toPixels(lp.point, null);
				Gravity.apply(lp.alignment, w, h, new Rect(at.x, at.y, at.x, at.y), out);
			} else {
				out.set(0, 0, w, h);
			}
			child.layout(out.left, out.top, out.right, out.bottom);
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}

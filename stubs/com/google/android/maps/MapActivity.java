// Stand-in for the Google Maps v1 add-on's MapActivity (com.google.android.maps): the Activity
// that holds a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}

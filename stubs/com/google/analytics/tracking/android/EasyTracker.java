// Stand-in for Google Analytics v2's EasyTracker (com.google.analytics.tracking.android): the app
// reports each screen's start and stop; here nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}

// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): setup, which may run any number of times.
package com.parse;

import android.content.Context;

public class Parse {
	/**
	 * Both keys are ignored.
	 */
	public static void initialize(Context context, String applicationId, String clientKey) {
	}

	public static void setLogLevel(int logLevel) {
	}
}

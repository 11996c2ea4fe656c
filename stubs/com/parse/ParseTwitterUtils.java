// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): Twitter sign-in is not available here, so login answers an error.
package com.parse;

import android.content.Context;

public class ParseTwitterUtils {
	public static void initialize(String consumerKey, String consumerSecret) {
	}

	public static void logIn(Context context, LogInCallback callback) {
		ParseStandIn.inBackground(() -> { throw new ParseException(ParseException.OTHER_CAUSE, "Twitter login is not available"); },
				callback == null ? null : (ParseStandIn.Done<ParseUser>) callback::done);
	}

	public static boolean isLinked(ParseUser user) {
		// Always false, unlike the SDK's check of linked accounts.
		return false;
	}
}

// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): Facebook sign-in is not available here, so login answers an error.
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.parse.facebook.Facebook;

public class ParseFacebookUtils {
	private static Facebook facebook = new Facebook(null);

	public static void initialize(String appId, boolean singleSignOn) {
		facebook = new Facebook(appId);
	}

	public static Facebook getFacebook() {
		return facebook;
	}

	public static void logIn(Activity activity, LogInCallback callback) {
		ParseStandIn.inBackground(() -> { throw new ParseException(ParseException.OTHER_CAUSE, "Facebook login is not available"); },
				callback == null ? null : (ParseStandIn.Done<ParseUser>) callback::done);
	}

	public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
	}

	public static boolean isLinked(ParseUser user) {
		// Always false here, since no user is ever linked.
		return false;
	}
}

// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): anonymous users.
package com.parse;

import java.util.Map;

public class ParseAnonymousUtils {
	public static void logIn(LogInCallback callback) {
		ParseStandIn.inBackground(ParseStandIn::logInAnonymously, callback == null ? null : callback::done);
	}

	public static boolean isLinked(ParseUser user) {
		return user != null && user.isDataAvailable() && user.get("authData") instanceof Map
				&& ((Map<?, ?>) user.get("authData")).containsKey("anonymous");
	}
}

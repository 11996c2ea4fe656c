// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): push, accepted and dropped (no devices).
package com.parse;

public class ParsePush {
	public void setQuery(ParseQuery query) {
	}

	public void setMessage(String message) {
	}

	public void sendInBackground() {
	}
}

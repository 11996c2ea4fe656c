// Stand-in for the Facebook Android SDK bundled with Parse SDK v1 (com.parse.facebook): an error answer.
package com.parse.facebook;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}

// Stand-in for the Facebook Android SDK bundled with Parse SDK v1 (com.parse.facebook): not available here, requests fail.
package com.parse.facebook;

import android.os.Bundle;

import java.io.IOException;

public class Facebook {
	public Facebook(String appId) {
	}

	public String request(String graphPath, Bundle parameters) throws IOException {
		// Unlike the SDK, always throws.
		throw new IOException("Facebook is not available");
	}
}

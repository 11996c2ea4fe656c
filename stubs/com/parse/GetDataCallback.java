// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): callback type.
package com.parse;

public abstract class GetDataCallback {
	public abstract void done(byte[] data, ParseException e);
}

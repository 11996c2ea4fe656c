// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): callback type.
package com.parse;

public abstract class SignUpCallback {
	public abstract void done(ParseException e);
}

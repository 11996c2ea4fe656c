// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): there is no cloud code, so every function fails.
package com.parse;

import java.util.Map;

public class ParseCloud {
	public static Object callFunction(String name, Map<String, ?> params) throws ParseException {
		throw new ParseException(ParseException.SCRIPT_ERROR, "function not found: " + name);
	}
}

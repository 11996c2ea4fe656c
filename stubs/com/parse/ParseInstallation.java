// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): this device's installation.
package com.parse;

import java.util.UUID;

public class ParseInstallation extends ParseObject {
	public ParseInstallation() {
		super("_Installation");
	}

	public static ParseInstallation getCurrentInstallation() {
		synchronized (ParseStandIn.lock) {
			if (ParseStandIn.installation == null) {
				ParseStandIn.installation = new ParseInstallation();
				ParseStandIn.installation.put("installationId", UUID.randomUUID().toString());
				ParseStandIn.installation.put("deviceType", "android");
			}
			return ParseStandIn.installation;
		}
	}

	public static ParseQuery getQuery() {
		return new ParseQuery("_Installation");
	}
}

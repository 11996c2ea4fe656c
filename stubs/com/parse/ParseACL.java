// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): access list, stored with the object (not enforced).
package com.parse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParseACL {
	final Map<String, Map<String, Boolean>> access = new LinkedHashMap<String, Map<String, Boolean>>();

	public ParseACL() {
	}

	public ParseACL(ParseUser owner) {
		set(owner.getObjectId(), "read", true);
		set(owner.getObjectId(), "write", true);
	}

	public void setPublicReadAccess(boolean allowed) {
		set("*", "read", allowed);
	}

	public void setRoleReadAccess(String role, boolean allowed) {
		set("role:" + role, "read", allowed);
	}

	public void setRoleWriteAccess(String role, boolean allowed) {
		set("role:" + role, "write", allowed);
	}

	private void set(String who, String what, boolean allowed) {
		if (!access.containsKey(who))
			access.put(who, new HashMap<String, Boolean>());
		access.get(who).put(what, allowed);
	}
}

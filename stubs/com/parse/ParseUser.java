// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): users and the session.
package com.parse;

public class ParseUser extends ParseObject {
	/** Set until the next save; the store keeps it, objects handed out never carry it. */
	String password;
	boolean isNew;

	public ParseUser() {
		super("_User");
	}

	public static ParseUser getCurrentUser() {
		return ParseStandIn.currentUser;
	}

	public static ParseQuery getQuery() {
		return new ParseQuery("_User");
	}

	public String getUsername() {
		return getString("username");
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return getString("email");
	}

	public void setEmail(String email) {
		put("email", email);
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isAuthenticated() {
		ParseUser current = getCurrentUser();
		return current != null && objectId != null && objectId.equals(current.objectId);
	}

	@Override
	public void save() throws ParseException {
		if (objectId == null)
			throw new ParseException(ParseException.SESSION_MISSING, "Cannot save a ParseUser until it has been signed up. Call signUp first.");
		super.save();
	}

	public void signUpInBackground(SignUpCallback callback) {
		ParseStandIn.inBackground(() -> { ParseStandIn.signUp(this); return null; }, callback == null ? null : (r, e) -> callback.done(e));
	}

	public static ParseUser logIn(String username, String password) throws ParseException {
		return ParseStandIn.logIn(username, password);
	}

	public static void logInInBackground(String username, String password, LogInCallback callback) {
		ParseStandIn.inBackground(() -> logIn(username, password), callback == null ? null : callback::done);
	}

	/**
	 * Only clears the in-process current user held by ParseStandIn, unlike the Parse SDK, which
	 * also removes the current user it keeps on disk.
	 */
	public static void logOut() {
		ParseStandIn.currentUser = null;
	}

	public static void requestPasswordResetInBackground(String email, RequestPasswordResetCallback callback) {
		ParseStandIn.inBackground(() -> { ParseStandIn.requestPasswordReset(email); return null; }, callback == null ? null : (r, e) -> callback.done(e));
	}
}

// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): one object of a class.
package com.parse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps an object's fields in data and each changed key in dirty, which ParseStandIn.save writes
 * and then clears. A pointer made by createWithoutData has available false, so get throws until
 * fetchIfNeeded fills it from the store. The *InBackground methods hand these same calls to
 * ParseStandIn.inBackground.
 */
public class ParseObject {
	final String className;
	String objectId;
	Date createdAt, updatedAt;
	final Map<String, Object> data = new HashMap<String, Object>();
	final Set<String> dirty = new HashSet<String>();
	/** False for a pointer that was neither fetched nor included. */
	boolean available = true;
	ParseACL acl;

	public ParseObject(String className) {
		this.className = className;
	}

	static ParseObject create(String className) {
		if ("_User".equals(className))
			return new ParseUser();
		if ("_Installation".equals(className))
			return new ParseInstallation();
		return new ParseObject(className);
	}

	public static ParseObject createWithoutData(String className, String objectId) {
		ParseObject object = create(className);
		object.objectId = objectId;
		object.available = false;
		return object;
	}

	public String getObjectId() {
		return objectId;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public boolean isDataAvailable() {
		return available;
	}

	public void put(String key, Object value) {
		data.put(key, value);
		dirty.add(key);
	}

	public void remove(String key) {
		data.remove(key);
		dirty.add(key);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void add(String key, Object value) {
		List list = has(key) ? new ArrayList((List) data.get(key)) : new ArrayList();
		list.add(value);
		put(key, list);
	}

	public boolean has(String key) {
		return data.get(key) != null;
	}

	public Object get(String key) {
		if (!available)
			throw new IllegalStateException("ParseObject has no data for this key.  Call fetchIfNeeded() to get the data.");
		return data.get(key);
	}

	public String getString(String key) {
		Object value = get(key);
		return value instanceof String ? (String) value : null;
	}

	public int getInt(String key) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String key) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String key) {
		Object value = get(key);
		return value instanceof Boolean ? (Boolean) value : false;
	}

	@SuppressWarnings("rawtypes")
	public List getList(String key) {
		Object value = get(key);
		return value instanceof List ? (List) value : null;
	}

	public ParseObject getParseObject(String key) {
		Object value = get(key);
		return value instanceof ParseObject ? (ParseObject) value : null;
	}

	public ParseUser getParseUser(String key) {
		Object value = get(key);
		return value instanceof ParseUser ? (ParseUser) value : null;
	}

	public void setACL(ParseACL acl) {
		this.acl = acl;
	}

	public void save() throws ParseException {
		ParseStandIn.save(this);
	}

	public void saveInBackground() {
		saveInBackground(null);
	}

	public void saveInBackground(SaveCallback callback) {
		ParseStandIn.inBackground(() -> { save(); return null; }, callback == null ? null : (r, e) -> callback.done(e));
	}

	/** Saved at once here (there is no network to wait for); a failure is dropped, as the queue would drop it. */
	public void saveEventually() {
		try {
			save();
		} catch (ParseException e) {
			android.util.Log.w("ParseStandIn", "saveEventually failed", e);
		}
	}

	/**
	 * Deletes the row at once on the calling thread, where the SDK queues the delete until it can
	 * reach the server.
	 */
	public void deleteEventually() {
		ParseStandIn.delete(this);
	}

	public ParseObject fetchIfNeeded() throws ParseException {
		if (!available)
			ParseStandIn.fetch(this);
		return this;
	}

	public static void saveAllInBackground(List<? extends ParseObject> objects) {
		ParseStandIn.inBackground(() -> {
			for (ParseObject object : objects)
				object.save();
			return null;
		}, null);
	}
}

// Stand-in for the hosted Parse backend behind the Parse Android SDK v1 API: an in-process store seeded from
// stubs/parse-seed.json (Parse REST-like JSON; system property parse.seed names another file). *InBackground work runs on
// one worker thread and answers on the main looper. Tests call reset() to reload the seed and log out, and
// awaitBackground() before idling the main looper.
package com.parse;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps each class in db as a map from objectId to a row map, loaded from the seed the first time
 * table() is used and reloaded by reset(). Values change form in both directions: toStore turns
 * ParseObjects into Ptr keys and saves unsaved ones first, while toClient and fill build
 * ParseObjects whose pointer fields stay unavailable unless their key lies on an include path. The
 * store methods hold lock, so the worker thread and the calling thread share one state.
 * inBackground runs each Work on the single daemon worker in the order given and posts its result
 * or ParseException to the main looper.
 */
public class ParseStandIn {
	interface Work<T> {
		T run() throws ParseException;
	}

	interface Done<T> {
		void done(T result, ParseException e);
	}

	/** A pointer as the store keeps it. */
	static final class Ptr {
		final String cls, id;

		Ptr(String cls, String id) {
			this.cls = cls;
			this.id = id;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Ptr && cls.equals(((Ptr) o).cls) && Objects.equals(id, ((Ptr) o).id);
		}

		@Override
		public int hashCode() {
			return Objects.hash(cls, id);
		}
	}

	static final Object lock = new Object();
	/** class name -> objectId -> row (objectId, createdAt, updatedAt, fields; _User rows hold the password). */
	private static Map<String, Map<String, Map<String, Object>>> db;
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static volatile ParseUser currentUser;
	static ParseInstallation installation;
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "ParseStandIn");
		t.setDaemon(true);
		return t;
	});
	private static final Set<String> HIDDEN = new HashSet<String>(Arrays.asList("objectId", "createdAt", "updatedAt", "password", "ACL"));
	private static final Random random = new Random();

	/** Reloads the seed and logs out. */
	public static void reset() {
		synchronized (lock) {
			currentUser = null;
			installation = null;
			load();
		}
	}

	/** Waits until the background work queued so far has run (its callbacks are then posted to the main looper). */
	public static void awaitBackground() {
		try {
			worker.submit(() -> { }).get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static <T> void inBackground(Work<T> work, Done<T> done) {
		worker.execute(() -> {
			T result = null;
			ParseException error = null;
			try {
				result = work.run();
			} catch (ParseException e) {
				error = e;
			} catch (RuntimeException e) {
				Log.e("ParseStandIn", "background work failed", e);
				error = new ParseException(ParseException.OTHER_CAUSE, e.toString());
			}
			T r = result;
			ParseException err = error;
			if (done != null)
				new Handler(Looper.getMainLooper()).post(() -> done.done(r, err));
		});
	}

	private static void load() {
		db = new HashMap<String, Map<String, Map<String, Object>>>();
		files.clear();
		File seed = new File(System.getProperty("parse.seed", "stubs/parse-seed.json"));
		if (!seed.exists()) {
			Log.w("ParseStandIn", "no seed at " + seed.getAbsolutePath());
			return;
		}
		try {
			JSONObject json = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> classes = json.keys(); classes.hasNext();) {
				String cls = classes.next();
				JSONArray rows = json.getJSONArray(cls);
				for (int i = 0; i < rows.length(); i++) {
					@SuppressWarnings("unchecked")
					Map<String, Object> row = (Map<String, Object>) fromJson(rows.getJSONObject(i));
					if (!row.containsKey("objectId"))
						row.put("objectId", newId());
					for (String key : new String[] { "createdAt", "updatedAt" })
						if (row.get(key) instanceof String)
							row.put(key, iso((String) row.get(key)));
					if (!row.containsKey("createdAt"))
						row.put("createdAt", iso("2025-01-01T00:00:00.000Z"));
					if (!row.containsKey("updatedAt"))
						row.put("updatedAt", row.get("createdAt"));
					table(cls).put((String) row.get("objectId"), row);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad Parse seed " + seed, e);
		}
	}

	private static Object fromJson(Object v) throws Exception {
		if (v == JSONObject.NULL)
			return null;
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			String type = o.optString("__type");
			if (type.equals("Pointer"))
				return new Ptr(o.getString("className"), o.getString("objectId"));
			if (type.equals("Date"))
				return iso(o.getString("iso"));
			if (type.equals("File"))
				return new ParseFile(o.getString("name"), o.optString("url", null));
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, fromJson(o.get(key)));
			}
			return map;
		}
		if (v instanceof JSONArray) {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) v).length(); i++)
				list.add(fromJson(((JSONArray) v).get(i)));
			return list;
		}
		if (v instanceof Long && (Long) v == ((Long) v).intValue())
			return ((Long) v).intValue();
		return v;
	}

	private static Date iso(String text) throws java.text.ParseException {
		SimpleDateFormat format = new SimpleDateFormat(text.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(text);
	}

	private static String newId() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 10; i++)
			id.append(chars.charAt(random.nextInt(chars.length())));
		return id.toString();
	}

	private static Map<String, Map<String, Object>> table(String cls) {
		if (db == null)
			load();
		if (!db.containsKey(cls))
			db.put(cls, new LinkedHashMap<String, Map<String, Object>>());
		return db.get(cls);
	}

	// ---- objects handed to the app: pointers stay empty unless included

	private static ParseObject toClient(String cls, Map<String, Object> row, Set<String> include) {
		ParseObject o = ParseObject.create(cls);
		fill(o, row, include);
		return o;
	}

	private static void fill(ParseObject o, Map<String, Object> row, Set<String> include) {
		o.objectId = (String) row.get("objectId");
		o.createdAt = (Date) row.get("createdAt");
		o.updatedAt = (Date) row.get("updatedAt");
		o.available = true;
		o.data.clear();
		o.dirty.clear();
		for (Map.Entry<String, Object> e : row.entrySet())
			if (!HIDDEN.contains(e.getKey()))
				o.data.put(e.getKey(), toClient(e.getValue(), included(include, e.getKey())));
	}

	/** The include paths below key, or null when key is not included. */
	private static Set<String> included(Set<String> include, String key) {
		Set<String> below = null;
		for (String path : include)
			if (path.equals(key) || path.startsWith(key + ".")) {
				if (below == null)
					below = new HashSet<String>();
				if (path.length() > key.length())
					below.add(path.substring(key.length() + 1));
			}
		return below;
	}

	private static Object toClient(Object v, Set<String> include) {
		if (v instanceof Ptr) {
			Ptr p = (Ptr) v;
			Map<String, Object> row = include == null ? null : table(p.cls).get(p.id);
			return row == null ? ParseObject.createWithoutData(p.cls, p.id) : toClient(p.cls, row, include);
		}
		if (v instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object item : (List<?>) v)
				list.add(toClient(item, include));
			return list;
		}
		if (v instanceof Map) {
			Map<Object, Object> map = new LinkedHashMap<Object, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				map.put(e.getKey(), toClient(e.getValue(), null));
			return map;
		}
		if (v instanceof Date)
			return new Date(((Date) v).getTime());
		return v;
	}

	/** The store form of a value; unsaved objects and files it holds are saved first, as the SDK does. */
	private static Object toStore(Object v) throws ParseException {
		if (v instanceof ParseObject) {
			ParseObject p = (ParseObject) v;
			if (p.objectId == null)
				p.save();
			return new Ptr(p.className, p.objectId);
		}
		if (v instanceof ParseFile) {
			((ParseFile) v).save();
			return new ParseFile(((ParseFile) v).name, ((ParseFile) v).url);
		}
		if (v instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object item : (List<?>) v)
				list.add(toStore(item));
			return list;
		}
		if (v instanceof Map) {
			Map<Object, Object> map = new LinkedHashMap<Object, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				map.put(e.getKey(), toStore(e.getValue()));
			return map;
		}
		if (v instanceof Date)
			return new Date(((Date) v).getTime());
		return v;
	}

	// ---- objects

	static void save(ParseObject o) throws ParseException {
		synchronized (lock) {
			Map<String, Map<String, Object>> table = table(o.className);
			boolean created = o.objectId == null;
			Map<String, Object> row = created ? new LinkedHashMap<String, Object>() : table.get(o.objectId);
			if (row == null)
				throw new ParseException(ParseException.OBJECT_NOT_FOUND, "object not found for update");
			Map<String, Object> changes = new HashMap<String, Object>();
			for (String key : created ? o.data.keySet() : o.dirty)
				changes.put(key, toStore(o.data.get(key)));
			if (o instanceof ParseUser)
				for (String key : new String[] { "username", "email" })
					if (changes.get(key) != null)
						for (Map<String, Object> other : table.values())
							if (other != row && changes.get(key).equals(other.get(key)))
								throw key.equals("username")
										? new ParseException(ParseException.USERNAME_TAKEN, "username " + changes.get(key) + " already taken")
										: new ParseException(ParseException.EMAIL_TAKEN, "the email address " + changes.get(key) + " has already been taken");
			Date now = new Date();
			if (created) {
				o.objectId = newId();
				o.createdAt = now;
				row.put("objectId", o.objectId);
				row.put("createdAt", now);
				table.put(o.objectId, row);
			}
			for (Map.Entry<String, Object> e : changes.entrySet())
				if (e.getValue() == null)
					row.remove(e.getKey());
				else
					row.put(e.getKey(), e.getValue());
			if (o instanceof ParseUser && ((ParseUser) o).password != null) {
				row.put("password", ((ParseUser) o).password);
				((ParseUser) o).password = null;
			}
			if (o.acl != null)
				row.put("ACL", new LinkedHashMap<String, Object>(o.acl.access));
			row.put("updatedAt", now);
			o.updatedAt = now;
			o.dirty.clear();
		}
	}

	static void fetch(ParseObject o) throws ParseException {
		synchronized (lock) {
			Map<String, Object> row = o.objectId == null ? null : table(o.className).get(o.objectId);
			if (row == null)
				throw new ParseException(ParseException.OBJECT_NOT_FOUND, "object not found for get");
			fill(o, row, new HashSet<String>());
		}
	}

	static void delete(ParseObject o) {
		synchronized (lock) {
			if (o.objectId != null)
				table(o.className).remove(o.objectId);
		}
	}

	// ---- queries

	static List<ParseObject> find(ParseQuery q, int skip, int limit) {
		// Rows are matched without reading their stored ACL, so any row of the class can be
		// returned; the Parse backend leaves out rows the current user may not read.
		synchronized (lock) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : table(q.className).values())
				if (matches(q, row))
					rows.add(row);
			rows.sort((a, b) -> {
				for (String key : q.order) {
					boolean descending = key.startsWith("-");
					String k = descending ? key.substring(1) : key;
					int c = compare(norm(a.get(k)), norm(b.get(k)));
					if (c != 0)
						return descending ? -c : c;
				}
				return 0;
			});
			List<ParseObject> found = new ArrayList<ParseObject>();
			// Any limit is honoured here, where hosted Parse capped one query at 1000 results.
			for (int i = skip; i < Math.min(rows.size(), (long) skip + limit); i++)
				found.add(toClient(q.className, rows.get(i), q.include));
			return found;
		}
	}

	private static boolean matches(ParseQuery q, Map<String, Object> row) {
		for (Object[] w : q.where) {
			Object v = row.get(w[0]);
			boolean ok;
			if (w[1].equals("eq"))
				ok = equal(v, w[2]);
			else if (w[1].equals("ne"))
				ok = !equal(v, w[2]);
			else if (w[1].equals("in")) {
				ok = false;
				for (Object item : (List<?>) w[2])
					ok |= equal(v, item);
			} else
				ok = v == null;
			if (!ok)
				return false;
		}
		if (q.or == null)
			return true;
		for (ParseQuery sub : q.or)
			if (matches(sub, row))
				return true;
		return false;
	}

	/** An array field equals a value it contains, as in Parse. */
	private static boolean equal(Object field, Object value) {
		if (field instanceof List && !(value instanceof List)) {
			for (Object item : (List<?>) field)
				if (Objects.equals(norm(item), norm(value)))
					return true;
			return false;
		}
		return Objects.equals(norm(field), norm(value));
	}

	private static Object norm(Object v) {
		if (v instanceof ParseObject)
			return new Ptr(((ParseObject) v).className, ((ParseObject) v).objectId);
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		return v;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a.getClass() == b.getClass() && a instanceof Comparable)
			return ((Comparable) a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}

	// ---- users

	static void signUp(ParseUser user) throws ParseException {
		if (user.getUsername() == null || user.getUsername().length() == 0)
			throw new ParseException(ParseException.USERNAME_MISSING, "Username cannot be missing or blank");
		if (user.password == null || user.password.length() == 0)
			throw new ParseException(ParseException.PASSWORD_MISSING, "Password cannot be missing or blank");
		if (user.objectId != null)
			throw new ParseException(ParseException.OTHER_CAUSE, "Cannot sign up a user that has already signed up.");
		synchronized (lock) {
			save(user);
			user.isNew = true;
			currentUser = user;
		}
	}

	static ParseUser logIn(String username, String password) throws ParseException {
		if (username == null || username.length() == 0)
			throw new ParseException(ParseException.USERNAME_MISSING, "username/email is required.");
		if (password == null || password.length() == 0)
			throw new ParseException(ParseException.PASSWORD_MISSING, "password is required.");
		synchronized (lock) {
			for (Map<String, Object> row : table("_User").values())
				if (username.equals(row.get("username")) && password.equals(row.get("password"))) {
					ParseUser user = (ParseUser) toClient("_User", row, new HashSet<String>());
					currentUser = user;
					return user;
				}
		}
		throw new ParseException(ParseException.OBJECT_NOT_FOUND, "invalid login parameters");
	}

	static ParseUser logInAnonymously() throws ParseException {
		ParseUser user = new ParseUser();
		Map<String, Object> authData = new HashMap<String, Object>();
		authData.put("anonymous", new HashMap<String, Object>(Map.of("id", UUID.randomUUID().toString())));
		user.put("username", newId());
		user.put("authData", authData);
		user.password = UUID.randomUUID().toString();
		synchronized (lock) {
			save(user);
			user.isNew = true;
			currentUser = user;
		}
		return user;
	}

	static void requestPasswordReset(String email) throws ParseException {
		if (email == null || email.length() == 0)
			throw new ParseException(ParseException.EMAIL_MISSING, "you must provide an email");
		synchronized (lock) {
			for (Map<String, Object> row : table("_User").values())
				if (email.equals(row.get("email"))) {
					// Nothing is sent: the reset only logs, where the backend mails a reset link
					// to this address.
					Log.i("ParseStandIn", "password reset mail to " + email);
					return;
				}
		}
		throw new ParseException(ParseException.EMAIL_NOT_FOUND, "no user found with email " + email);
	}

	// ---- files: saved bytes stay here, seed files are fetched from their url once

	static void saveFile(ParseFile file) {
		synchronized (lock) {
			file.name = UUID.randomUUID() + "-" + file.name;
			// The url points at no served file; fileData answers it from the files map, so these
			// bytes live only in this process, and load clears them on reset.
			file.url = "http://images.example.com/parsefiles/" + file.name;
			files.put(file.url, file.data);
		}
	}

	static byte[] fileData(String url) throws ParseException {
		synchronized (lock) {
			if (files.containsKey(url))
				return files.get(url);
		}
		if (url == null)
			throw new ParseException(ParseException.OTHER_CAUSE, "file has no data");
		try (InputStream in = new URL(url).openStream()) {
			byte[] data = in.readAllBytes();
			synchronized (lock) {
				files.put(url, data);
			}
			return data;
		} catch (IOException e) {
			throw new ParseException(ParseException.CONNECTION_FAILED, "i/o failure: " + e);
		}
	}
}

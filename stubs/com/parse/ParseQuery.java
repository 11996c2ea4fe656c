// Stand-in for the Parse Android SDK v1 API (in-process backend, see ParseStandIn): queries, run against the in-process store.
package com.parse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects a search (where triples, an optional list of or sub-queries, include paths, sort keys,
 * skip and limit) that ParseStandIn.find runs against the in-process store, with find, get and
 * count blocking and the *InBackground calls queuing them on ParseStandIn's worker.
 */
public class ParseQuery {
	public enum CachePolicy { IGNORE_CACHE, CACHE_ONLY, NETWORK_ONLY, CACHE_ELSE_NETWORK, NETWORK_ELSE_CACHE, CACHE_THEN_NETWORK }

	final String className;
	/** Each entry: key, operator ("eq", "ne", "in", "nex"), value. */
	final List<Object[]> where = new ArrayList<Object[]>();
	List<ParseQuery> or;
	final Set<String> include = new HashSet<String>();
	/** Keys to sort by, "-key" for descending. */
	final List<String> order = new ArrayList<String>();
	int skip = 0, limit = 100;

	public ParseQuery(String className) {
		this.className = className;
	}

	public static ParseQuery or(List<ParseQuery> queries) {
		ParseQuery query = new ParseQuery(queries.get(0).className);
		query.or = new ArrayList<ParseQuery>(queries);
		return query;
	}

	public ParseQuery whereEqualTo(String key, Object value) {
		where.add(new Object[] { key, "eq", value });
		return this;
	}

	public ParseQuery whereNotEqualTo(String key, Object value) {
		where.add(new Object[] { key, "ne", value });
		return this;
	}

	public ParseQuery whereContainedIn(String key, Collection<? extends Object> values) {
		where.add(new Object[] { key, "in", new ArrayList<Object>(values) });
		return this;
	}

	public ParseQuery whereDoesNotExist(String key) {
		where.add(new Object[] { key, "nex", null });
		return this;
	}

	public ParseQuery include(String key) {
		include.add(key);
		return this;
	}

	public ParseQuery orderByAscending(String key) {
		order.clear();
		order.add(key);
		return this;
	}

	public ParseQuery orderByDescending(String key) {
		order.clear();
		order.add("-" + key);
		return this;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** Kept for the API; every query reads the store. */
	public void setCachePolicy(CachePolicy policy) {
	}

	public List<ParseObject> find() throws ParseException {
		return ParseStandIn.find(this, skip, limit);
	}

	public void findInBackground(FindCallback callback) {
		ParseStandIn.inBackground(this::find, callback == null ? null : callback::done);
	}

	public ParseObject getFirst() throws ParseException {
		List<ParseObject> found = ParseStandIn.find(this, skip, 1);
		if (found.isEmpty())
			throw new ParseException(ParseException.OBJECT_NOT_FOUND, "no results found for query");
		return found.get(0);
	}

	public ParseObject get(String objectId) throws ParseException {
		ParseQuery query = new ParseQuery(className);
		query.include.addAll(include);
		query.whereEqualTo("objectId", objectId);
		return query.getFirst();
	}

	public void getInBackground(String objectId, GetCallback callback) {
		ParseStandIn.inBackground(() -> get(objectId), callback == null ? null : callback::done);
	}

	public int count() throws ParseException {
		return ParseStandIn.find(this, 0, Integer.MAX_VALUE).size();
	}
}

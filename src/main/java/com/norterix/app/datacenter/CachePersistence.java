/*
 * Copies a SystemCache's two-level map to SharedPreferences and reads it back. saveCache writes
 * each domain's key/value map into its own preferences file, named after the domain. It then
 * records the list of domain names as a JSON array under "keys" in the "yiguopersist" file.
 * loadCache reads that array and rebuilds one map per listed file. Both work on the live map
 * returned by getDomains, so the caller decides when they run.
 */
package com.norterix.app.datacenter;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责将内存中的缓存数据持久化以及从持久化存储中读取缓存数据到内存。
 * 
 */
public class CachePersistence {

	public final static void saveCache(Context context, SystemCache cache) {

		if (cache.getDomains().size() < 0) {
			return;
		}

		@SuppressWarnings("rawtypes")
		Iterator iterator = cache.getDomains().entrySet().iterator(); // 获得map的Iterator

		// The index file holds only the JSON list of domain names; the values live in one file per
		// domain.
		SharedPreferences sp = context.getSharedPreferences("yiguopersist", Context.MODE_PRIVATE);
		SharedPreferences.Editor speditor = sp.edit();

		JSONArray keyarray = new JSONArray();

		while (iterator.hasNext()) {
			@SuppressWarnings("rawtypes")
			Entry entry = (Entry) iterator.next();
			// Domain names go into the index in the map's iteration order.
			keyarray.put(entry.getKey());
			JSONObject keyjo = new JSONObject();
			
			ArrayMap value = (ArrayMap) entry.getValue();
			Iterator subiterator = value.entrySet().iterator(); // 获得map的Iterator
			
			// Each domain key is used as a preferences file name, so it must be a String or this
			// cast throws.
			SharedPreferences entrysp = context.getSharedPreferences((String) entry.getKey(), Context.MODE_PRIVATE);
			// Cleared first, so a key removed from the domain leaves its file too.
			SharedPreferences.Editor entryeditor = entrysp.edit().clear();
			
			while (subiterator.hasNext()) {
				Entry subentry = (Entry) subiterator.next();

				// Only six value types are written; any other value, including null, is skipped
				// and is absent after a reload. A Double is narrowed to float, so loadCache
				// returns it as a Float.
				if (subentry.getValue() instanceof Integer) {
					entryeditor.putInt((String) subentry.getKey(), (Integer) subentry.getValue());
				}
				
				if (subentry.getValue() instanceof Double) {
					entryeditor.putFloat((String) subentry.getKey(), ((Double) subentry.getValue()).floatValue());
				}
				if (subentry.getValue() instanceof Long) {
					entryeditor.putLong((String) subentry.getKey(), (Long) subentry.getValue());
				}
				if (subentry.getValue() instanceof Float) {
					entryeditor.putFloat((String) subentry.getKey(), (Float) subentry.getValue());
				}
				if (subentry.getValue() instanceof String) {
					entryeditor.putString((String) subentry.getKey(), (String) subentry.getValue());
				}
				if (subentry.getValue() instanceof Boolean) {
					entryeditor.putBoolean((String) subentry.getKey(), (Boolean) subentry.getValue());
				}
			}
			// Each domain file is committed before the index is written, so the index is rewritten
			// only after every domain's values are on disk.
			entryeditor.commit();
		}
		// The index is replaced wholesale by the current domain names; domains "a" and "b" give
		// the string ["a","b"].
		speditor.putString("keys", keyarray.toString());
		speditor.commit();
	}

	public final static void loadCache(Context context, SystemCache cache) {
		SharedPreferences sp = context.getSharedPreferences("yiguopersist", Context.MODE_PRIVATE);
		// With no stored index the default is an empty JSON array, so the loop below runs zero
		// times and the cache is left as it was.
		String keysstr = sp.getString("keys", (new JSONArray()).toString());
		if (keysstr == null) {
			return;
		}
		
		JSONArray keys;
		try {
			keys = new JSONArray(keysstr);
			int len = keys.length();
			for (int i = 0; i < len; i++) {
				String key = keys.getString(i);
				ArrayMap entry = new ArrayMap();
				
				// getAll returns the types that were stored, so a domain reloads with Integer,
				// Long, Float, String and Boolean values.
				SharedPreferences entrysp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
				Map<String, ?> data = entrysp.getAll();
				
				if (data != null&&data.size()>0) {
					entry.putAll(data);
				}
				
				// A listed domain replaces any same-named map already in the cache, and domains
				// not in the index stay untouched. A listed name whose file is empty still gets an
				// empty map.
				cache.getDomains().put(key, entry);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed index empties the whole cache, including domains already added by
			// earlier loop passes.
			cache.getDomains().clear();

		}

	}
}

/*
 * Writes a SystemCache's domains to SharedPreferences and reads them back. Each domain goes into
 * its own preferences file named after the domain, and the domain names are stored as a JSON array
 * under "keys" in the yiguopersist file. restore rebuilds one ArrayMap per listed name from its
 * file.
 */
package com.norterix.app.datacenter;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.Map;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemCachePersister {

	// 物理存储
	public static final void save(Context c, SystemCache cache) {
		if (cache.getDomains().size() >= 0) {

			Iterator<Map.Entry<String, ArrayMap<String, Object>>> iterator = cache.getDomains().entrySet().iterator();
			SharedPreferences settings = c.getSharedPreferences("yiguopersist", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			JSONArray jsonArray = new JSONArray();
			while (iterator.hasNext()) {
				Map.Entry<String, ArrayMap<String, Object>> entry = iterator.next();
				jsonArray.put(entry.getKey());
				JSONObject object = new JSONObject();
				Iterator<Map.Entry<String, Object>> entries = entry.getValue().entrySet().iterator();
				SharedPreferences settings2 = c.getSharedPreferences(entry.getKey(), Context.MODE_PRIVATE);
				// Cleared first, so a key removed from the domain leaves its file too.
				SharedPreferences.Editor editor2 = settings2.edit().clear();
				while (entries.hasNext()) {
					Map.Entry<String, Object> item = entries.next();
					// Only Integer, Double, Long, Float, String and Boolean values are written;
					// values of any other type are skipped without notice. A Double is narrowed to
					// float, so restore returns it as a Float.
					if (item.getValue() instanceof Integer) {
						editor2.putInt(item.getKey(), (Integer) item.getValue());
					}
					if (item.getValue() instanceof Double) {
						editor2.putFloat(item.getKey(), ((Double) item.getValue()).floatValue());
					}
					if (item.getValue() instanceof Long) {
						editor2.putLong(item.getKey(), (Long) item.getValue());
					}
					if (item.getValue() instanceof Float) {
						editor2.putFloat(item.getKey(), (Float) item.getValue());
					}
					if (item.getValue() instanceof String) {
						editor2.putString(item.getKey(), (String) item.getValue());
					}
					if (item.getValue() instanceof Boolean) {
						editor2.putBoolean(item.getKey(), (Boolean) item.getValue());
					}
				}
				editor2.commit();
			}
			// The name list is written after all domain files. A domain no longer in the cache
			// drops out of the list, but its file stays on disk.
			editor.putString("keys", jsonArray.toString());
			editor.commit();
		}
	}

	public static final void restore(Context c, SystemCache cache) {
		// Throws an AssertionFailedError when the cache has no domain map.
		Assert.assertNotNull(cache.getDomains());
		SharedPreferences settings = c.getSharedPreferences("yiguopersist", Context.MODE_PRIVATE);
		// When nothing was saved, the default empty array yields no domains.
		String str = settings.getString("keys", new JSONArray().toString());
		if (str != null) {
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(str);
				for (int index = 0, length = jsonArray.length(); index < length; index++) {
					String key = jsonArray.getString(index);
					ArrayMap<String, Object> entries = new ArrayMap<String, Object>();
					SharedPreferences settings2 = c.getSharedPreferences(key, Context.MODE_PRIVATE);
					Map<String, ?> result = settings2.getAll();
					if (result != null && result.size() > 0) {
						entries.putAll(result);
					}
					// Replaces any existing map for the same name, and a name whose file is empty
					// still gets an empty map.
					cache.getDomains().put(key, entries);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed list clears every domain, including ones restored earlier in this
				// loop and ones present before the call.
				cache.getDomains().clear();
			}
		}
	}
}

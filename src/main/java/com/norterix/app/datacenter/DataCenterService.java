/*
 * Bound service that holds one SystemCache in memory and shares it with clients through the
 * ISystemCacheManager binder. onCreate fills the cache from SharedPreferences via
 * CachePersistence. Clients read it with getCache or containsEntry and replace it with setCache,
 * which saves at once. onDestroy and onLowMemory save it again.
 */
package com.norterix.app.datacenter;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class DataCenterService extends Service {

	
	
	/**
	 * Shared by the binder methods and the lifecycle callbacks; setCache swaps the reference
	 * rather than editing the old object.
	 */
	SystemCache cache = null;

	public DataCenterService() {
		// Created here so that loadCache in onCreate has a map to fill.
		cache = new SystemCache();
	}

	private final ISystemCacheManager.Stub binder = new ISystemCacheManager.Stub() {

		@Override
		public SystemCache getCache() {
			return cache;
		}

		@Override
		public boolean containsEntry(String domain, String key) {
			if (cache == null) {
				return false;
			}

			if (cache.containsEntry(domain, key)) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void setCache(SystemCache _cache) {
			Log.d("NorterixDataCenter", "Synchronized:" + _cache.toString());
			// The incoming cache replaces the whole in-memory one, so domains the client left out
			// disappear from memory and from the saved index.
			cache = _cache;

			try {
				// 保存数据
				CachePersistence.saveCache(getApplicationContext(), cache);
			} catch (Exception e) {
				throw new RuntimeException();
			}

		}

	};

	@Override
	public void onCreate() {
		super.onCreate();

		Boolean isServiceRunning = isServiceRunning(this);

		// Runs before any client can bind, so the first getCache already sees the persisted data.
		CachePersistence.loadCache(this, cache);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		try {
			// Saved before super.onDestroy while the context can still open SharedPreferences.
			CachePersistence.saveCache(this, cache);
		} catch (Exception e) {
			throw new RuntimeException();
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		try {
			CachePersistence.saveCache(this, cache);
		} catch (Exception e) {
			throw new RuntimeException();
		}
		super.onLowMemory();
	}

	public static boolean isServiceRunning(Context mContext) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(40); // MAX servicecount
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// Matched by the fully qualified class name, so moving or renaming this class means
			// changing this string too.
			if (serviceList.get(i).service.getClassName().toString().equals(
					"com.norterix.app.datacenter.DataCenterService")) {// 要检查的服务名
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}

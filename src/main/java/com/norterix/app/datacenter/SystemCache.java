/*
 * Parcelable holder for a map from domain names to key/value maps, passed whole across the binder
 * and persisted by CachePersistence. writeToParcel frames each domain as a start marker, its name,
 * a Bundle of its values and an end marker, all between two empty strings. The Parcel constructor
 * scans strings until the parcel is exhausted and builds a domain each time it meets the start
 * marker.
 */
package com.norterix.app.datacenter;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class SystemCache implements  Parcelable{
	
	/**
	 * Callers change this map directly through getDomains.
	 */
	private ArrayMap<String, ArrayMap<String, Object>> domains = new ArrayMap<String, ArrayMap<String, Object>>();

	public SystemCache() {
	}
	public SystemCache(Parcel in){
		// Reads until no data is left, so a SystemCache must be the last item in its parcel. For
		// example, "", "@domain:start#", "user", Bundle{id=5}, "@domain:end#", "" yields one
		// domain "user" that maps id to 5. The empty strings and the end marker match nothing and
		// are skipped.
		while (in.dataAvail()>0) {
			String labelStr =
					in.readString();
			if (labelStr.equals("@domain:start#")) {
				String keyIndex =
						in.readString();
				
					ArrayMap<String, Object> entry = new ArrayMap<String, Object>();
					
	 
					// Values come back with the types the Bundle stored, so a Double stays a
					// Double here.
					Bundle in1 = in.readBundle(getClass().getClassLoader());
					Set<String> keySet = in1.keySet();
					for (String string : keySet) {
						entry.put(string, in1.get(string));
					}
					
					domains.put(keyIndex, entry);
			}
			
		}
		  
		
		
		

	}
	@Override
	public int describeContents() {
		return domains.size();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString("");
		if(domains!=null&&domains.size()>0)
		{
			Iterator<Entry<String, ArrayMap<String, Object>>> iterator = domains.entrySet().iterator();
			while (iterator.hasNext()) {
				dest.writeString("@domain:start#");
				Entry<String, ArrayMap<String, Object>> next = iterator.next();
				dest.writeString(next.getKey());
				Iterator<Entry<String, Object>> iterator1 = next.getValue().entrySet().iterator();
				Bundle bundle=new Bundle();
				while (iterator1.hasNext()) {
					Entry<String, Object> entry= iterator1.next();
					String key=entry.getKey();
					Object value=entry.getValue();
					// Only these six types go into the Bundle; other values, including null, are
					// left out and missing on the receiving side.
					if (value instanceof Integer) {
						bundle.putInt(key,(int) value);
					} else if (value instanceof Long){
						bundle.putLong(key,(Long) value);
					}else if (value instanceof Boolean){
						bundle.putBoolean(key,(Boolean) value);
					}else if (value instanceof Float){
						bundle.putFloat(key,(Float) value);
					}else if (value instanceof Double){
						bundle.putDouble(key,(Double) value);
					}else if (value instanceof String){
						bundle.putString(key,(String) value);
					}	
					
				}
				dest.writeBundle(bundle);
				
			dest.writeString("@domain:end#");
			}
			
			
		}
		dest.writeString("");
	}
	/**
	 * Returns the live raw-typed map, so changes callers make alter this cache, and casts of its
	 * entries are unchecked.
	 */
	public ArrayMap getDomains() {
		return domains;
	}

	@Override
	public String toString() {
		return domains.toString();
	}
	
	public boolean containsEntry(String domain, String key)
	{
		if (domains == null) {
			return false;
		}

		// A key counts as present even when its value is null, as long as the domain's map exists.
		if (domains.containsKey(domain) && domains.get(domain) != null)
		{
			if (domains.get(domain).containsKey(key)) {
				return true;
			}
		}

		return false;
	}
	
	public static final Parcelable.Creator<SystemCache> CREATOR = new Parcelable.Creator() {
		public SystemCache parseSystemCache(Parcel in) {
			return new SystemCache(in);
		}

		public SystemCache[] newSystemCacheArray(int size) {
			return new SystemCache[size];
		} 

		@Override
		public Object[] newArray(int size) {
			return newSystemCacheArray(size);
		}

		@Override
		public  Object createFromParcel(Parcel in) {
			// Delegates to the Parcel constructor, which consumes the rest of the parcel.
			return parseSystemCache(in);
		}
	};
	
}

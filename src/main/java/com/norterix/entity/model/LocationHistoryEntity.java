/*
 * Keeps a short history of delivery locations in SharedPreferences, stored as Gson JSON under one
 * key. readHistory loads the history. storeHistory drops any older entry with the same district
 * and city, trims the list to three, puts the new location at the front and writes the result
 * back. remove does the matching, and clearLocationHistory deletes the stored key.
 */
package com.norterix.entity.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

public class LocationHistoryEntity {

    ArrayList<LocationEntity> sites;

    public ArrayList<LocationEntity> getSites() {
        return sites;
    }

    public void setSites(ArrayList<LocationEntity> sites) {
        this.sites = sites;
    }

    /**
     * 读取历史配送地址
     */
    public static LocationHistoryEntity readHistory(Context context) {

        // This fresh object is returned when nothing is stored, when the stored string is empty,
        // or when parsing throws IOException. In those cases the caller gets an object whose sites
        // list is null.
        LocationHistoryEntity history = new LocationHistoryEntity();
        SharedPreferences shared = context.getSharedPreferences("global_location_history", Context.MODE_PRIVATE);
        if (shared.contains("local_store")) {
            String siteStr = shared.getString("local_store", null);
            if (!TextUtils.isEmpty(siteStr)) {
                Gson gson = new Gson();
                try {
                    history = gson.getAdapter(LocationHistoryEntity.class).fromJson(siteStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return history;
    }

    /**
     * 存储历史配送地址，最多保留三条，最新的在最前
     */
    public static void storeHistory(Context context, LocationEntity location, LocationHistoryEntity history) {
        // A null location stores nothing. Otherwise the given history is changed in place and then
        // saved.
        if (location == null) return;
        if (history == null) history = new LocationHistoryEntity();
        if (history.getSites() == null) history.setSites(new ArrayList<>());
        remove(location, history);
        // Example: sites are A, B, C and a new D matches none of them. Size is 3, so C at index 2
        // is dropped and D goes first, giving D, A, B. If D had matched B instead, remove leaves
        // A, C and the result is D, A, C.
        if (history.getSites().size() == 3) history.getSites().remove(2);
        history.getSites().add(0, location);
        Gson gson = new Gson();
        String json = gson.toJson(history);
        // commit writes synchronously on the calling thread. The stored JSON holds a "sites" array
        // because Gson uses the field name as the key.
        context.getSharedPreferences("global_location_history", Context.MODE_PRIVATE).edit().putString("local_store", json).commit();
    }

    /**
     * 移除与传入地址区县及城市都相同的历史条目
     */
    public static void remove(LocationEntity el, LocationHistoryEntity lhe) {
        // Requires a non-null el and a history whose sites list is non-null, as storeHistory
        // provides. Only the first entry whose district and city ids both equal el's is removed. A
        // stored entry with a null district or city id never matches.
        int index = -1;
        int count = 0;
        for (LocationEntity locationEntity : lhe.getSites()) {
            if (locationEntity.getDistrictId() != null && locationEntity.getDistrictId().equals(el.getDistrictId())) {
                if (locationEntity.getCityId() != null && locationEntity.getCityId().equals(el.getCityId())) {
                    index = count;
                    break;
                }
            }
            count++;
        }
        if (index != -1) lhe.getSites().remove(index);
    }

    /**
     * 清空配送地址缓存
     */
    public static void clearLocationHistory(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_location_history", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("local_store")) {
            sharedPreferences.edit().remove("local_store").commit();
        }
    }
}

/*
 * Holds a shared static map of instances keyed by string, plus one shared "HH:mm:ss" time
 * formatter.
 */
package com.norterix.net.web;

import java.text.SimpleDateFormat;

public class CacheHelper {
  public static androidx.collection.ArrayMap<String, CacheHelper> instances = new androidx.collection.ArrayMap<>();

  final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

  public static void logEvent(String event, String category, String action) {
  }
}

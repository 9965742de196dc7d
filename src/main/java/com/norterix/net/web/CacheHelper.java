package com.norterix.net.web;

import java.text.SimpleDateFormat;

public class CacheHelper {
  /**
   * Static, so one map is shared by every caller in the process.
   */
  public static androidx.b.a_2<String, CacheHelper> instances = new androidx.b.a_2<>();

  final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

  public static void logEvent(String event, String category, String action) {
  }
}

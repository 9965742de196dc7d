/*
 * Tells whether the caller runs on the main thread by comparing its Looper with the main Looper.
 */
package com.norterix.net.ehttp;

import android.os.Looper;

public class ThreadUtils {
  public static boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static boolean isNotMainThread() {
    return !isMainThread();
  }
}

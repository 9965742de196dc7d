/*
 * Headless framework fragment that holds a host Activity's RequestTracker, set by
 * RequestManagerRetriever: pausing cancels its "onPause"-tagged requests, destroying cancels all
 * of them, and nothing happens while the tracker is null.
 */
package com.norterix.net.ehttp;

import android.app.Fragment;

public class EHttpRequestMangerFragment extends Fragment {
  private RequestTracker requestManager;

  public RequestTracker getRequestManager() {
    return requestManager;
  }

  public void setRequestManager(RequestTracker requestManager) {
    this.requestManager = requestManager;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (requestManager != null) {
      requestManager.cancelAll();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (requestManager != null) {
      requestManager.cancelPaused();
    }
  }
}

/*
 * Headless androidx fragment holding the RequestTracker for a FragmentActivity or a parent
 * fragment: pausing cancels "onPause"-tagged requests, destroying cancels them all, and a null
 * tracker does nothing.
 */
package com.norterix.net.ehttp;

import androidx.fragment.app.Fragment;

public class SupportRequestManagerFragment extends Fragment {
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

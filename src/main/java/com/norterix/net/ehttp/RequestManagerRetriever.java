/*
 * Maps a host (Context, Activity, FragmentActivity or Fragment) to a RequestTracker stored in a
 * headless fragment added under a fixed tag. That fragment's onPause and onDestroy cancel the
 * tracked requests. Lookups only resolve on the main thread; other threads, Application contexts
 * and destroyed activities get null, which leaves requests untracked. A single shared instance
 * serves all callers, and each host gets one fragment and one tracker, reused on later calls.
 */
package com.norterix.net.ehttp;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.common.internal.Preconditions;

public class RequestManagerRetriever {

  private static final RequestManagerRetriever sInstance = new RequestManagerRetriever();

  public static RequestManagerRetriever getInstance(){
    return sInstance;
  }

  /**
   * Wrappers are peeled with getBaseContext until an Activity is reached. Example: a
   * ContextWrapper around a FragmentActivity resolves to that activity's support tracker, while a
   * plain non-Activity, non-wrapper Context ends in null.
   */
  public RequestTracker get(Context context) {
    if (context == null) {
      throw new IllegalArgumentException(
          "You cannot start a load on a null Context");
    } else if (ThreadUtils.isMainThread() && !(context instanceof Application)) {
      if (context instanceof FragmentActivity) {
        return get((FragmentActivity) context);
      } else if (context instanceof Activity) {
        return get((Activity) context);
      } else if (context instanceof ContextWrapper) {
        return get(((ContextWrapper) context)
            .getBaseContext());
      }
    }
    return noManager();
  }

  public RequestTracker get(Activity activity) {
    // Off the main thread this always ends in null, because get(Context) resolves only on the main
    // thread.
    if (ThreadUtils.isNotMainThread()) {
      return get((activity).getApplicationContext());
    } else {
      // A destroyed activity cannot take a new fragment, so null is returned and the request goes
      // untracked.
      if(activity.isDestroyed()){
        Log.e("9527", "activity.isDestroyed");
        return null;
      }
      return getActivityManager((activity));
    }
  }

  public RequestTracker get(FragmentActivity activity) {
    if (ThreadUtils.isNotMainThread()) {
      return get((activity).getApplicationContext());
    } else {
      if(activity.isDestroyed()){
        Log.e("9527", "activity.isDestroyed");
        return null;
      }
      return getSupportManager(activity);
    }
  }

  public RequestTracker get(Fragment fragment) {
    // Throws NullPointerException when the fragment is not attached to an activity.
    Preconditions.checkNotNull(fragment.getActivity(), "You cannot start a load on a fragment before it is " +
        "attached or after it is destroyed");
    if (ThreadUtils.isNotMainThread()) {
      return get(fragment.getActivity().getApplicationContext());
    } else {
      // The child fragment manager ties the tracker to this fragment rather than to its activity.
      return getChildManager(fragment);
    }
  }

  /**
   * Gets or creates the tracker: the first call stores a new one in the fragment, and later calls
   * return the same one.
   */
  private RequestTracker getActivityManager(
      Activity activity) {
     EHttpRequestMangerFragment current =
        getRequestFragment(activity.getFragmentManager());
    RequestTracker requestManager = current.getRequestManager();
    if(requestManager == null){
      requestManager = new RequestTracker();
      current.setRequestManager(requestManager);
    }
    return requestManager;
  }

  private RequestTracker getSupportManager(FragmentActivity activity) {
    SupportRequestManagerFragment current =
        getSupportRequestFragment(activity.getSupportFragmentManager());
    RequestTracker requestManager = current.getRequestManager();
    if(requestManager == null){
      requestManager = new RequestTracker();
      current.setRequestManager(requestManager);
    }
    return requestManager;
  }

  private RequestTracker getChildManager(Fragment fragment) {
    SupportRequestManagerFragment current =
        getSupportRequestFragment(fragment.getChildFragmentManager());
    RequestTracker requestManager = current.getRequestManager();
    if(requestManager == null){
      requestManager = new RequestTracker();
      current.setRequestManager(requestManager);
    }
    return requestManager;
  }

  /**
   * The fragment is looked up by a fixed tag and added when missing; commitAllowingStateLoss lets
   * the add go through even after the host has saved its state.
   */
  private EHttpRequestMangerFragment getRequestFragment(FragmentManager fm) {
    EHttpRequestMangerFragment fragment = (EHttpRequestMangerFragment) fm
        .findFragmentByTag("com.norterix.app.ehttp.manager");
    if (fragment == null) {
      fragment = new EHttpRequestMangerFragment();
      fm.beginTransaction().add(fragment, "com.norterix.app.ehttp.manager")
          .commitAllowingStateLoss();
    }
    return fragment;
  }

  private SupportRequestManagerFragment getSupportRequestFragment(androidx.fragment.app.FragmentManager fm) {
    // Same tag as the framework version, but this lookup runs in the androidx manager, so the two
    // do not clash.
    SupportRequestManagerFragment fragment = (SupportRequestManagerFragment) fm.findFragmentByTag("com.norterix.app.ehttp.manager");
    if (fragment == null) {
      fragment = new SupportRequestManagerFragment();
      fm.beginTransaction().add(fragment, "com.norterix.app.ehttp.manager")
          .commitAllowingStateLoss();
    }
    return fragment;
  }

  /**
   * A null tracker is accepted by RequestBuilder, which then just skips registration.
   */
  private RequestTracker noManager() {
    return null;
  }
}

/*
 * Records the tags of one host's in-flight requests, fed by RequestBuilder through
 * RequestListener. The host fragment calls cancelPaused on pause, cancelling only "onPause" tags,
 * and cancelAll on destroy, cancelling every tag through OkHttpUtils. A response or error removes
 * its tag again.
 */
package com.norterix.net.ehttp;

import com.norterix.utils.TimeLogger;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class RequestTracker implements RequestListener {

  /**
   * Created lazily, and set back to null after cancelAll.
   */
  private ArrayList<String> tags;

  @Override
  public void onRequestAdded(String tag) {
    if (tags == null) {
      tags = new ArrayList<>();
    }
    tags.add(tag);
      TimeLogger.logTagged("EHttpRequestManger",tag+"被添加");
  }

  @Override
  public void onRequestRemoved(String tag) {
    if(tags != null){
      // Removes one matching entry; unknown tags and calls before any add are ignored.
      tags.remove(tag);
    }
  }

  public void cancelAll() {
      TimeLogger.logTagged("EHttpRequestManger", ""+tags);
    if (tags != null) {
      for (String tag : tags) {
        OkHttpUtils.getInstance().cancelTag(tag);
          TimeLogger.logTagged("EHttpRequestManger",tag+"被取消");
      }
      // Nulling the list makes the next onRequestAdded start a fresh one.
      tags.clear();
      tags = null;
    }
  }

  /**
   * Cancels and forgets only tags starting with "onPause"; other tags are kept.
   */
  public void cancelPaused() {
    if (tags != null) {
      Iterator<String> it = tags.iterator();
      while (it.hasNext()) {
        String tag = it.next();
        if(tag.startsWith("onPause")){
          OkHttpUtils.getInstance().cancelTag(tag);
            TimeLogger.logTagged("EHttpRequestManger",tag+"被取消");
          it.remove();
        }
      }
    }
  }
}

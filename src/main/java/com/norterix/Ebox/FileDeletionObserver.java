/*
 * Watches a path and, on the first CLOSE_WRITE event, sends message 3 to the handler and stops
 * watching, so it reports at most once.
 */
package com.norterix.Ebox;

import android.os.FileObserver;
import android.os.Handler;

public class FileDeletionObserver extends FileObserver {
  private Handler handler;

  public FileDeletionObserver(String path, int eventMask,Handler handler) {
    super(path, eventMask);
    this.handler = handler;
  }

  @Override
  public void onEvent(int eventType, String path) {
    if(eventType == FileObserver.CLOSE_WRITE){
      handler.sendEmptyMessage(3);
      stopWatching();
    }
  }
}

/*
 * Calls the listener given at construction whenever a broadcast carries the main-news-updated
 * action; other actions and a null listener are ignored.
 */
package com.norterix.app.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MsgUpdatedReceiver extends BroadcastReceiver {
    public MsgUpdatedReceiver(MsgUpdatedListener mListener){
        this.listener=mListener;
    }
    MsgUpdatedListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.norterix.app.action.ACTION_MAINNEWS_UPDATED".equals(action)) {
            if(listener!=null){
                listener.onMessageUpdated();
            }
        }
    }

    /**
     * Implemented by the code that creates the receiver; its single method is called from
     * onReceive.
     */
    public interface MsgUpdatedListener{
        void onMessageUpdated();
    }
}

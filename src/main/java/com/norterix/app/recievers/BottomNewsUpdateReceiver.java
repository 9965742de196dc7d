/*
 * Calls refreshNewsBadge on the MainActivity passed in for every broadcast it receives, without
 * checking the action. Exceptions from the refresh are caught and printed, so none escape
 * onReceive.
 */
package com.norterix.app.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norterix.app.activity.MainActivity;

/**
 * 收到新消息之后刷新底部消息徽章
 */
public class BottomNewsUpdateReceiver extends BroadcastReceiver {
    MainActivity mainActivity;
    public BottomNewsUpdateReceiver(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!Thread.interrupted() && mainActivity != null) {
                mainActivity.refreshNewsBadge();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}

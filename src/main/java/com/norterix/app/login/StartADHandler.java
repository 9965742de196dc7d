/*
 * Forwards each message's what value to the UIStartAD's skip countdown, unless the handling
 * thread's interrupt flag was set, which the check also clears.
 */
package com.norterix.app.login;

import android.os.Handler;
import android.os.Message;

class StartADHandler extends Handler {
    UIStartAD startAD;
    public StartADHandler(UIStartAD ad){
        startAD=ad;
    }
    //更新UI
    @Override
    public void handleMessage(Message msg) {
        //需要判断线程是否中断
        if (!Thread.interrupted()) {
            startAD.updateSkipCountdown(msg.what);
        }
    }
}

/*
 * Lets a screen hand its work to an optional BaseCouponPage. If a processor is set, each lifecycle
 * callback and each async-task callback goes to it as well as to the BaseUI superclass. On create
 * and resume the processor runs after super; on pause, on destroy and in every task callback it
 * runs first. $ and getElementById are the same typed findViewById shortcut.
 */
package com.norterix.app.base;

import android.os.Bundle;
import android.view.View;

import com.norterix.app.coupon.base.BaseCouponPage;

import java.io.UnsupportedEncodingException;

public abstract class BaseActivity extends BaseUI {

    /**
     * Call this before onCreate if the processor should get onCreate; a processor set later only
     * sees the callbacks that follow.
     */
    public void setProcessor(BaseCouponPage processor) {
        this.processor = processor;
    }

    private BaseCouponPage processor;

    /**
     * The cast is unchecked, so a view that does not match the caller's declared type throws
     * ClassCastException where the result is assigned, not here.
     */
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public <T extends View> T getElementById(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(processor != null){
            processor.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(processor != null){
            processor.onResume();
        }
    }

    @Override
    public void onPause() {
        if(processor != null){
            processor.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(processor != null){
            processor.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        if(processor != null){
            processor.onCommand(apiFuncName, params);
        }
        super.onAsyncTaskStart(apiFuncName, params);
    }

    @Override
    public Object onAsyncTaskInBackground(String apiFuncName, Object[] params) throws UnsupportedEncodingException {
        if(processor != null){
            // The value from invoke is not returned; the task result is whatever the superclass
            // gives.
            processor.invoke(apiFuncName, params);
        }
        return super.onAsyncTaskInBackground(apiFuncName, params);
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object ret) {
        if(processor != null){
            processor.onEvent(taskKey, apiFuncName, params, ret);
        }
        super.onAsyncTaskEnd(taskKey, apiFuncName, params, ret);
    }

    @Override
    public void onAsyncTaskCancelled(String taskKey) {
        if(processor != null){
            processor.onMessage(taskKey);
        }
        super.onAsyncTaskCancelled(taskKey);
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception ex) {
        if(processor != null){
            processor.onError(taskKey, apiFuncName, ex);
        }
        super.onAsyncTaskError(taskKey, apiFuncName, ex);
    }
}

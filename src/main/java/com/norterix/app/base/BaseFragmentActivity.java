/*
 * Adds the same optional BaseCouponPage delegation to BaseFragmentUI activities. When a processor
 * is set, every lifecycle and async-task callback goes to it as well as to the BaseFragmentUI
 * handling. The processor hears onCreate and onResume after super, and pause, destroy and all task
 * callbacks before super. On pause it therefore runs while the app-to-back receiver is still
 * registered.
 */
package com.norterix.app.base;

import android.os.Bundle;
import android.view.View;

import com.norterix.app.coupon.base.BaseCouponPage;

import java.io.UnsupportedEncodingException;

/**
 * 所有 fragmentActivity的基类，里面涵盖了通用方法，子类可以继承。
 */
public abstract class BaseFragmentActivity extends BaseFragmentUI {

    /**
     * Set this before onCreate, otherwise the processor misses its onCreate call.
     */
    public void setProcessor(BaseCouponPage processor) {
        this.processor = processor;
    }

    private BaseCouponPage processor;

    /**
     * The generic cast is unchecked; a wrong declared type throws ClassCastException at the
     * caller's assignment.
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
            // invoke's value is dropped and BaseFragmentUI returns null, so every background
            // result reaching onAsyncTaskEnd is null unless a subclass overrides this.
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
            // The processor sees the error before BaseFragmentUI dismisses waitDialog and shows
            // the toast.
            processor.onError(taskKey, apiFuncName, ex);
        }
        super.onAsyncTaskError(taskKey, apiFuncName, ex);
    }
}

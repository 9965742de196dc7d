/*
 * Shows a toast by adding the platform toast's view straight to WindowManager and removes it after
 * a Timer delay. Calling show while one is visible updates its text and restarts the countdown
 * instead of queuing a second toast. Static fields share the visible view, toast, timer and
 * handler across instances. The timer fires on its own thread and posts to the handler, which runs
 * hide on the handler's thread. When the platform toast has no view, show falls back to
 * Toast.show.
 */
package com.norterix.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过WindowManager实现全局的Toast消息提示
 */
public class ToastHelper2 {
    private Toast toast;

    private WindowManager windowManager;

    private CharSequence message;

    private static View toastView;

    private WindowManager.LayoutParams layoutParams;

    private Long duration = 2000L;

    private static Toast currentToast;

    private static Timer timer;

    private static Handler handler;

    // 私有构造函数，外部不能生成
    private ToastHelper2(Context context, CharSequence cs, int duration) {
        // With a null context every field stays unset, so a later show only reaches the catch.
        if (context == null) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        message = cs;
        // 0 maps to 2000 ms and 1 to 3500 ms. Any other value keeps 2000 ms for the timer while
        // the platform toast uses LENGTH_SHORT.
        if (duration == 0) {
            this.duration = 2000L;
        } else if (duration == 1) {
            this.duration = 3500L;
        }

        // A new platform toast and view are built only when none is showing. Otherwise this
        // instance keeps a null toast and show updates the one already on screen.
        if (currentToast == null) {
            // Android系统Toast使用
            toast = Toast.makeText(context, cs, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toastView = toast.getView();
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // -1 requests no window animation.
            layoutParams.windowAnimations = -1;
            layoutParams.setTitle("EToast2");
            layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // With bottom gravity, y is an offset of 200 pixels up from the bottom edge.
            layoutParams.y = 200;
        }

        if (handler == null) {
            // Created once, on the thread that builds the first instance, and bound to that
            // thread's Looper. Every message, whatever its content, triggers hide.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    hide();
                }
            };
        }
    }

    /**
     * 创建一个自定义的Toast2消息对象
     *
     * @param context  上下文环境
     * @param text     Toast的文字消息
     * @param duration 消息显示的持续时间，0为短暂显示，1为较长时间显示
     * @return 返回一个自定义的ToastHelper2消息对象
     */
    public static ToastHelper2 create(Context context, CharSequence text, int duration) {
        return new ToastHelper2(context, text, duration);
    }

    /**
     * 根据资源信息创建一个自定义的ToastHelper2消息对象
     *
     * @param context    上下文环境
     * @param resourceId 资源ID，例如："R.string.hello_world"
     * @param duration   消息显示的持续时间，0为短暂显示，1为较长时间显示
     * @return 返回一个自定义的ToastHelper2消息对象
     */
    public static ToastHelper2 createFromResource(Context context, int resourceId, int duration) {
        return create(context, context.getText(resourceId).toString(), duration);
    }

    /**
     * 显示消息
     */
    public void show() {
        try {
            // A text toast has no view from target SDK 30 on: the platform shows its text itself.
            if (toastView == null) {
                toast.show();
                return;
            }
            if (currentToast == null) {
                windowManager.addView(toastView, layoutParams);
                currentToast = toast;
            } else {
                // A second show while visible cancels the old countdown and starts a new one with
                // this call's duration. For example, a show at 0 ms followed by a long show at
                // 1500 ms hides at 5000 ms.
                timer.cancel();
                currentToast.setText(message);
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            }, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏消息，马上让消息消失
     */
    public void hide() {
        try {
            // removeView throws IllegalArgumentException when the view is not attached, and that
            // case is ignored.
            windowManager.removeView(toastView);
        } catch (IllegalArgumentException e) {

        }
        if (timer != null) {
            timer.cancel();
        }
        if (currentToast != null) {
            currentToast.cancel();
        }
        // Clearing the statics lets the next create build a fresh toast, view and handler.
        timer = null;
        toast = null;
        currentToast = null;
        toastView = null;
        handler = null;
    }

}

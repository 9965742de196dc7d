package com.norterix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

/**
 * The app's toast. show() shows a system toast; show2() does so too when the app may post
 * notifications, and otherwise (system toasts are then hidden on some devices) shows the text
 * through the window-based ToastHelper2. Both may be called from any thread.
 */
public class SafeToast {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final CharSequence text;
    private final int duration;

    private SafeToast(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public static SafeToast makeText(Context context, CharSequence text, int duration) {
        return new SafeToast(context, text, duration);
    }

    public static SafeToast makeText(Context context, int resId, int duration) {
        return new SafeToast(context, context == null ? "" : context.getText(resId), duration);
    }

    /** Shows the text as a short toast. */
    public static void show(Context context, CharSequence text) {
        makeText(context, text, Toast.LENGTH_SHORT).show2();
    }

    public static void show(CharSequence text, Context context) {
        show(context, text);
    }

    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    public void show2() {
        if (context == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    Toast.makeText(context, text, duration).show();
                } else {
                    ToastHelper2.create(context, text,
                            duration == Toast.LENGTH_LONG ? 1 : 0).show();
                }
            }
        });
    }

    private void runOnMain(Runnable action) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}

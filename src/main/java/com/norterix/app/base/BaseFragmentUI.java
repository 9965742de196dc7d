/*
 * Base FragmentActivity that sets up the window, analytics, push and a broadcast receiver, and
 * gives subclasses toasts, navigation, async tasks and keyboard dismissal. onCreate makes the
 * status bar translucent with dark icons and starts push. onResume and onPause pair the analytics
 * calls with registering and unregistering the Session's app-to-back receiver. getResources is
 * overridden, so every resource lookup, the toast helpers' included, uses a default Configuration.
 * dispatchTouchEvent asks two override hooks when to hide the soft keyboard.
 */
package com.norterix.app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renteno.async.AsyncTaskCallback;
import com.renteno.async.AsyncTaskManager;
import com.norterix.EPlus.UserLogCollector;
import com.norterix.app.R;
import com.norterix.entity.Errors;
import com.norterix.entity.Session;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.KeyboardUtils;
import com.norterix.utils.SafeToast;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.SocketException;

public abstract class BaseFragmentUI extends FragmentActivity implements AsyncTaskCallback {
    /**
     * Set to this in onCreate; the toast helpers and the error handling use it, so they only work
     * after onCreate.
     */
    protected Activity mActivity;
    public String TAG = "";
    private AsyncTaskManager _taskManager;
    /**
     * Subclasses may show a dialog here; onAsyncTaskError dismisses it and clears the field.
     */
    protected ProgressDialog waitDialog;//进度条

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutResId();
        mActivity = this;
        //设置沉浸式
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        // The guard skips the styling while the content frame has no child yet, as when no layout
        // has been set by this point.
        View content = parent.getChildAt(0);
        if (content != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            content.setFitsSystemWindows(true);
            content.setBackgroundResource(R.drawable.shape_actionbar_bg);
        }
        try {
            // Each window tweak has its own try, so a failure in one does not stop the rest of
            // onCreate; exceptions are dropped silently.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Window window = getWindow();
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Both vendor helpers run on every device; where the vendor classes or fields are
                // missing, the reflection throws inside each helper's own catch.
                setMiuiStatusBarDarkMode(mActivity, true);
                setMeizuStatusBarDarkIcon(mActivity, true);
            }
        } catch (Exception e) {}
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }

    /**
     * 设置状态栏深色模式（MIUI）
     *
     * @param activity 需要设置的 activity
     * @param darkmode 是否使用深色模式
     */
    public void setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // From API 23 the platform flag is used instead. It gives dark status-bar icons whatever
        // darkmode is, acts on this activity's window rather than the argument's, and replaces any
        // system UI visibility flags already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The flag is a static field, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags(value, mask) with mask darkModeFlag touches only that bit:
                // darkmode true sets it and false clears it.
                extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 修改魅族状态栏图标颜色
     *
     * @param activity 需要设置的 activity
     * @param dark     是否使用深色图标
     */
    public void setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Example: with meizuFlags 0b0100 and bit 0b0001, dark gives 0b0101 and light
                    // leaves 0b0100; no other bit is touched.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the params back through setAttributes makes the window apply the changed
                // flags.
                activity.getWindow().setAttributes(lp);
            } catch (Exception e) {
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The receiver listens for ACTION_CLOSE_SYSTEM_DIALOGS, which is sent for example when
        // Home is pressed. It is registered here and unregistered in onPause, so overrides of
        // either must call super to keep the pair balanced. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        UserLogCollector.startTimer();
        registerReceiver(Session.getInstance().getAppToBackReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        unregisterReceiver(Session.getInstance().getAppToBackReceiver());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void Redirect(Class<?> cls) {
        Redirect(cls, null);
    }

    protected void Redirect(Class<?> cls, Bundle extras) {
        Intent intent = new Intent();
        // Explicit intent to cls, started from this activity; extras are added only when non-null.
        intent.setClass(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public AsyncTaskManager getTaskManager() {
        // Created lazily with this activity as the callback, so every task started through the
        // helpers below reports to the onAsyncTask* methods here.
        if (_taskManager == null)
            _taskManager = new AsyncTaskManager(this);
        return _taskManager;
    }

    public String executeAsyncTask() {
        return getTaskManager().execute();
    }

    public String executeAsyncTask(String apiFuncName) {
        return getTaskManager().execute(apiFuncName);
    }

    public String executeAsyncTask(String apiFuncName, Object[] params) {
        return getTaskManager().execute(apiFuncName, params);
    }

    public void cancelAsyncTask() {
        getTaskManager().cancel();
    }

    public void cancelAsyncTask(String taskKey) {
        getTaskManager().cancel(taskKey);
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {

    }

    @Override
    public Object onAsyncTaskInBackground(String apiFuncName, Object[] params) throws UnsupportedEncodingException {
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName,
                               Object[] params, Object result) {

    }

    @Override
    public void onAsyncTaskCancelled(String taskKey) {

    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception ex) {
        // waitDialog is closed and cleared first, so a later error does not dismiss it again. Then
        // a null exception is ignored, a SocketException gets a fixed network-unavailable message,
        // and a null or empty message shows no toast.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        if (null != ex) {
            DialogUtils.dismissLoading();
            String appEx = ex.getMessage();
            if (ex instanceof SocketException) {
                appEx = "手机网络不可用或发生网络读写错误";
            }
            if (appEx != null && !appEx.equals("")) {
                SafeToast.makeText(mActivity, appEx, Toast.LENGTH_SHORT).show2();
            }
        }
    }

    public void showLongText(CharSequence text) {
        SafeToast.makeText(this, text, Toast.LENGTH_LONG).show2();
    }

    public void showShortText(CharSequence text) {
        SafeToast.makeText(this, text, Toast.LENGTH_SHORT).show2();
    }

    public void showShortText(int resId) {
        try {
            SafeToast.makeText(this, mActivity.getResources().getString(resId),
                    Toast.LENGTH_SHORT).show2();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showErrorText(Errors error) {
        try {
            // Only the generic error text is shown; the Errors argument is not appended here.
            showShortText(mActivity.getResources().getString(R.string.app_error_1));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showServerErrorText(int err, Errors error) {
        try {
            // Example: a resource reading "Server error" and an Errors whose toString is "X" give
            // the toast "Server error:X".
            showShortText(mActivity.getResources().getString(err)
                    + ":" + error);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showLongText(int resId) {
        try {
            SafeToast.makeText(this, mActivity.getResources().getString(resId),
                    Toast.LENGTH_LONG).show2();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 字体大小不随系统设置改变
     */
    @Override
    public Resources getResources() {
        // Each lookup builds a fresh default Configuration, so fontScale is 1.0 whatever the
        // system setting. With a system font scale of 1.3, sp text is still not enlarged. From API
        // 17 a new configuration context is created on every call; below that the shared Resources
        // are updated in place. On any exception the unmodified Resources are returned.
        Resources res = super.getResources();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Configuration config = new Configuration();
                //将字体缩放恢复默认
                config.setToDefaults();
                res = createConfigurationContext(config).getResources();
            } else {
                Configuration newConfig = new Configuration();
                //将字体缩放恢复默认
                newConfig.setToDefaults();
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * 清除指定view的焦点
     *
     * @param target 当前获得焦点的view
     * @param ids    需要清除焦点的元素ids
     */
    public void clearViewFocus(View target, int... ids) {
        // Nothing happens for a null target or an empty id list; otherwise focus is cleared only
        // if the target's own id is listed.
        if (target == null || ids == null || ids.length <= 0) {
            return;
        }
        for (int id : ids) {
            if (target.getId() == id) {
                target.clearFocus();
                break;
            }
        }
    }

    /**
     * 判断是否点击了指定的Views
     *
     * @param targets Targets
     * @param event   触摸事件
     */
    public boolean isTouchView(View[] targets, MotionEvent event) {
        if (targets == null || targets.length == 0) {
            return false;
        }
        int[] location = new int[2];
        for (View view : targets) {
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // The strict comparisons leave out the edges. A view at (100, 200) with size 50x40
            // matches a touch at (120, 220) but not one at x = 100. The event's coordinates are
            // compared with the view's on-screen position.
            if (event.getX() > x && event.getX() < (x + view.getWidth())
                    && event.getY() > y && event.getY() < (y + view.getHeight())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前获得焦点的view是否为指定的EditText
     */
    public boolean isFocusEditText(View view, int... editTextIds) {
        if (view == null) {
            return false;
        }
        // editTextIds must not be null; dispatchTouchEvent checks this before calling.
        for (int id : editTextIds) {
            if (view.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按下时若焦点在指定的EditText上则关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is examined, and the event always goes on to super, so this only adds
        // keyboard hiding and never consumes a touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View currenFocusView = getCurrentFocus();
            View[] views = filterViewByIds();
            // A touch inside a filtered view keeps the keyboard open.
            if (isTouchView(views, event)) {
                return super.dispatchTouchEvent(event);
            }
            /**
             * 点击事件无关EditText直接返回
             */
            if (hideSoftByEditViewIds() == null || hideSoftByEditViewIds().length == 0) {
                return super.dispatchTouchEvent(event);
            }

            /**
             * 关闭软键盘
             */
            if (isFocusEditText(currenFocusView, hideSoftByEditViewIds())) {
                KeyboardUtils.hideKeyboard(this);
                clearViewFocus(currenFocusView, hideSoftByEditViewIds());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 过滤点击事件用的Views,子类重写
     */
    public View[] filterViewByIds() {
        return null;
    }

    /**
     * 焦点在这些EditText上时,点击会关闭软键盘,子类重写
     */
    public int[] hideSoftByEditViewIds() {
        // The default null turns keyboard hiding off.
        return null;
    }
}

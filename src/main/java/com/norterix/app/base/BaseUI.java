package com.norterix.app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.renteno.async.AsyncTaskCallback;
import com.renteno.async.AsyncTaskManager;
import com.norterix.app.R;
import com.norterix.entity.Errors;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.SafeToast;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;

/**
 * Base activity of most screens: takes the layout from getLayoutResId, keeps mActivity, opens
 * other screens (Redirect), shows toasts and runs named async tasks through an AsyncTaskManager.
 */
public abstract class BaseUI extends FragmentActivity implements AsyncTaskCallback {
    protected Activity mActivity;
    public String TAG = "";
    private AsyncTaskManager _taskManager;

    /**
     * Subclasses either call setContentView here and return 0, or return the layout id; the
     * layout is set only when no content view was set yet.
     */
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        TAG = getClass().getSimpleName();
        int layoutResId = getLayoutResId();
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (layoutResId != 0 && (content == null || content.getChildCount() == 0)) {
            setContentView(layoutResId);
        }
    }

    @Override
    protected void onDestroy() {
        cancelAsyncTask();
        super.onDestroy();
    }

    protected void Redirect(Class<?> cls) {
        Redirect(cls, null);
    }

    protected void Redirect(Class<?> cls, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public AsyncTaskManager getTaskManager() {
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

    public String executeAsyncTask(String apiFuncName, Object... params) {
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
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
    }

    @Override
    public void onAsyncTaskCancelled(String taskKey) {
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception ex) {
        // A SocketException is shown as a fixed network message; a null or empty message shows
        // no toast.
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
            SafeToast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show2();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showLongText(int resId) {
        try {
            SafeToast.makeText(this, getResources().getString(resId), Toast.LENGTH_LONG).show2();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showErrorText(Errors error) {
        try {
            showShortText(getResources().getString(R.string.app_error_1) + ":" + error);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showServerErrorText(int err, Errors error) {
        try {
            showShortText(getResources().getString(err) + ":" + error);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}

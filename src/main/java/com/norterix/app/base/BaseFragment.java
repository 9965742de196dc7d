/*
 * Base for fragments hosted by a BaseFragmentUI activity, with a fixed lifecycle plus toast,
 * navigation and async-task helpers. onCreateView calls init, which stores createView's result in
 * both rootView and view. onActivityCreated then runs initListeners, initData and lazyLoad in that
 * order, so subclasses override those hooks rather than the framework callbacks. Async work goes
 * through one AsyncTaskManager per fragment, which reports back to this fragment's onAsyncTask*
 * callbacks, and errors end in a short toast.
 */
package com.norterix.app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renteno.async.AsyncTaskCallback;
import com.renteno.async.AsyncTaskManager;
import com.norterix.app.R;
import com.norterix.entity.Errors;
import com.norterix.entity.Session;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.SafeToast;

import java.net.SocketException;

public abstract class BaseFragment extends Fragment implements AsyncTaskCallback {
    
    protected View view;
    protected BaseFragmentUI mActivity;
    /**
     * Static, so the first fragment's onCreate fills it and every later instance of any subclass
     * reuses it.
     */
    protected static Session app;
    public static final String REQUEST_ADD_TO_CART = "REQUEST_ADD_TO_CART";
    protected Boolean refresh;//是否刷新
    // The older fragments' form (Ebox): createView/initListeners/initData fill rootView; context
    // and activity are the host.
    protected View rootView;
    protected Activity context;
    protected Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity == null) {
            // The cast throws ClassCastException if the host activity is not a BaseFragmentUI; the
            // toast helpers depend on mActivity being set here.
            mActivity = (BaseFragmentUI) this.getActivity();
        }
        // Both fields hold the same host activity, and initContext runs after they are set so that
        // overrides can use them.
        context = activity = getActivity();
        initContext();
        if (app == null) {
            app = Session.getInstance();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = init(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListener();
        setData();
    }

    public View init(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // With no createView override this returns null, so the fragment has no view, yet
        // onActivityCreated still runs the listener and data hooks.
        rootView = createView(inflater, container, savedInstanceState);
        return rootView;
    }

    public void setListener() {
        initListeners();
    }

    public void setData() {
        initData();
        // lazyLoad runs right after initData each time setData is called.
        lazyLoad();
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void initListeners() {
    }

    public void initData() {
    }

    public void initContext() {
    }

    public void lazyLoad() {
    }

    public void reset() {
    }

    public void showLongText(CharSequence text) {
        SafeToast.makeText(mActivity, text, Toast.LENGTH_LONG).show2();
    }
    
    public void showShortText(CharSequence text) {
        SafeToast.makeText(mActivity, text, Toast.LENGTH_SHORT).show2();
    }

    public void showShortText(int resId) {
        try {
            SafeToast.makeText(mActivity, mActivity.getResources().getString(resId),
                    Toast.LENGTH_SHORT).show2();
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showErrorText(Errors error) {
        try {
            // The concatenation appends the Errors object's toString after the localized prefix
            // and a colon.
            showShortText(mActivity.getResources().getString(R.string.app_error_1)
                    + ":" + error);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showServerErrorText(int err, Errors error) {
        try {
            showShortText(mActivity.getResources().getString(err)
                    + ":" + error);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
    }
    
    public void showLongText(int resId) {
        try {
            SafeToast.makeText(mActivity, mActivity.getResources().getString(resId),
                    Toast.LENGTH_LONG).show2();
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void Redirect(Class<?> cls) {
        Redirect(cls, null);
    }

    protected void Redirect(Class<?> cls, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(mActivity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    private AsyncTaskManager _taskManager;

    public AsyncTaskManager getTaskManager() {
        // Created on first use with this fragment as the callback, so every task started through
        // the execute helpers reports to this fragment's onAsyncTask* methods.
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
    public Object onAsyncTaskInBackground(String apiFuncName, Object[] params) {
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
        // A null exception is ignored. Otherwise the shared loading dialog is dismissed, and a
        // SocketException's message is replaced by a fixed one saying the phone network is
        // unavailable or a network read/write error occurred. The toast appears only when the
        // message is non-null and non-empty, so an exception without a message just closes the
        // dialog.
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

    /**
     * Both hooks return null by default and are there for subclasses to override, under the same
     * names as BaseFragmentUI's keyboard hooks.
     */
    public View[] filterViewByIds() {
        return null;
    }

    public int[] hideSoftByEditViewIds() {
        return null;
    }

 }

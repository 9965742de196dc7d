/*
 * Stand-in for okhttputils' Callback (see OkHttpUtils): turns a response into T.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** Told how far a download has got (0..1 of total bytes). */
    public void inProgress(float progress, long total, int id) {
    }
}

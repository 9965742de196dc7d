/*
 * Stand-in for okhttputils' RequestCall (see OkHttpUtils): sends a built request asynchronously.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static int nextId = 0;

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Runs the callback's parse off the main thread and its onResponse/onError on it. */
    public <T> void execute(final Callback<T> callback) {
        // Ids come from a static counter (0, 1, 2, …), one per execute, whereas okhttputils passes
        // the id set on the request builder, which is 0 unless one is set.
        final int id = nextId++;
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Call call = utils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call failed, final IOException e) {
                utils.getMainHandler().post(() -> callback.onError(failed, e, id));
            }

            @Override
            public void onResponse(final Call done, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    utils.getMainHandler().post(() -> callback.onResponse(result, id));
                } catch (final Exception e) {
                    utils.getMainHandler().post(() -> callback.onError(done, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}

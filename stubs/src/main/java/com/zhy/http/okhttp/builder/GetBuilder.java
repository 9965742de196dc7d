/*
 * Stand-in for okhttputils' GetBuilder (see OkHttpUtils): a GET request.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/**
 * Wraps an okhttp Request.Builder to build a GET request into a RequestCall.
 */
public class GetBuilder {
    private final Request.Builder builder = new Request.Builder();

    public GetBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public GetBuilder tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public GetBuilder addHeader(String name, String value) {
        builder.addHeader(name, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(builder.get().build());
    }
}

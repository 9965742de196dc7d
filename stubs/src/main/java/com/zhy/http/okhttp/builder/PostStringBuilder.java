/*
 * Stand-in for okhttputils' PostStringBuilder (see OkHttpUtils): a POST whose body is a string.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a POST whose string body is sent as UTF-8 plain text, empty unless content is set.
 */
public class PostStringBuilder {
    private static final MediaType PLAIN_TEXT = MediaType.parse("text/plain;charset=utf-8");

    private final Request.Builder builder = new Request.Builder();
    private String content = "";

    public PostStringBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public PostStringBuilder tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public PostStringBuilder addHeader(String name, String value) {
        builder.addHeader(name, value);
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(builder.post(RequestBody.create(PLAIN_TEXT, content)).build());
    }
}

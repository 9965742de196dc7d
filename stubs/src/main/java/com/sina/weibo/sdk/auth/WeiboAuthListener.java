/*
 * Stand-in for the Weibo SDK 3.x WeiboAuthListener (com.sina.weibo.sdk, not served): the answer to a
 * Weibo sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}

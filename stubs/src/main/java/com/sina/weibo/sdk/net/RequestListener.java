/*
 * Stand-in for the Weibo SDK 3.x RequestListener (com.sina.weibo.sdk, not served): the answer to an
 * open-API request.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}

/*
 * Stand-in for the Easemob (Huanxin) chat SDK's EMCallBack (com.easemob, not served): the answer to a
 * login or logout.
 */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}

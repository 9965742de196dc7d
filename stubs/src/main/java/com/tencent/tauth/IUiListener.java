/*
 * Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth, not served): the answer to a QQ
 * sign-in or user-info request.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}

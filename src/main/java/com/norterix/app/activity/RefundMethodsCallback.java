/*
 * Handles the response to the refund-methods request that RefundActivity makes. It dismisses the
 * loading dialog on every outcome and passes a successful body to onRefundMethodsLoaded. Otherwise
 * it shows the server's message or a coded server error. isCurrent lets the networking layer
 * discard results for requests the activity no longer treats as current.
 */
package com.norterix.app.activity;

import com.norterix.app.R;
import com.norterix.entity.Errors;
import com.norterix.entity.rapidrefund.RefundMethodsF;
import com.norterix.net.GuardedCallback;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;

class RefundMethodsCallback<T> implements GuardedCallback.Listener<T> {
    private RefundActivity activity;

    public RefundMethodsCallback(RefundActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isCurrent(long requestId) {
        if (!activity.isCurrentRequest(requestId))
            return false;
        return true;
    }

    @Override
    public void onSuccess2(T response, ApiRequest.ApiHead head) {
        //隐藏Loading
        DialogUtils.dismissLoading();
        //处理结果
        if (response != null && head != null) {
            // A response code of "1" means success. Any other code shows the server's message when
            // there is one, and error E_3 when there is none.
            if ("1".equals(head.getRspCode())) {
                if (response != null) {
                   activity.onRefundMethodsLoaded((RefundMethodsF) response);
                } else {
                    activity.showServerErrorText(R.string.server_error_1, Errors.E_1);
                    activity.showMask();
                }
            } else {
                if (head.getRspMsg() != null)
                    activity.showShortText(head.getRspMsg());
                else
                    activity.showServerErrorText(R.string.server_error_1, Errors.E_3);
            }
        } else {
            // Reached when either the body or the header is null.
            activity.showServerErrorText(R.string.server_error_1, Errors.E_2);
        }
    }

    @Override
    public void onError2(Exception error,int code) {
        //隐藏Loading
        DialogUtils.dismissLoading();
        activity.showServerErrorText(R.string.server_error_2, Errors.E_65535);
    }
}

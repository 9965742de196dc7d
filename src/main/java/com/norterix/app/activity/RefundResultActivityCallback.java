/*
 * Handles the response to the refund-result query that RefundResultActivity makes, in the same
 * shape as the other refund callbacks. The loading dialog is always dismissed, and a "1" response
 * code shows the result. Other codes show the server message or error E_3, and a null body or
 * header gives E_2. isCurrent rejects responses whose request id the activity no longer treats as
 * current.
 */
package com.norterix.app.activity;

import com.norterix.app.R;
import com.norterix.entity.Errors;
import com.norterix.entity.rapidrefund.RefundResultF;
import com.norterix.net.GuardedCallback;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;

//******查询退款结果接口异步请求回调********
class RefundResultActivityCallback<T> implements GuardedCallback.Listener<T> {
    RefundResultActivity activity;


    public RefundResultActivityCallback(RefundResultActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onSuccess2(T response, ApiRequest.ApiHead head) {
        //隐藏Loading
        DialogUtils.dismissLoading();
        //处理结果
        if (response != null && head != null) {
            if ("1".equals(head.getRspCode())) {
                if (response != null) {
                    activity.showResult((RefundResultF) response);
                } else {
                    activity.showServerErrorText(R.string.server_error_1, Errors.E_1);
                    activity.hideScroll();
                }
            } else {
                if (head.getRspMsg() != null)
                    activity.showShortText(head.getRspMsg());
                else
                    activity.showServerErrorText(R.string.server_error_1, Errors.E_3);
            }
        } else {
            activity.showServerErrorText(R.string.server_error_1, Errors.E_2);
        }
    }

    @Override
    public void onError2(Exception error,int code) {
        //隐藏Loading
        DialogUtils.dismissLoading();
        // Any failure reported here maps to the second server-error string with code E_65535; the
        // passed code is not used.
        activity.showServerErrorText(R.string.server_error_2, Errors.E_65535);
    }

    @Override
    public boolean isCurrent(long requestId) {
        if (activity.isCurrentRequest(requestId))
            return true;

        return false;
    }
}

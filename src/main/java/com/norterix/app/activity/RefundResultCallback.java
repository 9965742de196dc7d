/*
 * Handles the response to submitting a refund from RefundActivity, dismissing the loading dialog
 * first in every path. A "1" response code opens the result through openResult. Other codes, or a
 * null body or header, show a toast or a coded server error.
 */
package com.norterix.app.activity;

import com.norterix.app.R;
import com.norterix.entity.Errors;
import com.norterix.entity.rapidrefund.RefundResultF;
import com.norterix.net.GuardedCallback;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;

//******提交退款异步请求回调********
class RefundResultCallback<T> implements GuardedCallback.Listener<T> {
    private RefundActivity activity;

    public RefundResultCallback(RefundActivity activity) {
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
                    activity.openResult((RefundResultF) response);

                } else {
                    activity.showServerErrorText(R.string.server_error_1, Errors.E_1);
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
        // Any failure shows the second server-error string with code E_65535.
        activity.showServerErrorText(R.string.server_error_2, Errors.E_65535);
    }

    /**
     * Unlike the refund-methods callback, this accepts every response whatever its request id, so
     * a submission result is never dropped as stale.
     */
    @Override
    public boolean isCurrent(long requestId) {

        return true;
    }

}

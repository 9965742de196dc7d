package com.norterix.entity.model;

/**
 * The user's payment-password state (norterix.mapi.user.paypwd.getinfo): whether one is set ("0" =
 * none), how many wrong tries so far, and the server's message.
 */
public class EPayPassword {

    private String IsHasPayPwd;
    private String PayPwdErrorTime;
    private String ReturnMsg;

    public String getIsHasPayPwd() {
        return IsHasPayPwd;
    }

    public void setIsHasPayPwd(String IsHasPayPwd) {
        this.IsHasPayPwd = IsHasPayPwd;
    }

    public String getPayPwdErrorTime() {
        return PayPwdErrorTime;
    }

    public void setPayPwdErrorTime(String PayPwdErrorTime) {
        this.PayPwdErrorTime = PayPwdErrorTime;
    }

    public String getReturnMsg() {
        return ReturnMsg;
    }

    public void setReturnMsg(String ReturnMsg) {
        this.ReturnMsg = ReturnMsg;
    }
}

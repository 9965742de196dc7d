/*
 * Serializable holder for a recharge prompt: a boolean for whether to show it, plus its text,
 * image URL and button text.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class ERechargeEntity implements Serializable {

    private boolean IsShowRecharge;
    private String RechargeText;
    private String RechargeImgUrl;
    private String RechargeButtonText;

    /**
     * These accessors are named isShowRecharge and setShowRecharge, not after the field, so
     * bean-style tools see a property called showRecharge.
     */
    public boolean isShowRecharge() {
        return IsShowRecharge;
    }

    public void setShowRecharge(boolean showRecharge) {
        IsShowRecharge = showRecharge;
    }

    public String getRechargeText() {
        return RechargeText;
    }

    public void setRechargeText(String rechargeText) {
        RechargeText = rechargeText;
    }

    public String getRechargeImgUrl() {
        return RechargeImgUrl;
    }

    public void setRechargeImgUrl(String rechargeImgUrl) {
        RechargeImgUrl = rechargeImgUrl;
    }

    public String getRechargeButtonText() {
        return RechargeButtonText;
    }

    public void setRechargeButtonText(String rechargeButtonText) {
        RechargeButtonText = rechargeButtonText;
    }
}

/*
 * Holds the recharge entry's visibility flag, texts, image and target url as five text values
 * behind plain accessors.
 */
package com.norterix.entity.model;

/** Recharge entry shown on the account page. */
public class ERecharge {

    /**
     * This flag is kept as text rather than a boolean, so callers compare its string value. It is
     * null until set, and nothing here hides the entry by itself.
     */
    private String IsShowRecharge;
    private String RechargeButtonText;
    private String RechargeImgUrl;
    private String RechargeText;
    /**
     * The url is independent of RechargeImgUrl; neither is checked or built here.
     */
    private String RechargeUrl;

    public String getIsShowRecharge() {
        return IsShowRecharge;
    }

    public void setIsShowRecharge(String isShowRecharge) {
        IsShowRecharge = isShowRecharge;
    }

    public String getRechargeButtonText() {
        return RechargeButtonText;
    }

    public void setRechargeButtonText(String rechargeButtonText) {
        RechargeButtonText = rechargeButtonText;
    }

    public String getRechargeImgUrl() {
        return RechargeImgUrl;
    }

    public void setRechargeImgUrl(String rechargeImgUrl) {
        RechargeImgUrl = rechargeImgUrl;
    }

    public String getRechargeText() {
        return RechargeText;
    }

    public void setRechargeText(String rechargeText) {
        RechargeText = rechargeText;
    }

    public String getRechargeUrl() {
        return RechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        RechargeUrl = rechargeUrl;
    }
}

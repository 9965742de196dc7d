/*
 * Holds one chat account's credentials and names as plain text properties, with getters and
 * setters and no checks.
 */
package com.norterix.huanxin;

/** Customer service IM account and display names. */
public class EIMInfo {

    private String CustomerName;
    private String IMNickName;
    private String IMPassword;
    private String IMUserName;
    /**
     * IsUsed is text, not a boolean, and each field stays null until its setter is called.
     */
    private String IsUsed;

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getIMNickName() {
        return IMNickName;
    }

    /**
     * The parameter names differ from the capitalised fields in case, so the assignment needs no
     * this. prefix.
     */
    public void setIMNickName(String iMNickName) {
        IMNickName = iMNickName;
    }

    public String getIMPassword() {
        return IMPassword;
    }

    public void setIMPassword(String iMPassword) {
        IMPassword = iMPassword;
    }

    public String getIMUserName() {
        return IMUserName;
    }

    public void setIMUserName(String iMUserName) {
        IMUserName = iMUserName;
    }

    public String getIsUsed() {
        return IsUsed;
    }

    public void setIsUsed(String isUsed) {
        IsUsed = isUsed;
    }
}

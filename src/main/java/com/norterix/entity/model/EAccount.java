package com.norterix.entity.model;

/**
 * One account that a union (QQ/Weibo) sign-in could bind to (the reply's UserInfo array), and
 * whether the user has ticked it in the account list.
 */
public class EAccount {

    private String UserId;
    private String DisplayName;
    private boolean checked;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String DisplayName) {
        this.DisplayName = DisplayName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

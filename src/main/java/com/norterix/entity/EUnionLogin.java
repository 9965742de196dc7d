/*
 * Plain holder whose fields start as null; the setters store any value, null included, with no
 * checks, and the getters return it unchanged.
 */
package com.norterix.entity;

/**
 * The QQ/Weibo sign-in being bound to an account: what the union-login screens send
 * (RegisterChannel, OpenId, NickName, Avatar, the encrypted Mobile and the chosen UserId).
 */
public class EUnionLogin {

    private String RegisterChannel;
    private String OpenId;
    private String NickName;
    private String Avatar;
    private String Mobile;
    private String UserId;

    public String getRegisterChannel() {
        return RegisterChannel;
    }

    public void setRegisterChannel(String RegisterChannel) {
        this.RegisterChannel = RegisterChannel;
    }

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String OpenId) {
        this.OpenId = OpenId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String Avatar) {
        this.Avatar = Avatar;
    }

    public String getMobile() {
        return Mobile;
    }

    /**
     * Stores the value as given and does no encryption of its own, so callers pass the number
     * already encrypted.
     */
    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }
}

/*
 * Plain holder for a user's account data, with every field kept as a String, including the
 * balance, the coupon count and the flags IsActivate and HasVIPCoupon. No method converts or
 * checks any value: each getter returns exactly what its setter stored, or null if never set.
 * Unlike several of the other models, it does not implement Serializable.
 */
package com.norterix.entity.model;

public class EUser {
    /**
     * Stored exactly as given; no format or expiry is checked here.
     */
    private String LoginToken;

    public String getLoginToken() {
        return LoginToken;
    }

    public void setLoginToken(String loginToken) {
        LoginToken = loginToken;
    }

    private String UserId;
    private String UserName;
    private String Password;
    private String DisplayName;
    private String Mobile;
    private String Email;
    private String LevelText;
    private String IsActivate;
    /**
     * Kept as text, so callers must parse it before doing arithmetic; a value such as "12.50"
     * stays a string here.
     */
    private String Balance;
    private String UB;
    /**
     * Also text rather than int, so an unset count reads as null, not 0.
     */
    private String CouponCount;
    private String HasVIPCoupon;
    private String OpenId;
    private String RegisterChannel;
    /**
     * Set independently of LevelText; nothing keeps the two consistent.
     */
    private String UserLevel;
    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getLevelText() {
        return LevelText;
    }

    public void setLevelText(String levelText) {
        LevelText = levelText;
    }

    public String getIsActivate() {
        return IsActivate;
    }

    public void setIsActivate(String isActivate) {
        IsActivate = isActivate;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getUB() {
        return UB;
    }

    public void setUB(String UB) {
        this.UB = UB;
    }

    public String getCouponCount() {
        return CouponCount;
    }

    public void setCouponCount(String couponCount) {
        CouponCount = couponCount;
    }

    public String getHasVIPCoupon() {
        return HasVIPCoupon;
    }

    public void setHasVIPCoupon(String hasVIPCoupon) {
        HasVIPCoupon = hasVIPCoupon;
    }

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    public String getRegisterChannel() {
        return RegisterChannel;
    }

    public void setRegisterChannel(String registerChannel) {
        RegisterChannel = registerChannel;
    }

    public String getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(String userLevel) {
        UserLevel = userLevel;
    }
}

/*
 * Collects a user's profile, account amounts, service urls, tokens and several nested detail
 * objects into one Serializable bean. Each getter returns its field and each setter assigns it
 * without parsing, so amounts and several flags stay strings exactly as supplied. Nested objects
 * are null until set. Serializing an instance with one of them set requires that type to be
 * Serializable too, or writing fails with NotSerializableException. Field declarations are mixed
 * in with the accessors, which Java allows, so declaration order carries no meaning here.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class EAccountUserInfo implements Serializable {
    /**
     * A primitive flag, so it reads false until set.
     */
    private boolean HasNoReadMsg;


    /**
     * Url strings stored as given; none is checked for format in this class.
     */
    private String ActivateUrl;
    private String RechargeUrl;
    private String VoucherUrl;
    private String CardRechargeDescUrl;//点击我的卡包中 说明 二级页面链接
    private String UBListUrl;
    /**
     * Separate from LoginToken below; the two are set and read independently, so updating one
     * leaves the other unchanged.
     */
    private String Token;
    private String UserId;
    private String UserName;
    /**
     * Stored as the raw strings supplied; this class applies no masking or formatting.
     */
    private String Mobile;
    private String Email;
    private String UserLevel;
    private String UserLevelText;
    /**
     * A String rather than a boolean, so callers compare its text instead of testing a flag.
     */
    private String IsActivate;
    /**
     * Balance, UBAmount and GiftCardBalance are all strings, so any arithmetic needs the caller to
     * parse them first.
     */
    private String Balance;
    private String UBAmount;
    /**
     * An int count defaulting to 0, which cannot be told apart from a count that was really set to
     * zero.
     */
    private int CouponCount;
    private String DisplayName;
    private String UserPhoto;
    private String PhotoTips;
    private String UserLinkUrl;
    private String NickName;
    private String Birthday;
    /**
     * An int code with no mapping in this class; 0 is both the default and a value that could be
     * set.
     */
    private int Sex;
    /**
     * An int state that also defaults to 0 until set.
     */
    private int UnionLoginBind;
    private String LoginToken;//登录token 身份标识


    public String getHeadBigBgUrl() {
        return HeadBigBgUrl;
    }

    public void setHeadBigBgUrl(String headBigBgUrl) {
        HeadBigBgUrl = headBigBgUrl;
    }

    public String getHeadSmallBgUrl() {
        return HeadSmallBgUrl;
    }

    public void setHeadSmallBgUrl(String headSmallBgUrl) {
        HeadSmallBgUrl = headSmallBgUrl;
    }

    /**
     * Declared after its accessors. Neither field has an initializer, so placement changes nothing
     * at construction.
     */
    private String HeadBigBgUrl;
    private String HeadSmallBgUrl;

    /**
     * EAccountIcon is Serializable, so a banner that has been set is written out along with this
     * object.
     */
    private EAccountIcon Banner;//banner

    private ERechargeEntity Recharge;//充值相关实体类

    /**
     * Named in lower case unlike its neighbours. Its accessors are getUseLevelInfo and
     * setUseLevelInfo, so name-based binding sees the property as useLevelInfo.
     */
    private EUserLevelInfo useLevelInfo;//VIP相关

    /**
     * Held alongside useLevelInfo; neither is derived from the other or from UserLevel.
     */
    private EUserGradeInfo userGradeInfo;//新VIP相关实体类

    private String GiftCardBalance;//礼品卡余额

    public String getMyCardBagUrl() {
        return MyCardBagUrl;
    }

    public void setMyCardBagUrl(String myCardBagUrl) {
        MyCardBagUrl = myCardBagUrl;
    }

    public String getMobAppUploadHeadFileUrl() {
        return MobAppUploadHeadFileUrl;
    }

    public void setMobAppUploadHeadFileUrl(String mobAppUploadHeadFileUrl) {
        MobAppUploadHeadFileUrl = mobAppUploadHeadFileUrl;
    }

    private String MyCardBagUrl;
    private String MobAppUploadHeadFileUrl;
    private ECheckInfo CheckInfo;//签到实体类

    public ECheckInfo getCheckInfo() {
        return CheckInfo;
    }

    public void setCheckInfo(ECheckInfo checkInfo) {
        CheckInfo = checkInfo;
    }

    /**
     * An explicit no-argument constructor that leaves every field at its default.
     */
    public EAccountUserInfo() {

    }

    public boolean isHasNoReadMsg() {
        return HasNoReadMsg;
    }

    public void setHasNoReadMsg(boolean hasNoReadMsg) {
        HasNoReadMsg = hasNoReadMsg;
    }

    public String getRechargeUrl() {
        return RechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        RechargeUrl = rechargeUrl;
    }

    public String getVoucherUrl() {
        return VoucherUrl;
    }

    public void setVoucherUrl(String voucherUrl) {
        VoucherUrl = voucherUrl;
    }

    public String getCardRechargeDescUrl() {
        return CardRechargeDescUrl;
    }

    public void setCardRechargeDescUrl(String cardRechargeDescUrl) {
        CardRechargeDescUrl = cardRechargeDescUrl;
    }

    public String getUBListUrl() {
        return UBListUrl;
    }

    public void setUBListUrl(String UBListUrl) {
        this.UBListUrl = UBListUrl;
    }

    public int getUnionLoginBind() {
        return UnionLoginBind;
    }

    public void setUnionLoginBind(int unionLoginBind) {
        UnionLoginBind = unionLoginBind;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getLoginToken() {
        return LoginToken;
    }

    public void setLoginToken(String loginToken) {
        LoginToken = loginToken;
    }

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

    public String getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(String userLevel) {
        UserLevel = userLevel;
    }

    public String getUserLevelText() {
        return UserLevelText;
    }

    public void setUserLevelText(String userLevelText) {
        UserLevelText = userLevelText;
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

    public String getUBAmount() {
        return UBAmount;
    }

    public void setUBAmount(String UBAmount) {
        this.UBAmount = UBAmount;
    }

    public int getCouponCount() {
        return CouponCount;
    }

    public void setCouponCount(int couponCount) {
        CouponCount = couponCount;
    }

    public String getActivateUrl() {
        return ActivateUrl;
    }

    public void setActivateUrl(String activateUrl) {
        ActivateUrl = activateUrl;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }

    public String getPhotoTips() {
        return PhotoTips;
    }

    public void setPhotoTips(String photoTips) {
        PhotoTips = photoTips;
    }

    public String getUserLinkUrl() {
        return UserLinkUrl;
    }

    public void setUserLinkUrl(String userLinkUrl) {
        UserLinkUrl = userLinkUrl;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public EAccountIcon getBanner() {
        return Banner;
    }

    public void setBanner(EAccountIcon banner) {
        Banner = banner;
    }

    public ERechargeEntity getRecharge() {
        return Recharge;
    }

    public void setRecharge(ERechargeEntity recharge) {
        this.Recharge = recharge;
    }

    public EUserLevelInfo getUseLevelInfo() {
        return useLevelInfo;
    }

    public void setUseLevelInfo(EUserLevelInfo useLevelInfo) {
        this.useLevelInfo = useLevelInfo;
    }

    public EUserGradeInfo getUserGradeInfo() {
        return userGradeInfo;
    }

    public void setUserGradeInfo(EUserGradeInfo userGradeInfo) {
        this.userGradeInfo = userGradeInfo;
    }

    public String getGiftCardBalance() {
        return GiftCardBalance;
    }

    public void setGiftCardBalance(String giftCardBalance) {
        GiftCardBalance = giftCardBalance;
    }
}

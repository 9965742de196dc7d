/*
 * Holds a user account snapshot: identity and contact text, balance and count values kept as
 * strings, profile and link strings, and nested objects for icons, check-in, recharge, order tips
 * and a home banner. Values move in and out only through plain getters and setters, with no
 * parsing, checks or copying. Nested objects and the icon list are therefore shared by reference
 * with whoever passed them in. toString gives one line for logging and prints an empty value, not
 * "null", for any nested object or list that is unset.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/**
 * <p>
 * Title:EMyAccount
 * </p>
 * <p>
 * Description:个人中心我的账户信息
 * </p>
 */
public class EMyAccount {
    /**
     * UserId and the contact fields are free text; nothing here checks their format or whether
     * they are empty.
     */
    private String UserId;
    private String UserName;
    private String Mobile;
    private String Email;
    private String UserLevel;
    private String UserLevelText;
    private String IsActivate;
    /**
     * Balance, UB and CouponCount are strings, so a caller must parse them before doing arithmetic
     * and must handle null when a value was never set.
     */
    private String Balance;
    private String UB;
    private String CouponCount;
    private String DisplayName;
    /**
     * IsShowUnionLoginBind, UnionLoginBindText and UnionLoginBind are separate values; setting one
     * does not update the others.
     */
    private String IsShowUnionLoginBind;
    private String UnionLoginBindText;
    private String RechargeUrl;
    private String VoucherUrl;
    private String CardRechargeDescUrl;
    private String UnionLoginBind;
    private String UserPhoto;
    private String PhotoTips;
    private String UserLinkUrl;
    private String NickName;
    private String Sex;
    private String Birthday;
    /**
     * The two header background addresses are independent strings, and either may be set without
     * the other.
     */
    private String HeadBigBgUrl;
    private String HeadSmallBgUrl;
    private String IsHasMessage;
    /**
     * IconList has no default and stays null until setIconList is called.
     */
    private ArrayList<EAccountIcon> IconList;
    /**
     * These nested objects are held by reference, and their getters return them with no null
     * check, so callers must check before using them.
     */
    private ECheckIn CheckIn;
    private ERecharge Recharge;
    private EOrderTips OrderTips;
    private EAccountIcon HomeBanner;
    private String MobAppUploadHeadFileUrl;
    /***UB信息URL*/
    private String UBListUrl;

    public EAccountIcon getHomeBanner() {
        return HomeBanner;
    }

    public void setHomeBanner(EAccountIcon homeBanner) {
        HomeBanner = homeBanner;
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

    public String getUB() {
        return UB;
    }

    public void setUB(String uB) {
        UB = uB;
    }

    public String getCouponCount() {
        return CouponCount;
    }

    public void setCouponCount(String couponCount) {
        CouponCount = couponCount;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getIsShowUnionLoginBind() {
        return IsShowUnionLoginBind;
    }

    public void setIsShowUnionLoginBind(String isShowUnionLoginBind) {
        IsShowUnionLoginBind = isShowUnionLoginBind;
    }

    public String getUnionLoginBindText() {
        return UnionLoginBindText;
    }

    public void setUnionLoginBindText(String unionLoginBindText) {
        UnionLoginBindText = unionLoginBindText;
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

    public String getUnionLoginBind() {
        return UnionLoginBind;
    }

    public void setUnionLoginBind(String unionLoginBind) {
        UnionLoginBind = unionLoginBind;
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

    public String getMobAppUploadHeadFileUrl() {
        return MobAppUploadHeadFileUrl;
    }

    public void setMobAppUploadHeadFileUrl(String mobAppUploadHeadFileUrl) {
        MobAppUploadHeadFileUrl = mobAppUploadHeadFileUrl;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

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

    public String getIsHasMessage() {
        return IsHasMessage;
    }

    public void setIsHasMessage(String isHasMessage) {
        IsHasMessage = isHasMessage;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public ArrayList<EAccountIcon> getIconList() {
        return IconList;
    }

    public void setIconList(ArrayList<EAccountIcon> iconList) {
        IconList = iconList;
    }

    public ECheckIn getCheckIn() {
        return CheckIn;
    }

    public void setCheckIn(ECheckIn checkIn) {
        CheckIn = checkIn;
    }

    public ERecharge getRecharge() {
        return Recharge;
    }

    public void setRecharge(ERecharge recharge) {
        Recharge = recharge;
    }

    public EOrderTips getOrderTips() {
        return OrderTips;
    }

    public void setOrderTips(EOrderTips orderTips) {
        OrderTips = orderTips;
    }

    public String getUBListUrl() {
        return UBListUrl;
    }

    /**
     * The parameter has the same name as the field, so "this." is needed to assign the field
     * instead of assigning the parameter to itself.
     */
    public void setUBListUrl(String UBListUrl) {
        this.UBListUrl = UBListUrl;
    }

    @Override
    public String toString() {
        // Each nested value is turned into text first, and an unset one becomes the empty string.
        // For example, with CheckIn null and Recharge set, the output reads ", CheckIn=,
        // Recharge=" followed by the recharge object's own text.
        String IconListStr = "";
        if (IconList != null) {
            IconListStr = IconList.toString();
        }
        String CheckInListStr = "";
        if (CheckIn != null) {
            CheckInListStr = CheckIn.toString();
        }
        String RechargeListStr = "";
        if (Recharge != null) {
            RechargeListStr = Recharge.toString();
        }
        String OrderTipsListStr = "";
        if (OrderTips != null) {
            OrderTipsListStr = OrderTips.toString();
        }
        // HomeBanner gets the same treatment as the objects above, so an unset banner prints as
        // "HomeBanner=" with nothing after it.
        String HomeBannerStr = "";
        if (HomeBanner != null) {
            HomeBannerStr = HomeBanner.toString();
        }

        // The string fields are joined in directly, so any unset one prints as "null", unlike the
        // nested values prepared above.
        return "EMyAccount{" +
                "UserId='" + UserId + '\'' +
                ", UserName='" + UserName + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Email='" + Email + '\'' +
                ", UserLevel='" + UserLevel + '\'' +
                ", UserLevelText='" + UserLevelText + '\'' +
                ", IsActivate='" + IsActivate + '\'' +
                ", Balance='" + Balance + '\'' +
                ", UB='" + UB + '\'' +
                ", CouponCount='" + CouponCount + '\'' +
                ", DisplayName='" + DisplayName + '\'' +
                ", IsShowUnionLoginBind='" + IsShowUnionLoginBind + '\'' +
                ", UnionLoginBindText='" + UnionLoginBindText + '\'' +
                ", RechargeUrl='" + RechargeUrl + '\'' +
                ", VoucherUrl='" + VoucherUrl + '\'' +
                ", CardRechargeDescUrl='" + CardRechargeDescUrl + '\'' +
                ", UnionLoginBind='" + UnionLoginBind + '\'' +
                ", UserPhoto='" + UserPhoto + '\'' +
                ", PhotoTips='" + PhotoTips + '\'' +
                ", UserLinkUrl='" + UserLinkUrl + '\'' +
                ", NickName='" + NickName + '\'' +
                ", Sex='" + Sex + '\'' +
                ", Birthday='" + Birthday + '\'' +
                ", HeadBigBgUrl='" + HeadBigBgUrl + '\'' +
                ", HeadSmallBgUrl='" + HeadSmallBgUrl + '\'' +
                ", IsHasMessage='" + IsHasMessage + '\'' +
                ", IconList=" + IconListStr +
                ", CheckIn=" + CheckInListStr +
                ", Recharge=" + RechargeListStr +
                ", OrderTips=" + OrderTipsListStr +
                ", HomeBanner=" + HomeBannerStr +
                '}';
    }
}

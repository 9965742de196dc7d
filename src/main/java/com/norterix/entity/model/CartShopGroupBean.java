/*
 * One group of commodities within the cart: title, remark, type, int flags for selection,
 * threshold met, selectability and expiry, coupon and promotion details, and the commodities. The
 * flags are kept as supplied, and nothing here derives one flag from another. A group can
 * therefore report selected and not selectable at once if the data says so. editSelect is a
 * separate boolean, false by default, that the int flags do not touch.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/**
 * 描述：购物车集合
 *
 */
public class CartShopGroupBean {

    private String GroupId;
    private String GroupTitle; //组的标题，可为空
    private String GroupRemark; //组的说明，可为空
    private int GroupType; //组类型
    private int IsSelect; //是否选中：1是选中，0是没有选中
    private int IsMeet; //是否满足： 1是满足，2是不满足
    private int IsCanSelect; //是否可选：1  可以用，0 不可以用
    private int IsExpire;//是否过期活动：1是过期，0是未过期
    private ArrayList<CommodityBean> Commoditys; //商品集合
    /**
     * Exposed through getECoupon and setECoupon; the m prefix is not part of the accessor names.
     */
    private CouponBean mECoupon;
    private int PromotionType;
    private ArrayList<PromotionInfosBean> PromotionInfos;

    /**
     * Starts false for each new group and changes only through setEditSelect.
     */
    private boolean editSelect=false;

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getGroupTitle() {
        return GroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        GroupTitle = groupTitle;
    }

    public String getGroupRemark() {
        return GroupRemark;
    }

    public void setGroupRemark(String groupRemark) {
        GroupRemark = groupRemark;
    }

    public int getGroupType() {
        return GroupType;
    }

    public void setGroupType(int groupType) {
        GroupType = groupType;
    }

    public int getIsSelect() {
        return IsSelect;
    }

    public void setIsSelect(int isSelect) {
        IsSelect = isSelect;
    }

    public int getIsMeet() {
        return IsMeet;
    }

    public void setIsMeet(int isMeet) {
        IsMeet = isMeet;
    }

    public ArrayList<CommodityBean> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<CommodityBean> commoditys) {
        Commoditys = commoditys;
    }

    public int getIsCanSelect() {
        return IsCanSelect;
    }

    public void setIsCanSelect(int isCanSelect) {
        IsCanSelect = isCanSelect;
    }

    public int getIsExpire() {
        return IsExpire;
    }

    public void setIsExpire(int isExpire) {
        IsExpire = isExpire;
    }

    public ArrayList<PromotionInfosBean> getPromotionInfos() {
        return PromotionInfos;
    }

    public void setPromotionInfos(ArrayList<PromotionInfosBean> promotionInfos) {
        PromotionInfos = promotionInfos;
    }

    public CouponBean getECoupon() {
        return mECoupon;
    }

    public void setECoupon(CouponBean eCoupon) {
        this.mECoupon = eCoupon;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    @Override
    public String toString() {
        // Builds a debug string from the four flags, the commodity list and the coupon, leaving
        // out GroupId, the titles and the promotions. A null list or coupon prints as "null". For
        // example, IsSelect 1 and IsMeet 2 give "{, select='1', meet='2', ...".
        return "{" +
                ", select='" + IsSelect + '\'' +
                ", meet='" + IsMeet + '\'' +
                ", canSelect='" + IsCanSelect + '\'' +
                ", expire='" + IsExpire + '\'' +
                ", coms='" + Commoditys + '\'' +
                ", coupon='" + mECoupon + '}';
    }

    public boolean isEditSelect() {
        return editSelect;
    }

    public void setEditSelect(boolean editSelect) {
        this.editSelect = editSelect;
    }

}

/*
 * Describes one gift card with its linked commodity and a selection state, mostly through plain
 * accessors. Two getters add rules: isNeedAuth turns the int IsVerified into a boolean, and
 * getGiftCardFace never returns null.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class GiftCardEntity implements Serializable {
    // 礼品卡号
    private String GiftCardCode;
    // 礼品卡名
    private String GiftCardName;
    // 关联商品CODE
    private String CommodityCode;
    // 关联CommodityID
    private String CommodityID;
    // 商品数量
    private int CommodityQuantity;
    // 卡面
    private String GiftCardFace;
    // 是否需要身份认证
    private int IsVerified;

    /**
     * Selection flag, false by default. It is set through the five-argument constructor or through
     * setSelect.
     */
    private boolean IsSelect;

    public GiftCardEntity(){

    }

    /**
     * Fills only the code, face, name, selection and verification fields. CommodityCode and
     * CommodityID stay null, and CommodityQuantity stays 0, until their setters run.
     */
    public GiftCardEntity(String giftCardCode,String giftCardFace,String giftCardName,boolean IsSelect,int IsVerified){

        this.GiftCardCode=giftCardCode;
        this.GiftCardFace=giftCardFace;
        this.GiftCardName=giftCardName;
        this.IsSelect=IsSelect;
        this.IsVerified=IsVerified;

    }

    public String getCommodityID() {
        return CommodityID;
    }

    public void setCommodityID(String commodityID) {
        CommodityID = commodityID;
    }
    /**
     * Only IsVerified == 1 gives true. The values 0, 2, negatives and every other number give
     * false.
     */
    public boolean isNeedAuth(){

        return this.IsVerified==1?true:false;
    }

    public boolean isSelect() {
        return IsSelect;
    }

    public void setSelect(boolean select) {
        IsSelect = select;
    }

    public String getGiftCardCode() {
        return GiftCardCode;
    }

    public void setGiftCardCode(String giftCardCode) {
        GiftCardCode = giftCardCode;
    }

    public String getGiftCardName() {
        return GiftCardName;
    }

    public void setGiftCardName(String giftCardName) {
        GiftCardName = giftCardName;
    }

    public String getCommodityCode() {
        return CommodityCode;
    }

    public void setCommodityCode(String commodityCode) {
        CommodityCode = commodityCode;
    }

    public int getCommodityQuantity() {
        return CommodityQuantity;
    }

    public void setCommodityQuantity(int commodityQuantity) {
        CommodityQuantity = commodityQuantity;
    }

    /**
     * Returns the fixed string "0000" when no face was set, so callers can use the result without
     * a null check. Setting the face to null again brings back that default.
     */
    public String getGiftCardFace() {
        return null == GiftCardFace ? "0000" : GiftCardFace;
    }
    public void setGiftCardFace(String giftCardFace) {
        GiftCardFace = giftCardFace;
    }

    /**
     * Returns the raw int, unlike isNeedAuth, so values other than 0 and 1 pass through unchanged.
     */
    public int getIsVerified() {
        return IsVerified;
    }

    public void setIsVerified(int isVerified) {
        IsVerified = isVerified;
    }
}

/*
 * Holds one promotion group as plain properties: its id, type flags, the cart commodities it
 * covers, its promotion infos and promotional texts. Every getter returns the stored reference
 * itself, so callers share the lists and array rather than copies.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A promotion with the cart commodities it groups and its gift infos. */
public class PromotionGroup implements Serializable {

    private ArrayList<Commodity> Commoditys;
    private String GroupType;
    /**
     * IsMeetAll and IsUsingCoupon are held as text, not booleans, and no setter checks their
     * values, so any string or null is stored.
     */
    private String IsMeetAll;
    private String IsUsingCoupon;
    private String PromotionId;
    private ArrayList<EPromotionInfo> PromotionInfos;
    /**
     * Every reference field starts as null, so a getter called before its setter returns null.
     */
    private String[] PromotionalTexts;

    public ArrayList<Commodity> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<Commodity> commoditys) {
        Commoditys = commoditys;
    }

    public String getGroupType() {
        return GroupType;
    }

    public void setGroupType(String groupType) {
        GroupType = groupType;
    }

    public String getIsMeetAll() {
        return IsMeetAll;
    }

    public void setIsMeetAll(String isMeetAll) {
        IsMeetAll = isMeetAll;
    }

    public String getIsUsingCoupon() {
        return IsUsingCoupon;
    }

    public void setIsUsingCoupon(String isUsingCoupon) {
        IsUsingCoupon = isUsingCoupon;
    }

    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }

    public ArrayList<EPromotionInfo> getPromotionInfos() {
        return PromotionInfos;
    }

    public void setPromotionInfos(ArrayList<EPromotionInfo> promotionInfos) {
        PromotionInfos = promotionInfos;
    }

    public String[] getPromotionalTexts() {
        return PromotionalTexts;
    }

    public void setPromotionalTexts(String[] promotionalTexts) {
        PromotionalTexts = promotionalTexts;
    }
}

/*
 * Holds one promotion notice: an int met flag, an int type, display text and a list of gift
 * commodities, together with a compact toString.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class PromotionInfosBean {
    private int IsMeet;
    private int PromotionInfoType;
    private String PromotionText;
    private ArrayList<GiftCommodityBean> GiftCommoditys;

    public int getIsMeet() {
        return IsMeet;
    }

    public void setIsMeet(int isMeet) {
        IsMeet = isMeet;
    }

    public int getPromotionInfoType() {
        return PromotionInfoType;
    }

    public void setPromotionInfoType(int promotionInfoType) {
        PromotionInfoType = promotionInfoType;
    }

    public String getPromotionText() {
        return PromotionText;
    }

    public void setPromotionText(String promotionText) {
        PromotionText = promotionText;
    }

    public ArrayList<GiftCommodityBean> getGiftCommoditys() {
        return GiftCommoditys;
    }

    public void setGiftCommoditys(ArrayList<GiftCommodityBean> giftCommoditys) {
        GiftCommoditys = giftCommoditys;
    }

    /**
     * Prints only the met flag, type and text, leaving out the gift list, and puts quotes around
     * the ints too. For example, IsMeet 1, type 2 and text "off" give {im='1', type='2',
     * text='off'}.
     */
    @Override
    public String toString() {
        return "{" +
                "im='" + IsMeet + '\'' +
                ", type='" + PromotionInfoType + '\'' +
                ", text='" + PromotionText + '\'' +
                "}";
    }
}

/*
 * Carries one combo entry: its price and flag fields as strings, a main Commodity list and a
 * separate gift Commodity list. Every field is set and read through a plain accessor with no
 * checks, so any conversion of the string prices or flags to numbers or booleans is up to the
 * caller. toString joins nearly all fields, and in doing so calls each listed Commodity's own
 * toString.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/**
 * Does not implement Serializable, unlike Commodity, so writing an instance to a Java object
 * stream throws NotSerializableException.
 */
public class ComboInfo {
    /**
     * Flags such as ShowOriginalPrice, IsCanUseCoupon, IsExpire, Selected and CanSelected are
     * strings, so tests against them must compare text, not booleans.
     */
    private String ShowOriginalPrice;
    private String ComboSetBaseId;
    private String ComboAmount;
    private String Action;
    private String IsCanUseCoupon;
    private String NotUseCouponText;
    private String IsExpire;
    private String ComboShoppingCartId;
    /**
     * MaxLimitCount is a String here while Commodity keeps an int of the same name, so moving the
     * value between them needs parsing, e.g. "5" to 5.
     */
    private String MaxLimitCount;
    private String Title;
    private String ComboPrice;
    private String OriginalPrice;
    private String ComboShoppingCartKey;
    private String Selected;
    private String CanSelected;
    /**
     * Both lists stay null until set; the getters return the stored list itself, so callers that
     * add or remove through them change this combo.
     */
    private ArrayList<Commodity> Commoditys;
    /**
     * Kept apart from Commoditys; nothing in this class moves items between the two lists.
     */
    private ArrayList<Commodity> GiftCommoditys;

    public ArrayList<Commodity> getCommoditys() {
        return Commoditys;
    }

    /**
     * Stores the passed list by reference, so later changes the caller makes to it show through
     * getCommoditys.
     */
    public void setCommoditys(ArrayList<Commodity> commoditys) {
        Commoditys = commoditys;
    }

    public ArrayList<Commodity> getGiftCommoditys() {
        return GiftCommoditys;
    }

    public void setGiftCommoditys(ArrayList<Commodity> giftCommoditys) {
        GiftCommoditys = giftCommoditys;
    }



    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getComboPrice() {
        return ComboPrice;
    }

    public void setComboPrice(String comboPrice) {
        ComboPrice = comboPrice;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        OriginalPrice = originalPrice;
    }

    public String getComboShoppingCartKey() {
        return ComboShoppingCartKey;
    }

    public void setComboShoppingCartKey(String comboShoppingCartKey) {
        ComboShoppingCartKey = comboShoppingCartKey;
    }

    public String getSelected() {
        return Selected;
    }

    public void setSelected(String selected) {
        Selected = selected;
    }

    public String getCanSelected() {
        return CanSelected;
    }

    public void setCanSelected(String canSelected) {
        CanSelected = canSelected;
    }

    public String getComboSetBaseId() {
        return ComboSetBaseId;
    }

    public void setComboSetBaseId(String comboSetBaseId) {
        ComboSetBaseId = comboSetBaseId;
    }

    public String getComboAmount() {
        return ComboAmount;
    }

    public void setComboAmount(String comboAmount) {
        ComboAmount = comboAmount;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getIsCanUseCoupon() {
        return IsCanUseCoupon;
    }

    public void setIsCanUseCoupon(String isCanUseCoupon) {
        IsCanUseCoupon = isCanUseCoupon;
    }

    public String getNotUseCouponText() {
        return NotUseCouponText;
    }

    public void setNotUseCouponText(String notUseCouponText) {
        NotUseCouponText = notUseCouponText;
    }

    public String getIsExpire() {
        return IsExpire;
    }

    public void setIsExpire(String isExpire) {
        IsExpire = isExpire;
    }

    public String getComboShoppingCartId() {
        return ComboShoppingCartId;
    }

    public void setComboShoppingCartId(String comboShoppingCartId) {
        ComboShoppingCartId = comboShoppingCartId;
    }

    public String getMaxLimitCount() {
        return MaxLimitCount;
    }

    public void setMaxLimitCount(String maxLimitCount) {
        MaxLimitCount = maxLimitCount;
    }

    public String getShowOriginalPrice() {
        return ShowOriginalPrice;
    }

    public void setShowOriginalPrice(String showOriginalPrice) {
        ShowOriginalPrice = showOriginalPrice;
    }


    @Override
    public String toString() {
        // Null fields print as the word null, and each list prints in ArrayList's form [a, b] with
        // every item taken from Commodity.toString; ShowOriginalPrice is the one field not
        // printed.
        return "ComboInfo{" +
                "Title='" + Title + '\'' +
                ", ComboPrice='" + ComboPrice + '\'' +
                ", OriginalPrice='" + OriginalPrice + '\'' +
                ", ComboShoppingCartKey='" + ComboShoppingCartKey + '\'' +
                ", Selected='" + Selected + '\'' +
                ", CanSelected='" + CanSelected + '\'' +
                ", ComboSetBaseId='" + ComboSetBaseId + '\'' +
                ", ComboAmount='" + ComboAmount + '\'' +
                ", Action='" + Action + '\'' +
                ", IsCanUseCoupon='" + IsCanUseCoupon + '\'' +
                ", NotUseCouponText='" + NotUseCouponText + '\'' +
                ", IsExpire='" + IsExpire + '\'' +
                ", ComboShoppingCartId='" + ComboShoppingCartId + '\'' +
                ", MaxLimitCount='" + MaxLimitCount + '\'' +
                ", Commoditys=" + Commoditys +
                ", GiftCommoditys=" + GiftCommoditys +
                '}';
    }


}

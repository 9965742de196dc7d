/*
 * Describes one commodity of a return or exchange: ids, name, picture, quantity, prices and two
 * boolean flags. Its fields are strings and primitives only, so it can be serialized whole inside
 * its order.
 */
package com.norterix.entity.model;

import java.io.Serializable;

/** A commodity of a return or exchange order. */
public class ExchangeItem implements Serializable {

    /**
     * A primitive int, so it reads 0 until set; no range is enforced.
     */
    private int Amount;
    /**
     * The two back-order ids and PictureUrl start as empty strings, so their getters return ""
     * rather than null until set; the other text fields start null.
     */
    private String BackOrderDetailsId = "";
    private String BackOrderId = "";
    private String CommodityCode;
    private String CommodityId;
    private String CommodityName;
    /**
     * This total is not derived from Price and Amount. With Price 12.5 and Amount 2 it stays 0.0
     * until its setter runs, so whoever sets the amount must also set the total if the two are to
     * match.
     */
    private double CommodityTotalPrice;
    private boolean IsBackCommodity;
    private String PictureName;
    private String PictureUrl = "";
    private double Price;
    /**
     * Starts false, so a new item is unselected until a caller marks it.
     */
    private boolean Selected;

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public String getBackOrderDetailsId() {
        return BackOrderDetailsId;
    }

    public void setBackOrderDetailsId(String backOrderDetailsId) {
        BackOrderDetailsId = backOrderDetailsId;
    }

    public String getBackOrderId() {
        return BackOrderId;
    }

    public void setBackOrderId(String backOrderId) {
        BackOrderId = backOrderId;
    }

    public String getCommodityCode() {
        return CommodityCode;
    }

    public void setCommodityCode(String commodityCode) {
        CommodityCode = commodityCode;
    }

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    public double getCommodityTotalPrice() {
        return CommodityTotalPrice;
    }

    public void setCommodityTotalPrice(double commodityTotalPrice) {
        CommodityTotalPrice = commodityTotalPrice;
    }

    public boolean isIsBackCommodity() {
        return IsBackCommodity;
    }

    public void setIsBackCommodity(boolean isBackCommodity) {
        IsBackCommodity = isBackCommodity;
    }

    public String getPictureName() {
        return PictureName;
    }

    public void setPictureName(String pictureName) {
        PictureName = pictureName;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        PictureUrl = pictureUrl;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}

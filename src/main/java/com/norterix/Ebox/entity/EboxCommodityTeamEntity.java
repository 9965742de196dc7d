/*
 * Holds one commodity's data as strings: ids, name, state, prices, spec, brand, pictures, purchase
 * limit, subtitle and tag. Two ints, a null marker and an index, are kept beside them. The only
 * constructor sets just the name and tag picture, so every other string starts null until its
 * setter runs. Values that look numeric, such as the prices and MaxLimitCount, are kept as text
 * and need parsing before arithmetic.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;

public class EboxCommodityTeamEntity implements Serializable {
    private String CommodityId;
    private String CommodityCode;
    private String CommodityName;
    private String State;
    private String StateText;
    /**
     * Both prices are text, so comparing or adding them needs parsing first.
     */
    private String OriginalPrice;
    private String CommodityPrice;
    private String Spec;
    private String BrandName;
    private String SmallPic;
    /**
     * A string rather than a boolean, so callers decide whether to show the original price by
     * comparing text.
     */
    private String ShowOriginalPrice;
    /**
     * Kept as text; a caller enforcing the limit must parse it and handle null.
     */
    private String MaxLimitCount;
    private String SubTitle;
    private String CommodityTag;
    private String CommodityTagPicture;
    private String QkCommodityDetailUrl;

    /**
     * Defaults to 0 and changes only through its setter; nothing in this class ties it to whether
     * any field is null.
     */
    private int commodityIsNull = 0;

    /**
     * Defaults to 0 and changes only through setIndex; this class never derives it.
     */
    private int index = 0;

    /**
     * Leaves the ids, prices and every other string null, so code reading them from such an
     * instance must expect null.
     */
    public EboxCommodityTeamEntity(String CommodityName,String CommodityTagPicture){
        this.CommodityName = CommodityName;
        this.CommodityTagPicture = CommodityTagPicture;
    }

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String value) {
        this.CommodityId = value;
    }

    public String getCommodityCode() {
        return CommodityCode;
    }

    public void setCommodityCode(String value) {
        this.CommodityCode = value;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String value) {
        this.CommodityName = value;
    }

    public String getState() {
        return State;
    }

    public void setState(String value) {
        this.State = value;
    }

    public String getStateText() {
        return StateText;
    }

    public void setStateText(String value) {
        this.StateText = value;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String value) {
        this.OriginalPrice = value;
    }

    public String getCommodityPrice() {
        return CommodityPrice;
    }

    public void setCommodityPrice(String value) {
        this.CommodityPrice = value;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String value) {
        this.Spec = value;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String value) {
        this.BrandName = value;
    }

    public String getSmallPic() {
        return SmallPic;
    }

    public void setSmallPic(String value) {
        this.SmallPic = value;
    }

    public String getShowOriginalPrice() {
        return ShowOriginalPrice;
    }

    public void setShowOriginalPrice(String value) {
        this.ShowOriginalPrice = value;
    }

    public String getMaxLimitCount() {
        return MaxLimitCount;
    }

    public void setMaxLimitCount(String value) {
        this.MaxLimitCount = value;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String value) {
        this.SubTitle = value;
    }

    public String getCommodityTag() {
        return CommodityTag;
    }

    public void setCommodityTag(String value) {
        this.CommodityTag = value;
    }

    public String getCommodityTagPicture() {
        return CommodityTagPicture;
    }

    public void setCommodityTagPicture(String value) {
        this.CommodityTagPicture = value;
    }

    public String getQkCommodityDetailUrl() {
        return QkCommodityDetailUrl;
    }

    public void setQkCommodityDetailUrl(String value) {
        this.QkCommodityDetailUrl = value;
    }

    public int getCommodityIsNull() {
        return commodityIsNull;
    }

    public void setCommodityIsNull(int commodityIsNull) {
        this.commodityIsNull = commodityIsNull;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

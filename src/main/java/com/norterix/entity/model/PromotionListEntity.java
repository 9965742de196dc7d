/*
 * Holds one page of a promotion listing: component type, promotion and coupon identifiers, a
 * status and its tip text, a sort, an empty-result tip, page count and number, and the page's
 * categories and commodities. Only the two lists start out non-null.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionListEntity implements Serializable {
    private int	ComponentType;
    private String PromotionId;
    private String CouponCode;
    private String PromotionStatus ;
    private String PromotionStatusTips;
    /**
     * Sort, page count and page number are Strings here, unlike the int paging fields of
     * PromotionBodyBean. Any arithmetic on them needs parsing first, and parsing fails on a null
     * or non-numeric value.
     */
    private String SearchSort ;
    private String NoCommodityTips ;
    private String PageCount;
    private String PageNo;
    /**
     * Both lists start empty, so the getters return an empty list rather than null until a setter
     * replaces it. Passing null to a setter makes the getter return null.
     */
    private ArrayList<CategoryEntity> Categories=new ArrayList<CategoryEntity>();
    private ArrayList<Commodity> Commodities=new ArrayList<Commodity> ();

    public int getComponentType() {
        return ComponentType;
    }

    public void setComponentType(int componentType) {
        ComponentType = componentType;
    }

    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public String getPromotionStatus() {
        return PromotionStatus;
    }

    public void setPromotionStatus(String promotionStatus) {
        PromotionStatus = promotionStatus;
    }

    public String getPromotionStatusTips() {
        return PromotionStatusTips;
    }

    public void setPromotionStatusTips(String promotionStatusTips) {
        PromotionStatusTips = promotionStatusTips;
    }

    public String getSearchSort() {
        return SearchSort;
    }

    public void setSearchSort(String searchSort) {
        SearchSort = searchSort;
    }

    public String getNoCommodityTips() {
        return NoCommodityTips;
    }

    public void setNoCommodityTips(String noCommodityTips) {
        NoCommodityTips = noCommodityTips;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public String getPageNo() {
        return PageNo;
    }

    public void setPageNo(String pageNo) {
        PageNo = pageNo;
    }

    public ArrayList<CategoryEntity> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<CategoryEntity> categories) {
        Categories = categories;
    }

    public ArrayList<Commodity> getCommodities() {
        return Commodities;
    }

    /**
     * Replaces the list reference; the list created by the initializer is dropped, not merged.
     */
    public void setCommodities(ArrayList<Commodity> commodities) {
        Commodities = commodities;
    }
}

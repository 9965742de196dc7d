/*
 * Request body for a promotion list: promotion id, coupon code, sort and page number as Strings,
 * plus the selected categories as plain Strings rather than CategoryEntity objects.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionListRequestBody implements Serializable {
    private String PromotionId;
    private String CouponCode;
    private String SearchSort ;
    private String PageNo;
    /**
     * Unlike the list in PromotionListEntity, this one has no initializer, so it stays null until
     * setCategories runs.
     */
    private ArrayList<String> Categories;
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
    public String getSearchSort() {
        return SearchSort;
    }

    public void setSearchSort(String searchSort) {
        SearchSort = searchSort;
    }
    public String getPageNo() {
        return PageNo;
    }

    public void setPageNo(String pageNo) {
        PageNo = pageNo;
    }
    public ArrayList<String> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<String> categories) {
        Categories = categories;
    }
}

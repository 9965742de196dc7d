/*
 * Carries the parameters of a paged promotion search: a coupon code, an int sort code, a page
 * number and size, and the chosen category identifiers. The constructor sets all of them at once,
 * and setters can change them afterwards.
 */
package com.norterix.entity.model;

import java.util.List;

public class PromotionBodyBean {
    private String CouponCode;
    private int SearchSort;
    private int PageNo;
    private int PageSize;
    private List<String> SelectedCategories;

    /**
     * This is the only constructor and it needs all five values, so the class has no no-argument
     * form. The category list reference is stored as passed, so later changes to that list show
     * through the getter.
     */
    public PromotionBodyBean(String couponCode, int searchSort, int pageNo, int pageSize, List<String> selectedCategories) {
        CouponCode = couponCode;
        SearchSort = searchSort;
        PageNo = pageNo;
        PageSize = pageSize;
        SelectedCategories = selectedCategories;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public List<String> getSelectedCategories() {
        return SelectedCategories;
    }

    public void setSelectedCategories(List<String> selectedCategories) {
        SelectedCategories = selectedCategories;
    }

    public int getSearchSort() {
        return SearchSort;
    }

    public void setSearchSort(int searchSort) {
        SearchSort = searchSort;
    }

    public int getPageNo() {
        return PageNo;
    }

    public void setPageNo(int pageNo) {
        PageNo = pageNo;
    }
}

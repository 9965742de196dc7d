/*
 * Carries one page of coupons with its paging counts and a prompt text, all counts as strings.
 * getCoupons returns the stored list itself, so changes made through it alter this object.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BoxCouponList implements Serializable {
    private String PromptText;
    private String PageCount;
    private String PageTotalCount;
    /**
     * Null until set; the getter does not create an empty list.
     */
    private ArrayList<BoxCoupon> Coupons;

    public String getPromptText() {
        return PromptText;
    }

    public void setPromptText(String value) {
        this.PromptText = value;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String value) {
        this.PageCount = value;
    }

    public String getPageTotalCount() {
        return PageTotalCount;
    }

    public void setPageTotalCount(String value) {
        this.PageTotalCount = value;
    }

    public ArrayList<BoxCoupon> getCoupons() {
        return Coupons;
    }

    public void setCoupons(ArrayList<BoxCoupon> value) {
        this.Coupons = value;
    }

}

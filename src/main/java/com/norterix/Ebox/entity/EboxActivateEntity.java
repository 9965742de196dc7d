/*
 * Carries a prompt text and a list of coupons, both stored and returned as given, with no copying
 * or null handling.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EboxActivateEntity implements Serializable{
    private String PromptText;
    private ArrayList<BoxCoupon> Coupons;

    public String getPromptText() {
        return PromptText;
    }

    public void setPromptText(String value) {
        this.PromptText = value;
    }

    public ArrayList<BoxCoupon> getCoupons() {
        return Coupons;
    }

    public void setCoupons(ArrayList<BoxCoupon> value) {
        this.Coupons = value;
    }

}

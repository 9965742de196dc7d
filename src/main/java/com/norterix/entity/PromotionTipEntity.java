/*
 * Serializable holder for one promotion tip string, which stays null until setPromotionTip is
 * called.
 */
package com.norterix.entity;

import java.io.Serializable;

public class PromotionTipEntity implements Serializable {

    private String PromotionTip;

    public String getPromotionTip() {
        return PromotionTip;
    }

    public void setPromotionTip(String promotionTip) {
        PromotionTip = promotionTip;
    }
}

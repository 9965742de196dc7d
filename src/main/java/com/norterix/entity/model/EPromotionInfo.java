/*
 * Holds one gift of a promotion group as text: its amount, id and name.
 */
package com.norterix.entity.model;

import java.io.Serializable;

/** A gift offered by a promotion group. */
public class EPromotionInfo implements Serializable {

    /**
     * The amount stays text, so counting or summing gifts means parsing it first; it is null until
     * set.
     */
    private String GiftAmount;
    private String GiftId;
    private String GiftName;

    public String getGiftAmount() {
        return GiftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        GiftAmount = giftAmount;
    }

    public String getGiftId() {
        return GiftId;
    }

    public void setGiftId(String giftId) {
        GiftId = giftId;
    }

    public String getGiftName() {
        return GiftName;
    }

    public void setGiftName(String giftName) {
        GiftName = giftName;
    }
}

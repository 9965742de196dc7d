/*
 * Holds one gift's id, name and amount as strings, with plain accessors.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class GiftEntity implements Serializable {

    // 赠品ID
    private String GiftId;
    // 赠品名称
    private String GiftName;
    // 金额 为空时不显示
    private String Amount ;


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

    /**
     * Returns the amount text as stored, including null or empty. Deciding whether to hide the
     * amount is left to the caller.
     */
    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}

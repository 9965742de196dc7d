/*
 * Public-field holder for a remark URL, a count and gift cards.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class GiftCardBean {
    public String GiftCardRemarkUrl;

    public int DataCount;

    public ArrayList<GiftCardEntity> DataList;
}

/*
 * Carries a member flag, a description, two icon strings and a list of delivery date and time
 * choices for an order, with plain accessors and no logic. The list's element type is the nested
 * DeliveryDateTimeListEntity of EOrderInfo, so this class shares that entry shape with EOrderInfo.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/** Gold member flags, icons and delivery time choices of an order. */
public class EGoldMember {

    private ArrayList<EOrderInfo.DeliveryDateTimeListEntity> DeliveryDateTimeList;
    private String GoldMemberDesc;
    private String GoldMemberIcon;
    /**
     * IsGoldMember is a string flag, not a boolean, and like the list it reads null until set.
     */
    private String IsGoldMember;
    private String UserLevelIcon;

    public ArrayList<EOrderInfo.DeliveryDateTimeListEntity> getDeliveryDateTimeList() {
        return DeliveryDateTimeList;
    }

    public void setDeliveryDateTimeList(ArrayList<EOrderInfo.DeliveryDateTimeListEntity> deliveryDateTimeList) {
        DeliveryDateTimeList = deliveryDateTimeList;
    }

    public String getGoldMemberDesc() {
        return GoldMemberDesc;
    }

    public void setGoldMemberDesc(String goldMemberDesc) {
        GoldMemberDesc = goldMemberDesc;
    }

    public String getGoldMemberIcon() {
        return GoldMemberIcon;
    }

    public void setGoldMemberIcon(String goldMemberIcon) {
        GoldMemberIcon = goldMemberIcon;
    }

    public String getIsGoldMember() {
        return IsGoldMember;
    }

    public void setIsGoldMember(String isGoldMember) {
        IsGoldMember = isGoldMember;
    }

    public String getUserLevelIcon() {
        return UserLevelIcon;
    }

    public void setUserLevelIcon(String userLevelIcon) {
        UserLevelIcon = userLevelIcon;
    }
}

/*
 * Serializable body holding a list of RefreshSettleResponseBean.CommodityInfo entries; the list is
 * stored and returned by reference.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GetUserCouponSettleBody implements Serializable{


    private ArrayList<RefreshSettleResponseBean.CommodityInfo> CommodityList;

    public ArrayList<RefreshSettleResponseBean.CommodityInfo> getCommodityList() {
        return CommodityList;
    }

    public void setCommodityList(ArrayList<RefreshSettleResponseBean.CommodityInfo> commodityList) {
        CommodityList = commodityList;
    }
}

/*
 * Wraps a list of promotion commodities behind one getter and setter; the list is null until set.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class PromotionCommodityList {
    private ArrayList<PromotionCommodity> CommodityList;

    public ArrayList<PromotionCommodity> getCommodityList() {
        return CommodityList;
    }

    public void setCommodityList(ArrayList<PromotionCommodity> commodityList) {
        CommodityList = commodityList;
    }
}

/*
 * Serializable holder of a commodity list plus an int component type; the list is null and the
 * type is 0 until set.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionListBean implements Serializable {
    private ArrayList<Commodity> PromotionCommodityList;

    public ArrayList<Commodity> getPromotionCommodityList() {
        return PromotionCommodityList;
    }

    public void setPromotionCommodityList(ArrayList<Commodity> promotionCommodityList) {
        PromotionCommodityList = promotionCommodityList;
    }

    public int getComponentType() {
        return ComponentType;
    }

    public void setComponentType(int componentType) {
        ComponentType = componentType;
    }

    /**
     * Declared after the accessors, but it is an ordinary instance field read by getComponentType.
     */
    private int ComponentType;
}

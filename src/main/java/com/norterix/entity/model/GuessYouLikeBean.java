/*
 * Wraps the recommended commodity list.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/**
 * 为你推荐的数据实体
 */
public class GuessYouLikeBean {

    @Override
    public String toString() {
        return "GuessYouLikeBean{" +
                "CommodityList=" + CommodityList +
                '}';
    }

    /**
     * Null until set, in which case toString prints "null"; otherwise toString prints each
     * element's own toString.
     */
    ArrayList<CommodityBean> CommodityList;

    public ArrayList<CommodityBean> getCommodityList() {
        return CommodityList;
    }

    public void setCommodityList(ArrayList<CommodityBean> commodityList) {
        CommodityList = commodityList;
    }

}

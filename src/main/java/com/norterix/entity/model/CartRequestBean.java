/*
 * Order request made of a source type plus the list of commodities to submit, each with ID,
 * amount, type, promotion ID and limit count. Values are stored exactly as set, with no checks on
 * amounts or limits.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/**
 * 描述：下单Bean
 *
 */

public class CartRequestBean {

    private int SourceType;
    /**
     * Null until set. The setter keeps the given list itself, so later changes to that list show
     * up here.
     */
    private ArrayList<CommodityRequestBean> Commoditys;

    public int getSourceType() {
        return SourceType;
    }

    public void setSourceType(int sourceType) {
        SourceType = sourceType;
    }

    public ArrayList<CommodityRequestBean> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<CommodityRequestBean> commoditys) {
        Commoditys = commoditys;
    }

    /**
     * Static, so items can be created with new CommodityRequestBean() without a CartRequestBean
     * instance.
     */
    public static class CommodityRequestBean {

        private String CommodityId;
        private int CommodityAmount;
        private int CommodityType;
        private String PromotionId;
        private int LimitCount;

        public String getCommodityId() {
            return CommodityId;
        }

        public void setCommodityId(String commodityId) {
            CommodityId = commodityId;
        }

        public int getCommodityAmount() {
            return CommodityAmount;
        }

        public void setCommodityAmount(int commodityAmount) {
            CommodityAmount = commodityAmount;
        }

        public int getCommodityType() {
            return CommodityType;
        }

        public void setCommodityType(int commodityType) {
            CommodityType = commodityType;
        }

        public String getPromotionId() {
            return PromotionId;
        }

        public void setPromotionId(String promotionId) {
            PromotionId = promotionId;
        }

        public int getLimitCount() {
            return LimitCount;
        }

        public void setLimitCount(int limitCount) {
            LimitCount = limitCount;
        }
    }
}

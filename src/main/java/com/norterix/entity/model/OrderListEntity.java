package com.norterix.entity.model;

import java.util.List;

/**
 * A page of the order list (norterix.mapi.v4.order.list.get): the orders and the entry to the box
 * orders.
 */
public class OrderListEntity {

    private List<OrderListDetailEntity> Orders;
    private BoxInfoEntity BoxInfo;

    /** The entry to the smart-box orders: shown when IsShowBoxUrl is "1" and BoxUrl and BoxTag are set. */
    public static class BoxInfoEntity {
        private String IsShowBoxUrl;
        private String BoxUrl;
        private String BoxTag;

        public String getIsShowBoxUrl() {
            return IsShowBoxUrl;
        }

        public void setIsShowBoxUrl(String isShowBoxUrl) {
            IsShowBoxUrl = isShowBoxUrl;
        }

        public String getBoxUrl() {
            return BoxUrl;
        }

        public void setBoxUrl(String boxUrl) {
            BoxUrl = boxUrl;
        }

        public String getBoxTag() {
            return BoxTag;
        }

        public void setBoxTag(String boxTag) {
            BoxTag = boxTag;
        }
    }

    public List<OrderListDetailEntity> getOrders() {
        return Orders;
    }

    public void setOrders(List<OrderListDetailEntity> orders) {
        Orders = orders;
    }

    public BoxInfoEntity getBoxInfo() {
        return BoxInfo;
    }

    public void setBoxInfo(BoxInfoEntity boxInfo) {
        BoxInfo = boxInfo;
    }
}

/*
 * Wraps the shipping tip shown in the cart: a tip value as text, a YesOrNo int flag and the tip
 * content text, each held as supplied.
 */
package com.norterix.entity.model;

public class CartTipsBean {
    /**
     * 运费
     */
    private ShippingTipBean ShippingTip;

    public ShippingTipBean getShippingTip() {
        return ShippingTip;
    }

    public void setShippingTip(ShippingTipBean shippingTip) {
        ShippingTip = shippingTip;
    }

    /**
     * Static nested class, so it can be built on its own and passed in through setShippingTip.
     */
    public static class ShippingTipBean {
        /**
         * TipValue : 15
         * YesOrNo : 0
         */
        private String TipValue;
        /**
         * The flag's value is not checked here; any int is kept.
         */
        private int YesOrNo;

        private String TipContent;

        public String getTipContent() {
            return TipContent;
        }

        public void setTipContent(String content) {
            this.TipContent=content;
        }

        public String getTipValue() {
            return TipValue;
        }

        public void setTipValue(String tipValue) {
            TipValue = tipValue;
        }

        public int getYesOrNo() {
            return YesOrNo;
        }

        public void setYesOrNo(int yesOrNo) {
            YesOrNo = yesOrNo;
        }
    }

}

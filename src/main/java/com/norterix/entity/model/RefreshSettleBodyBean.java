/*
 * Holds the values of a settlement refresh request as a mutable, Serializable bean: settle type,
 * payment id, delivery date and time, consignee, invoice, remark, coupon and balance choices,
 * payment ways, cash coupon ids and items for an immediate purchase. No setter validates or copies
 * its argument. The coupon and balance getters create empty nested objects on first use, so
 * callers can set their fields at once. addPayWay replaces the payment list with one new entry.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every nested type also implements Serializable, so the whole object graph can go through Java
 * serialization.
 */
public class RefreshSettleBodyBean implements Serializable {
    public String getEmluatorTag() {
        return EmluatorTag;
    }

    public void setEmluatorTag(String emluatorTag) {
        EmluatorTag = emluatorTag;
    }

    public List<String> getCashCouponIds() {
        return CashCouponIds;
    }

    public void setCashCouponIds(List<String> cashCouponIds) {
        CashCouponIds = cashCouponIds;
    }

    private int SettleType;
    private String PaymentId;
    private boolean IsImmediatelyBuy;
    private String DeliveryDate;
    private String DeliveryTime;
    private int DeliveryTimeType;
    /**
     * The field has the same name as its type. In getCouponInfo, the null test reads the field,
     * while new CouponInfo() names the type.
     */
    private CouponInfo CouponInfo;
    /**
     * This list stays null until setPaymentWayList or addPayWay runs, so getPaymentWayList can
     * return null.
     */
    private ArrayList<PaymentWay> PaymentWayList;
    public ArrayList<ImmediatelyCommodity> getImmediatelyCommoditys() {
        return ImmediatelyCommoditys;
    }

    /**
     * The caller's list is stored as is, so later changes to that list show up in this bean.
     */
    public void setImmediatelyCommoditys(ArrayList<ImmediatelyCommodity> immediatelyCommoditys) {
        ImmediatelyCommoditys = immediatelyCommoditys;
    }

    private ArrayList<ImmediatelyCommodity>  ImmediatelyCommoditys;
    private List<String> CashCouponIds;
    private String EmluatorTag;
    /**
     * The password is an ordinary field, so it is part of the serialized state like the others.
     */
    private String PayPwd;//传支付密码

    public String getPayPwd() {
        return PayPwd;
    }

    public void setPayPwd(String payPwd) {
        PayPwd = payPwd;
    }

    public String getConsigneeId() {
        return ConsigneeId;
    }

    public ArrayList<PaymentWay> getPaymentWayList() {
        return PaymentWayList;
    }

    public void setPaymentWayList(ArrayList<PaymentWay> paymentWayList) {
        PaymentWayList = paymentWayList;
    }

    public void setConsigneeId(String consigneeId) {
        ConsigneeId = consigneeId;
    }

    public int getShowOrderPirceType() {
        return ShowOrderPirceType;
    }

    public void setShowOrderPirceType(int showOrderPirceType) {
        ShowOrderPirceType = showOrderPirceType;
    }

    private int ShowOrderPirceType;

    public String getDeliveryDate() {
        return DeliveryDate;
    }
    public void setDeliveryDate(String deliveryDate) {
        this.DeliveryDate = deliveryDate;
    }
    public String getDeliveryTime() {
        return DeliveryTime;
    }
    public void setDeliveryTime(String deliveryTime) {
        this.DeliveryTime = deliveryTime;
    }
    public int getDeliveryTimeType() {
        return DeliveryTimeType;
    }
    public void setDeliveryTimeType(int deliveryTimeType) {
        this.DeliveryTimeType = deliveryTimeType;
    }
    /**
     * Creates and keeps an empty CouponInfo on first call, so this never returns null. After
     * setCouponInfo(null), the next call makes a fresh empty one.
     */
    public RefreshSettleBodyBean.CouponInfo getCouponInfo() {
        if(CouponInfo==null){
            CouponInfo=new CouponInfo();
        }
        return CouponInfo;
    }
    public void setCouponInfo(RefreshSettleBodyBean.CouponInfo couponInfo) {
        this.CouponInfo = couponInfo;
    }
    public String getInvoiceId() {
        return InvoiceId;
    }
    public void setInvoiceId(String invoiceId) {
        this.InvoiceId = invoiceId;
    }
    private String InvoiceId;
    /**
     * Lazily creates UBInfo the same way. A fresh one has DeductAmount 0.0 and IsUse false.
     */
    public RefreshSettleBodyBean.UBRequestInfo getUBInfo() {
        if(UBInfo==null){
            UBInfo=new UBRequestInfo();
        }
        return UBInfo;
    }
    public void setUBInfo(RefreshSettleBodyBean.UBRequestInfo UBInfo) {
        this.UBInfo = UBInfo;
    }

    private UBRequestInfo UBInfo;

    /**
     * The accessors drop the field's "Is" prefix, so the bean property is named useBalance.
     */
    public boolean isUseBalance() {
        return IsUseBalance;
    }

    public void setUseBalance(boolean useBalance) {
        IsUseBalance = useBalance;
    }

    private boolean IsUseBalance;

    public boolean isImmediatelyBuy() {
        return IsImmediatelyBuy;
    }
    public void setImmediatelyBuy(boolean immediatelyBuy) {
        IsImmediatelyBuy = immediatelyBuy;
    }
    public int getSettleType() {
        return SettleType;
    }
    public void setSettleType(int settleType) {
        this.SettleType = settleType;
    }
    public String getPaymentId() {
        return PaymentId;
    }
    public void setPaymentId(String paymentId) {
        this.PaymentId = paymentId;
    }
    public String getRemark() {
        return Remark;
    }
    public void setRemark(String remark) {
        this.Remark = remark;
    }
    private String Remark;

    private String ConsigneeId;

    /**
     * Declared static, unlike the other nested classes, so it can be created without an enclosing
     * bean.
     */
    public static class ImmediatelyCommodity implements Serializable {
        private String CommodityId;
        private int CommodityAmount;

        public String getCommodityId() {
            return CommodityId;
        }
        public void setCommodityId(String commodityId) {
            this.CommodityId = commodityId;
        }
        public int getCommodityAmount() {
            return CommodityAmount;
        }
        public void setCommodityAmount(int commodityAmount) {
            this.CommodityAmount = commodityAmount;
        }
    }
    /**
     * A non-static inner class, so each instance is bound to an enclosing bean. Outside code needs
     * bean.new CouponInfo() or getCouponInfo(). Java serialization of one also writes that
     * enclosing bean.
     */
    public class CouponInfo implements Serializable {
        private int CouponType;
        private String CouponCode;

        public boolean isManualNoUseCoupon() {
            return IsManualNoUseCoupon;
        }

        public void setManualNoUseCoupon(boolean manualNoUseCoupon) {
            IsManualNoUseCoupon = manualNoUseCoupon;
        }

        /**
         * Defaults to false, like CouponType 0 and CouponCode null, until set.
         */
        private boolean IsManualNoUseCoupon;

        public int getCouponType() {
            return CouponType;
        }

        public void setCouponType(int couponType) {
            CouponType = couponType;
        }

        public String getCouponCode() {
            return CouponCode;
        }

        public void setCouponCode(String couponCode) {
            CouponCode = couponCode;
        }
    }

    public class UBRequestInfo implements Serializable {
        private float DeductAmount;
        private boolean IsUse;

        public float getDeductAmount() {
            return DeductAmount;
        }

        public void setDeductAmount(float deductAmount) {
            DeductAmount = deductAmount;
        }

        public boolean isUse() {
            return IsUse;
        }

        public void setUse(boolean use) {
            IsUse = use;
        }
    }

    /**
     * Builds a new list on every call, so addPayWay("A") then addPayWay("B") leaves only B. The
     * parameter shadows the outer PaymentId field, which stays unchanged.
     */
    public  void addPayWay(String PaymentId){
        PaymentWayList=new ArrayList<>();
            PaymentWay paymentWay= new PaymentWay();
            paymentWay.setPaymentId(PaymentId);
        getPaymentWayList().add(paymentWay);
    }

    /**
     * Inner class whose own PaymentId is separate from the bean's top-level PaymentId.
     */
    public class PaymentWay implements Serializable {
        public String getPaymentId() {
            return PaymentId;
        }

        public void setPaymentId(String paymentId) {
            // Inside this class the name resolves to PaymentWay's field, not the enclosing bean's
            // field of the same name.
            PaymentId = paymentId;
        }

        private String PaymentId;
    }
}

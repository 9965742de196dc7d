/*
 * Holds one order as listed: ids and codes, buyer and consignee, prices, states and their display
 * texts, dates, flags, a refund block, the commodities and picture URLs. Every scalar value is a
 * String, including prices, amounts and yes/no flags, so parsing and comparison are left to
 * callers. The class and its two nested static records only store and return values, with no
 * validation, no copying and no defaults beyond null.
 */
package com.norterix.entity.model;

import java.util.List;

/**
 * Description : 订单明细
 */
public class OrderListDetailEntity {

    /**
     * Every field is null until its setter runs, and no getter substitutes an empty string.
     */
    private String UserId;
    private String UserName;
    private String OrderId;
    private String OrderCode;
    private String SerialNumber;
    /**
     * TotalPrice, Freight, PayAmount and ActuallyPayAmount are separate strings. Nothing here
     * derives one from the others, so a caller that needs a sum or difference must parse the
     * values and compute it.
     */
    private String TotalPrice;
    private String Freight;
    /**
     * Consignee and ConsigneeMobile are stored as given; no format check is made on the mobile
     * number.
     */
    private String Consignee;
    private String ConsigneeMobile;
    private String OrderSource;
    /**
     * OrderState holds the code and OrderStateText holds the display text. The class does not keep
     * them in step, so set both when either one changes.
     */
    private String OrderState;
    private String OrderStateText;
    /**
     * RefundState :
     * RefundStateText :
     * RefundNumber :
     */

    private RefundInfoBean RefundInfo;
    /**
     * DeliveryDate, Cycle and CreateTime are text with no enforced format.
     */
    private String DeliveryDate;
    private String Cycle;
    private String CreateTime;
    /**
     * WaitForOnlinePay, ShowOrderTrack and IsShowOrderVote are flags kept as strings. A check on
     * any of them must compare against the exact text the data uses.
     */
    private String WaitForOnlinePay;
    private String ShowOrderTrack;
    private String PayAmount;
    private String ActuallyPayAmount;
    private String OrderVoteState;
    /**
     * OrderVoteState and OrderVoteStateText follow the same code-plus-text split as the order
     * state.
     */
    private String OrderVoteStateText;
    private String IsShowOrderVote;
    // 是否订单直接再来一单
    private String IsCanAnotherOrder;
    private String QkBoxNickName;
    // 是否可以改单
    private String CanModify;
    /**
     * CommodityId : 123
     * CommodityCode : CRRC4
     * CommodityName : 峰（fan）牌脐橙（cheng）
     * OriginalPrice : 12
     * CommodityPrice : 10
     * Spec : 5斤
     * SmallPic :
     */

    private List<CommoditysBean> Commoditys;

    /**
     * Picture URLs, held separately from the Commoditys list; neither list is checked against the
     * other.
     */
    private List<String> Pictures;


    /**
     * Returns the raw string; what counts as yes is left to the caller.
     */
    public String getIsCanAnotherOrder() {
        return IsCanAnotherOrder;
    }

    public void setIsCanAnotherOrder(String isCanAnotherOrder) {
        IsCanAnotherOrder = isCanAnotherOrder;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String SerialNumber) {
        this.SerialNumber = SerialNumber;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String TotalPrice) {
        this.TotalPrice = TotalPrice;
    }

    public String getFreight() {
        return Freight;
    }

    public void setFreight(String Freight) {
        this.Freight = Freight;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String Consignee) {
        this.Consignee = Consignee;
    }

    public String getConsigneeMobile() {
        return ConsigneeMobile;
    }

    public void setConsigneeMobile(String ConsigneeMobile) {
        this.ConsigneeMobile = ConsigneeMobile;
    }

    public String getOrderSource() {
        return OrderSource;
    }

    public void setOrderSource(String OrderSource) {
        this.OrderSource = OrderSource;
    }

    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String OrderState) {
        this.OrderState = OrderState;
    }

    public String getOrderStateText() {
        return OrderStateText;
    }

    public void setOrderStateText(String OrderStateText) {
        this.OrderStateText = OrderStateText;
    }

    /**
     * Returns the nested record itself, which is null when no refund block was set, so check it
     * before reading its fields.
     */
    public RefundInfoBean getRefundInfo() {
        return RefundInfo;
    }

    public void setRefundInfo(RefundInfoBean RefundInfo) {
        this.RefundInfo = RefundInfo;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String DeliveryDate) {
        this.DeliveryDate = DeliveryDate;
    }

    public String getCycle() {
        return Cycle;
    }

    public void setCycle(String Cycle) {
        this.Cycle = Cycle;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getWaitForOnlinePay() {
        return WaitForOnlinePay;
    }

    public void setWaitForOnlinePay(String WaitForOnlinePay) {
        this.WaitForOnlinePay = WaitForOnlinePay;
    }

    public String getShowOrderTrack() {
        return ShowOrderTrack;
    }

    public void setShowOrderTrack(String ShowOrderTrack) {
        this.ShowOrderTrack = ShowOrderTrack;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String PayAmount) {
        this.PayAmount = PayAmount;
    }

    public String getActuallyPayAmount() {
        return ActuallyPayAmount;
    }

    public void setActuallyPayAmount(String ActuallyPayAmount) {
        this.ActuallyPayAmount = ActuallyPayAmount;
    }

    public String getOrderVoteState() {
        return OrderVoteState;
    }

    public void setOrderVoteState(String OrderVoteState) {
        this.OrderVoteState = OrderVoteState;
    }

    public String getOrderVoteStateText() {
        return OrderVoteStateText;
    }

    public void setOrderVoteStateText(String OrderVoteStateText) {
        this.OrderVoteStateText = OrderVoteStateText;
    }

    public String getIsShowOrderVote() {
        return IsShowOrderVote;
    }

    public void setIsShowOrderVote(String IsShowOrderVote) {
        this.IsShowOrderVote = IsShowOrderVote;
    }

    /**
     * These QkBoxNickName and CanModify accessors use camel-case parameter names, unlike the other
     * setters, but they behave the same way: plain stores and reads.
     */
    public String getQkBoxNickName(){
        return QkBoxNickName;
    }
    public void setQkBoxNickName(String qkBoxNickName){
        this.QkBoxNickName=qkBoxNickName;
    }
    public String getCanModify(){
        return CanModify;
    }
    public void setCanModify(String canModify){
        this.CanModify=canModify;
    }
    /**
     * Returns the stored list itself, so adding or removing items through it changes this order.
     * getPictures works the same way.
     */
    public List<CommoditysBean> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(List<CommoditysBean> Commoditys) {
        this.Commoditys = Commoditys;
    }

    public List<String> getPictures() {
        return Pictures;
    }

    public void setPictures(List<String> Pictures) {
        this.Pictures = Pictures;
    }

    /**
     * A static nested record, so it can be created without an order instance. IsHasRefund,
     * RefundState, RefundStateText and RefundNumber are all strings, with no check that they
     * agree.
     */
    public static class RefundInfoBean {
        private String RefundState;
        private String RefundStateText;
        private String RefundNumber;
        private String IsHasRefund;

        public String getIsHasRefund() {
            return IsHasRefund;
        }

        public void setIsHasRefund(String isHasRefund) {
            IsHasRefund = isHasRefund;
        }

        public String getRefundState() {
            return RefundState;
        }

        public void setRefundState(String RefundState) {
            this.RefundState = RefundState;
        }

        public String getRefundStateText() {
            return RefundStateText;
        }

        public void setRefundStateText(String RefundStateText) {
            this.RefundStateText = RefundStateText;
        }

        public String getRefundNumber() {
            return RefundNumber;
        }

        public void setRefundNumber(String RefundNumber) {
            this.RefundNumber = RefundNumber;
        }
    }

    /**
     * A static nested line item. Its prices are strings, so parse OriginalPrice and CommodityPrice
     * before comparing them: compared as text, "10" sorts before "9".
     */
    public static class CommoditysBean {
        private String CommodityId;
        private String CommodityCode;
        private String CommodityName;
        private String OriginalPrice;
        private String CommodityPrice;
        private String Spec;
        /**
         * May be null or empty; loading an image from it is left to the caller.
         */
        private String SmallPic;

        public String getCommodityId() {
            return CommodityId;
        }

        public void setCommodityId(String CommodityId) {
            this.CommodityId = CommodityId;
        }

        public String getCommodityCode() {
            return CommodityCode;
        }

        public void setCommodityCode(String CommodityCode) {
            this.CommodityCode = CommodityCode;
        }

        public String getCommodityName() {
            return CommodityName;
        }

        public void setCommodityName(String CommodityName) {
            this.CommodityName = CommodityName;
        }

        public String getOriginalPrice() {
            return OriginalPrice;
        }

        public void setOriginalPrice(String OriginalPrice) {
            this.OriginalPrice = OriginalPrice;
        }

        public String getCommodityPrice() {
            return CommodityPrice;
        }

        public void setCommodityPrice(String CommodityPrice) {
            this.CommodityPrice = CommodityPrice;
        }

        public String getSpec() {
            return Spec;
        }

        public void setSpec(String Spec) {
            this.Spec = Spec;
        }

        public String getSmallPic() {
            return SmallPic;
        }

        public void setSmallPic(String SmallPic) {
            this.SmallPic = SmallPic;
        }
    }
}

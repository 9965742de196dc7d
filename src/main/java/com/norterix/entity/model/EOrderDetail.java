/*
 * Carries the full detail of one order as mutable fields, extending EOrderBase, with a getter and
 * setter for each field declared here. These cover amounts, flags, invoice, card, refund, address,
 * goods and payments. Most values, including amounts and yes/no flags, are held as strings, so any
 * arithmetic or test is left to callers. The goods list, payment list and address are created
 * empty on first read, so their getters never return null. compareTo does not rank orders. It
 * reports whether two details share the same delivery target, delivery date and remark, returning
 * 0 for a match and 1 otherwise.
 */
package com.norterix.entity.model;

import com.norterix.entity.EAddressMod;

import java.util.ArrayList;

/**
 * Comparable serves only as a match test: compareTo never returns a negative value, so
 * a.compareTo(b) and b.compareTo(a) are both 1 whenever two details differ.
 */
public class EOrderDetail extends EOrderBase implements Comparable<EOrderDetail> {


    private String IsDisplyPriceText;
    private String OrderCommodityTotalCount;//商品数
    private String OnlinePayDiscountAmount;
    private String CancelType;
    private EInvoiceInfo Invoice;
    private String IsDisplyPrice;
    private EOrderBackInfo OrderBackInfo;
    private EOrderCardInfo OrderCardInfo;
    private String IsCanReturn;
    private String IsSupportOrderCard;
    private String OrderStateText;
    private String PostBackId;
    /**
     * Starts as an empty string rather than null, so the null branch of the remark check in
     * compareTo only runs after setWebRemark(null).
     */
    private String WebRemark = "";
    private String WaitForOnlinePay;
    private ArrayList<EProduct> goodList;
    private ArrayList<EPayment> paymentList;
    private EAddressMod add;
    private String SeriaNumber;
    private String CoinAmount; //衣币
    private String FreightTip;
    private String CouponAmount;
   /**
    * CycleText here and IsOpenGoldMember below start as empty strings, so their getters return ""
    * rather than null until set.
    */
   private String CycleText = "";
    private String OrderVoteState;//投票状态
    private String IsShowOrderVote;
    private String QkBoxNickName;
    private String OrderVoteStateText;
    private String ButtonInvoiceState;//发票状态
    private String ActuallyPayAmount;//订单实际支付
    private String ShowTrack;
    private String canRebuy;
    private String CanCancel;//可取消订单
    private String CanModify;//可修改订单
    private String IsReloadAddress;
    /**
     * Has no access modifier, so code in the same package can read or replace it directly without
     * the accessors.
     */
    EOrderRefundInfo RefundInfo;
    /**
     * Unlike goodList and paymentList, this list is not created lazily; getDeliveryDateList
     * returns null until it is set.
     */
    private ArrayList<EOrderInfo.DateTimeEntity> DeliveryDateList;
    private String IsRTC;
    private ERTCInfoEntity RTCInfo;
    private String Cycle;
    private EGoldMember GoldMember;
    private String IsOpenGoldMember = "";    //是否是金卡会员
    private String PromotionAmount; //sku促销费用
    private String WholePromotionAmount;//整单费用
    private String CreateTime;
    private String PayTime;

    public String getIsDisplyPriceText() {
        return IsDisplyPriceText;
    }

    public void setIsDisplyPriceText(String isDisplyPriceText) {
        IsDisplyPriceText = isDisplyPriceText;
    }

    public String getOrderCommodityTotalCount() {
        return OrderCommodityTotalCount;
    }

    public void setOrderCommodityTotalCount(String orderCommodityTotalCount) {
        OrderCommodityTotalCount = orderCommodityTotalCount;
    }

    public String getOnlinePayDiscountAmount() {
        return OnlinePayDiscountAmount;
    }

    public void setOnlinePayDiscountAmount(String onlinePayDiscountAmount) {
        OnlinePayDiscountAmount = onlinePayDiscountAmount;
    }

    public String getCoinAmount() {
        return CoinAmount;
    }

    public void setCoinAmount(String coinAmount) {
        CoinAmount = coinAmount;
    }

    public String getFreightTip() {
        return FreightTip;
    }

    public void setFreightTip(String freightTip) {
        FreightTip = freightTip;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    private EOrderTrack OrderTrack;

    public EOrderTrack getOrderTrack() {
        return OrderTrack;
    }

    public void setOrderTrack(EOrderTrack orderTrack) {
        OrderTrack = orderTrack;
    }

    public String getDouLiDiscount() {
        return DouLiDiscount;
    }

    public void setDouLiDiscount(String douLiDiscount) {
        DouLiDiscount = douLiDiscount;
    }

    private String DouLiDiscount;

    public String getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(String promotionAmount) {
        PromotionAmount = promotionAmount;
    }

    public String getWholePromotionAmount() {
        return WholePromotionAmount;
    }

    public void setWholePromotionAmount(String wholePromotionAmount) {
        WholePromotionAmount = wholePromotionAmount;
    }

    public String getCouponAmount() {
        return CouponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        CouponAmount = couponAmount;
    }

    public String getIsOpenGoldMember() {
        return IsOpenGoldMember;
    }

    public void setIsOpenGoldMember(String isOpenGoldMember) {
        IsOpenGoldMember = isOpenGoldMember;
    }

    public EGoldMember getGoldMember() {
        return GoldMember;
    }

    public void setGoldMember(EGoldMember goldMember) {
        GoldMember = goldMember;
    }

    public String getCycleText() {
        return CycleText;
    }

    public void setCycleText(String cycleText) {
        CycleText = cycleText;
    }

    public String getCycle() {
        return Cycle;
    }

    public void setCycle(String cycle) {
        Cycle = cycle;
    }

    public String getIsShowOrderVote() {
        return IsShowOrderVote;
    }

    public String getQkBoxNickName() {
        return QkBoxNickName;
    }

    public void setQkBoxNickName(String qkBoxNickName) {
        QkBoxNickName = qkBoxNickName;
    }

    public void setIsShowOrderVote(String isShowOrderVote) {
        IsShowOrderVote = isShowOrderVote;
    }

    public String getOrderVoteStateText() {
        return OrderVoteStateText;
    }

    public void setOrderVoteStateText(String orderVoteStateText) {
        OrderVoteStateText = orderVoteStateText;
    }



    public String getButtonInvoiceState() {
        return ButtonInvoiceState;
    }

    public void setButtonInvoiceState(String buttonInvoiceState) {
        ButtonInvoiceState = buttonInvoiceState;
    }

    /**
     * Defaults to false; its accessors are isShowCommentButton and setShowCommentButton, with no
     * Is prefix in the name the way the string flags have.
     */
    private boolean isShowCommentButton = false;//是否显示评论按钮

    public boolean isShowCommentButton() {
        return isShowCommentButton;
    }

    public void setShowCommentButton(boolean isShowCommentButton) {
        this.isShowCommentButton = isShowCommentButton;
    }

    public String getActuallyPayAmount() {
		return ActuallyPayAmount;
	}

	public void setActuallyPayAmount(String actuallyPayAmount) {
		ActuallyPayAmount = actuallyPayAmount;
	}

	public String getShowTrack() {
		return ShowTrack;
	}

	public void setShowTrack(String showTrack) {
		ShowTrack = showTrack;
	}

    /**
     * Creates and stores an empty list on first read, so items a caller adds to the returned list
     * stay on this order. Passing null to the setter just makes the next read create a fresh list.
     */
    public ArrayList<EProduct> getGoodList() {
        if (goodList == null) goodList = new ArrayList<EProduct>();
        return goodList;
    }

    public void setGoodList(ArrayList<EProduct> goodList) {
        this.goodList = goodList;
    }

    /**
     * Same lazy creation as getGoodList: the getter never returns null, and the list it returns is
     * the stored one.
     */
    public ArrayList<EPayment> getPaymentList() {
        if (paymentList == null) paymentList = new ArrayList<EPayment>();
        return paymentList;
    }

    public void setPaymentList(ArrayList<EPayment> paymentList) {
        this.paymentList = paymentList;
    }

    public String getSeriaNumber() {
        return SeriaNumber;
    }

    public void setSeriaNumber(String seriaNumber) {
        SeriaNumber = seriaNumber;
    }

    /**
     * Lazily stores an empty EAddressMod so that compareTo and other callers can chain address
     * getters without a null check on the address itself. Reading it therefore has the side effect
     * of attaching that empty object.
     */
    public EAddressMod getAdd() {
        if (add == null) {
            add = new EAddressMod();
        }
        return add;
    }

    public void setAdd(EAddressMod add) {
        this.add = add;
    }

    public String getWaitForOnlinePay() {
        return WaitForOnlinePay;
    }

    public void setWaitForOnlinePay(String waitForOnlinePay) {
        WaitForOnlinePay = waitForOnlinePay;
    }

    public String getCanCancel() {
        return CanCancel;
    }

    public void setCanCancel(String canCancel) {
        CanCancel = canCancel;
    }

    public String getCanModify() {
        return CanModify;
    }

    public void setCanModify(String canModify) {
        CanModify = canModify;
    }

    public String getCanRebuy() {
        return canRebuy;
    }

    public void setCanRebuy(String canRebuy) {
        this.canRebuy = canRebuy;
    }

    /**
     * Returns 1 at the first difference, checking in this order: consignee, mobile, region, street
     * address, consignee type, delivery date, web remark; 0 means all seven match. Example: two
     * details with identical address and date but remarks "" and "ring twice" pass six checks and
     * return 1 at the last.
     */
    @Override
    public int compareTo(EOrderDetail detail) {
        // A null argument counts as different rather than throwing.
        if (detail == null) {
            return 1;
        }

        // Calling detail.getAdd() also stores an empty address on the argument if it had none, so
        // comparing can change the other object.
        if (!getAdd().getConsignee().equals(detail.getAdd().getConsignee())) {
            return 1;
        }


        if (!getAdd().getConsigneeMobile().equals(detail.getAdd().getConsigneeMobile())) {
            return 1;
        }


        if (!getAdd().getRegion().equals(detail.getAdd().getRegion())) {
            return 1;
        }



        if (!getAdd().getConsigneeAddress().equals(detail.getAdd().getConsigneeAddress())) {
            return 1;
        }




        if (getAdd().getConsigneeType() != detail.getAdd().getConsigneeType()) {
            return 1;
        }


        // The delivery date comes from the inherited getDeliveryDate, and equals is called on this
        // object's value, so this side's date must be non-null here.
        if (!getDeliveryDate().equals(detail.getDeliveryDate())) {
            return 1;
        }


        // Null-safe: two null remarks match, and a null remark never matches a non-null one,
        // including "".
        if (getWebRemark() == null ? detail.getWebRemark() != null : !getWebRemark().equals(detail.getWebRemark())) {
            return 1;
        }

        return 0;
    }

    public String getWebRemark() {
        return WebRemark;
    }

    public void setWebRemark(String webRemark) {
        WebRemark = webRemark;
    }

    public String getPostBackId() {
        return PostBackId;
    }

    public void setPostBackId(String postBackId) {
        PostBackId = postBackId;
    }

    public String getOrderStateText() {
        return OrderStateText;
    }

    public void setOrderStateText(String orderStateText) {
        OrderStateText = orderStateText;
    }

    public String getOrderVoteState() {
        return OrderVoteState;
    }

    public void setOrderVoteState(String orderVoteState) {
        OrderVoteState = orderVoteState;
    }

    public String getIsCanReturn() {
        return IsCanReturn;
    }

    public void setIsCanReturn(String isCanReturn) {
        IsCanReturn = isCanReturn;
    }

    public String getIsSupportOrderCard() {
        return IsSupportOrderCard;
    }

    public void setIsSupportOrderCard(String isSupportOrderCard) {
        IsSupportOrderCard = isSupportOrderCard;
    }

    /**
     * Card info, back info, invoice and refund info are not created lazily, so their getters
     * return null until the matching setter runs.
     */
    public EOrderCardInfo getOrderCardInfo() {
        return OrderCardInfo;
    }

    public void setOrderCardInfo(EOrderCardInfo orderCardInfo) {
        OrderCardInfo = orderCardInfo;
    }

    public EOrderBackInfo getOrderBackInfo() {
        return OrderBackInfo;
    }

    public void setOrderBackInfo(EOrderBackInfo orderBackInfo) {
        OrderBackInfo = orderBackInfo;
    }

    public String getIsDisplyPrice() {
        return IsDisplyPrice;
    }

    public void setIsDisplyPrice(String isDisplyPrice) {
        IsDisplyPrice = isDisplyPrice;
    }

    public EInvoiceInfo getInvoice() {
        return Invoice;
    }

    public void setInvoice(EInvoiceInfo invoice) {
        Invoice = invoice;
    }
    public String getCancelType() {
        return CancelType;
    }

    public void setCancelType(String cancelType) {
        CancelType = cancelType;
    }
    public EOrderRefundInfo getRefundInfo() {
        return RefundInfo;
    }

    public void setRefundInfo(EOrderRefundInfo refundInfo) {
        RefundInfo = refundInfo;
    }

    public ArrayList<EOrderInfo.DateTimeEntity> getDeliveryDateList() {
        return DeliveryDateList;
    }

    public void setDeliveryDateList(ArrayList<EOrderInfo.DateTimeEntity> deliveryDateList) {
        DeliveryDateList = deliveryDateList;
    }
    /**
     * IsRTC is a separate string flag beside RTCInfo; nothing here ties the two together, so
     * callers must keep them consistent.
     */
    public String getIsRTC() {
        return IsRTC;
    }

    public void setIsRTC(String isRTC) {
        IsRTC = isRTC;
    }

    public ERTCInfoEntity getRTCInfo() {
        return RTCInfo;
    }

    public void setRTCInfo(ERTCInfoEntity RTCInfo) {
        this.RTCInfo = RTCInfo;
    }
    public String getIsReloadAddress() {
        return IsReloadAddress;
    }

    public void setIsReloadAddress(String isReloadAddress) {
        IsReloadAddress = isReloadAddress;
    }
}

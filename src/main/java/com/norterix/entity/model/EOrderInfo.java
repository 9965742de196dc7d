/*
 * Holds the state of one order's checkout as plain fields with getters and setters, so a
 * deserializer or caller can fill it and screens can read it back. Almost every value, including
 * amounts, counts and yes/no flags, is kept as a String, and no method here parses or computes
 * with them. Nested entities and lists hang off the order, such as products, gifts, payments,
 * coupons, invoice, consignee and delivery dates. The only logic is in addCouponList and
 * HasCoupon, which together keep CouponList free of entries that share a coupon code.
 */
package com.norterix.entity.model;

import com.norterix.entity.EAddressMod;

import java.util.ArrayList;
import java.util.List;

/**
 * Getters return the stored object or list itself, not a copy, so a caller that adds to
 * getCommoditys() or getCouponList() changes this order's data directly. Setters likewise keep the
 * reference they are given.
 */
public class EOrderInfo  {
    private String WebRemark;
    private String FriendlyTips;
    private String FriendlyState;
    private String PaymentText;
    private String DeliveryDate;
    /**
     * InvoiceText starts as an empty string rather than null, so reading it before any setter runs
     * yields "" and can be concatenated or compared without a null check. IsOpenGoldMember and
     * CycleText follow the same rule.
     */
    private String InvoiceText="";
    private String IsCanInvoice;
    private String OrderId;
    private String IsOpenGoldMember="";
    private String PaymentPromotionText;
    private String SelectedCouponText;

    /**
     * These amounts are held as text exactly as set. Nothing in this class adds them up or checks
     * them against TotalPrice or PayAmount, so any relation between them is kept by whoever fills
     * the object.
     */
    private String WholePromotionAmount;
    private String CouponAmount;
    private String BeforeUseUbPayAmount;
    private String PromotionAmount;
    private String FreightTip;
    private String PayPwd;
    private String IsRTC;

    /**
     * Coupon holds a single coupon apart from CouponList; nothing here links the two, so setting
     * one never updates the other.
     */
    private ECoupon Coupon;

    /**
     * ComboInfos starts as an empty list, while CouponCommoditys and promotionGroups below start
     * as null until set, so readers of those two must allow for null.
     */
    private ArrayList<ComboInfo> ComboInfos = new ArrayList<>();
    private ArrayList<ECouponCommodity> CouponCommoditys;
    private ArrayList<PromotionGroup> promotionGroups;

    public String getCouponListJumpType() {
        return CouponListJumpType;
    }

    public void setCouponListJumpType(String couponListJumpType) {
        CouponListJumpType = couponListJumpType;
    }

    private String CouponListJumpType;

    public ArrayList<ComboInfo> getComboInfos() {
        return ComboInfos;
    }

    public void setComboInfos(ArrayList<ComboInfo> comboInfos) {
        ComboInfos = comboInfos;
    }

    public String getIsNotUserCoupon() {
        return IsNotUserCoupon;
    }

    public void setIsNotUserCoupon(String IsNotUserCoupon) {
        this.IsNotUserCoupon = IsNotUserCoupon;
    }

    private String IsNotUserCoupon;

    /**
     * OrderSource starts preset to "72", so an order keeps that source unless setOrderSource
     * overwrites it.
     */
    private String OrderSource= "72";
    private String DeliveryDateText;
    private String Cycle;
    private String CycleText="";
    private String IsDisplyPrice;
    private String PostBackId;
    /**
     * TotalPrice, Freight, Discount and PayAmount share one declaration; all are String and all
     * are null until set.
     */
    private String TotalPrice,Freight,Discount,PayAmount;
    private String Digest;
    private String IsMultiPayment;
    private String IsSelectedOfflinePay;
    private String WillCanUseCouponCount;
    private String IsClickSettle;
    private String IsReloadAddress;
    private String OrderCommodityTotalCount;

    private EOrderCardInfo OrderCardInfo;
    private ECouponValidate CouponValidate;
    private String  RspCode;
    private String  RspMsg;
    /**
     * GiftRules, Commoditys, Gifts, Payments, CouponList and PromotionCommoditys start as empty
     * lists and can be iterated right away. MemberGroups, PayGroups and DeliveryDateList have no
     * initializer and read null until their setters run.
     */
    private List<String> GiftRules = new ArrayList<>();
    private EInvoiceInfo Invoice;
    private ExtensionTip extion;
    private EInvoiceConfig InvoiceConfig;
    private EGoldMember GoldMember;
    private EUBDeduction UBDeduction;
    private ERTCInfoEntity RTCInfo;
    private PrepaidDepositEntity PrepaidDeposit;
    private EAddressMod ConsigneeInfo;
    private EUser Acct;
    private List<EMemberGroup> MemberGroups;
    private List<EProduct> Commoditys = new ArrayList<>();
    private List<EProduct> Gifts = new ArrayList<>();
    private List<EPayment> Payments = new ArrayList<>();
    private ArrayList<EPayGroup> PayGroups;
    private String OnlinePayDiscountAmount;
    private String OnlinePayNoDiscountNote;
    private String OnlinePayDiscountText;
    private List<ECoupon> CouponList = new ArrayList<>();
    private List<EProduct> PromotionCommoditys = new ArrayList<>();

    /**
     * DeliveryDateList holds Text/Value pairs of the nested DateTimeEntity type and stays null
     * until setDeliveryDateList is called.
     */
    private ArrayList<DateTimeEntity> DeliveryDateList;

    public ArrayList<DateTimeEntity> getDeliveryDateList() {
        return DeliveryDateList;
    }

    public void setDeliveryDateList(ArrayList<DateTimeEntity> DeliveryDateList) {
        this.DeliveryDateList = DeliveryDateList;
    }


    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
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



    public String getInvoiceText() {
        return InvoiceText;
    }

    public void setInvoiceText(String invoiceText) {
        InvoiceText = invoiceText;
    }


    public String getIsCanInvoice() {
        return IsCanInvoice;
    }

    /**
     * setCanInvoice and setIsCanInvoice both write the one IsCanInvoice field that getIsCanInvoice
     * reads, so whichever of the two is called last wins.
     */
    public void setCanInvoice(String canInvoice) {
        IsCanInvoice = canInvoice;
    }

    public void setIsCanInvoice(String IsCanInvoice) {
        this.IsCanInvoice = IsCanInvoice;
    }

    public EOrderCardInfo getOrderCardInfo() {
        return OrderCardInfo;
    }

    public void setOrderCardInfo(EOrderCardInfo orderCardInfo) {
        OrderCardInfo = orderCardInfo;
    }

    /**
     * isIsDisplyPrice and getIsDisplyPrice return the same field. Despite the "is" prefix, this
     * one returns a String, not a boolean.
     */
    public String isIsDisplyPrice() {
        return IsDisplyPrice;
    }

    public String getIsDisplyPrice() {
        return IsDisplyPrice;
    }

    public void setIsDisplyPrice(String isDisplyPrice) {
        IsDisplyPrice = isDisplyPrice;
    }

    public String getPaymentPromotionText() {
        return PaymentPromotionText;
    }

    public void setPaymentPromotionText(String paymentPromotionText) {
        PaymentPromotionText = paymentPromotionText;
    }

    public ECouponValidate getCouponValidate() {
        return CouponValidate;
    }

    public void setCouponValidate(ECouponValidate couponValidate) {
        CouponValidate = couponValidate;
    }

    public ArrayList<ECouponCommodity> getCouponCommoditys() {
        return CouponCommoditys;
    }

    public void setCouponCommoditys(ArrayList<ECouponCommodity> couponCommoditys) {
        this.CouponCommoditys = couponCommoditys;
    }

    public ArrayList<PromotionGroup> getPromotionGroups() {
        return promotionGroups;
    }

    public void setPromotionGroups(ArrayList<PromotionGroup> promotionGroups) {
        this.promotionGroups = promotionGroups;
    }

    /**
     * RspCode and RspMsg are stored alongside the order data as plain strings; this class never
     * inspects them.
     */
    public String getRspCode() {
        return RspCode;
    }

    public void setRspCode(String rspCode) {
        RspCode = rspCode;
    }

    public String getRspMsg() {
        return RspMsg;
    }

    public void setRspMsg(String rspMsg) {
        RspMsg = rspMsg;
    }

    public String getPostBackId() {
        return PostBackId;
    }

    public void setPostBackId(String postBackId) {
        PostBackId = postBackId;
    }

    public String getSelectedCouponText() {
        return SelectedCouponText;
    }

    public void setSelectedCouponText(String selectedCouponText) {
        SelectedCouponText = selectedCouponText;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getCycle() {
        return Cycle;
    }

    public void setCycle(String cycle) {
        Cycle = cycle;
    }

    public String getOrderSource() {
        return OrderSource;
    }

    public void setOrderSource(String orderSource) {
        OrderSource = orderSource;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getFreight() {
        return Freight;
    }

    public void setFreight(String freight) {
        Freight = freight;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public ECoupon getCoupon() {
        return Coupon;
    }

    public void setCoupon(ECoupon coupon) {
        Coupon = coupon;
    }

    /**
     * getCouponList returns the live list, so adding to it directly skips the duplicate check that
     * addCouponList applies.
     */
    public List<ECoupon> getCouponList() {
        return CouponList;
    }

    /**
     * setCouponList accepts null. addCouponList later replaces a null list with a new empty one,
     * but HasCoupon called on its own does not.
     */
    public void setCouponList(List<ECoupon> couponList) {
        CouponList = couponList;
    }

    /**
     * Adds a coupon unless one with the same coupon code is already held. Example: with codes "A"
     * and "B" stored, adding a coupon coded "B" returns without change and the list stays at two;
     * adding "C" appends it, giving three.
     */
    public void addCouponList(ECoupon coupon) {

        // Recreates the list when setCouponList was given null, so the HasCoupon call below sees a
        // non-null list.
        if (CouponList==null){
            CouponList = new ArrayList<ECoupon>();
        }
        // The duplicate check must come after the null guard, because HasCoupon reads
        // CouponList.size() with no null guard of its own.
        if (HasCoupon(coupon))
            return;
        CouponList.add(coupon);
    }

    /**
     * Reports whether any stored coupon's code equals the given coupon's code, compared with
     * String.equals, so matching is exact and case-sensitive. It requires CouponList to be
     * non-null and each stored coupon's code to be non-null, since equals is called on that code.
     */
    public boolean HasCoupon(ECoupon coupon) {
        boolean result = false;
        int count = CouponList.size();
        // An empty list skips the loop and returns false.
        if (count > 0) {
            // The loop keeps scanning after a match. result only ever changes from false to true,
            // so the answer is the same as stopping at the first match.
            for (ECoupon _coupon : CouponList) {
                if (_coupon.getCouponCode().equals(coupon.getCouponCode()))
                    result = true;
            }
        }
        return result;
    }

    public List<String> getGiftRules() {
        return GiftRules;
    }

    public void setGiftRules(List<String> giftRules) {
        GiftRules = giftRules;
    }

    public EInvoiceInfo getInvoice() {
        return Invoice;
    }

    public void setInvoice(EInvoiceInfo invoice) {
        Invoice = invoice;
    }

    public List<EProduct> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(List<EProduct> commoditys) {
        Commoditys = commoditys;
    }

    public List<EProduct> getGifts() {
        return Gifts;
    }

    public void setGifts(List<EProduct> gifts) {
        Gifts = gifts;
    }

    public List<EPayment> getPayments() {
        return Payments;
    }

    public void setPayments(List<EPayment> payments) {
        Payments = payments;
    }



    public String getIsMultiPayment() {
        return IsMultiPayment;
    }

    public void setIsMultiPayment(String isMultiPayment) {
        IsMultiPayment = isMultiPayment;
    }

    public String getPaymentText() {
        return PaymentText;
    }

    public void setPaymentText(String paymentText) {
        PaymentText = paymentText;
    }

    public String getWebRemark() {
        return WebRemark;
    }

    public void setWebRemark(String webRemark) {
        WebRemark = webRemark;
    }



    public String getDigest() {
        return Digest;
    }

    public void setDigest(String digest) {
        Digest = digest;
    }


    public String getFriendlyState() {
        return FriendlyState;
    }

    public void setFriendlyState(String friendlyState) {
        FriendlyState = friendlyState;
    }

    public String getFriendlyTips() {
        return FriendlyTips;
    }

    public void setFriendlyTips(String friendlyTips) {
        FriendlyTips = friendlyTips;
    }

    public ExtensionTip getExtion() {
        return extion;
    }

    public void setExtion(ExtensionTip extion) {
        this.extion = extion;
    }

    public EInvoiceConfig getInvoiceConfig() {
        return InvoiceConfig;
    }

    public void setInvoiceConfig(EInvoiceConfig invoiceConfig) {
        InvoiceConfig = invoiceConfig;
    }

    public EUBDeduction getUBDeduction() {
        return UBDeduction;
    }

    public void setUBDeduction(EUBDeduction UBDeduction) {
        this.UBDeduction = UBDeduction;
    }

    public String getPayPwd() {
        return PayPwd;
    }

    public void setPayPwd(String payPwd) {
        PayPwd = payPwd;
    }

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

    public String getFreightTip() {
        return FreightTip;
    }

    public void setFreightTip(String freightTip) {
        FreightTip = freightTip;
    }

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

    public String getBeforeUseUbPayAmount() {
        return BeforeUseUbPayAmount;
    }

    public void setBeforeUseUbPayAmount(String beforeUseUbPayAmount) {
        BeforeUseUbPayAmount = beforeUseUbPayAmount;
    }

    /**
     * PayGroups reads null until setPayGroups runs, unlike Payments, which starts as an empty
     * list.
     */
    public ArrayList<EPayGroup> getPayGroups() {
        return PayGroups;
    }

    public void setPayGroups(ArrayList<EPayGroup> payGroups) {
        PayGroups = payGroups;
    }

    public String getOnlinePayNoDiscountNote() {
        return OnlinePayNoDiscountNote;
    }

    public void setOnlinePayNoDiscountNote(String onlinePayNoDiscountNote) {
        OnlinePayNoDiscountNote = onlinePayNoDiscountNote;
    }

    public List<EProduct> getPromotionCommoditys() {
        return PromotionCommoditys;
    }

    public void setPromotionCommoditys(List<EProduct> promotionCommoditys) {
        PromotionCommoditys = promotionCommoditys;
    }

    public String getOnlinePayDiscountAmount() {
        return OnlinePayDiscountAmount;
    }

    public void setOnlinePayDiscountAmount(String onlinePayDiscountAmount) {
        OnlinePayDiscountAmount = onlinePayDiscountAmount;
    }

    public String getOnlinePayDiscountText() {
        return OnlinePayDiscountText;
    }

    public void setOnlinePayDiscountText(String onlinePayDiscountText) {
        OnlinePayDiscountText = onlinePayDiscountText;
    }

    public EAddressMod getConsigneeInfo() {
        return ConsigneeInfo;
    }

    public void setConsigneeInfo(EAddressMod consigneeInfo) {
        ConsigneeInfo = consigneeInfo;
    }

    public EUser getAcct() {
        return Acct;
    }

    public void setAcct(EUser acct) {
        Acct = acct;
    }

    /**
     * MemberGroups also reads null until set, so callers must check it before iterating.
     */
    public List<EMemberGroup> getMemberGroups() {
        return MemberGroups;
    }

    public void setMemberGroups(List<EMemberGroup> memberGroups) {
        MemberGroups = memberGroups;
    }

    public String getDeliveryDateText() {
        return DeliveryDateText;
    }

    public void setDeliveryDateText(String DeliveryDateText) {
        this.DeliveryDateText = DeliveryDateText;
    }

    public String getIsSelectedOfflinePay() {
        return IsSelectedOfflinePay;
    }

    public void setIsSelectedOfflinePay(String IsSelectedOfflinePay) {
        this.IsSelectedOfflinePay = IsSelectedOfflinePay;
    }

    public String getWillCanUseCouponCount() {
        return WillCanUseCouponCount;
    }

    public void setWillCanUseCouponCount(String WillCanUseCouponCount) {
        this.WillCanUseCouponCount = WillCanUseCouponCount;
    }

    public String getIsClickSettle() {
        return IsClickSettle;
    }

    public void setIsClickSettle(String IsClickSettle) {
        this.IsClickSettle = IsClickSettle;
    }

    public String getOrderCommodityTotalCount() {
        return OrderCommodityTotalCount;
    }

    public void setOrderCommodityTotalCount(String orderCommodityTotalCount) {
        OrderCommodityTotalCount = orderCommodityTotalCount;
    }

    public String getIsReloadAddress() {
        return IsReloadAddress;
    }

    public void setIsReloadAddress(String IsReloadAddress) {
        this.IsReloadAddress = IsReloadAddress;
    }



    /**
     * One Text/Value pair of strings. It is the element type of DeliveryDateList and of
     * DeliveryDateTimeListEntity.TimeList.
     */
    public static class DateTimeEntity {
        private String Text;
        private String Value;


        public String getValue() {
            return Value;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }

        public String getText() {
            return Text;
        }

        public void setText(String Text) {
            this.Text = Text;
        }
    }


    /**
     * Groups a list of DateTimeEntity under its own Text and Value, giving a two-level list in
     * which each outer entry carries its inner time entries. TimeList is null until set.
     */
    public static class DeliveryDateTimeListEntity {
        private ArrayList<DateTimeEntity> TimeList;
        private String Text;
        private String Value;

        public ArrayList<DateTimeEntity> getTimeList() {
            return TimeList;
        }

        public void setTimeList(ArrayList<DateTimeEntity> TimeList) {
            this.TimeList = TimeList;
        }

        public String getText() {
            return Text;
        }

        public void setText(String Text) {
            this.Text = Text;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }
    }


    /**
     * Holds three string settings for the order's PrepaidDeposit: whether it is used, whether it
     * can be used, and a tip text. All three start null.
     */
    public static class PrepaidDepositEntity {
        private String IsUsePrepaidDeposit;
        private String IsCanUsePrepaidDeposit;
        private String PrepaidDepositTip;
        public String getIsUsePrepaidDeposit() {
            return IsUsePrepaidDeposit;
        }

        public void setIsUsePrepaidDeposit(String isUsePrepaidDeposit) {
            IsUsePrepaidDeposit = isUsePrepaidDeposit;
        }

        public String getIsCanUsePrepaidDeposit() {
            return IsCanUsePrepaidDeposit;
        }

        public void setIsCanUsePrepaidDeposit(String isCanUsePrepaidDeposit) {
            IsCanUsePrepaidDeposit = isCanUsePrepaidDeposit;
        }

        public String getPrepaidDepositTip() {
            return PrepaidDepositTip;
        }

        public void setPrepaidDepositTip(String prepaidDepositTip) {
            PrepaidDepositTip = prepaidDepositTip;
        }
    }

    /**
     * getPrepaidDeposit returns null until setPrepaidDeposit runs, since the field has no
     * initializer.
     */
    public PrepaidDepositEntity getPrepaidDeposit() {
        return PrepaidDeposit;
    }

    public void setPrepaidDeposit(PrepaidDepositEntity prepaidDeposit) {
        PrepaidDeposit = prepaidDeposit;
    }
}

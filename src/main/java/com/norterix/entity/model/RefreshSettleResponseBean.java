/*
 * Carries one settlement refresh result as a tree of nested objects: the commodities (flat and
 * grouped), the consignee, delivery dates, invoice, coupon, price breakdown, payment desk with its
 * payment groups, member info, tips and on-screen enable flags. Every type here only stores and
 * returns values through getter and setter pairs, and no method reads any other field, so nothing
 * keeps related fields consistent with each other. All nested types are non-static inner classes,
 * so each instance is bound to an enclosing instance. Serializing a nested object also writes the
 * outer object it is bound to.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java serialization computes a default one from the class
 * shape. Adding, removing or renaming any field here or in a nested class makes copies serialized
 * earlier fail to read back. Unset fields keep the language defaults: false for booleans, 0 for
 * numbers and null for objects and lists.
 */
public class RefreshSettleResponseBean implements Serializable {

    /**
     * Stored as given and not counted from CommodityList or from the lists inside CommodityGroups,
     * so it can differ from their sizes.
     */
    private int CommodityAmount;
    /**
     * A flat list kept apart from CommodityGroups, whose groups each carry their own CommodityInfo
     * list. Setting one does not change the other.
     */
    private ArrayList<CommodityInfo> CommodityList;
    /**
     * Exposed through isRTC and setRTC, which drop the leading "Is" of the field name.
     */
    private boolean IsRTC;
    private ConsigneeInfo ConsigneeInfo;
    private ArrayList<CommodityGroup> CommodityGroups;

    /**
     * The candidate dates. The single DeliveryDate field below is a separate reference and is not
     * checked to be a member of this list.
     */
    private ArrayList<DeliveryDate> DeliveryDateList;
    /**
     * This field has the same name as the inner type it holds. The simple name still resolves to
     * the type in declarations, because Java keeps type and variable names apart by context.
     */
    private DeliveryDate DeliveryDate;
    private InvoiceInfo InvoiceInfo;
    /**
     * Its type is CouponResponseInfo, but the field and its accessors use the name CouponInfo.
     */
    private CouponResponseInfo CouponInfo;
    /**
     * The prices inside are strings, so any sum over them must be parsed by the caller. See the
     * inner class for how these fields relate.
     */
    private SettlePriceInfo SettlePriceInfo;
    // 支付方式相关
    private CashDeskInfo CashDeskInfo;
    // UB 相关信息
    private UBResponseInfo UBInfo;
    // 价格相关
    private int ShowOrderPirceType;
    /**
     * The qualified name here refers to the same inner GoldMember class that the accessors further
     * down name with the simple form.
     */
    private com.norterix.entity.model.RefreshSettleResponseBean.GoldMember GoldMember;
    // 提示信息
    private Tips Tips;
    private com.norterix.entity.model.RefreshSettleResponseBean.OperateControl OperateControl;
    /**
     * A top-level flag separate from CashDeskInfo's IsSupportOnlinePay. Nothing here makes the two
     * agree.
     */
    private boolean IsCanSelectOnlinePay;

    /**
     * Returns the stored reference, or null if the setter was never called. The other object
     * getters in this class behave the same way.
     */
    public com.norterix.entity.model.RefreshSettleResponseBean.CashDeskInfo getCashDeskInfo() {
        return CashDeskInfo;
    }

    public void setCashDeskInfo(com.norterix.entity.model.RefreshSettleResponseBean.CashDeskInfo cashDeskInfo) {
        CashDeskInfo = cashDeskInfo;
    }

    /**
     * Returns the list object itself rather than a copy, so adding to or removing from the result
     * changes this bean.
     */
    public ArrayList<CommodityGroup> getCommodityGroups() {
        return CommodityGroups;
    }

    /**
     * Stores the caller's list by reference. Later changes the caller makes to that list are seen
     * through the getter.
     */
    public void setCommodityGroups(
            ArrayList<CommodityGroup> commodityGroups) {
        CommodityGroups = commodityGroups;
    }

    public com.norterix.entity.model.RefreshSettleResponseBean.ConsigneeInfo getConsigneeInfo() {
        return ConsigneeInfo;
    }

    public void setConsigneeInfo(com.norterix.entity.model.RefreshSettleResponseBean.ConsigneeInfo consigneeInfo) {
        ConsigneeInfo = consigneeInfo;
    }

    public com.norterix.entity.model.RefreshSettleResponseBean.DeliveryDate getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(com.norterix.entity.model.RefreshSettleResponseBean.DeliveryDate deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    /**
     * Returns the stored list itself, so callers that change it also change this bean's list.
     */
    public ArrayList<com.norterix.entity.model.RefreshSettleResponseBean.DeliveryDate> getDeliveryDateList() {
        return DeliveryDateList;
    }

    /**
     * Keeps the list reference as passed. Passing null leaves the getter returning null.
     */
    public void setDeliveryDateList(
            ArrayList<com.norterix.entity.model.RefreshSettleResponseBean.DeliveryDate> deliveryDateList) {
        DeliveryDateList = deliveryDateList;
    }

    public com.norterix.entity.model.RefreshSettleResponseBean.InvoiceInfo getInvoiceInfo() {
        return InvoiceInfo;
    }

    public void setInvoiceInfo(com.norterix.entity.model.RefreshSettleResponseBean.InvoiceInfo invoiceInfo) {
        InvoiceInfo = invoiceInfo;
    }

    /**
     * Yields the same CouponResponseInfo object that was set, with no copy.
     */
    public CouponResponseInfo getCouponInfo() {
        return CouponInfo;
    }

    public void setCouponInfo(
            CouponResponseInfo couponInfo) {
        CouponInfo = couponInfo;
    }

    public com.norterix.entity.model.RefreshSettleResponseBean.SettlePriceInfo getSettlePriceInfo() {
        return SettlePriceInfo;
    }

    public void setSettlePriceInfo(
            com.norterix.entity.model.RefreshSettleResponseBean.SettlePriceInfo settlePriceInfo) {
        SettlePriceInfo = settlePriceInfo;
    }

    /**
     * Returns the UBResponseInfo as stored, null until set.
     */
    public UBResponseInfo getUBInfo() {
        return UBInfo;
    }

    /**
     * The parameter is named uBInfo and assigns the UBInfo field.
     */
    public void setUBInfo(UBResponseInfo uBInfo) {
        UBInfo = uBInfo;
    }

    /**
     * The int is returned as stored. Its meaning is not defined by any code here.
     */
    public int getShowOrderPirceType() {
        return ShowOrderPirceType;
    }

    public void setShowOrderPirceType(int showOrderPirceType) {
        ShowOrderPirceType = showOrderPirceType;
    }

    /**
     * Returns the outer GoldMember reference. Its setter of the same name takes an object, which
     * is a different method from the boolean setGoldMember inside the GoldMember class.
     */
    public GoldMember getGoldMember() {
        return GoldMember;
    }

    public void setGoldMember(GoldMember goldMember) {
        GoldMember = goldMember;
    }

    /**
     * Reads IsRTC, which is false until setRTC(true) is called.
     */
    public boolean isRTC() {
        return IsRTC;
    }

    public void setRTC(boolean RTC) {
        IsRTC = RTC;
    }

    /**
     * Reads IsCanSelectOnlinePay, which is false on a fresh instance.
     */
    public boolean isCanSelectOnlinePay() {
        return IsCanSelectOnlinePay;
    }

    public void setCanSelectOnlinePay(boolean canSelectOnlinePay) {
        IsCanSelectOnlinePay = canSelectOnlinePay;
    }

    public ArrayList<CommodityInfo> getCommodityList() {
        return CommodityList;
    }

    public void setCommodityList(ArrayList<CommodityInfo> commodityList) {
        CommodityList = commodityList;
    }

    /**
     * Returns the stored count, not a size computed from CommodityList.
     */
    public int getCommodityAmount() {
        return CommodityAmount;
    }

    public void setCommodityAmount(int commodityAmount) {
        CommodityAmount = commodityAmount;
    }

    /**
     * Returns the Tips holder, null until set.
     */
    public Tips getTips() {
        return Tips;
    }

    public void setTips(Tips tips) {
        Tips = tips;
    }

    /**
     * Returns the OperateControl holder. A caller must null-check it before reading any flag.
     */
    public OperateControl getOperateControl() {
        return OperateControl;
    }

    public void setOperateControl(OperateControl operateControl) {
        OperateControl = operateControl;
    }

    /**
     * Amounts are kept as strings exactly as received, so no rounding or parsing happens here.
     * Because the class is non-static, building one needs an outer bean, as in bean.new
     * SettlePriceInfo(). PayAmount, FreightTip and CouponAmount are not in the list above, and
     * nothing derives ActuallyPayAmount from the others. For example, TotalPrice "100", Freight
     * "10" and DiscountAmount "5" do not cause "105" to appear in any field.
     */
    public class SettlePriceInfo implements Serializable {
        //满减合计：WholePromotionAmount
        //促销活动金额：PromotionAmount
        //商品金额：TotalPrice
        //运费：Freight
        //优惠金额：DiscountAmount
        //UB抵扣：UBAmount
        //在线支付优惠：OnlinePayDiscountAmount
        //实付款:ActuallyPayAmount
        private String TotalPrice;
        private String Freight;
        private String DiscountAmount;
        private String UBAmount;
        /**
         * A separate field from ActuallyPayAmount. Both are stored independently and can hold
         * different text.
         */
        private String PayAmount;
        private String FreightTip;
        private String OnlinePayDiscountAmount;
        /**
         * Kept as a string here, while CashDeskInfo keeps its own ActuallyPayAmount as a float.
         * Nothing copies one into the other.
         */
        private String ActuallyPayAmount;
        private String PromotionAmount;
        private String WholePromotionAmount;
        /**
         * Not in the list above, and kept apart from DiscountAmount.
         */
        private String CouponAmount;

        public String getActuallyPayAmount() {
            return ActuallyPayAmount;
        }

        public void setActuallyPayAmount(String actuallyPayAmount) {
            ActuallyPayAmount = actuallyPayAmount;
        }

        public String getFreightTip() {
            return FreightTip;
        }

        public void setFreightTip(String freightTip) {
            FreightTip = freightTip;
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

        public String getDiscountAmount() {
            return DiscountAmount;
        }

        public void setDiscountAmount(String discountAmount) {
            DiscountAmount = discountAmount;
        }

        public String getPayAmount() {
            return PayAmount;
        }

        public void setPayAmount(String payAmount) {
            PayAmount = payAmount;
        }

        public String getUBAmount() {
            return UBAmount;
        }

        public void setUBAmount(String uBAmount) {
            UBAmount = uBAmount;
        }

        public String getOnlinePayDiscountAmount() {
            return OnlinePayDiscountAmount;
        }

        public void setOnlinePayDiscountAmount(String onlinePayDiscountAmount) {
            OnlinePayDiscountAmount = onlinePayDiscountAmount;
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
    }

    /**
     * One date entry with its time text, an int TimeValue and a list of DeliveryTime slots. The
     * same type fills the outer DeliveryDateList, the single DeliveryDate field and GoldMember's
     * DeliveryDateTimeList. Building one needs an outer bean: bean.new DeliveryDate().
     */
    public class DeliveryDate implements Serializable {
        private String Date;
        private String Time;
        /**
         * Stored apart from the Time string. Setting one does not update the other.
         */
        private int TimeValue;
        /**
         * The slots for this date. It stays null until set, so callers must check it before
         * iterating.
         */
        private ArrayList<DeliveryTime> TimeList;
        private String DateText;

        public int getTimeValue() {
            return TimeValue;
        }

        public void setTimeValue(int timeValue) {
            TimeValue = timeValue;
        }

        public String getDate() {
            return Date;
        }

        public void setDate(String date) {
            Date = date;
        }

        public String getDateText() {
            return DateText;
        }

        public void setDateText(String dateText) {
            DateText = dateText;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String time) {
            Time = time;
        }

        /**
         * Returns the slot list itself, not a copy.
         */
        public ArrayList<DeliveryTime> getTimeList() {
            return TimeList;
        }

        public void setTimeList(ArrayList<DeliveryTime> timeList) {
            TimeList = timeList;
        }

        /**
         * Nested two levels deep, so creating one needs a DeliveryDate, which in turn needs a
         * bean: date.new DeliveryTime(). Its own Time field hides the enclosing DeliveryDate's
         * Time inside this class body.
         */
        public class DeliveryTime implements Serializable {
            private String Time;
            private int Type;

            /**
             * Returns the int Type as stored, 0 when unset.
             */
            public int getType() {
                return Type;
            }

            public void setType(int type) {
                Type = type;
            }


            public String getTime() {
                return Time;
            }

            /**
             * Assigns this slot's own Time. Because of hiding, the enclosing DeliveryDate's Time
             * is left unchanged.
             */
            public void setTime(String time) {
                Time = time;
            }
        }
    }

    /**
     * Coupon state for the settlement. CouponKind and JumpType are plain ints whose codes are not
     * defined here. Unset fields read 0, false or null.
     */
    public class CouponResponseInfo implements Serializable {
        private int Quantity;
        private String CouponName;
        private String CouponCode;
        private int CouponKind;
        private int JumpType;
        private String CashCouponName;
        /**
         * Exposed as isCanUseCashCoupon and setCanUseCashCoupon, without the "Is" prefix.
         */
        private boolean IsCanUseCashCoupon;
        /**
         * Defaults to false until setManualNoUseCoupon(true) is called.
         */
        private boolean IsManualNoUseCoupon;

        /**
         * Returns false on a fresh instance.
         */
        public boolean isCanUseCashCoupon() {
            return IsCanUseCashCoupon;
        }

        public void setCanUseCashCoupon(boolean canUseCashCoupon) {
            IsCanUseCashCoupon = canUseCashCoupon;
        }

        public String getCashCouponName() {
            return CashCouponName;
        }

        public void setCashCouponName(String cashCouponName) {
            CashCouponName = cashCouponName;
        }

        public int getJumpType() {
            return JumpType;
        }

        public void setJumpType(int jumpType) {
            JumpType = jumpType;
        }

        /**
         * Returns the stored count, not computed from any list.
         */
        public int getQuantity() {
            return Quantity;
        }

        public void setQuantity(int quantity) {
            Quantity = quantity;
        }

        public int getCouponKind() {
            return CouponKind;
        }

        public void setCouponKind(int couponKind) {
            CouponKind = couponKind;
        }

        public String getCouponCode() {
            return CouponCode;
        }

        public void setCouponCode(String couponCode) {
            CouponCode = couponCode;
        }

        public String getCouponName() {
            return CouponName;
        }

        public void setCouponName(String couponName) {
            CouponName = couponName;
        }

        public boolean isManualNoUseCoupon() {
            return IsManualNoUseCoupon;
        }

        public void setManualNoUseCoupon(boolean manualNoUseCoupon) {
            IsManualNoUseCoupon = manualNoUseCoupon;
        }
    }


    /**
     * Holds a display Text next to a float Amount and three separate flags. None of the flags is
     * derived from the others. For example, IsUse can be true while IsCanUse is false.
     */
    public class UBResponseInfo implements Serializable {
        private String Text;
        /**
         * Stored as a binary float, so a decimal such as 0.1 is kept only approximately.
         * Formatting it for display may show extra digits.
         */
        private float Amount;
        private boolean IsCanUse;
        private boolean IsUse;
        private boolean IsSupportDeduction;

        public boolean isCanUse() {
            return IsCanUse;
        }

        public void setCanUse(boolean canUse) {
            IsCanUse = canUse;
        }

        /**
         * Returns the float as stored, 0.0 when unset.
         */
        public float getAmount() {
            return Amount;
        }

        public void setAmount(float amount) {
            Amount = amount;
        }

        public String getText() {
            return Text;
        }

        public void setText(String text) {
            Text = text;
        }

        /**
         * Reads IsUse through the accessor name isUse.
         */
        public boolean isUse() {
            return IsUse;
        }

        public void setUse(boolean use) {
            IsUse = use;
        }

        public boolean isSupportDeduction() {
            return IsSupportDeduction;
        }

        public void setSupportDeduction(boolean supportDeduction) {
            IsSupportDeduction = supportDeduction;
        }
    }

    /**
     * Member display data, including its own DeliveryDateTimeList of DeliveryDate entries. That
     * list is independent of the outer DeliveryDateList.
     */
    public class GoldMember implements Serializable {
        // 是否显示会员入口
        private boolean IsOpenGoldMember;
        private String DescriptionUrl;
        // 是否为会员
        private boolean IsGoldMember;
        //会员描述
        private String Description;
        private String Icon;
        private String LevelIcon;
        /**
         * Reuses the outer DeliveryDate type, so each entry is bound to a bean instance like any
         * other DeliveryDate.
         */
        private ArrayList<DeliveryDate> DeliveryDateTimeList;


        public boolean isOpenGoldMember() {
            return IsOpenGoldMember;
        }

        public void setOpenGoldMember(boolean openGoldMember) {
            IsOpenGoldMember = openGoldMember;
        }

        public String getDescriptionUrl() {
            return DescriptionUrl;
        }

        public void setDescriptionUrl(String descriptionUrl) {
            DescriptionUrl = descriptionUrl;
        }

        public boolean isGoldMember() {
            return IsGoldMember;
        }

        /**
         * A boolean setter that shares its name with the outer bean's setGoldMember(GoldMember).
         * The two live in different classes, so they do not clash.
         */
        public void setGoldMember(boolean goldMember) {
            IsGoldMember = goldMember;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getLevelIcon() {
            return LevelIcon;
        }

        public void setLevelIcon(String levelIcon) {
            LevelIcon = levelIcon;
        }

        /**
         * Returns the list itself, null until set.
         */
        public ArrayList<DeliveryDate> getDeliveryDateTimeList() {
            return DeliveryDateTimeList;
        }

        public void setDeliveryDateTimeList(ArrayList<DeliveryDate> deliveryDateTimeList) {
            DeliveryDateTimeList = deliveryDateTimeList;
        }
    }

    /**
     * Enable flags and a tip for the settlement screen. All flags are false on a fresh instance,
     * so an object built without setters reports every control as false.
     */
    public class OperateControl implements Serializable {
        // 进入优惠券按钮是否可以点击
        private boolean IsOpenCashCoupon;
        // 进入收银台按钮是否可以点击
        private boolean IsOpenCashDesk;
        // 地址区域是否可以点击
        private boolean IsCanClickAddress;
        // 配送时间是否可以点击
        private boolean IsCanClickDelivery;
        // 优惠券信息是否可以点击
        private boolean IsCanClickCoupon;
        /**
         * Kept separate from IsOpenCashDesk. The two can hold different values.
         */
        private boolean IsCanClickCashDesk;
        /**
         * Free text stored with the flags. No flag depends on it.
         */
        private String Tip;

        /**
         * Exposed as isOpenCashCoupon. The leading "Is" is dropped from the accessor.
         */
        public boolean isOpenCashCoupon() {
            return IsOpenCashCoupon;
        }

        public void setOpenCashCoupon(boolean openCashCoupon) {
            IsOpenCashCoupon = openCashCoupon;
        }

        public boolean isOpenCashDesk() {
            return IsOpenCashDesk;
        }

        public void setOpenCashDesk(boolean openCashDesk) {
            IsOpenCashDesk = openCashDesk;
        }

        public boolean isCanClickAddress() {
            return IsCanClickAddress;
        }

        public void setCanClickAddress(boolean canClickAddress) {
            IsCanClickAddress = canClickAddress;
        }

        public boolean isCanClickDelivery() {
            return IsCanClickDelivery;
        }

        public void setCanClickDelivery(boolean canClickDelivery) {
            IsCanClickDelivery = canClickDelivery;
        }

        public boolean isCanClickCoupon() {
            return IsCanClickCoupon;
        }

        public void setCanClickCoupon(boolean canClickCoupon) {
            IsCanClickCoupon = canClickCoupon;
        }

        /**
         * Reads IsCanClickCashDesk, which is false until set.
         */
        public boolean isCanClickCashDesk() {
            return IsCanClickCashDesk;
        }

        public void setCanClickCashDesk(boolean canClickCashDesk) {
            IsCanClickCashDesk = canClickCashDesk;
        }

        public String getTip() {
            return Tip;
        }

        public void setTip(String tip) {
            Tip = tip;
        }
    }

    /**
     * The consignee's id, name, mobile and address as strings, a ConsigneeType int and an
     * IsDefault flag. None of these is validated or formatted here.
     */
    public class ConsigneeInfo implements Serializable {
        // 收货人地址信息
        private String ConsigneeId;
        private String Consignee;
        private String ConsigneeMobile;
        private String ConsigneeAddress;
        /**
         * An int code stored as given, 0 when unset.
         */
        private int ConsigneeType;
        private boolean IsDefault;

        public String getConsigneeId() {
            return ConsigneeId;
        }

        public void setConsigneeId(String consigneeId) {
            ConsigneeId = consigneeId;
        }

        public String getConsignee() {
            return Consignee;
        }

        public void setConsignee(String consignee) {
            Consignee = consignee;
        }

        public String getConsigneeMobile() {
            return ConsigneeMobile;
        }

        public void setConsigneeMobile(String consigneeMobile) {
            ConsigneeMobile = consigneeMobile;
        }

        public String getConsigneeAddress() {
            return ConsigneeAddress;
        }

        public void setConsigneeAddress(String consigneeAddress) {
            ConsigneeAddress = consigneeAddress;
        }

        public int getConsigneeType() {
            return ConsigneeType;
        }

        public void setConsigneeType(int consigneeType) {
            ConsigneeType = consigneeType;
        }

        /**
         * Exposed as isDefault to avoid the reserved word default.
         */
        public boolean isDefault() {
            return IsDefault;
        }

        /**
         * The parameter is named aDefault because default is a Java keyword and cannot be an
         * identifier.
         */
        public void setDefault(boolean aDefault) {
            IsDefault = aDefault;
        }
    }

    /**
     * Payment desk state: pre-deposit flags and tips, the balance text, the selected PaymentId,
     * and online and offline PaywayGroups. PaymentId is not checked against the ids in either
     * group. Creating the chain down to a Payway takes bean.new CashDeskInfo(), then desk.new
     * PaywayGroup(), then group.new Payway().
     */
    public class CashDeskInfo implements Serializable {
        /**
         * Separate from IsCanUseBalance. Nothing ties the two flags together.
         */
        private boolean IsCanUsePreDeposit;
        // 顶部提示
        private String Toptip;
        // 可货到付款
        private boolean IsSupportOfflinePay;
        // 是否可以在线支付
        private boolean IsSupportOnlinePay;
        // 预存款余额提示方式
        private int PreDepositTipType;
        // 使用预存款时不支持开发票
        private boolean PreDepositNoInvoice;
        // 预存款提示
        private String PreDepositTip;
        // 是否可用预存款
        private boolean IsCanUseBalance;
        // 用户是否使用了预存款
        private boolean IsUseBalance;
        // 预存款余额
        private String Balance;
        // 选择的支付方式ID
        private String PaymentId;
        /**
         * A float, unlike the string ActuallyPayAmount in SettlePriceInfo. Float storage keeps
         * decimal amounts only approximately.
         */
        private float ActuallyPayAmount;
        //在线支付方式名称
        private String OnlineWayName;
        // 货到付款方式名称
        private String OfflineWayName;
        // 在线支付优惠提示
        private String OnlinePayDiscountText;

        /**
         * May stay null when unset. Read IsSupportOnlinePay separately, since neither field is
         * derived from the other.
         */
        private PaywayGroup OnlineWays;
        // 货到付款支付方式
        private PaywayGroup OfflineWays;

        /**
         * Returns the id as stored. Callers match it to Payway.getPaymentId() themselves.
         */
        public String getPaymentId() {
            return PaymentId;
        }

        public void setPaymentId(String paymentId) {
            PaymentId = paymentId;
        }

        public boolean isSupportOnlinePay() {
            return IsSupportOnlinePay;
        }

        public void setSupportOnlinePay(boolean supportOnlinePay) {
            IsSupportOnlinePay = supportOnlinePay;
        }

        public boolean isSupportOfflinePay() {
            return IsSupportOfflinePay;
        }

        public void setSupportOfflinePay(boolean supportOfflinePay) {
            IsSupportOfflinePay = supportOfflinePay;
        }

        public int getPreDepositTipType() {
            return PreDepositTipType;
        }

        public void setPreDepositTipType(int preDepositTipType) {
            PreDepositTipType = preDepositTipType;
        }

        public boolean isPreDepositNoInvoice() {
            return PreDepositNoInvoice;
        }

        public void setPreDepositNoInvoice(boolean preDepositNoInvoice) {
            PreDepositNoInvoice = preDepositNoInvoice;
        }

        public String getPreDepositTip() {
            return PreDepositTip;
        }

        public void setPreDepositTip(String preDepositTip) {
            PreDepositTip = preDepositTip;
        }

        public String getToptip() {
            return Toptip;
        }

        public void setToptip(String toptip) {
            Toptip = toptip;
        }

        public boolean isCanUseBalance() {
            return IsCanUseBalance;
        }

        public void setCanUseBalance(boolean canUseBalance) {
            IsCanUseBalance = canUseBalance;
        }

        public boolean isUseBalance() {
            return IsUseBalance;
        }

        public void setUseBalance(boolean useBalance) {
            IsUseBalance = useBalance;
        }

        /**
         * The balance is text, not a number, so callers must parse it before comparing.
         */
        public String getBalance() {
            return Balance;
        }

        public void setBalance(String balance) {
            Balance = balance;
        }

        public boolean isCanUsePreDeposit() {
            return IsCanUsePreDeposit;
        }

        public void setCanUsePreDeposit(boolean canUsePreDeposit) {
            IsCanUsePreDeposit = canUsePreDeposit;
        }

        /**
         * Returns the float amount, 0.0 when unset.
         */
        public float getActuallyPayAmount() {
            return ActuallyPayAmount;
        }

        public void setActuallyPayAmount(float actuallyPayAmount) {
            ActuallyPayAmount = actuallyPayAmount;
        }

        public String getOnlineWayName() {
            return OnlineWayName;
        }

        public void setOnlineWayName(String onlineWayName) {
            OnlineWayName = onlineWayName;
        }

        public String getOfflineWayName() {
            return OfflineWayName;
        }

        public void setOfflineWayName(String offlineWayName) {
            OfflineWayName = offlineWayName;
        }

        public String getOnlinePayDiscountText() {
            return OnlinePayDiscountText;
        }

        public void setOnlinePayDiscountText(String onlinePayDiscountText) {
            OnlinePayDiscountText = onlinePayDiscountText;
        }

        /**
         * Returns the online group reference as stored.
         */
        public com.norterix.entity.model.RefreshSettleResponseBean.CashDeskInfo.PaywayGroup getOnlineWays() {
            return OnlineWays;
        }

        public void setOnlineWays(com.norterix.entity.model.RefreshSettleResponseBean.CashDeskInfo.PaywayGroup onlineWays) {
            OnlineWays = onlineWays;
        }

        public com.norterix.entity.model.RefreshSettleResponseBean.CashDeskInfo.PaywayGroup getOfflineWays() {
            return OfflineWays;
        }

        public void setOfflineWays(com.norterix.entity.model.RefreshSettleResponseBean.CashDeskInfo.PaywayGroup offlineWays) {
            OfflineWays = offlineWays;
        }

        /**
         * A titled list of Payway entries. Building one needs a CashDeskInfo instance first.
         */
        public class PaywayGroup implements Serializable {
            private String GroupTitle;
            /**
             * Has no access modifier, so code in the same package can read or replace it without
             * going through the accessors.
             */
            ArrayList<Payway> PaywayList;

            public String getGroupTitle() {
                return GroupTitle;
            }

            public void setGroupTitle(String groupTitle) {
                GroupTitle = groupTitle;
            }

            /**
             * Returns the list itself, not a copy.
             */
            public ArrayList<Payway> getPaywayList() {
                return PaywayList;
            }

            public void setPaywayList(
                    ArrayList<Payway> paywayList) {
                PaywayList = paywayList;
            }

            /**
             * One payment option. It is bound to a PaywayGroup, which is bound to a CashDeskInfo
             * and then to a bean.
             */
            public class Payway implements Serializable {
                private String PaymentIcon2;
                // 是否可以组合支付
                private boolean IsCanCombo;
                private String MktRemark;
                private String OnlinePayDiscountNote;
                private String PaymentIcon;
                /**
                 * The value CashDeskInfo.PaymentId is compared against. No uniqueness is enforced
                 * across the list.
                 */
                private String PaymentId;
                private String PaymentName;
                private String Remark;
                /**
                 * An int rank stored as given. Nothing here sorts PaywayList by it.
                 */
                private int Sort;

                public String getPaymentIcon2() {
                    return PaymentIcon2;
                }

                public void setPaymentIcon2(String paymentIcon2) {
                    PaymentIcon2 = paymentIcon2;
                }

                public boolean isCanCombo() {
                    return IsCanCombo;
                }

                public void setCanCombo(boolean canCombo) {
                    IsCanCombo = canCombo;
                }

                public String getMktRemark() {
                    return MktRemark;
                }

                public void setMktRemark(String mktRemark) {
                    MktRemark = mktRemark;
                }

                public String getOnlinePayDiscountNote() {
                    return OnlinePayDiscountNote;
                }

                public void setOnlinePayDiscountNote(String onlinePayDiscountNote) {
                    OnlinePayDiscountNote = onlinePayDiscountNote;
                }

                public String getPaymentIcon() {
                    return PaymentIcon;
                }

                public void setPaymentIcon(String paymentIcon) {
                    PaymentIcon = paymentIcon;
                }

                public String getPaymentId() {
                    return PaymentId;
                }

                public void setPaymentId(String paymentId) {
                    PaymentId = paymentId;
                }

                public String getPaymentName() {
                    return PaymentName;
                }

                public void setPaymentName(String paymentName) {
                    PaymentName = paymentName;
                }

                public String getRemark() {
                    return Remark;
                }

                public void setRemark(String remark) {
                    Remark = remark;
                }

                public int getSort() {
                    return Sort;
                }

                public void setSort(int sort) {
                    Sort = sort;
                }
            }
        }
    }

    /**
     * Invoice identity strings plus one boolean flag. None of them are validated.
     */
    public class InvoiceInfo implements Serializable {
        private String InvoiceId;
        private String InvoiceTitle;
        private String TaxerNum;
        /**
         * Its accessors are isPaymentIsSupportTax and setPaymentIsSupportTax, which keep the
         * field's own name.
         */
        private boolean PaymentIsSupportTax;

        public String getInvoiceId() {
            return InvoiceId;
        }

        public void setInvoiceId(String invoiceId) {
            InvoiceId = invoiceId;
        }

        public String getInvoiceTitle() {
            return InvoiceTitle;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            InvoiceTitle = invoiceTitle;
        }

        public String getTaxerNum() {
            return TaxerNum;
        }

        public void setTaxerNum(String taxerNum) {
            TaxerNum = taxerNum;
        }

        public boolean isPaymentIsSupportTax() {
            return PaymentIsSupportTax;
        }

        public void setPaymentIsSupportTax(boolean paymentIsSupportTax) {
            PaymentIsSupportTax = paymentIsSupportTax;
        }
    }

    /**
     * Holds two SettlementTips of the same type under different roles. Either may be null.
     */
    public class Tips implements Serializable {
        /**
         * Spelled CommomBlockingTip as it stands. The accessors carry the same spelling.
         */
        private SettlementTips CommomBlockingTip;
        private SettlementTips SettlementTips;

        public SettlementTips getCommomBlockingTip() {
            return CommomBlockingTip;
        }

        public void setCommomBlockingTip(SettlementTips commomBlockingTip) {
            CommomBlockingTip = commomBlockingTip;
        }

        public SettlementTips getSettlementTips() {
            return SettlementTips;
        }

        public void setSettlementTips(SettlementTips settlementTips) {
            SettlementTips = settlementTips;
        }

        /**
         * Wraps one TipContent string. It needs a Tips instance to be created: tips.new
         * SettlementTips().
         */
        public class SettlementTips implements Serializable {
            private String TipContent;

            public String getTipContent() {
                return TipContent;
            }

            public void setTipContent(String tipContent) {
                TipContent = tipContent;
            }
        }
    }


    /**
     * A titled group with a tip, an int type and its own CommodityInfo list. That list is
     * independent of the outer CommodityList.
     */
    public class CommodityGroup implements Serializable {
        private String CommodityGroupTip;
        private String CommodityGroupTitle;
        /**
         * An int code stored as given, 0 when unset.
         */
        private int CommodityGroupType;

        private ArrayList<CommodityInfo> CommodityList;

        public String getCommodityGroupTitle() {
            return CommodityGroupTitle;
        }

        public void setCommodityGroupTitle(String commodityGroupTitle) {
            CommodityGroupTitle = commodityGroupTitle;
        }

        public String getCommodityGroupTip() {
            return CommodityGroupTip;
        }

        public void setCommodityGroupTip(String commodityGroupTip) {
            CommodityGroupTip = commodityGroupTip;
        }

        public int getCommodityGroupType() {
            return CommodityGroupType;
        }

        public void setCommodityGroupType(int commodityGroupType) {
            CommodityGroupType = commodityGroupType;
        }

        /**
         * Returns the group's list itself, so changes to it show in this group.
         */
        public ArrayList<CommodityInfo> getCommodityList() {
            return CommodityList;
        }

        public void setCommodityList(
                ArrayList<CommodityInfo> commodityList) {
            CommodityList = commodityList;
        }

    }

    /**
     * One line item. The two prices are floats, the count is an int, and the rest is text and
     * flags. Nothing here computes a line total; for example, a price of 9.9 with an amount of 2
     * yields no 19.8 field.
     */
    public class CommodityInfo implements Serializable {
        private String CommodityId;
        private String CommodityName;
        private String PicUrl;
        /**
         * Kept alongside IsShowOriginalPrice, which is set on its own and not derived by comparing
         * prices.
         */
        private float OriginalPrice;
        private float CommodityPrice;
        private String LimitDeliveryDateText;
        /**
         * This line's quantity, separate from the bean-level CommodityAmount.
         */
        private int CommodityAmount;
        private boolean IsShowOriginalPrice;
        /**
         * Kept apart from LimitDeliveryDateText. A true flag does not guarantee the text is set.
         */
        private boolean IsLimitDeliveryDate;
        private String Description;
        private String CommodityLabel;
        private String Tip;
        private String Spec;

        public String getCommodityLabel() {
            return CommodityLabel;
        }

        public void setCommodityLabel(String commodityLabel) {
            CommodityLabel = commodityLabel;
        }

        public boolean isLimitDeliveryDate() {
            return IsLimitDeliveryDate;
        }

        public void setLimitDeliveryDate(boolean limitDeliveryDate) {
            IsLimitDeliveryDate = limitDeliveryDate;
        }

        public String getLimitDeliveryDateText() {
            return LimitDeliveryDateText;
        }

        public void setLimitDeliveryDateText(String limitDeliveryDateText) {
            LimitDeliveryDateText = limitDeliveryDateText;
        }

        public String getCommodityId() {
            return CommodityId;
        }

        public void setCommodityId(String commodityId) {
            CommodityId = commodityId;
        }

        public String getCommodityName() {
            return CommodityName;
        }

        public void setCommodityName(String commodityName) {
            CommodityName = commodityName;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public void setPicUrl(String picUrl) {
            PicUrl = picUrl;
        }

        public float getOriginalPrice() {
            return OriginalPrice;
        }

        public void setOriginalPrice(float originalPrice) {
            OriginalPrice = originalPrice;
        }

        public boolean isShowOriginalPrice() {
            return IsShowOriginalPrice;
        }

        public void setShowOriginalPrice(boolean showOriginalPrice) {
            IsShowOriginalPrice = showOriginalPrice;
        }

        /**
         * Returns the float price, 0.0 when unset.
         */
        public float getCommodityPrice() {
            return CommodityPrice;
        }

        public void setCommodityPrice(float commodityPrice) {
            CommodityPrice = commodityPrice;
        }

        public int getCommodityAmount() {
            return CommodityAmount;
        }

        public void setCommodityAmount(int commodityAmount) {
            CommodityAmount = commodityAmount;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getSpec() {
            return Spec;
        }

        public void setSpec(String spec) {
            Spec = spec;
        }


        public String getTip() {
            return Tip;
        }

        public void setTip(String tip) {
            Tip = tip;
        }
    }
}

/*
 * Holds one product line as a serializable bean: identity, display text, prices, quantity,
 * selection flags and promotion data. Quantity is kept twice, as the int Count and as the text
 * CommodityAmount, and the setters for these two each update the other. Every other setter only
 * stores its own value. getPromotions creates an empty list the first time it is read with none
 * set, and toString prints most fields on one line for logging.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EProduct implements Serializable {
    private String CommodityId;
    private String CommodityName;
    private String SubTitle;

    /**
     * Held as text, like CanAddToCart, Selected, CanSelect, IsCanReturn and IsCanUseCoupon;
     * nothing in this class tests these values, so callers decide what each text means.
     */
    private String ShowOriginalPrice;

    public String getCanNoReasonToReturnText() {
        return CanNoReasonToReturnText;
    }

    public void setCanNoReasonToReturnText(String canNoReasonToReturnText) {
        CanNoReasonToReturnText = canNoReasonToReturnText;
    }

    private String CanNoReasonToReturnText;

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getShowOriginalPrice() {
        return ShowOriginalPrice;
    }

    public void setShowOriginalPrice(String showOriginalPrice) {
        ShowOriginalPrice = showOriginalPrice;
    }

    public String getCanAddToCart() {
        return CanAddToCart;
    }

    public void setCanAddToCart(String canAddToCart) {
        CanAddToCart = canAddToCart;
    }

    private String CanAddToCart;

    public String getCommodityLabel() {
        return CommodityLabel;
    }

    public void setCommodityLabel(String commodityLabel) {
        CommodityLabel = commodityLabel;
    }

    private String CommodityLabel;
    /**
     * @deprecated
     */
    private int Count;
    /**
     * @deprecated
     */
    private Float Price;
    /**
     * Boxed Float, so it stays null when no value was supplied, unlike the int fields, which start
     * at 0; no setter links it to the text price in CommodityPrice.
     */
    private Float OriginalPrice;
    private Float costPrice;
    private String SmallPic;
    private String Description;
    private String CouponCode;
    private String GiftRuleId;
    /**
     * Starts at 0 unless set; nothing here checks Count or CommodityAmount against it.
     */
    private int MaxCount;
    private String State;
    private String StateText;
    private String Selected;
    private String CanSelect;
    private int action;
    private String PromotionType;
    private String PromotionId;
    private String PromotionAmount;
    private String Spec;
    private String IsCanReturn;
    public String getIsCanUseCoupon() {
        return IsCanUseCoupon;
    }

    public void setIsCanUseCoupon(String isCanUseCoupon) {
        IsCanUseCoupon = isCanUseCoupon;
    }

    private String IsCanUseCoupon;
    /**
     * No lazy creation here, so getCommodityPromotionInfos returns null until a list is set.
     * Serializing this bean also serializes the list's elements, so PromotionGroup must be
     * serializable whenever the list holds any.
     */
    private ArrayList<PromotionGroup> CommodityPromotionInfos;
    private String CommodityCode;
    private String CategoryName;

    public String getPromotionTag() {
        return PromotionTag;
    }

    public void setPromotionTag(String promotionTag) {
        PromotionTag = promotionTag;
    }

    private String PromotionTag;

    public String getPromotionLimitText() {
        return PromotionLimitText;
    }

    public void setPromotionLimitText(String promotionLimitText) {
        PromotionLimitText = promotionLimitText;
    }

    private String PromotionLimitText;

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes, while numbers and the list are printed bare;
        // tag and Promotions are not printed.
        return "EProduct{" +
                "CommodityId='" + CommodityId + '\'' +
                ", CommodityName='" + CommodityName + '\'' +
                ", Count=" + Count +
                ", Price=" + Price +
                ", CommodityPrice='" + CommodityPrice + '\'' +
                ", OriginalPrice=" + OriginalPrice +
                ", costPrice=" + costPrice +
                ", SmallPic='" + SmallPic + '\'' +
                ", Description='" + Description + '\'' +
                ", CouponCode='" + CouponCode + '\'' +
                ", GiftRuleId='" + GiftRuleId + '\'' +
                ", MaxCount=" + MaxCount +
                ", State='" + State + '\'' +
                ", StateText='" + StateText + '\'' +
                ", Selected='" + Selected + '\'' +
                ", CanSelect='" + CanSelect + '\'' +
                ", action=" + action +
                ", PromotionType='" + PromotionType + '\'' +
                ", PromotionId='" + PromotionId + '\'' +
                ", PromotionAmount='" + PromotionAmount + '\'' +
                ", Spec='" + Spec + '\'' +
                ", IsCanReturn='" + IsCanReturn + '\'' +
                ", IsCanUseCoupon='" + IsCanUseCoupon + '\'' +
                ", CommodityPromotionInfos=" + CommodityPromotionInfos +
                ", CommodityCode='" + CommodityCode + '\'' +
                ", CategoryName='" + CategoryName + '\'' +
                ", PromotionTag='" + PromotionTag + '\'' +
                ", PromotionLimitText='" + PromotionLimitText + '\'' +
                ", CommodityLabel='" + CommodityLabel + '\'' +
                ", CanAddToCart='" + CanAddToCart + '\'' +
                ", ShowOriginalPrice='" + ShowOriginalPrice + '\'' +
                ", CommodityAmount='" + CommodityAmount + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                '}';
    }


    public String getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(String promotionAmount) {
        PromotionAmount = promotionAmount;
    }


    /**
     * @deprecated
     */
    private List<EPromotion> Promotions;
    /**
     * Changing it through setCommodityAmount also changes Count, unless the text is not a whole
     * number.
     */
    private String CommodityAmount;//购买数量
    /**
     * Kept separate from the Float price fields; no method converts between them.
     */
    private String CommodityPrice;//价格

    public Float getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(Float costPrice) {
        this.costPrice = costPrice;
    }

    private String tag;

    public String getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(String promotionType) {
        PromotionType = promotionType;
    }

    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getSelected() {
        return Selected;
    }

    public void setSelected(String selected) {
        Selected = selected;
    }

    public String getCanSelect() {
        return CanSelect;
    }

    public void setCanSelect(String canSelect) {
        CanSelect = canSelect;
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


    /**
     * @deprecated
     */

    public int getCount() {
        return Count;
    }

    /**
     * @deprecated
     */
    public void setCount(int count) {
        Count = count;
        // Mirrors the count into the text field, so 3 becomes "3" and code reading either field
        // sees the same quantity.
        CommodityAmount = count + "";
    }

    /**
     * @deprecated
     */
    public Float getPrice() {
        return Price;
    }

    /**
     * @deprecated
     */
    public void setPrice(Float price) {
        Price = price;
    }

    public String getSmallPic() {
        return SmallPic;
    }

    public void setSmallPic(String smallPic) {
        SmallPic = smallPic;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public String getGiftRuleId() {
        return GiftRuleId;
    }

    public void setGiftRuleId(String giftRuleId) {
        GiftRuleId = giftRuleId;
    }

    public int getMaxCount() {
        return MaxCount;
    }

    public void setMaxCount(int maxCount) {
        MaxCount = maxCount;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStateText() {
        return StateText;
    }

    public void setStateText(String stateText) {
        StateText = stateText;
    }

    /**
     * @deprecated
     */
    public List<EPromotion> getPromotions() {
        // Because the list is created here when absent, this getter never returns null; a later
        // setPromotions(null) is replaced on the next read, and items added to the returned list
        // stay in this bean.
        if (Promotions == null) {
            Promotions = new ArrayList<EPromotion>();
        }
        return Promotions;
    }

    /**
     * @deprecated
     */
    public void setPromotions(List<EPromotion> promotions) {
        Promotions = promotions;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public String getIsCanReturn() {
        return IsCanReturn;
    }

    public void setIsCanReturn(String isCanReturn) {
        IsCanReturn = isCanReturn;
    }

    public Float getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(Float originalPrice) {
        OriginalPrice = originalPrice;
    }

    public String getCommodityCode() {
        return CommodityCode;
    }

    public void setCommodityCode(String commodityCode) {
        CommodityCode = commodityCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public ArrayList<PromotionGroup> getCommodityPromotionInfos() {
        return CommodityPromotionInfos;
    }

    public void setCommodityPromotionInfos(ArrayList<PromotionGroup> commodityPromotionInfos) {
        CommodityPromotionInfos = commodityPromotionInfos;
    }

    public String getCommodityAmount() {
        return CommodityAmount;
    }

    public void setCommodityAmount(String commodityAmount) {
        CommodityAmount = commodityAmount;
        try {
            // Parses the text back into Count, so "5" gives 5. Text such as "2.5", "abc" or null
            // throws NumberFormatException, which is caught and printed. Count then keeps its
            // previous value, while CommodityAmount keeps the new text.
            Count = Integer.parseInt(CommodityAmount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public String getCommodityPrice() {
        return CommodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        CommodityPrice = commodityPrice;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

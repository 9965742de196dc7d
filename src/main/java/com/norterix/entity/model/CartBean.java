/*
 * Snapshot of the shopping cart as received: tip, item count, normal, promotion and invalid shop
 * groups, gift count and money totals. Every field is stored by a plain setter. None of the totals
 * is recomputed here, so the figures stay as delivered even if the groups on this object are
 * changed.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class CartBean {

    private CartTipsBean Tip; // 购物车提示信息
    /**
     * Kept apart from the group lists; nothing here ties it to their sizes.
     */
    private int Num; // 购物车商品数量
    // 正常商品列表
    private ArrayList<CartShopGroupBean> ShopCartGroups;
    private ArrayList<CartShopGroupBean> OperationShopCartGroups; // 可以享受活动 组
    /**
     * Stored as supplied; it is not summed from the groups here.
     */
    private int CommodityGiftTotalCount; // 赠品总数：CommodityGifts 集合里的Amount 累加
    private float DiscountAmount; //优惠总金额：该总金额 =  CartCommoditys 中 OriginalPrice - MarketingPrice 累加+ProductGifts 里面的优惠价格（不是集合）
    /**
     * The money amounts are float, so values such as 0.3 cannot be held exactly and sums built
     * from them can carry rounding error.
     */
    private float Freight; //运费：默认0
    private float SumAmount; //结算总金额：CartCommoditys 中的MarketingPrice 累加
    private int IsAllSelect; //是否全选：1是全选，2部分选中，3不选中
    private ArrayList<CartShopGroupBean> FailShopCartGroups; // 失效商品组

    public int getIsAllSelect() {
        return IsAllSelect;
    }

    public void setIsAllSelect(int isAllSelect) {
        IsAllSelect = isAllSelect;
    }

    public float getSumAmount() {
        return SumAmount;
    }

    public void setSumAmount(float sumAmount) {
        SumAmount = sumAmount;
    }

    public float getFreight() {
        return Freight;
    }

    public void setFreight(float freight) {
        Freight = freight;
    }

    public float getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(float discountAmount) {
        DiscountAmount = discountAmount;
    }

    public int getCommodityGiftTotalCount() {
        return CommodityGiftTotalCount;
    }

    public void setCommodityGiftTotalCount(int commodityGiftTotalCount) {
        CommodityGiftTotalCount = commodityGiftTotalCount;
    }

    public void setShopCartGroups(ArrayList<CartShopGroupBean> shopCartGroups) {
        ShopCartGroups = shopCartGroups;
    }

    public ArrayList<CartShopGroupBean> getOperationShopCartGroups() {
        return OperationShopCartGroups;
    }

    public void setOperationShopCartGroups(ArrayList<CartShopGroupBean> operationShopCartGroups) {
        OperationShopCartGroups = operationShopCartGroups;
    }

    public ArrayList<CartShopGroupBean> getFailShopCartGroups() {
        return FailShopCartGroups;
    }

    public void setFailShopCartGroups(ArrayList<CartShopGroupBean> failShopCartGroups) {
        FailShopCartGroups = failShopCartGroups;
    }

    public ArrayList<CartShopGroupBean> getShopCartGroups() {
        return ShopCartGroups;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public CartTipsBean getTip() {
        return Tip;
    }

    public void setTip(CartTipsBean tip) {
        Tip = tip;
    }


}

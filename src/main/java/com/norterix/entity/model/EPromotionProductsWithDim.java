package com.norterix.entity.model;

import java.util.List;

/**
 * The goods that a coupon can be used on (norterix.mapi.coupon.settle.commodity.get), shown in the
 * coupon's goods dialog.
 */
public class EPromotionProductsWithDim {

    private List<PromotionCommodity> Commoditys;

    public List<PromotionCommodity> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(List<PromotionCommodity> Commoditys) {
        this.Commoditys = Commoditys;
    }
}

/*
 * Top of a three-level request: a list of PromotionCommodityRequestEntity, each wrapping a
 * PromotionfinalRequestEntity that holds a commodity list. Everything is null until set.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.List;

public class PromotionGroupRequestEntity implements Serializable {
    private List<PromotionCommodityRequestEntity> PromotionGroup;
    public List<PromotionCommodityRequestEntity> getPromotionGroup() {
        return PromotionGroup;
    }
    public void setPromotionGroup(List<PromotionCommodityRequestEntity> promotionGroup) {
        PromotionGroup = promotionGroup;
    }
}

/*
 * Serializable wrapper holding one PromotionfinalRequestEntity, which in turn holds a commodity
 * list; it is null until set.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class PromotionCommodityRequestEntity implements Serializable {
    private PromotionfinalRequestEntity Commoditys;

    public PromotionfinalRequestEntity getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(PromotionfinalRequestEntity commoditys) {
        Commoditys = commoditys;
    }
}

package com.norterix.entity.model;

import java.util.ArrayList;

/** Commodities a coupon applies to in a settlement. */
public class ECouponCommodity {

    private ArrayList<Commodity> Commoditys;

    public ArrayList<Commodity> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<Commodity> commoditys) {
        Commoditys = commoditys;
    }
}

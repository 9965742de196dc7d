/*
 * Wraps a list of CommodityBean objects; the accessors are named getCommodityBeen and
 * setCommodityBeen although the field they use is Commoditys.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class CommoditesBean {

    private ArrayList<CommodityBean> Commoditys;

    public ArrayList<CommodityBean> getCommodityBeen() {
        return Commoditys;
    }

    public void setCommodityBeen(ArrayList<CommodityBean> CommodityBeen) {
        this.Commoditys = CommodityBeen;
    }
}

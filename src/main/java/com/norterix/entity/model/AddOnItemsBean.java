/*
 * Carries one page of add-on commodities together with its paging numbers, as received. Nothing
 * here computes or checks those numbers, so PageNo, PageCount and CurrentCount agree only as far
 * as the supplied data makes them agree.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：加价购商品
 *
 */

public class AddOnItemsBean implements Serializable {

    /**
     * Stays null when it is never set, so readers see null rather than an empty list.
     */
    private ArrayList<CommodityBean> Commoditys; // 商品列表
    private int PageNo; // 页码
    private int PageSize; // 页码大小
    private int PageCount; // 页数
    private int CurrentCount; // 商品总数

    public ArrayList<CommodityBean> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<CommodityBean> Commoditys) {
        this.Commoditys = Commoditys;
    }

    public int getPageNo() {
        return PageNo;
    }

    public void setPageNo(int PageNo) {
        this.PageNo = PageNo;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int PageCount) {
        this.PageCount = PageCount;
    }

    public int getCurrentCount() {
        return CurrentCount;
    }

    public void setCurrentCount(int CurrentCount) {
        this.CurrentCount = CurrentCount;
    }

}

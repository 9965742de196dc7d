/*
 * Holds one page of CommodityInfo results together with Sort, PageNo, PageSize, PageCount and
 * CurrentCount ints. Every accessor stores or returns its value as given.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommodityListEntity implements Serializable {
    private int Sort;
    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    /**
     * The paging ints are set independently and read 0 until set; nothing checks PageNo against
     * PageCount or CurrentCount against the size of CommodityList.
     */
    private int PageNo;
    private int PageSize;
    private int PageCount;
    private int CurrentCount;
    private ArrayList<CommodityInfo> CommodityList;

    public int getPageNo() {
        return PageNo;
    }

    public void setPageNo(int pageNo) {
        PageNo = pageNo;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public int getCurrentCount() {
        return CurrentCount;
    }

    public void setCurrentCount(int currentCount) {
        CurrentCount = currentCount;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public ArrayList<CommodityInfo> getCommodityList() {
        return CommodityList;
    }

    public void setCommodityList(ArrayList<CommodityInfo> commodityList) {
        CommodityList = commodityList;
    }
}

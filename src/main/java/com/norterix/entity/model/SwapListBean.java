/*
 * Carries one page of CommodityBean items plus paging numbers; nothing here keeps PageCount or
 * CurrentCount in step with the list's size.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

public class SwapListBean {

	/**
	 * Null until set; the getter returns this same list, not a copy.
	 */
	private ArrayList<CommodityBean> Commoditys;
	private int PageNo;
	private int PageSize;
	private int PageCount;
	private int CurrentCount;

	public ArrayList<CommodityBean> getCommoditys() {
		return Commoditys;
	}
	public void setCommoditys(ArrayList<CommodityBean> commoditys) {
		Commoditys = commoditys;
	}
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

	
}

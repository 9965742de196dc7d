/*
 * Holds a coupon description URL and a list of CouponInfo. The setters store what they are given,
 * with no copy or null check.
 */
package com.norterix.entity.model;

import java.util.List;

public class MyCouponBean {

	private String CouponDescribeUrl;
	private List<CouponInfo> CouponList;

	public String getCouponDescribeUrl() {
		return CouponDescribeUrl;
	}

	public void setCouponDescribeUrl(String CouponDescribeUrl) {
		this.CouponDescribeUrl = CouponDescribeUrl;
	}

	public List<CouponInfo> getCouponList() {
		return CouponList;
	}

	public void setCouponList(List<CouponInfo> CouponList) {
		this.CouponList = CouponList;
	}
}

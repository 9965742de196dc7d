/*
 * Groups two coupon lists, coupons and vicopns. Each starts as an empty ArrayList, so the getters
 * return a non-null list until a setter stores null. The lists are public and the getters return
 * them directly, so changes made through either route affect this object.
 */
package com.norterix.entity.model;

import java.util.ArrayList;
import java.util.List;

public class EMoreCoupn {
	
	public List<ECoupon> coupons = new ArrayList<ECoupon>();
	public List<ECoupon> vicopns = new ArrayList<ECoupon>();
	public List<ECoupon> getCoupons() {
		return coupons;
	}
	public void setCoupons(List<ECoupon> coupons) {
		this.coupons = coupons;
	}
	public List<ECoupon> getVicopns() {
		return vicopns;
	}
	public void setVicopns(List<ECoupon> vicopns) {
		this.vicopns = vicopns;
	}
	
	
}

/*
 * Serializable request body that pairs a promotion id and a coupon code with a
 * CommoditysRequestEntity wrapping the product list and a PromotionGroupRequestEntity. Each field
 * is null until set, and each setter stores the given reference as is, so the caller fills in what
 * the request needs before using it.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class CommoditylisttipRequestBody implements Serializable {
	private String PromotionId;
	private String CouponCode;
	private CommoditysRequestEntity Commoditys;
	private PromotionGroupRequestEntity PromotionGroups;

	public String getPromotionId() {
		return PromotionId;
	}

	public void setPromotionId(String promotionId) {
		PromotionId = promotionId;
	}

	public String getCouponCode() {
		return CouponCode;
	}

	public void setCouponCode(String couponCode) {
		CouponCode = couponCode;
	}

	public CommoditysRequestEntity getCommoditys() {
		return Commoditys;
	}

	public void setCommoditys(CommoditysRequestEntity commoditys) {
		Commoditys = commoditys;
	}

	public PromotionGroupRequestEntity getPromotionGroups() {
		return PromotionGroups;
	}

	public void setPromotionGroups(
			PromotionGroupRequestEntity promotionGroups) {
		PromotionGroups = promotionGroups;
	}
}

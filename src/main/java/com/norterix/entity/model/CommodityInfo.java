/*
 * Holds one commodity's listing data: ids, name, texts and picture references as strings,
 * MaxLimitCount, State and CommodityTag as ints, a coupon tag list and a CanAddToCart flag.
 * Accessors set and return fields as given, with no checks. Being Serializable, an instance is
 * written together with its coupon tag list.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.List;

public class CommodityInfo implements Serializable{

	private String CommodityId;
	private String CommodityCode;
	private String CommodityName;
	private int MaxLimitCount;
	/**
	 * Prices are strings here, while CommodityBean stores floats under the same names, so copying
	 * across needs parsing.
	 */
	private String OriginalPrice;
	private String SellPrice;
	/**
	 * State, MaxLimitCount and CommodityTag are ints that read 0 when never set, so 0 cannot be
	 * told apart from missing.
	 */
	private int State;
	private String Spec;
	private String SmallPic;
	/**
	 * ShowOriginalPrice is text here, not a boolean, so it is tested by string comparison.
	 */
	private String ShowOriginalPrice;
	private String SubTitle;
	private String PromotionTag;
	private int CommodityTag; // 标签
	private String CommodityTagPicture; // 标签 图片
	private List<String> CouponTag;
	/**
	 * Defaults to false, so an instance never given a value reports false from isCanAddToCart.
	 */
	private boolean CanAddToCart;

	public List<String> getCouponTag() {
		return CouponTag;
	}

	public void setCouponTag(List<String> couponTag) {
		CouponTag = couponTag;
	}

	public String getCommodityId() {
		return CommodityId;
	}
	public void setCommodityId(String commodityId) {
		CommodityId = commodityId;
	}
	public String getCommodityCode() {
		return CommodityCode;
	}
	public void setCommodityCode(String commodityCode) {
		CommodityCode = commodityCode;
	}
	public String getCommodityName() {
		return CommodityName;
	}
	public void setCommodityName(String commodityName) {
		CommodityName = commodityName;
	}

	public int getMaxLimitCount() {
		return MaxLimitCount;
	}
	public void setMaxLimitCount(int maxLimitCount) {
		MaxLimitCount = maxLimitCount;
	}
	public String getOriginalPrice() {
		return OriginalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		OriginalPrice = originalPrice;
	}
	public String getSellPrice() {
		return SellPrice;
	}
	public void setSellPrice(String sellPrice) {
		SellPrice = sellPrice;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getSpec() {
		return Spec;
	}
	public void setSpec(String spec) {
		Spec = spec;
	}
	public String getSmallPic() {
		return SmallPic;
	}
	public void setSmallPic(String smallPic) {
		SmallPic = smallPic;
	}
	public String getShowOriginalPrice() {
		return ShowOriginalPrice;
	}
	public void setShowOriginalPrice(String showOriginalPrice) {
		ShowOriginalPrice = showOriginalPrice;
	}
	public String getSubTitle() {
		return SubTitle;
	}
	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}
	public String getPromotionTag() {
		return PromotionTag;
	}
	public void setPromotionTag(String promotionTag) {
		PromotionTag = promotionTag;
	}
	public int getCommodityTag() {
		return CommodityTag;
	}
	public void setCommodityTag(int commodityTag) {
		CommodityTag = commodityTag;
	}
	public String getCommodityTagPicture() {
		return CommodityTagPicture;
	}
	public void setCommodityTagPicture(String commodityTagPicture) {
		CommodityTagPicture = commodityTagPicture;
	}

	public boolean isCanAddToCart() {
		return CanAddToCart;
	}

	public void setCanAddToCart(boolean canAddToCart) {
		CanAddToCart = canAddToCart;
	}
}

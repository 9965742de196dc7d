/*
 * Plain record of a gift commodity's code, id, name and amount, with accessors and a debug
 * toString.
 */
package com.norterix.entity.model;

public class GiftCommodityBean {
	private String CommodityCode;
	private String CommodityId;
	private String CommodityName;
	private int CommodityAmount;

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

	public int getCommodityAmount() {
		return CommodityAmount;
	}

	public void setCommodityAmount(int commodityAmount) {
		CommodityAmount = commodityAmount;
	}

	@Override
	public String toString() {
		return "GiftCommodityBean{" +
				"CommodityId='" + CommodityId + '\'' +
				", CommodityCode='" + CommodityCode + '\'' +
				", CommodityName='" + CommodityName + '\'' +
				", CommodityAmount='" + CommodityAmount +
				"}";
	}
}

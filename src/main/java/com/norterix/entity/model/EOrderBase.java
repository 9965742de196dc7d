/*
 * Holds basic order data: id, state, times, prices and a list of picture strings. Every amount is
 * text, and nothing here adds the amounts up or checks that they agree. Most accessors are final,
 * so subclasses cannot override them. The DiscountAmount accessors are not final. getPictures
 * creates an empty list when none is stored.
 */
package com.norterix.entity.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: %EOrderBase
 * </p>
 * <p>
 * Description:订单基本信息
 * </p>
 */
public class EOrderBase {

	private String OrderId;

	private String OrderState;

	private String OrderTime;

	private String DeliveryDate;

	/**
	 * TotalPrice, Freight and DiscountAmount are strings, so any sum such as price plus freight
	 * needs each one parsed first.
	 */
	private String TotalPrice;

	/** 快递费 */
	private String Freight;

	/** 流水号 */
	private String SerialNumber;

	/** 优惠金额 */
	private String DiscountAmount;

	private List<String> Pictures;

	/**
	 * Declared final, so a subclass cannot change how the order time is read or written.
	 */
	public final String getOrderTime() {
		return OrderTime;
	}

	public final void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public final String getSerialNumber() {
		return SerialNumber;
	}

	public final void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}

	public final String getDeliveryDate() {
		return DeliveryDate;
	}

	public final void setDeliveryDate(String deliveryDate) {
		DeliveryDate = deliveryDate;
	}

	public final String getTotalPrice() {
		return TotalPrice;
	}

	public final void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}

	public final String getFreight() {
		return Freight;
	}

	public final void setFreight(String freight) {
		Freight = freight;
	}

	public final String getOrderId() {
		return OrderId;
	}

	public final void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public final String getOrderState() {
		return OrderState;
	}

	public final void setOrderState(String orderState) {
		OrderState = orderState;
	}

	/**
	 * Creates and stores an empty ArrayList on first call when Pictures is null, so a caller can
	 * add to the result and the addition stays in this object. A later setPictures(null) clears
	 * the list, and the next call makes a new one.
	 */
	public final List<String> getPictures() {
		if (Pictures == null) {
			Pictures = new ArrayList<>();
		}
		return Pictures;
	}

	/**
	 * Stores the list it is given, not a copy, so the caller and this object share it.
	 */
	public final void setPictures(List<String> pictures) {
		Pictures = pictures;
	}

	public String getDiscountAmount() {
		return DiscountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		DiscountAmount = discountAmount;
	}
}

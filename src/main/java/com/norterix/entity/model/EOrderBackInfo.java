/*
 * Carries whether an order has produced a return order, the text to show the user, and the return
 * order id, all behind plain accessors.
 */
package com.norterix.entity.model;

public class EOrderBackInfo {
	/**
	 * 订单是否产生了退货订单 
	 * 0 : 未生成
	 * 1 : 已生成
	 */
	private int IsHasBackOrder;
	
	/**需要给用户显示的文本*/
	private String ShowText;
	
	/**退货订单号*/
	private String  BackOrderId;

	/**
	 * Because the flag is a primitive int, it reads 0 until it is set, the same value the field
	 * comment gives for "not generated".
	 */
	public int getIsHasBackOrder() {
		return IsHasBackOrder;
	}

	public void setIsHasBackOrder(int isHasBackOrder) {
		IsHasBackOrder = isHasBackOrder;
	}

	public String getShowText() {
		return ShowText;
	}

	public void setShowText(String showText) {
		ShowText = showText;
	}


	public String getBackOrderId() {
		return BackOrderId;
	}

	public void setBackOrderId(String backOrderId) {
		BackOrderId = backOrderId;
	}
}

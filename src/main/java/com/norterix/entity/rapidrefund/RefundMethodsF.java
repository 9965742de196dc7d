/*
 * Holds order, user and refund fields, including the list of offered refund options, mostly as
 * strings or string lists. The only logic is getRefundTypeText, which maps a refund type code to a
 * display name by scanning RefundOption.
 */
package com.norterix.entity.rapidrefund;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description:退款必要参数
 * 
 */
public class RefundMethodsF implements Serializable {
	/**
	 * Fields have package access, so classes in this package can read them without the getters;
	 * RefundTotalAmount is kept as a string, not a number.
	 */
	String OrderId;
	String OrderCode;
	String SerialNumber;
	String UserId;
	String UserName;
	ArrayList<String> RefundReason;
	ArrayList<RefundOptionF> RefundOption;
	String RefundExplain;
	String RefundTotalAmount;
	String DefaultRefundType;
	String PayMentText;
	String RefundTip;

	public String getRefundExplain() {
		return RefundExplain;
	}

	public void setRefundExplain(String refundExplain) {
		this.RefundExplain = refundExplain;
	}

	/**
	 * 根据退款类型返回对应退款选项的类型名称，找不到时返回空串
	 */
	public String getRefundTypeText(String id) {
		// TextUtils.isEmpty catches both null and "", so equals below is never called on a null
		// id.
		if (TextUtils.isEmpty(id))
			return "";
		if (RefundOption == null) {
			return "";
		}
		// The first option whose RefundType equals id wins, so later duplicates are never reached;
		// e.g. options ("1","A") and ("2","B") with id "2" give "B".
		for (RefundOptionF tmp : RefundOption) {
			if (id.equals(tmp.getRefundType())) {
				// This is RefundTypeName, not RefundTypeText, and a null name comes back as null
				// rather than "".
				return tmp.getRefundTypeName();
			}
		}
		return "";
	}
	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		this.OrderId = orderId;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		this.OrderCode = orderCode;
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.SerialNumber = serialNumber;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public ArrayList<String> getRefundReason() {
		return RefundReason;
	}

	public void setRefundReason(ArrayList<String> refundReason) {
		this.RefundReason = refundReason;
	}

	public String getRefundTotalAmount() {
		return RefundTotalAmount;
	}

	public void setRefundTotalAmount(String refundTotalAmount) {
		this.RefundTotalAmount = refundTotalAmount;
	}

	public String getDefaultRefundType() {
		return DefaultRefundType;
	}

	public void setDefaultRefundType(String defaultRefundType) {
		this.DefaultRefundType = defaultRefundType;
	}

	public String getPayMentText() {
		return PayMentText;
	}

	public void setPayMentText(String payMentText) {
		this.PayMentText = payMentText;
	}

	public String getRefundTip() {
		return RefundTip;
	}

	public void setRefundTip(String refundTip) {
		this.RefundTip = refundTip;
	}

	public ArrayList<RefundOptionF> getRefundOption() {
		return RefundOption;
	}

	public void setRefundOption(ArrayList<RefundOptionF> mRefundOption) {
		this.RefundOption = mRefundOption;
	}

}

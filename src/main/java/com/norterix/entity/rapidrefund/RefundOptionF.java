/*
 * Describes one refund option as plain strings; RefundMethodsF.getRefundTypeText reads it to turn
 * a type code into a name.
 */
package com.norterix.entity.rapidrefund;

import java.io.Serializable;

public class RefundOptionF implements Serializable {
	/**
	 * Matched against the requested type by exact, case-sensitive string equality, so "1" and " 1"
	 * differ.
	 */
	String RefundType;
	String RefundTypeName;
	String RefundTypeText;
	/**
	 * A string, not a boolean; no value is interpreted in this class.
	 */
	String IsRecommend;
	String RefundTime;
	String TipText;

	public String getTipText() {
		return TipText;
	}

	public void setTipText(String tipText) {
		this.TipText = tipText;
	}

	public String getRefundTime() {
		return RefundTime;
	}

	public void setRefundTime(String refundTime) {
		this.RefundTime = refundTime;
	}

	public String getRefundType() {
		return RefundType;
	}

	public void setRefundType(String refundType) {
		this.RefundType = refundType;
	}

	public String getRefundTypeName() {
		return RefundTypeName;
	}

	public void setRefundTypeName(String refundTypeName) {
		this.RefundTypeName = refundTypeName;
	}

	public String getRefundTypeText() {
		return RefundTypeText;
	}

	public void setRefundTypeText(String refundTypeText) {
		this.RefundTypeText = refundTypeText;
	}

	public String getIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.IsRecommend = isRecommend;
	}

}

/*
 * Holds a refund result as plain properties, with nested classes for the money breakdown:
 * RefundDetails links one BalanceRefund and one OnLinePayRefund, each with a has-flag, a payment
 * name, an amount and a tip text. Reading an amount means going from getRefundDetails to the part
 * needed, and either link may be null. All three types implement Serializable, so a whole result,
 * nested parts included, can go through Java serialization.
 */
package com.norterix.entity.rapidrefund;

import java.io.Serializable;

/**
 * Description:退款结果：the reply of refund.create and refund.get, shown by RefundResultActivity
 * (state, titles, the balance and online parts of the refund, and the application's numbers).
 */
public class RefundResultF implements Serializable {

	/**
	 * Fields have no access modifier, so classes in this package can read them directly as well as
	 * through the getters.
	 */
	String RefundState;
	String RefundStateText;
	String RefundResultTitle;
	String RefundResultTips;
	/**
	 * IsHasQuicknessRefund is text, not a boolean; nothing here ties it to QuicknessRefundURL, so
	 * either can be set without the other.
	 */
	String IsHasQuicknessRefund;
	String QuicknessRefundURL;
	/**
	 * The field and its type share the name RefundDetails; inside this class a bare RefundDetails
	 * in a type position names the nested class, while in an expression it names the field.
	 */
	RefundDetails RefundDetails;
	String SerialNumber;
	String RefundNumber;
	/**
	 * ApplyDate is stored as text with no parsing, so its format is whatever the setter was given.
	 */
	String ApplyDate;
	String RefundTypeName;
	String RefundReason;

	/** Where the refund money goes: back to the balance and/or to the online payment. */
	public static class RefundDetails implements Serializable {
		/**
		 * A getter on RefundDetails returns null for any part not yet set, so reading an amount
		 * needs a null check first.
		 */
		BalanceRefund BalanceRefund;
		OnLinePayRefund OnLinePayRefund;

		public BalanceRefund getBalanceRefund() {
			return BalanceRefund;
		}

		public void setBalanceRefund(BalanceRefund balanceRefund) {
			this.BalanceRefund = balanceRefund;
		}

		public OnLinePayRefund getOnLinePayRefund() {
			return OnLinePayRefund;
		}

		public void setOnLinePayRefund(OnLinePayRefund onLinePayRefund) {
			this.OnLinePayRefund = onLinePayRefund;
		}
	}

	public static class BalanceRefund implements Serializable {
		String IsHasBalanceRefund;
		String PaymentName;
		/**
		 * RefundAmount is a string, so no arithmetic or rounding happens here; adding it to the
		 * online part needs parsing first.
		 */
		String RefundAmount;
		String PaymentNameTips;

		public String getIsHasBalanceRefund() {
			return IsHasBalanceRefund;
		}

		public void setIsHasBalanceRefund(String isHasBalanceRefund) {
			this.IsHasBalanceRefund = isHasBalanceRefund;
		}

		public String getPaymentName() {
			return PaymentName;
		}

		public void setPaymentName(String paymentName) {
			this.PaymentName = paymentName;
		}

		public String getRefundAmount() {
			return RefundAmount;
		}

		public void setRefundAmount(String refundAmount) {
			this.RefundAmount = refundAmount;
		}

		public String getPaymentNameTips() {
			return PaymentNameTips;
		}

		public void setPaymentNameTips(String paymentNameTips) {
			this.PaymentNameTips = paymentNameTips;
		}
	}

	public static class OnLinePayRefund implements Serializable {
		String IsHasOnLineRefund;
		String PaymentName;
		/**
		 * The amount here is named OnLinePayRefundAmount, not RefundAmount as in BalanceRefund, so
		 * code handling both parts cannot use one accessor name.
		 */
		String OnLinePayRefundAmount;
		String PaymentNameTips;

		public String getIsHasOnLineRefund() {
			return IsHasOnLineRefund;
		}

		public void setIsHasOnLineRefund(String isHasOnLineRefund) {
			this.IsHasOnLineRefund = isHasOnLineRefund;
		}

		public String getPaymentName() {
			return PaymentName;
		}

		public void setPaymentName(String paymentName) {
			this.PaymentName = paymentName;
		}

		public String getOnLinePayRefundAmount() {
			return OnLinePayRefundAmount;
		}

		public void setOnLinePayRefundAmount(String onLinePayRefundAmount) {
			this.OnLinePayRefundAmount = onLinePayRefundAmount;
		}

		public String getPaymentNameTips() {
			return PaymentNameTips;
		}

		public void setPaymentNameTips(String paymentNameTips) {
			this.PaymentNameTips = paymentNameTips;
		}
	}

	public String getRefundState() {
		return RefundState;
	}

	public void setRefundState(String refundState) {
		this.RefundState = refundState;
	}

	public String getRefundStateText() {
		return RefundStateText;
	}

	public void setRefundStateText(String refundStateText) {
		this.RefundStateText = refundStateText;
	}

	public String getRefundResultTitle() {
		return RefundResultTitle;
	}

	public void setRefundResultTitle(String refundResultTitle) {
		this.RefundResultTitle = refundResultTitle;
	}

	public String getRefundResultTips() {
		return RefundResultTips;
	}

	public void setRefundResultTips(String refundResultTips) {
		this.RefundResultTips = refundResultTips;
	}

	public String getIsHasQuicknessRefund() {
		return IsHasQuicknessRefund;
	}

	public void setIsHasQuicknessRefund(String isHasQuicknessRefund) {
		this.IsHasQuicknessRefund = isHasQuicknessRefund;
	}

	public String getQuicknessRefundURL() {
		return QuicknessRefundURL;
	}

	public void setQuicknessRefundURL(String quicknessRefundURL) {
		this.QuicknessRefundURL = quicknessRefundURL;
	}

	public RefundDetails getRefundDetails() {
		return RefundDetails;
	}

	public void setRefundDetails(RefundDetails refundDetails) {
		this.RefundDetails = refundDetails;
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.SerialNumber = serialNumber;
	}

	public String getRefundNumber() {
		return RefundNumber;
	}

	public void setRefundNumber(String refundNumber) {
		this.RefundNumber = refundNumber;
	}

	public String getApplyDate() {
		return ApplyDate;
	}

	public void setApplyDate(String applyDate) {
		this.ApplyDate = applyDate;
	}

	public String getRefundTypeName() {
		return RefundTypeName;
	}

	public void setRefundTypeName(String refundTypeName) {
		this.RefundTypeName = refundTypeName;
	}

	public String getRefundReason() {
		return RefundReason;
	}

	public void setRefundReason(String refundReason) {
		this.RefundReason = refundReason;
	}
}

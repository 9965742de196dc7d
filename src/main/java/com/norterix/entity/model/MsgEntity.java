/*
 * Holds one message record with plain accessors: title, two content lines, id, image URL, link
 * type and value, order id, type and time, all as strings. The nested MessageType class lists int
 * type codes.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class MsgEntity implements Serializable {
	private String MessageTitle;// 主题1
	private String MessageContent1;
	private String MessageContent2;
	private String MessageId;
	private String ImgUrl;
	private String HrefType;
	private String HrefValue;
	private String OrderId;
	/**
	 * Stored as a String, although the codes in the nested MessageType class are ints, so
	 * comparing the two needs a conversion. The field and the nested class share a name, which
	 * Java allows because fields and types live in separate namespaces.
	 */
	private String MessageType;
	private String MessageTime;
	/**
	 * A fixed serialVersionUID keeps Java-serialized copies readable after compatible changes to
	 * the fields.
	 */
	private static final long serialVersionUID = -1136575417886452328L;

	public String getMessageContent1() {
		return MessageContent1;
	}

	public void setMessageContent1(String messageContent1) {
		MessageContent1 = messageContent1;
	}

	public String getMessageContent2() {
		return MessageContent2;
	}

	public void setMessageContent2(String messageContent2) {
		MessageContent2 = messageContent2;
	}

	public String getMessageTitle() {
		return MessageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		MessageTitle = messageTitle;
	}

	public String getMessageTime() {
		return MessageTime;
	}

	public void setMessageTime(String messageTime) {
		MessageTime = messageTime;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getHrefValue() {
		return HrefValue;
	}

	public void setHrefValue(String hrefValue) {
		HrefValue = hrefValue;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getHrefType() {
		return HrefType;
	}

	public void setHrefType(String hrefType) {
		HrefType = hrefType;
	}

	public String getMessageId() {
		return MessageId;
	}

	public void setMessageId(String messageId) {
		MessageId = messageId;
	}

	public String getMessageType() {
		return MessageType;
	}

	public void setMessageType(String messageType) {
		MessageType = messageType;
	}

	/**
	 * Codes 1 to 4 and 7 are defined; 5 and 6 have no constant here.
	 */
	public static class MessageType {
		public static final int ACTION = 1; // 系统消息
		public static final int COUPON = 2; // 优惠活动
		public static final int ORDER_STATECHANGE = 3; // 订单状态改变
		public static final int URLWEB = 4; // URl
		public static final int EBOX = 7; // 易果盒子到期通知
	}

}

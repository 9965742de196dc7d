/*
 * Holds an order's card data: giver, recipient name, wishes, an integer type, a need-card flag,
 * the card and order ids, and a price-display flag. hashCode and equals both read the same seven
 * fields and leave out IsDisplyPrice. As a result, two cards that differ only in that flag compare
 * equal and hash alike. The IsNeedCard flag has two accessor pairs that read and write the same
 * field.
 */
package com.norterix.entity.model;

public class EOrderCardInfo {
	private boolean IsNeedCard;
	private String Giver;
	private String OrderCardInfoId;
	private String OrderId;
	private String RecipientName;
	private int Type;
	private String Wishes;
	/**
	 * Defaults to "0" rather than null, and is the one field equals and hashCode ignore.
	 */
	private String IsDisplyPrice = "0";


    /**
     * This pair and isIsNeedCard/setIsNeedCard below are interchangeable; both pairs act on
     * IsNeedCard.
     */
    public boolean isNeedCard() {
		return IsNeedCard;
	}
	public void setNeedCard(boolean isNeedCard) {
		IsNeedCard = isNeedCard;
	}
	public String getIsDisplyPrice() {
		return IsDisplyPrice;
	}
	public void setIsDisplyPrice(String isDisplyPrice) {
		IsDisplyPrice = isDisplyPrice;
	}
	
	/**
	 * Folds the seven compared fields in a fixed order with multiplier 31, and null strings
	 * contribute 0. Changing the order changes the hash values but not their consistency with
	 * equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((Giver == null) ? 0 : Giver.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (IsNeedCard ? 1231 : 1237);
		result = prime * result
				+ ((OrderCardInfoId == null) ? 0 : OrderCardInfoId.hashCode());
		result = prime * result + ((OrderId == null) ? 0 : OrderId.hashCode());
		result = prime * result
				+ ((RecipientName == null) ? 0 : RecipientName.hashCode());
		result = prime * result + Type;
		result = prime * result + ((Wishes == null) ? 0 : Wishes.hashCode());
		return result;
	}
	/**
	 * Compares, null-safely and field by field, the same fields hashCode reads, so equal objects
	 * always share a hash code.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals an EOrderCardInfo
		// even when every field matches.
		if (getClass() != obj.getClass())
			return false;
		EOrderCardInfo other = (EOrderCardInfo) obj;
		if (Giver == null) {
			if (other.Giver != null)
				return false;
		} else if (!Giver.equals(other.Giver))
			return false;
		if (IsNeedCard != other.IsNeedCard)
			return false;
		if (OrderCardInfoId == null) {
			if (other.OrderCardInfoId != null)
				return false;
		} else if (!OrderCardInfoId.equals(other.OrderCardInfoId))
			return false;
		if (OrderId == null) {
			if (other.OrderId != null)
				return false;
		} else if (!OrderId.equals(other.OrderId))
			return false;
		if (RecipientName == null) {
			if (other.RecipientName != null)
				return false;
		} else if (!RecipientName.equals(other.RecipientName))
			return false;
		if (Type != other.Type)
			return false;
		if (Wishes == null) {
			if (other.Wishes != null)
				return false;
		} else if (!Wishes.equals(other.Wishes))
			return false;
		return true;
	}
	public boolean isIsNeedCard() {
		return IsNeedCard;
	}
	public void setIsNeedCard(boolean isNeedCard) {
		IsNeedCard = isNeedCard;
	}
	public String getGiver() {
		return Giver;
	}
	public void setGiver(String giver) {
		Giver = giver;
	}
	public String getOrderCardInfoId() {
		return OrderCardInfoId;
	}
	public void setOrderCardInfoId(String orderCardInfoId) {
		OrderCardInfoId = orderCardInfoId;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getRecipientName() {
		return RecipientName;
	}
	public void setRecipientName(String recipientName) {
		RecipientName = recipientName;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getWishes() {
		return Wishes;
	}
	public void setWishes(String wishes) {
		Wishes = wishes;
	}


	
}

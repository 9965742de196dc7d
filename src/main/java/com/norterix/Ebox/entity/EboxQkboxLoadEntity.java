/*
 * Serializable load result with default order-max and pay-way choices plus the full lists of each.
 * getSet and getPayway scan QkOrderMaxSets and PayWays in order and return the first match by
 * string equality, so a duplicate key later in a list is never returned. Both lists must be set
 * before lookup.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EboxQkboxLoadEntity implements Serializable {
	EboxOrderMaxSet DefaultOrderMaxSet;
	EboxPayWaySet DefaultPayWaySet;
	ArrayList<EboxSettingPayway> PayWays;
	ArrayList<EboxOrderMaxSet> QkOrderMaxSets;
	
	public EboxOrderMaxSet getDefaultOrderMaxSet() {
		return DefaultOrderMaxSet;
	}
	public void setDefaultOrderMaxSet(EboxOrderMaxSet defaultOrderMaxSet) {
		DefaultOrderMaxSet = defaultOrderMaxSet;
	}
	public EboxPayWaySet getDefaultPayWaySet() {
		return DefaultPayWaySet;
	}
	public void setDefaultPayWaySet(EboxPayWaySet defaultPayWaySet) {
		DefaultPayWaySet = defaultPayWaySet;
	}
	public ArrayList<EboxSettingPayway> getPayWays() {
		return PayWays;
	}
	public void setPayWays(ArrayList<EboxSettingPayway> payWays) {
		PayWays = payWays;
	}
	public ArrayList<EboxOrderMaxSet> getQkOrderMaxSets() {
		return QkOrderMaxSets;
	}
	public void setQkOrderMaxSets(ArrayList<EboxOrderMaxSet> qkOrderMaxSets) {
		QkOrderMaxSets = qkOrderMaxSets;
	}
	
	/**
	 * Returns the first option whose Value equals value, or null if none matches. Throws if
	 * QkOrderMaxSets or any checked item's Value is null.
	 */
	public EboxOrderMaxSet getSet(String value){
		for(EboxOrderMaxSet item:QkOrderMaxSets){
			if(item.getValue().equals(value))
				return item;
		}
		return null;
	}
	
	/**
	 * Same scan as getSet over PayWays by PaymentId; returns null when absent, and throws if
	 * PayWays, an item or a checked PaymentId is null.
	 */
	public EboxSettingPayway getPayway(String paymentId){
		for(EboxSettingPayway item:PayWays){
			if(item.getPaymentId().equals(paymentId))
				return item;
		}
		return null;
	}
	
}

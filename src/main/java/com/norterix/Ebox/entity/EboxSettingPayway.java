package com.norterix.Ebox.entity;

import java.io.Serializable;

public class EboxSettingPayway implements Serializable,Comparable<EboxSettingPayway> {
	String PaymentId;
	String PaymentName;
	String Sort;
	
	/**
	 * Compares Sort as text, so "10" orders before "9". A null other, or a null other Sort while
	 * this Sort is set, ranks this one after it. Two null Sorts are equal. If only this Sort is
	 * null, this one ranks before.
	 */
	@Override
	public int compareTo(EboxSettingPayway another) {
		if(another!=null&&another.Sort==null&&Sort==null)
			return 0;
		if(another==null||another.Sort==null)
			return 1;
		if(Sort==null)
			return -1;
		else if(Sort.compareTo(another.Sort)>0)
			return 1;
		else if(Sort.compareTo(another.Sort)<0)
			return -1;
		return 0;
	}
	
	public String getPaymentId() {
		return PaymentId;
	}

	public void setPaymentId(String paymentId) {
		PaymentId = paymentId;
	}

	public String getPaymentName() {
		return PaymentName;
	}

	public void setPaymentName(String paymentName) {
		PaymentName = paymentName;
	}

	public String getSort() {
		return Sort;
	}

	public void setSort(String sort) {
		Sort = sort;
	}

	/**
	 * Sort is left null, so a built entry orders before any entry that has a Sort.
	 */
	public static EboxSettingPayway build(EboxPayWaySet payset){
		EboxSettingPayway payway=new EboxSettingPayway();
		payway.setPaymentId(payset.getValue());
		payway.setPaymentName(payset.getText());
		return payway;
	}

}

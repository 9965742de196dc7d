/*
 * Serializable reply holding a ResultCode, a PhoneNumber and a MsmText message, all as strings; no
 * code here interprets the result code, so callers decide what each value means.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;

public class EboxIsBindPhoneEntity implements Serializable {
	private String ResultCode;
	private String PhoneNumber;
	private String MsmText;
	
	public String getResultCode() {
		return ResultCode;
	}
	public void setResultCode(String resultCode) {
		this.ResultCode = resultCode;
	}
	public String getPhoneNumber() {
		return PhoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.PhoneNumber = phoneNumber;
	}
	public String getMsmText() {
		return MsmText;
	}
	public void setMsmText(String msmText) {
		this.MsmText = msmText;
	}
}

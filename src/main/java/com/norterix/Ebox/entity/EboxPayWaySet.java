/*
 * Serializable Text and Value pair; EboxSettingPayway.build copies Value into PaymentId and Text
 * into PaymentName.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;

public class EboxPayWaySet implements Serializable {
	String Text;
	String Value;
	
	public String getText() {
		return Text;
	}
	public void setText(String text) {
		Text = text;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		Value = value;
	}
}

/*
 * Serializable Text and Value pair; EboxQkboxLoadEntity.getSet matches entries by Value using
 * equals.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;

public class EboxOrderMaxSet implements Serializable {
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

/*
 * Plain holder for a QkDeviceId and its QkDevicePassword; unlike most neighbouring entities it is
 * not Serializable, and setters accept any value.
 */
package com.norterix.Ebox.entity;

public class EboxEntity{
	private String QkDevicePassword;
	private String QkDeviceId;
	
	public String getQkDevicePassword() {
		return QkDevicePassword;
	}
	public void setQkDevicePassword(String qkDevicePassword) {
		this.QkDevicePassword = qkDevicePassword;
	}
	public String getQkDeviceId() {
		return QkDeviceId;
	}
	public void setQkDeviceId(String qkDeviceId) {
		this.QkDeviceId = qkDeviceId;
	}
	
}

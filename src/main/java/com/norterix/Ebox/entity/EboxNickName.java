package com.norterix.Ebox.entity;

/**
 * A box's nickname just saved, with the index of the box it belongs to.
 */
public class EboxNickName {
	String nickName;
	int index;

	public EboxNickName(String nickName, int index) {
		this.nickName = nickName;
		this.index = index;
	}

	public String getNickName() {
		return nickName;
	}

	public int getIndex() {
		return index;
	}
}

/*
 * Holds a code id and a code image string, each stored and returned unchanged; Serializable so it
 * can be passed whole.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class VerificationBean implements Serializable {

	private String CodeId;
	private String CodeImg;

	public String getCodeId() {
		return CodeId;
	}

	public void setCodeId(String codeId) {
		CodeId = codeId;
	}

	public String getCodeImg() {
		return CodeImg;
	}

	public void setCodeImg(String codeImg) {
		CodeImg = codeImg;
	}

}

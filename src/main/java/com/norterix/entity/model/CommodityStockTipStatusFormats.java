/*
 * Holds one integer status, zero until set; unlike its neighbours, it is not Serializable.
 */
package com.norterix.entity.model;

public class CommodityStockTipStatusFormats {

	private int Status;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}
}

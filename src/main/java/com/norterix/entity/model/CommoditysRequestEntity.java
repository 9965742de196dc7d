/*
 * Serializable wrapper that holds the EProduct list under a single Commodity field, which is null
 * until set.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.List;

public class CommoditysRequestEntity implements Serializable {

	private List<EProduct> Commodity;

	public List<EProduct> getCommodity() {
		return Commodity;
	}

	public void setCommodity(List<EProduct> commodity) {
		Commodity = commodity;
	}
}

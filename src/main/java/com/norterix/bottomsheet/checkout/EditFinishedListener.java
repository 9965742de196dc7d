/*
 * A callback fired after a sheet controller stores an edited invoice value.
 */
package com.norterix.bottomsheet.checkout;

public interface EditFinishedListener {
	void onEditFinished();
}

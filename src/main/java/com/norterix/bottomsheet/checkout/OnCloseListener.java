/*
 * A callback for a closed sheet. Every caller here passes true.
 */
package com.norterix.bottomsheet.checkout;

public interface OnCloseListener {
	void onClosed(boolean change);
}

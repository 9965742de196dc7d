/*
 * A single callback with no arguments, for a dismissal.
 */
package com.norterix.bottomsheet.checkout;

public interface DismissListener {
	void onDismiss();
}

/*
 * Stand-in for com.mic.bottomsheetlib's SheetDismissListener (not served): the sheet was closed.
 */
package com.mic.bottomsheetlib.sheet;

import android.content.DialogInterface;

public interface SheetDismissListener {
    void onDismiss(DialogInterface dialog);
}

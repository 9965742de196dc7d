/*
 * Stand-in for com.mic.bottomsheetlib's SheetCallback (not served): back key, close button and taps
 * outside the sheet; which is the index of the page shown (0 = first).
 */
package com.mic.bottomsheetlib.sheet;

public interface SheetCallback {
    void onBackPressed(BottomSheet sheet, int which);

    void onCloseClick(BottomSheet sheet, int which);

    void onOutsideClick(BottomSheet sheet, int which);
}

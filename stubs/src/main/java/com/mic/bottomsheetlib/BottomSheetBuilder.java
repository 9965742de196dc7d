/*
 * Stand-in for com.mic.bottomsheetlib's BottomSheetBuilder (not served): makes a BottomSheet for a
 * FragmentActivity.
 */
package com.mic.bottomsheetlib;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.mic.bottomsheetlib.sheet.BottomSheet;
import com.mic.bottomsheetlib.sheet.SheetCallback;
import com.mic.bottomsheetlib.sheet.SheetDismissListener;

public class BottomSheetBuilder {
    private final FragmentActivity activity;
    private SheetDismissListener dismissListener;
    private SheetCallback callback;

    public BottomSheetBuilder(Context context) {
        this.activity = (FragmentActivity) context;
    }

    public BottomSheetBuilder setOnDismissListener(SheetDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public BottomSheetBuilder setCallback(SheetCallback callback) {
        this.callback = callback;
        return this;
    }

    public BottomSheet build() {
        return BottomSheet.create(activity, dismissListener, callback);
    }
}

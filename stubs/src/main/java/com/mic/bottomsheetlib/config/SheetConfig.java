/*
 * Stand-in for com.mic.bottomsheetlib's SheetConfig (not served): title, back/close buttons and
 * background of one page of a BottomSheet.
 */
package com.mic.bottomsheetlib.config;

import android.graphics.Color;

public class SheetConfig {
    private CharSequence title = "";
    private boolean showBack;
    private boolean showClose = true;
    private int backgroundColor = Color.WHITE;

    public SheetConfig setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /** Whether the page shows a back button and a close button. */
    public SheetConfig setButtons(boolean showBack, boolean showClose) {
        this.showBack = showBack;
        this.showClose = showClose;
        return this;
    }

    public SheetConfig setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}

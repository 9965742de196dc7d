package com.norterix.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the display that a context shows on.
 */
public class DensityHelper {
    private final DisplayMetrics metrics;

    private DensityHelper(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DensityHelper getInstance(Context context) {
        return new DensityHelper(context);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}

package com.norterix.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the display that a context shows on.
 */
public class DensityHelper {
    private final DisplayMetrics metrics;

    public DensityHelper(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DensityHelper getInstance(Context context) {
        return new DensityHelper(context);
    }

    public static DensityHelper with(Context context) {
        return new DensityHelper(context);
    }

    public static DensityHelper from(Context context) {
        return new DensityHelper(context);
    }

    /** Pixels for a length in dp on the context's display, rounded. */
    public static int dpToPx(Context context, float dp) {
        return getInstance(context).dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Pixels for a length in dp, rounded. */
    public int dpToPx(float dp) {
        return (int) (dp * metrics.density + 0.5f);
    }

    public int toPx(float dp) {
        return dpToPx(dp);
    }

    public int dp(float dp) {
        return dpToPx(dp);
    }

    public int dp2px(float dp) {
        return dpToPx(dp);
    }

    public int dip2px(float dp) {
        return dpToPx(dp);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}

package com.norterix.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

/**
 * Narrows the tabs of a TabLayout to their text, with a margin on each side, so the selection
 * indicator is as wide as the text.
 */
public class TabLayoutSpacer {
    private static final float TAB_MARGIN_DP = 10f;

    private TabLayoutSpacer() {
    }

    public static void adjustTabPadding(Context context, TabLayout tabLayout) {
        if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int margin = DensityHelper.getInstance(context).dpToPx(TAB_MARGIN_DP);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tabView = strip.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
            if (tabView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.weight = 0;
                params.leftMargin = margin;
                params.rightMargin = margin;
                tabView.setLayoutParams(params);
            }
            tabView.invalidate();
        }
    }
}

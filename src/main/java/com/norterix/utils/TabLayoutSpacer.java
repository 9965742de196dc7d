package com.norterix.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * Narrows each tab of a TabLayout to its title (so the indicator is as wide as the text) and
 * spaces the tabs with margins so that each stays centred in its share of the bar.
 */
public class TabLayoutSpacer {

    public static void adjustTabPadding(Context context, final TabLayout tabLayout) {
        // Runs after layout, when the bar's width is known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.getChildCount() == 0) {
                    return;
                }
                // The bar's only child is the strip that holds the tab views.
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                int count = strip.getChildCount();
                if (count == 0) {
                    return;
                }
                int slot = tabLayout.getWidth() / count;
                for (int i = 0; i < count; i++) {
                    View tabView = strip.getChildAt(i);
                    TextView title = findTitle(tabView);
                    if (title == null) {
                        continue;
                    }
                    tabView.setPadding(0, 0, 0, 0);
                    int width = (int) Math.ceil(title.getPaint().measureText(title.getText().toString()));
                    int margin = Math.max(0, (slot - width) / 2);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;
                    params.weight = 0;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);
                }
                tabLayout.requestLayout();
            }
        });
    }

    private static TextView findTitle(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTitle(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

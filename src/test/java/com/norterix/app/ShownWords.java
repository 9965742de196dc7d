package com.norterix.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The words that a view shows, with those of the shown views inside it, in their order. */
public final class ShownWords {
    public static String of(View view) {
        StringBuilder words = new StringBuilder();
        collect(view, words);
        return words.toString().trim();
    }

    private static void collect(View view, StringBuilder words) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.append(' ').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}

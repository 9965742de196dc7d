/*
 * Stand-in for the com.common.lib text helpers, which no registry serves: the members the app calls.
 */
package com.common.lib.text.util;

public final class TextUtil {
    private TextUtil() {
    }

    /** True for null and for empty text. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}

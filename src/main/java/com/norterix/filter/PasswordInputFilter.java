package com.norterix.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops the characters no field it guards may hold: spaces and other whitespace, control
 * characters and emoji (surrogate pairs). Its callers put it on password fields and on the Ebox
 * box form (nickname, consignee, phone, address), where Chinese text must pass. Other typed or
 * pasted characters are kept.
 */
public class PasswordInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isAllowed(c)) {
                if (kept != null) {
                    kept.append(c);
                }
            } else if (kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            }
        }
        // null keeps the input unchanged
        return kept == null ? null : kept.toString();
    }

    private static boolean isAllowed(char c) {
        return !Character.isWhitespace(c) && !Character.isISOControl(c) && !Character.isSurrogate(c);
    }
}

package com.norterix.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only the characters a password may hold ("密码限6-16个字母、数字、符号"): ASCII letters,
 * digits and symbols, no spaces. Other typed or pasted characters are dropped.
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
        return c >= '!' && c <= '~';
    }
}

package com.norterix.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only the characters a nickname may hold (as InputValidator.isValidNickname checks them):
 * CJK ideographs, ASCII letters, digits, "-" and "_". Other typed or pasted characters are dropped.
 */
public class NicknameInputFilter implements InputFilter {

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
        return (c >= '\u4e00' && c <= '\u9fa5')
                || (c >= 'a' && c <= 'z')
                || (c >= 'A' && c <= 'Z')
                || (c >= '0' && c <= '9')
                || c == '-' || c == '_';
    }
}

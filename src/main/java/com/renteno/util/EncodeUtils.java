package com.renteno.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads back values stored in the form made by {@link com.renteno.crypto.CryptoUtil#encrypt}.
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    /** Inverse of CryptoUtil.encrypt; null and empty values come back unchanged, as does a value that is not in that form. */
    public static String decode(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        try {
            return new String(Base64.decode(value, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}

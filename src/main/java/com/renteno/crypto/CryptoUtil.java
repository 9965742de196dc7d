package com.renteno.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The API protocol's encoding: {@link #sign} gives the value that follows "sign=" in a request URL,
 * {@link #encrypt} the form in which sensitive body fields (phone numbers, codes, passwords) travel.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of the posted text. */
    public static String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** URL-safe Base64 of the UTF-8 bytes, without padding or line breaks; null stays null. */
    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** The reverse of {@link #encrypt}; null stays null. */
    public static String decrypt(String value) {
        if (value == null) {
            return null;
        }
        return new String(Base64.decode(value, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                StandardCharsets.UTF_8);
    }
}

package com.norterix.entity;

import android.webkit.MimeTypeMap;

/**
 * Gives the file extension for a MIME type (names of files downloaded from web pages).
 */
public class MimeTypeHelper {
    private static final MimeTypeHelper INSTANCE = new MimeTypeHelper();

    private MimeTypeHelper() {
    }

    public static MimeTypeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The extension without the dot; the MIME subtype when the type is not known.
     */
    public String getExtension(String mimeType) {
        if (mimeType == null) {
            return "";
        }
        String type = mimeType;
        int params = type.indexOf(';');
        if (params >= 0) {
            type = type.substring(0, params);
        }
        type = type.trim().toLowerCase();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (extension != null) {
            return extension;
        }
        int slash = type.lastIndexOf('/');
        return slash >= 0 ? type.substring(slash + 1) : type;
    }
}

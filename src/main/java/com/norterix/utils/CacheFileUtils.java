/*
 * Deletes goods.xml at the root of external storage, returning true only when the file existed and
 * its deletion succeeded.
 */
package com.norterix.utils;

import android.os.Environment;

import java.io.File;

public class CacheFileUtils {
    private static String cacheFileName = "goods.xml";

    public static boolean deleteCacheFile() {
        String eacCacheFile = Environment.getExternalStorageDirectory() + "/" + cacheFileName;
        File file = new File(eacCacheFile);
        if (file.exists() && file.delete())
            return true;
        return false;
    }
}

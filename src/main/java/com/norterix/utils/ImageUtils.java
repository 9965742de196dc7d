package com.norterix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.norterix.entity.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * JPEG files and bytes of the pictures the user takes or picks (avatar, review and exchange
 * photos). Files are named by the caller and kept in the app's own pictures folder.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /** The folder the pictures are kept in; created when missing. */
    public static File getImageDir() {
        Context context = Session.getInstance().getApplicationContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Path of the JPEG file with the given name (without extension). */
    public static String getJpegPath(String name) {
        return new File(getImageDir(), name + ".jpg").getAbsolutePath();
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Writes the bitmap as JPEG to getJpegPath(name) and returns that path, or null if writing failed. */
    public static String saveBitmap(Bitmap bitmap, String name) {
        String path = getJpegPath(name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void writeBitmap(Bitmap bitmap, String name) {
        saveBitmap(bitmap, name);
    }
}

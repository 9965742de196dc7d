package com.norterix.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.norterix.utils.ImageUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the gallery for the activity, which must implement
 * CutDialogFactory.CropCallback: in mode 0 the picture goes through the crop dialog, in any
 * other mode it is handed over as picked. The activity forwards onActivityResult here.
 */
public class GalleryHelper {
    public static final int REQUEST_CODE = 100;

    private Activity activity;
    private int mode;

    public GalleryHelper(Activity activity) {
        this.activity = activity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void onResume(Activity activity) {
        this.activity = activity;
    }

    /** Lets go of the activity. */
    public void onPause(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void launchPicker() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Copies the picked picture into the app's pictures folder and hands it on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || activity == null) {
            return;
        }
        String path = copyToImageDir(data.getData());
        if (path != null) {
            CameraHelper.deliver(activity, path, mode);
        }
    }

    private String copyToImageDir(Uri uri) {
        String path = ImageUtils.getJpegPath("gallery_" + System.currentTimeMillis());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}

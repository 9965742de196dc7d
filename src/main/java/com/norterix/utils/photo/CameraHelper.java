package com.norterix.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.norterix.utils.CutDialogFactory;
import com.norterix.utils.ImageUtils;

import java.io.File;

/**
 * Takes a picture with the camera app for the activity, which must implement
 * CutDialogFactory.CropCallback: in mode 0 the picture goes through the crop dialog, in any
 * other mode it is handed over as taken. The activity forwards onActivityResult here.
 */
public class CameraHelper {
    public static final int REQUEST_CODE = 99;
    static final String FILE_PROVIDER_AUTHORITY = "com.norterix.utils.startforresults";

    private Activity activity;
    private int mode;
    private String photoPath;

    public CameraHelper(Activity activity) {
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

    public void launchCamera() {
        if (activity == null) {
            return;
        }
        File file = new File(ImageUtils.getJpegPath("camera_" + System.currentTimeMillis()));
        photoPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || photoPath == null) {
            return;
        }
        if (new File(photoPath).exists()) {
            deliver(activity, photoPath, mode);
        }
    }

    /** Hands the picture at path to the activity: through the crop dialog in mode 0, else as it is. */
    static void deliver(Activity activity, String path, int mode) {
        if (!(activity instanceof CutDialogFactory.CropCallback)) {
            return;
        }
        CutDialogFactory.CropCallback callback = (CutDialogFactory.CropCallback) activity;
        if (mode == 0) {
            new CutDialogFactory().createCutDialog(activity, path, callback).show();
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            callback.onCropped(bitmap);
        }
    }
}

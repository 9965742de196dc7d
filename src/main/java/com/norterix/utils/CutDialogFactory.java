/*
 * Creates the circular crop dialog for an image file path. The cropped bitmap reaches CropCallback
 * only when the user confirms.
 */
package com.norterix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

public class CutDialogFactory {
    public interface CropCallback {
        void onCropped(Bitmap bitmap);

    }

    public CutDialogFactory() {
    }

    public Dialog createCutDialog(Activity activity, String path, CropCallback callback) {
        return new CutPicDialog(activity, 0, path, callback);
    }
}

package com.norterix.utils.photo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norterix.utils.SafeToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks for the ones not yet granted and calls back with the request code
 * once all are granted.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        /** All permissions asked for under this request code are granted. */
        void onResult(int requestCode);
    }

    private PermissionUtils() {
    }

    /**
     * Calls back at once when every permission is already granted; otherwise asks for the
     * missing ones, and the activity's onRequestPermissionsResult should pass the answer to
     * handleRequestResult. The callback may be null.
     */
    public static void checkAndRequest(Activity activity, int requestCode, PermissionCallback callback,
                                       String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onResult(requestCode);
            }
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /** Calls back when every permission in the answer was granted; otherwise shows deniedMessage. */
    public static void handleRequestResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults, PermissionCallback callback, String deniedMessage) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            if (callback != null) {
                callback.onResult(requestCode);
            }
        } else if (deniedMessage != null) {
            SafeToast.makeText(activity, deniedMessage, Toast.LENGTH_LONG).show2();
        }
    }
}

/*
 * Stand-in for the China Merchants Bank secure keyboard (cmb.pb, not served): it handles no address,
 * so the pay page loads every link itself.
 */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {
    public CMBKeyboardFunc(Activity activity) {
    }

    /** true when the keyboard took the address over; never here. */
    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}

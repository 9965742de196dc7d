/*
 * Stand-in for the China Minsheng Bank secure keyboard (cn.com.cmbc_keyboardjar, not served): the pay
 * page's password fields use the ordinary keyboard.
 */
package cn.com.cmbc_keyboardjar.util;

import android.app.Activity;
import android.webkit.WebView;

public class KeyBoardInit {
    private static final KeyBoardInit INSTANCE = new KeyBoardInit();

    public static KeyBoardInit getInstance() {
        return INSTANCE;
    }

    public void initThirtyPartMethord(Activity activity, WebView webView) {
    }
}

package com.norterix.app.jsbridge;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helpers of the JS bridge: reads the "norterix://return/<function>/<data>" urls and injects the
 * bridge script from the assets.
 */
class BridgeUtil {
    static final String RETURN_DATA = "norterix://return/";
    static final String JS_PREFIX = "javascript:YGWebViewBridge.";
    static final String SPLIT_MARK = "/";

    private BridgeUtil() {
    }

    /**
     * "javascript:YGWebViewBridge._fetchQueue();" gives "_fetchQueue".
     */
    static String parseFunctionName(String jsUrl) {
        return jsUrl.replace(JS_PREFIX, "").replaceAll("\\(.*\\);", "");
    }

    static String getFunctionFromReturnUrl(String url) {
        String temp = stripReturnPrefix(url);
        int index = temp.indexOf(SPLIT_MARK);
        return index < 0 ? temp : temp.substring(0, index);
    }

    static String responseDataFrom(String url) {
        String temp = stripReturnPrefix(url);
        int index = temp.indexOf(SPLIT_MARK);
        if (index < 0) {
            return null;
        }
        return temp.substring(index + 1);
    }

    private static String stripReturnPrefix(String url) {
        return url.startsWith(RETURN_DATA) ? url.substring(RETURN_DATA.length()) : url;
    }

    static void injectJs(WebView view, String path) {
        String js = assetFileToString(view.getContext(), path);
        if (js != null) {
            view.loadUrl("javascript:" + js);
        }
    }

    static String assetFileToString(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.matches("^\\s*//.*")) {
                    sb.append(line);
                }
            }
            return sb.toString();
        } catch (IOException e) {
            Log.w("BridgeUtil", "no bridge script " + path);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

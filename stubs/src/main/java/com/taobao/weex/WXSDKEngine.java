/*
 * Stand-in for the Weex SDK's WXSDKEngine (com.taobao.weex, not served): takes the engine's set-up
 * and the app's modules by name, which WXSDKInstance calls when a page asks.
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();

    public static void initialize(Application application, InitConfig config) {
        WXSDKManager.getInstance().setInitConfig(config);
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("module name and class must be given");
        }
        MODULES.put(moduleName, moduleClass);
        return true;
    }

    static Class<? extends WXModule> moduleClass(String moduleName) {
        return MODULES.get(moduleName);
    }
}

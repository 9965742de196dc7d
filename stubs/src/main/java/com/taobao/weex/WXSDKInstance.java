/*
 * Stand-in for the Weex SDK's WXSDKInstance (com.taobao.weex, not served). There is no Weex JS
 * engine here: rendering a page gives an empty view (reported through onViewCreated and then
 * onRenderSuccess, on the main thread), so the hosting screen runs but shows no Weex content.
 * What a page's script would do with the app's modules is done by callModuleMethod: it calls the
 * @JSMethod of the module registered under that name (WXSDKEngine.registerModule), one module
 * object per page, as the engine does for a page's weex.requireModule(name).method(args).
 */
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    private IWXRenderListener renderListener;
    private String bundleUrl;
    private boolean destroyed;
    private final Map<String, WXModule> modules = new HashMap<>();

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        this.bundleUrl = url;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || renderListener == null) return;
                View view = new FrameLayout(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                renderListener.onViewCreated(WXSDKInstance.this, view);
                renderListener.onRenderSuccess(WXSDKInstance.this, 0, 0);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /** Calls a registered module's @JSMethod by name (or alias) and argument count, on this page. */
    public Object callModuleMethod(String moduleName, String methodName, Object... args) {
        Class<? extends WXModule> moduleClass = WXSDKEngine.moduleClass(moduleName);
        if (moduleClass == null) {
            throw new IllegalArgumentException("no module registered as " + moduleName);
        }
        try {
            WXModule module = modules.get(moduleName);
            if (module == null) {
                module = moduleClass.getDeclaredConstructor().newInstance();
                module.mWXSDKInstance = this;
                modules.put(moduleName, module);
            }
            for (Method method : moduleClass.getMethods()) {
                JSMethod annotation = method.getAnnotation(JSMethod.class);
                if (annotation == null || method.getParameterTypes().length != args.length) {
                    continue;
                }
                String name = "_".equals(annotation.alias()) ? method.getName() : annotation.alias();
                if (name.equals(methodName)) {
                    return method.invoke(module, args);
                }
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(moduleName + " has no method " + methodName + " for " + args.length + " arguments");
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroyed = true;
    }
}

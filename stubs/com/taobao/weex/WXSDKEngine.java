// Stand-in for the Weex SDK's WXSDKEngine: keeps the modules and components registered by name.
// There is no JS engine and no renderer here; a page's module call goes through
// WXSDKInstance.callModuleMethod.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> components = new ConcurrentHashMap<>();

    /** The settings (adapters, libraries) are kept by no one: nothing here would use them. */
    public static void initialize(Application application, Object config) {
        WXEnvironment.sApplication = application;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name and class are needed");
        }
        modules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("component type and class are needed");
        }
        components.put(type, componentClass);
        return true;
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return modules.get(name);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return components.get(type);
    }
}

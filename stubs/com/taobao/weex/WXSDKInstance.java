// Stand-in for the Weex SDK's WXSDKInstance: one page. With no JS engine it renders nothing (the
// page, once fetched from its URL, is an empty view in a RenderContainer holding the instance); a page's call (module, method, args) reaches the registered module's
// @JSMethod method, and what the module answers through its JSCallback, like the events sent to the
// page, waits in takeJsMessages().
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    public interface OnWXScrollListener {
    }

    private static final AtomicInteger ids = new AtomicInteger();
    private final Context context;
    private final String instanceId = String.valueOf(ids.incrementAndGet());
    private final Map<String, WXModule> modules = new LinkedHashMap<>();
    private final List<String> jsMessages = new ArrayList<>();
    public IWXRenderListener renderListener;
    private String mBundleUrl;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The page's width in pixels: the screen's. */
    public int getWeexWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    /**
     * Fetches the page's bundle from its URL off the main thread. Nothing can be drawn without a
     * JS engine: once the bundle is had, the listener gets the RenderContainer (the page's width) holding the page's empty view and the
     * render's success; when it can't be had, the failure ("wx_network_error" and its cause). Both
     * come on the main thread, unless the instance was destroyed meanwhile.
     */
    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mBundleUrl = url;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String failure = null;
            try {
                fetch(url);
            } catch (Exception e) {
                failure = e.toString();
            }
            final String error = failure;
            main.post(() -> {
                IWXRenderListener listener = renderListener;
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onException(this, "wx_network_error", error);
                    return;
                }
                RenderContainer page = new RenderContainer(context);
                page.setSDKInstance(this);
                page.setLayoutParams(new ViewGroup.LayoutParams(getWeexWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                page.addView(new FrameLayout(context), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                listener.onViewCreated(this, page);
                listener.onRenderSuccess(this, getWeexWidth(), page.getMinimumHeight());
            });
        }, "weex-bundle").start();
    }

    /** The bundle's text; a status other than 200 is a failure. */
    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    public void registerOnWXScrollListener(OnWXScrollListener listener) {
    }

    /** A page's call of a module method; the args are the page's JSON values, callbacks by id. */
    public Object callModuleMethod(String moduleName, String methodName, JSONArray args) throws Exception {
        WXModule module = getModule(moduleName);
        for (final Method method : module.getClass().getMethods()) {
            JSMethod annotation = method.getAnnotation(JSMethod.class);
            if (annotation == null || !methodName.equals(
                    "_".equals(annotation.alias()) ? method.getName() : annotation.alias())) {
                continue;
            }
            Type[] types = method.getGenericParameterTypes();
            final Object[] params = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Object arg = args != null && i < args.size() ? args.get(i) : null;
                params[i] = types[i] == JSCallback.class ? (arg == null ? null : new Callback(String.valueOf(arg)))
                        : TypeUtils.cast(arg, types[i], com.alibaba.fastjson.parser.ParserConfig.getGlobalInstance());
            }
            if (annotation.uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> invoke(method, module, params));
                return null;
            }
            return invoke(method, module, params);
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    private static Object invoke(Method method, WXModule module, Object[] params) {
        try {
            return method.invoke(module, params);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized WXModule getModule(String moduleName) throws Exception {
        WXModule module = modules.get(moduleName);
        if (module == null) {
            Class<? extends WXModule> moduleClass = WXSDKEngine.getModuleClass(moduleName);
            if (moduleClass == null) {
                throw new ClassNotFoundException("no Weex module " + moduleName);
            }
            module = moduleClass.getDeclaredConstructor().newInstance();
            module.mWXSDKInstance = this;
            modules.put(moduleName, module);
        }
        return module;
    }

    /** The messages for the page (callback answers and events) since the last call, as JSON. */
    public synchronized List<String> takeJsMessages() {
        List<String> taken = new ArrayList<>(jsMessages);
        jsMessages.clear();
        return taken;
    }

    private synchronized void sendToPage(JSONObject message) {
        jsMessages.add(message.toJSONString());
    }

    public void fireEvent(String ref, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        JSONObject message = new JSONObject();
        message.put("ref", ref);
        message.put("event", type);
        message.put("data", data);
        message.put("domChanges", domChanges);
        sendToPage(message);
    }

    public void fireGlobalEvent(String eventName, Map<String, Object> params) {
        JSONObject message = new JSONObject();
        message.put("globalEvent", eventName);
        message.put("data", params);
        sendToPage(message);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : modulesNow()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WXModule module : modulesNow()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private synchronized List<WXModule> modulesNow() {
        return new ArrayList<>(modules.values());
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public synchronized void destroy() {
        modules.clear();
        renderListener = null;
    }

    /** A module's answer to the callback with the given id. */
    private class Callback implements JSCallback {
        private final String callbackId;

        Callback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void invoke(Object data) {
            send(data, false);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            send(data, true);
        }

        private void send(Object data, boolean keepAlive) {
            JSONObject message = new JSONObject();
            message.put("callbackId", callbackId);
            message.put("data", JSON.toJSON(data));
            message.put("keepAlive", keepAlive);
            sendToPage(message);
        }
    }
}

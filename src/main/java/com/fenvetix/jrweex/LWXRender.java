/*
 * Binds one Weex page instance to a host's lifecycle. The constructor creates the instance and
 * makes the context its render listener. On ON_CREATE, onCreate reads the url, bundle and view
 * height from the launching intent and renders once. The later lifecycle callbacks forward to the
 * matching instance hooks, and dispatchEvent lets the host push global events into the page.
 * renderPage relies on onCreate having filled url and params; called earlier, it renders the empty
 * default url.
 */
package com.fenvetix.jrweex;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class LWXRender implements LifecycleObserver {

    private String url = "";
    private HashMap<String, Object> params = new HashMap<>();

    public WXSDKInstance weexInstance;
    private Intent intent;


    public LWXRender(Context context, Intent intent) {
        weexInstance = new WXSDKInstance(context);
        // The cast requires the context to implement IWXRenderListener, or construction throws
        // ClassCastException.
        weexInstance.renderListener = (IWXRenderListener) context;
        this.intent = intent;
    }


    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onCreate() {

        // Without a "url" extra, url keeps its empty default.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        // A missing bundle extra yields null, which is replaced by an empty map so the page always
        // receives a "bundle" key.
        HashMap<String, Object> bundle = (HashMap) intent.getSerializableExtra("bundle");
        if (bundle == null) {
            bundle = new HashMap<>();
        }

        this.params.put("bundle", bundle);
        // The height is 0 when the extra is absent.
        this.params.put("weexViewHeight",intent.getIntExtra("weexViewHeight",0));
        renderPage();
    }


    public final void renderPage() {
        // Renders the url with the params built in onCreate, passing an empty first argument and
        // no extra options.
        weexInstance.renderByUrl("", url, params, null, WXRenderStrategy.APPEND_ONCE);
    }

    /**
     * Activity/Fragment lifecycle;
     */

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
    }

    public final void dispatchEvent(String eventName, Map data) {
        // An empty event name is dropped without reaching the page.
        if (eventName.length() == 0) {
            return;
        }
        weexInstance.fireGlobalEvent(eventName, data);
    }
}

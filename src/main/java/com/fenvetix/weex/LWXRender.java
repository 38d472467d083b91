/*
 * Renders a Weex page whose URL and options come from an Intent, and passes host callbacks on to
 * its WXSDKInstance. The constructor only creates the instance and keeps the intent. Nothing is
 * read until ON_CREATE, which fills url and params and then renders. The other lifecycle handlers
 * forward pause, resume, stop and destroy to the instance. Activity results, permission results
 * and global events are passed through by direct calls.
 */
package com.fenvetix.weex;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.taobao.weex.common.WXRenderStrategy;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.IWXRenderListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Lifecycle observer that renders a Weex page from intent extras and forwards host activity events
 * to its WXSDKInstance.
 */
public class LWXRender implements LifecycleObserver {
    public Intent intent;
    public WXSDKInstance weexInstance;
    /**
     * Stays empty if the intent has no "url" extra, or if renderPage is called before ON_CREATE.
     */
    public String url = "";
    /**
     * Filled in onCreate with the keys "bundle" and "weexViewHeight", which are passed to the page
     * as render options.
     */
    public HashMap<String, Object> params = new HashMap();

    public LWXRender(Context context, Intent intent, IWXRenderListener weexRenderListener) {
        this.weexInstance = new WXSDKInstance(context);
        this.weexInstance.renderListener = weexRenderListener;
        this.intent = intent;
    }

    public void renderPage() {
        // Uses an empty page name and no initial JSON data, with the APPEND_ONCE render strategy.
        this.weexInstance.renderByUrl("", this.url, this.params, null, WXRenderStrategy.APPEND_ONCE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (this.intent.hasExtra("url")) {
            this.url = this.intent.getStringExtra("url");
        }
        // A missing extra becomes an empty map, so the page always receives a "bundle" key. An
        // extra that is not a HashMap throws ClassCastException at this cast.
        HashMap hashMap = (HashMap) this.intent.getSerializableExtra("bundle");
        if (hashMap == null) {
            hashMap = new HashMap();
        }
        this.params.put("bundle", hashMap);
        // The height defaults to 0 when the intent lacks "weexViewHeight".
        this.params.put("weexViewHeight", Integer.valueOf(this.intent.getIntExtra("weexViewHeight", 0)));
        renderPage();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (this.weexInstance != null) {
            this.weexInstance.onActivityDestroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (this.weexInstance != null) {
            this.weexInstance.onActivityPause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (this.weexInstance != null) {
            this.weexInstance.onActivityResume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (this.weexInstance != null) {
            this.weexInstance.onActivityStop();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.weexInstance != null) {
            this.weexInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.weexInstance != null) {
            this.weexInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void fireEvent(String eventName, Map eventParams) {
        // A null or empty event name is dropped without reaching the instance.
        if (eventName != null && eventName.length() != 0) {
            this.weexInstance.fireGlobalEvent(eventName, eventParams);
        }
    }
}

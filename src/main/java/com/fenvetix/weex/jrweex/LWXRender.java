/*
 * Wraps a Weex WXSDKInstance for an Android screen. It reads a page url, a "bundle" map and a view
 * height from the launching Intent, stores them as render options, and renders the page by url. As
 * a lifecycle observer it renders on ON_CREATE and passes pause, resume, stop and destroy on to
 * the instance. Activity results, permission results and global events are passed on as well, and
 * loadFromIntent can build a fresh instance first when the Intent sets "again" to true.
 */
package com.fenvetix.weex.jrweex;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import com.taobao.weex.IWXRenderListener;

import java.util.HashMap;
import java.util.Map;

public class LWXRender implements LifecycleObserver {
    public WXSDKInstance renderer;
    public Context context;
    public String url = "";
    public HashMap<String, Object> options = new HashMap<>();
    public Intent intent;

    public LWXRender(Context context, Intent intent, IWXRenderListener listener) {
        this.context = context;
        renderer = new WXSDKInstance(context);
        renderer.renderListener = listener;
        this.intent = intent;
    }

    /**
     * 重建WXSDKInstance
     */
    public void recreate() {
        // The listener comes from the context, so the context must implement IWXRenderListener or
        // the cast throws ClassCastException.
        if (renderer != null) release();
        renderer = new WXSDKInstance(context);
        renderer.renderListener = (IWXRenderListener) context;
    }

    public void release() {
        if (renderer != null) {
            // Both listeners are detached before destroy so the old instance sends no further
            // callbacks.
            renderer.renderListener = null;
            renderer.registerOnWXScrollListener(null);
            renderer.destroy();
        }
    }

    /**
     * 开始渲染页面
     */
    public void render() {
        // The page name is empty, the url and options come from the fields, and no init data is
        // passed.
        renderer.renderByUrl("", url, options, null, WXRenderStrategy.APPEND_ONCE);
    }

    /**
     * 重新加载页面
     */
    public void loadFromIntent() {
        boolean again = false;
        // Without the extra, again stays false and the current instance is reused.
        if (intent.hasExtra("again")) again = intent.getBooleanExtra("again", false);
        if (again) recreate();
        // If the Intent has no url, the previous value stays, starting as an empty string.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        HashMap map = (HashMap) intent.getSerializableExtra("bundle");
        // A missing bundle becomes an empty map, so the page always gets a "bundle" option; a
        // missing height is sent as 0.
        if (map == null) map = new HashMap();
        options.put("bundle", map);
        options.put("weexViewHeight", intent.getIntExtra("weexViewHeight", 0));
        render();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        HashMap map = (HashMap) intent.getSerializableExtra("bundle");
        if (map == null) map = new HashMap();
        options.put("bundle", map);
        options.put("weexViewHeight", intent.getIntExtra("weexViewHeight", 0));
        render();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (renderer != null) renderer.onActivityDestroy();

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (renderer != null) renderer.onActivityPause();
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (renderer != null) renderer.onActivityResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (renderer != null) renderer.onActivityStop();
    }

    /**
     * Activity 回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (renderer != null) renderer.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Activity 回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (renderer != null)
            renderer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 通知
     */
    public void fireEvent(String event, Map params) {
        // Null or empty event names are dropped rather than broadcast.
        if (event != null && event.length() != 0)
            renderer.fireGlobalEvent(event, params);
    }
}

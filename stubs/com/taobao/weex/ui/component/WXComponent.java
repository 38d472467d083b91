// Stand-in for the Weex SDK's WXComponent: a native view a page places by its component type. Made
// from the page node's BasicComponentData, or (older SDK) from its WXDomObject.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.action.BasicComponentData;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final BasicComponentData basicComponentData;
    private final WXDomObject domObject;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.basicComponentData = basicComponentData;
        this.domObject = null;
    }

    public WXComponent(WXSDKInstance instance, WXDomObject domObject, WXVContainer parent) {
        this.instance = instance;
        this.basicComponentData = null;
        this.domObject = domObject;
    }

    protected abstract T initComponentHostView(Context context);

    public T getHostView() {
        if (hostView == null) {
            hostView = initComponentHostView(instance.getContext());
        }
        return hostView;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public String getRef() {
        if (basicComponentData != null) {
            return basicComponentData.mRef;
        }
        return domObject == null ? null : domObject.getRef();
    }

    public WXDomObject getDomObject() {
        return domObject;
    }

    public BasicComponentData getBasicComponentData() {
        return basicComponentData;
    }
}

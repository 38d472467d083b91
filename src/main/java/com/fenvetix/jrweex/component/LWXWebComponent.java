/*
 * Weex component that hosts a WebView; its "htmlString" property loads the given markup directly
 * as UTF-8 HTML, replacing what was shown before.
 */
package com.fenvetix.jrweex.component;

import android.content.Context;
import android.webkit.WebView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class LWXWebComponent extends WXComponent<WebView> {


    public LWXWebComponent(WXSDKInstance instance, WXDomObject dom,
                           WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WebView initComponentHostView(Context context) {
        return new WebView(context);
    }

    @WXComponentProp(name = "htmlString")
   public void setHtmlString(String htmlString) {
        // With a null base URL the content loads as about:blank, so relative links and resources
        // have no site to resolve against.
        getHostView().loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
    }
}

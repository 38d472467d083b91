/*
 * Weex component that shows the "htmlString" property as HTML inside an Android WebView it creates
 * as its host view.
 */
package com.fenvetix.weex.jrweex.component;

import android.content.Context;
import android.webkit.WebView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class LWXWebComponent extends WXComponent<WebView> {


    public LWXWebComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }


    @WXComponentProp(name = "htmlString")
    public void setHtmlString(String htmlString) {
        // Each new value replaces the page. It is loaded as UTF-8 text/html with no base URL and
        // no history URL.
        getHostView().loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8",null);
    }

    @Override
    public WebView initComponentHostView(Context context) {
        return new WebView(context);
    }

}

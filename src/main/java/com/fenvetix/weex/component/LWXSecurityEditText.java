package com.fenvetix.weex.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import com.fenvetix.android.common.securitykeyboard.SecurityEditText;

/**
 * The page's password input ("lwxpassword-input"): the app's secure-keyboard edit text.
 */
public class LWXSecurityEditText extends WXComponent<SecurityEditText> {

    public LWXSecurityEditText(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        getHostView().setHint(placeholder);
    }

    @Override
    public SecurityEditText initComponentHostView(Context context) {
        return new SecurityEditText(context);
    }
}

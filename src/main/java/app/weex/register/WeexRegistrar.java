/*
 * Registers two custom components and one module with the Weex engine under the given tag names. A
 * WXException is only logged, and any registration after the failing one is skipped.
 */
package app.weex.register;

import com.fenvetix.weex.jrweex.component.LWXRichTextComponent;
import com.fenvetix.weex.jrweex.component.LWXWebComponent;
import com.fenvetix.weex.jrweex.module.LWXContactsModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * <p>Weex组件、Module注册类</p>
 */
public class WeexRegistrar {

    public void registerComponents() {
        try{
            //添加自定义的组件
            WXSDKEngine.registerComponent("lwxweb", LWXWebComponent.class);
            WXSDKEngine.registerComponent("lwx-text", LWXRichTextComponent.class);
            //注册module
            WXSDKEngine.registerModule("lwxcontacts", LWXContactsModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}

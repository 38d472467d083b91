// Stand-in for the Weex SDK's IRenderResult: a page's view that knows the component it shows.
package com.taobao.weex.ui.view;

import com.taobao.weex.ui.component.WXComponent;

public interface IRenderResult<T extends WXComponent> {
    T getComponent();
}

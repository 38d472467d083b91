// Stand-in for the Weex SDK's WXRenderStrategy.
package com.taobao.weex.common;

public enum WXRenderStrategy { APPEND_ASYNC, APPEND_ONCE }

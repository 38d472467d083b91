// Stand-in for the Weex SDK's WXImageStrategy: how an image adapter should load an image.
package com.taobao.weex.common;

public class WXImageStrategy {
}

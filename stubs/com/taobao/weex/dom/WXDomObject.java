// Stand-in for the older Weex SDK's WXDomObject: the page node a component was made for, known by its
// ref (the newer SDK hands a BasicComponentData instead).
package com.taobao.weex.dom;

public class WXDomObject {
    private final String ref;

    public WXDomObject(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }
}

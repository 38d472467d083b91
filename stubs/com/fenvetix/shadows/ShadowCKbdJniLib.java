// Stand-in for the secure keyboard's native library libiProtectFENVETIX behind
// cn.zalreria.iprotect.plugin.CKbdJniLib (a Robolectric shadow, registered in
// robolectric.properties): sessions by handle; the keyboard's drawing calls do nothing.
package com.fenvetix.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicInteger;

@Implements(className = "cn.zalreria.iprotect.plugin.CKbdJniLib")
public class ShadowCKbdJniLib {
    private static final AtomicInteger handles = new AtomicInteger();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int createNativeSession(String name) {
        return handles.incrementAndGet();
    }
}

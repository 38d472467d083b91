// Stand-in for the secure keyboard's native library libiProtectFENVETIX behind
// cn.zalreria.iprotect.plugin.CKbdJniLib (a Robolectric shadow, registered in
// robolectric.properties): sessions by handle holding the keys pressed, handed out encrypted with
// the keyboard key pair; the keyboard's drawing calls do nothing.
package com.fenvetix.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(className = "cn.zalreria.iprotect.plugin.CKbdJniLib")
public class ShadowCKbdJniLib {
    private static final AtomicInteger handles = new AtomicInteger();
    private static final Map<Integer, StringBuilder> contents = new ConcurrentHashMap<>();
    private static final Map<String, Integer> sessions = new ConcurrentHashMap<>();

    /** The keys a user presses on the keyboard of session handle. */
    public static void press(int handle, String keys) {
        contents.computeIfAbsent(handle, h -> new StringBuilder()).append(keys);
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** One session per keyboard name: the keyboard screen opens the session of the field it types into. */
    @Implementation
    protected int createNativeSession(String name) {
        return name == null ? handles.incrementAndGet() : sessions.computeIfAbsent(name, n -> handles.incrementAndGet());
    }

    /** The content, RSA-encrypted with the keyboard's public key (Base64); null when empty. */
    @Implementation
    protected String getNativeContent(int handle, String value) {
        StringBuilder content = contents.get(handle);
        return content == null || content.length() == 0 ? null
                : NativeCrypto.encrypt(NativeCrypto.publicKey("keyboard"), content.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected short getNativeContentLen(int handle) {
        StringBuilder content = contents.get(handle);
        return (short) (content == null ? 0 : content.length());
    }

    @Implementation
    protected int clearNativePlaintext(int handle) {
        contents.remove(handle);
        return 0;
    }
}

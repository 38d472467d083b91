// Stand-in for the secure keyboard SDK's native library binding (its native library can't be had):
// a session per keyboard, by handle, that keeps the settings it is given. Input is typed only on the
// native keyboard, so the session's content stays empty.
package com.sa.isecurity.plugin;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SAKbdJniLib {
    private static final AtomicInteger handles = new AtomicInteger();

    public final int handle;
    private final String name;
    private final Map<String, Object> settings = new HashMap<>();
    private final StringBuilder content = new StringBuilder();
    private boolean destroyed;

    public SAKbdJniLib(String name) {
        this.name = name;
        this.handle = handles.incrementAndGet();
    }

    private void set(int handle, String key, Object value) {
        if (handle != this.handle || destroyed) {
            throw new IllegalStateException("no keyboard session " + handle);
        }
        settings.put(key, value);
    }

    public void setKbdType(short type) {
        set(handle, "kbdType", type);
    }

    public void setNativeKbdStyle(int handle, short style) {
        set(handle, "kbdStyle", style);
    }

    public void setNativeAccepts(int handle, String accepts) {
        set(handle, "accepts", accepts);
    }

    public void setNativeMaxLength(int handle, short length) {
        set(handle, "maxLength", length);
    }

    public void setNativeMinLength(int handle, short length) {
        set(handle, "minLength", length);
    }

    public void setNativeKbdRandom(int handle, boolean random) {
        set(handle, "kbdRandom", random);
    }

    public void setNativeContentType(int handle, int type) {
        set(handle, "contentType", type);
    }

    public void setNativeKbdMode(int handle, short mode) {
        set(handle, "kbdMode", mode);
    }

    public void setNativeMode(int handle, short mode) {
        set(handle, "mode", mode);
    }

    /** Takes the hexadecimal RSA modulus the input is encrypted for; false if it is not one. */
    public boolean setNativePublicKeyModulus(int handle, String modulus) {
        return setModulus(handle, "publicKeyModulus", modulus);
    }

    public boolean setNativePublicKeyAppModulus(int handle, String modulus) {
        return setModulus(handle, "publicKeyAppModulus", modulus);
    }

    private boolean setModulus(int handle, String key, String modulus) {
        if (modulus == null || modulus.isEmpty() || !modulus.matches("[0-9a-fA-F]+")) {
            return false;
        }
        set(handle, key, modulus);
        return true;
    }

    public int getLength() {
        return content.length();
    }

    public void clear() {
        content.setLength(0);
    }

    public void destroyNativeSession(int handle) {
        if (handle == this.handle) {
            destroyed = true;
            content.setLength(0);
        }
    }
}

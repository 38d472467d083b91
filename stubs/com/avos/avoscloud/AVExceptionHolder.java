// Stand-in for the LeanCloud SDK's AVExceptionHolder: the error of a synchronous call, kept per thread until read.
package com.avos.avoscloud;

public final class AVExceptionHolder {
    private static final ThreadLocal<AVException> HELD = new ThreadLocal<AVException>();

    private AVExceptionHolder() {
    }

    public static void add(AVException e) {
        HELD.set(e);
    }

    public static boolean exists() {
        return HELD.get() != null;
    }

    public static AVException remove() {
        AVException e = HELD.get();
        HELD.remove();
        return e;
    }
}

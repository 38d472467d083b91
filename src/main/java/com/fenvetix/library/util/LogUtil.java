package com.fenvetix.library.util;

import android.util.Log;

/**
 * Debug logging. The calls without a message log the calling method, so a trace of where the
 * code went remains.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement at = stack.length > 2 ? stack[2] : stack[stack.length - 1];
        return at.getClassName() + "." + at.getMethodName() + "(" + at.getFileName() + ":" + at.getLineNumber() + ")";
    }

    public static void log() {
        Log.d(TAG, caller());
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void print(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void d() {
        Log.d(TAG, caller());
    }

    public static void a() {
        Log.d(TAG, caller());
    }

    public static void debug() {
        Log.d(TAG, caller());
    }

    public static void trace() {
        Log.v(TAG, caller());
    }

    public static void logRequest() {
        Log.d(TAG, "request " + caller());
    }

    public static void info() {
        Log.i(TAG, caller());
    }

    public static void error() {
        Log.e(TAG, caller());
    }

    public static void logError() {
        Log.e(TAG, caller());
    }

    public static void printStackTrace() {
        Log.w(TAG, caller(), new Throwable());
    }

    public static void error(Throwable e, String message) {
        Log.e(TAG, String.valueOf(message), e);
    }

    public static void print(Throwable e) {
        Log.w(TAG, e);
    }

    public static void printStackTrace(Throwable e) {
        Log.w(TAG, e);
    }

    public static void printException(Throwable e) {
        Log.w(TAG, e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}

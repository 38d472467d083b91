/*
 * Holds a JsListener reference; the listener interface declares no methods.
 */
package com.fenvetix.android.activity.common;

public class JavaScriptHandler {
    JavaScriptHandler.JsListener jsListener;

    public interface JsListener {
    }
}

/*
 * Lets JavaScript show, hide or query the soft keyboard for the web view through the input method
 * service; actions other than show, hide and isShowing return false.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import org.json.JSONArray;

public class SoftKeyBoard extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if(action.equals("show")) {
            this.showKeyboard();
            callbackContext.success("done");
            return true;
        }
        if(action.equals("hide")) {
            this.hideKeyboard();
            callbackContext.success();
            return true;
        }
        if(action.equals("isShowing")) {
            // The result is the string "true" or "false", not a JSON boolean.
            callbackContext.success( Boolean.toString(this.isKeyboardShowing()) );
            return true;
        }
        return false;
    }

    public boolean isKeyboardShowing() {
        // A height gap of more than 100px between the root view and the web view counts as an open keyboard
        View root = webView.getView().getRootView();
        // Example: a 1920px root view and a 1200px web view give 720, read as showing; a 60px gap
        // reads as hidden.
        int heightDiff = root.getHeight() - webView.getView().getHeight();
        boolean show = 100 < heightDiff;

        return show;
    }

    public void showKeyboard() {
        InputMethodManager mgr = (InputMethodManager) cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both requests target the web view, which must be the focused view for the input method
        // to accept them.
        mgr.showSoftInput(webView.getView(), InputMethodManager.SHOW_IMPLICIT);
        mgr.showSoftInput(webView.getView(), 0);
    }

    public void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hiding uses the web view's window token, so it closes the keyboard for that window
        // whichever view inside it has focus.
        mgr.hideSoftInputFromWindow(webView.getView().getWindowToken(), 0);
    }
}

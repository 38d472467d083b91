/*
 * Shows, hides or reports the soft keyboard for the web view when JavaScript asks, and returns
 * false for any other action.
 */
package com.fenvetix.platform.cordovaplugin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import org.json.JSONArray;

public class SoftKeyBoard extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		// show requests the keyboard twice, first with SHOW_IMPLICIT and then with no flags, and
		// answers "done"; hide closes it using the web view's window token.
		if(action.equals("show")){
			((InputMethodManager) cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.webView,  InputMethodManager.SHOW_IMPLICIT);
			((InputMethodManager) cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.webView,  0);
			callbackContext.success("done");
			return true;
		}else if(action.equals("hide")){
			((InputMethodManager)cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.webView.getWindowToken(), 0);
			callbackContext.success();
			return true;
		}else if(action.equals("isShowing")){
			// The keyboard counts as showing when the root view is more than 100px taller than the
			// web view; root 1920 and web view 1100 give "true". The answer is sent as a string.
			callbackContext.success(Boolean.toString(100 < this.webView.getRootView().getHeight() - this.webView.getHeight()));
			return true;
		}else{
			return false;
		}
	}
}

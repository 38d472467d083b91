/*
 * Lets a Cordova page run a privacy agreement check through the "checkPrivacy" action, which
 * drives AgreementHelper with this plugin as its listener. The helper's answer arrives later in
 * onSuccess and is sent to the callbackContext saved by execute. Other actions go to the base
 * plugin.
 */
package com.fenvetix.android.cordova.cordovaplugin

import androidx.fragment.app.FragmentActivity
import com.fenvetix.platform.core.cordova.CallbackContext
import com.fenvetix.platform.core.cordova.CordovaPlugin
import app.agreement.AgreementHelper
import app.agreement.AgreementHelper.OnAgreementListener
import org.json.JSONArray

class PrivacyPolicyPlugin : CordovaPlugin(), OnAgreementListener {

    var activity: FragmentActivity? = null
    var callbackContext: CallbackContext? = null

    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext?): Boolean {
        // Kept because the result comes back asynchronously, and each execute call replaces the
        // previous context.
        this.callbackContext = callbackContext
        // The cast throws if the hosting activity is not a FragmentActivity.
        activity = cordova.activity as FragmentActivity
        if ("checkPrivacy" == action) {
            val helper = AgreementHelper(activity!!)
            helper.setListener(this)
            helper.checkDeviceStatus()
            // Returning true marks the action as handled before the check has finished.
            return true
        }
        return super.execute(action, args, callbackContext)
    }

    override fun onSuccess(code: Int) {
        // The agreement code is passed to the page as an integer success result.
        callbackContext?.success(code)
    }

}

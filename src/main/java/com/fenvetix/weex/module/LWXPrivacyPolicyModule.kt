/*
 * Lets Weex JavaScript run the device agreement check and receive its status through a callback
 * kept on this module.
 */
package com.fenvetix.weex.module

import androidx.fragment.app.FragmentActivity
import app.agreement.AgreementHelper
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class LWXPrivacyPolicyModule : WXModule(), AgreementHelper.OnAgreementListener {

    /**
     * Overwritten by each checkPrivacy call, so only the latest caller gets the status.
     */
    var callback: JSCallback? = null

    @JSMethod
    fun checkPrivacy(callback: JSCallback?) {
        this.callback = callback
        // Throws ClassCastException if the instance's context is not a FragmentActivity.
        val helper = AgreementHelper(mWXSDKInstance.getContext() as FragmentActivity)
        // Set before checkDeviceStatus so any result it reports reaches onSuccess.
        helper.listener = this
        helper.checkDeviceStatus()
    }

    override fun onSuccess(agreementStatus: Int) {
        callback?.apply {
            invoke(agreementStatus)
        }
    }
}

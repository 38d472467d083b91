/*
 * Shows an entrance screen only until the current app code has been accepted once. On start, the
 * app code from ToastUtil is compared with the one stored in preferences, and a match forwards
 * straight to SplashActivity. Otherwise the screen waits for onSubmit. That sends a device
 * agreement request, and whether it succeeds or fails, the current code is stored and the user is
 * forwarded. Later launches with the same code then skip this screen.
 */
package com.fenvetix.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.fenvetix.android.R
import com.fenvetix.android.app.BaseActivity
import com.fenvetix.android.net.MTSResponse
import app.account.AccountUtils
import app.common.PreferenceHelper
import app.http.HttpResponse
import app.net.MtsRequestCallback
import com.fenvetix.library.util.ToastUtil

/**
 * 欢迎页（入口页）
 */
class EntranceActivity : BaseActivity() {

    /**
     * Preference key holding the last accepted app code, written by goToSplash and read in
     * initContent.
     */
    private val appCodeKey = "WELLCOME_APP_CODE_ENTRANCE"

    private var currentAppCode: String = ""
    private var savedAppCode: String = ""

    override fun needsLogin(): Boolean {
        return false
    }

    override fun initContent(savedInstanceState: Bundle?) {
        currentAppCode = ToastUtil.getAppCode(this)
        savedAppCode = PreferenceHelper.getInstance().getString(appCodeKey)

        if (savedAppCode == currentAppCode) {
            // Passing null forwards without rewriting the stored code. finish() only schedules
            // closing, so initContent keeps running and the layout below is still set.
            goToSplash(null)
        }

        setContentView(R.layout.activity_entrance)
        toolbar.visibility = View.GONE
    }

    fun goToSplash(saveAppCode: String?) {
        if (saveAppCode != null) {
            /*
             * not exsit, save current appCode
             */
            PreferenceHelper.getInstance().putString(appCodeKey, saveAppCode)
        }
        val intent = Intent(this, SplashActivity::class.java)
        // SINGLE_TOP reuses a SplashActivity already at the top of the task instead of stacking a
        // second one.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }

    fun onSubmit(v: View) {
        AccountUtils.signAgrtByDevice("SQSM")
                .setRequestCallback(object : MtsRequestCallback(this) {
                    override fun onResponseHook(response: MTSResponse?, original: HttpResponse?) {
                        // The success and failure hooks both store the current code, so a failed
                        // request still leaves this screen and does not show it again for this
                        // code.
                        goToSplash(appCode)
                    }

                    override fun onFailureHook(code: Boolean, response: MTSResponse?, original: HttpResponse?, error: Throwable?) {
                        goToSplash(appCode)
                    }
                })
                .execute()
    }


    val appCode: String
        get() = currentAppCode


}

/*
 * Handles SMS code login for the mobile number passed in the launching intent. On open it requests
 * a code, and only after that request succeeds does it start a resend countdown shown on the tip
 * view. resendTimer is the shared countdown state: startCountdown toggles it, ResendTimer updates
 * the views, and onDestroy cancels it. When the entered code is verified, the user session's
 * authFlag decides between authentication login and setting a password. Setting a password is
 * started for a result, which onActivityResult relays back to this screen's caller.
 */
package com.fenvetix.android.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.github.gongw.VerifyCodeView
import com.fenvetix.android.R
import com.fenvetix.android.app.BaseActivity
import com.fenvetix.android.net.MTSResponse
import app.account.AccountUtils
import app.analytics.Analytics
import app.config2.AppManager
import app.http.HttpResponse
import app.http.RequestParams
import app.log.LogHub
import app.login.callback.SquareRectDrawer
import app.login.callback.VerifyCodeClickListener
import app.login.callback.VerifyCodeFilledListener
import app.http.HttpClient
import app.net.MtsRequestCallback

/**
 * 验证码界面
 */
class VerifyCodeActivity : BaseActivity() {

    /**
     * Request code for SetPasswordActivity, matched again in onActivityResult.
     */
    val requestCode = 1001

    /**
     * The first countdown runs for 60000 ms and ticks every 1000 ms. countdownMs is used only when
     * resendTimer is null.
     */
    private var resendTimer: ResendTimer? = ResendTimer(60000L, 1000L)
    /**
     * Fallback kept when the intent's extras hold no "mobile" value.
     */
    var mobileNumber = "13000000000"

    /**
     * 获取验证码的最小时间间隔（ms）
     */
    private val countdownMs = 6000L

    override fun needsLogin(): Boolean {
        return false
    }

    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the activity is gone.
        resendTimer?.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from SetPasswordActivity closes this screen, and its data is passed on
        // unchanged to this activity's caller.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            this.finish()
        }
    }

    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_verify_code)

        val intent = intent
        // The launching intent must carry extras, or the !! throws. The "mobile" extra is logged
        // and copied into mobileNumber, which the tip and requests use.
        LogHub.debug("", intent.extras!!.get("mobile").toString())
        mobileNumber = intent.extras!!.get("mobile")?.toString() ?: mobileNumber

        val tip = findViewById<TextView>(R.id.tv_tip)!!
        // Fills the verify_mobile_tip format string with the number the code is sent to.
        tip.text = String.format(getString(R.string.verify_mobile_tip), mobileNumber)
        findViewById<TextView>(R.id.tv_timeTip)!!.setOnClickListener(VerifyCodeClickListener(this))
        findViewById<VerifyCodeView>(R.id.verifyCode)!!.setOnAllFilledListener(VerifyCodeFilledListener(this))
        findViewById<VerifyCodeView>(R.id.verifyCode)!!.setVcWrapper(SquareRectDrawer())
        // The countdown is not started here but in the success hook of requestSmsCode, so a failed
        // request leaves the tip enabled.
        requestSmsCode()

        toolbar.setTitle("输入验证码")
    }

    fun requestSmsCode() {
        val params = RequestParams()
        params.put("Mobile", mobileNumber)
        params.put("BusinessType", "0")
        // The business type "0" and code "228201" are sent again in verifyMessageCode, so the two
        // calls must be kept in step.
        params.put("BusinessCode", "228201")
        HttpClient.create("common/getSMSCodeNoLogin.do", params)
                .setRequestCallback(object : MtsRequestCallback(this) {
                    override fun onResponseHook(response: MTSResponse, original: HttpResponse) {
                        startCountdown()
                    }
                })
                .execute()
    }

    fun startCountdown() {
        if (resendTimer == null) {
            resendTimer = ResendTimer(countdownMs, 1000)
        }

        val timer = resendTimer
        // Acts as a toggle on running. A running timer is reset and cancelled; an idle one
        // disables the tip and starts. For example, the first successful request finds running
        // false and starts the 60 s countdown.
        if (timer!!.running) {
            if (timer.running) {
                timer.resetButton()
                timer.running = false
                resendTimer?.cancel()
            }
        } else {
            val tipText = findViewById<TextView>(R.id.tv_timeTip)!!
            tipText.isEnabled = false
            if (!timer.running) {
                timer.running = true
                timer.start()
            }
        }
    }

    /**
     * Inner class, so the timer can reach this activity's findViewById and getString.
     */
    inner class ResendTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        internal var running = false
        fun resetButton() {
            findViewById<TextView>(R.id.tv_timeTip)!!.isEnabled = true
            findViewById<TextView>(R.id.tv_timeTip)!!.text = getString(R.string.again_send)
            // Clearing running lets the next startCountdown call start a new countdown rather than
            // stop one.
            running = false
        }

        override fun onFinish() {
            resetButton()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59500 ms left shows as 59 seconds.
            val seconds = millisUntilFinished / 1000
            findViewById<TextView>(R.id.tv_timeTip)!!.text = String.format(getString(R.string.verify_time_tip), seconds)
        }
    }


    fun verifyMessageCode(loginName: String?, verifyCode: String?) {
        LogHub.debug("","verifyMessagCode")
        AccountUtils.verifySmsCodeNoLogin(loginName, verifyCode, "0", "228201")
                .setRequestCallback(object : MtsRequestCallback(this) {
                    override fun onResponseHook(response: MTSResponse?, original: HttpResponse?) {
                       // The user info is read from the app-wide session after the verification
                       // response arrives.
                       val user = AppManager.getInstance().userSession.userInfo
                        // With authFlag set, the user goes on to authentication login and this
                        // screen closes. Otherwise setting a password is started for a result, so
                        // this screen stays open to relay it.
                        if (user.authFlag){
                            val intent = Intent(this@VerifyCodeActivity,AuthenticationLoginActivity::class.java)
                            intent.putExtra("login_name",loginName)
                            startActivity(intent)
                            finish()
                        }else {
                            Analytics.trackLabeledEvent("pageTrace", "Login-6", "")
                            val intent = Intent(this@VerifyCodeActivity,SetPasswordActivity::class.java)
                            intent.putExtra("login_name",loginName)
                            intent.putExtra("type",55)
                            startActivityForResult(intent,requestCode)
                        }

                    }
                })
                .execute()
    }

}

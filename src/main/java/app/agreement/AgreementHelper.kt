/*
 * Fetches the "YSZC" agreement text from the server, wraps it in an HTML page and shows it in a
 * PrivacyDialog. Agreeing sends a sign request and, once it succeeds, reports a status code to the
 * listener. Declining opens a PrivacyDialogFragment that uses dismissCallback. checkDeviceStatus
 * chooses between a query by user id and a query by device, depending on the login state. The
 * device path goes through DeviceStatusCallback, which calls showAgreementForCheck. Callbacks read
 * the listener only when a response arrives, so the listener has to be set by then or the result
 * is dropped.
 */
package app.agreement

import androidx.fragment.app.FragmentActivity
import app.account.AccountUtils
import app.common.PrivacyDialog
import app.common.PrivacyDialogFragment
import app.config2.AppManager
import app.http.HttpResponse
import app.net.MtsRequestCallback
import app.util2.StringUtils2
import com.fenvetix.android.net.MTSResponse

/**
 * The activity supplies the fragment manager for every dialog and is passed to the query
 * callbacks.
 */
class AgreementHelper(@JvmField var activity: FragmentActivity) {
    @JvmField
    var listener: OnAgreementListener? = null

    @JvmField
    val dismissCallback: PrivacyDialogFragment.DismissListener = DefaultDialogCallback

    /**
     * Used only by showAgreement. It signs by device and user id and reports agreedCode (1).
     * Declining calls no listener.
     */
    @JvmField
    val confirmListener: PrivacyDialog.ResultListener = object : PrivacyDialog.ResultListener {
        override fun onResult(agreed: Boolean) {
            if (agreed) {
                AccountUtils.signAgrtByDeviceAndUserId("YSZC").setCallback(object : MtsRequestCallback() {
                    override fun onResponseHook(response: MTSResponse, header: HttpResponse) {
                        // The field is copied to a local so the null check and the call use the
                        // same value.
                        val listener = listener
                        if (listener != null) {
                            listener.onSuccess(OnAgreementListener.agreedCode)
                        }
                    }
                }).execute()
            } else {
                val dialog = PrivacyDialogFragment()
                dialog.setListener(dismissCallback)
                dialog.showDialog(activity.supportFragmentManager)
            }
        }
    }

    fun setListener(listener: OnAgreementListener?) {
        this.listener = listener
    }

    fun showAgreement() {
        AccountUtils.queryAgrtInfo("YSZC").setCallback(object : MtsRequestCallback(activity) {
            override fun onResponseHook(response: MTSResponse?, header: HttpResponse?) {
                val content = if (response != null) response.data?.optString("agrtContent") else null
                // A missing or empty agrtContent shows no dialog and notifies no one.
                if (content == null || content.length <= 0) return

                // For example, content "<p>x</p>" ends up in a full HTML document with a viewport
                // fixed at scale 1.0 and a grey body background.
                val html = StringUtils2.concat("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0 minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/></head>", "<body style=\"background-color:#f5f5f5\">", content, "</body></html>")
                val dialog = PrivacyDialog()
                dialog.setResultListener(confirmListener)
                dialog.setContent(html)
                dialog.show(activity.supportFragmentManager)
            }
        }).execute()
    }

    /**
     * Differs from showAgreement in three ways: the agree box can start checked, signing is by
     * device only, and success reports -1 instead of agreedCode.
     */
    fun showAgreementForCheck(flag: String?) {
        AccountUtils.queryAgrtInfo("YSZC").setCallback(object : MtsRequestCallback(activity) {
            override fun onResponseHook(response: MTSResponse, header: HttpResponse) {
                val content = response.data.optString("agrtContent")
                if (content.length > 0) {
                    val html = StringUtils2.concat("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0 minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/></head>", "<body style=\"background-color:#f5f5f5\">", content, "</body></html>")
                    val dialog = PrivacyDialog()
                    // Only the exact string "1" checks the box. Null and "0" leave it unchecked.
                    dialog.setAgreeChecked(isFlagOn(flag))
                    dialog.setResultListener(object : PrivacyDialog.ResultListener {
                        override fun onResult(agreed: Boolean) {
                            if (agreed) {
                                AccountUtils.signAgrtByDevice("YSZC").setCallback(object : MtsRequestCallback() {
                                    override fun onResponseHook(response: MTSResponse, header: HttpResponse) {
                                        val listener = listener
                                        if (listener != null) {
                                            listener.onSuccess(-1)
                                        }
                                    }
                                }).execute()
                            } else {
                                val dialog = PrivacyDialogFragment()
                                dialog.setListener(dismissCallback)
                                dialog.showDialog(activity.supportFragmentManager)
                            }
                        }
                    })
                    dialog.setContent(html)
                    dialog.show(activity.supportFragmentManager)
                }
            }
        }).execute()
    }

    /**
     * Login state is read once, at call time. The by-user path is handled by UserSignCallback.
     */
    fun checkDeviceStatus() {
        val isLoggedIn = AppManager.getInstance().userSession.userInfo.loggedIn
        if (isLoggedIn) {
            AccountUtils.queryAgrtByUserId("YSZC").setCallback(UserSignCallback(this, activity)).execute()
        } else {
            AccountUtils.queryAgrtByDevice("YSZC").setCallback(DeviceStatusCallback(this, activity)).execute()
        }
    }

    /**
     * Exact, null-safe comparison: "1" gives true, while " 1", null and "true" give false.
     */
    fun isFlagOn(flag: String?): Boolean {
        return "1" == flag
    }

    /**
     * One shared instance with no overrides, so every helper's dismissCallback is this same
     * object.
     */
    object DefaultDialogCallback : PrivacyDialogFragment.DismissListener {}

    interface OnAgreementListener {

        fun onSuccess(agreementStatus: Int)

        /**
         * Each getter returns a constant. In this class only agreedCode is actually sent to
         * onSuccess. The other success paths send -1.
         */
        companion object ResultCodes {
            val agreedCode: Int
                get() = 1

            val rejectedCode: Int
                get() = 2

            val pendingCode: Int
                get() = 3
        }
    }
}

/*
 * When every verify-code cell is filled, submits the activity's mobile number with the entered
 * code for verification, then shows a long toast and logs a debug line.
 */
package app.login.callback

import android.widget.Toast
import app.log.LogHub
import com.fenvetix.library.util.ToastUtil
import com.github.gongw.VerifyCodeView
import com.fenvetix.android.activity.login.VerifyCodeActivity

class VerifyCodeFilledListener(private val activity: VerifyCodeActivity) :
    VerifyCodeView.OnAllFilledListener {
    override fun a(text: String) {
        activity.verifyMessageCode(
            activity.mobileNumber.toString(),
            text
        )
        Toast.makeText(activity, ToastUtil.format(text), Toast.LENGTH_LONG).show()
        LogHub.debug("", "setOnAllFilledListener")
    }
}

/*
 * Forwards clicks to the activity's SMS code request, ignoring clicks on disabled views.
 */
package app.login.callback

import android.view.View
import com.fenvetix.android.activity.login.VerifyCodeActivity

class VerifyCodeClickListener(private val activity: VerifyCodeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.isEnabled) {
            activity.requestSmsCode()
        }
    }
}

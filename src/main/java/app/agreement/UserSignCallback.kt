package app.agreement

import androidx.fragment.app.FragmentActivity
import app.http.HttpResponse
import app.net.MtsRequestCallback
import com.fenvetix.android.net.MTSResponse

/**
 * The logged-in user's sign status for AgreementHelper: sign "0" shows the agreement, anything
 * else reports -1 without a dialog, as DeviceStatusCallback does for the device.
 */
class UserSignCallback(@JvmField val outer: AgreementHelper, activity: FragmentActivity?) :
    MtsRequestCallback(activity) {
    override fun onResponseHook(response: MTSResponse, header: HttpResponse) {
        if ("0" == response.data.optString("sign")) {
            outer.showAgreement()
        } else {
            outer.listener?.onSuccess(-1)
        }
    }
}

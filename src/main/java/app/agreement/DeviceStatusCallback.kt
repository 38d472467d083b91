/*
 * Handles the device-based agreement query. A deviceStatus of "0" opens showAgreementForCheck with
 * the returned checkFlag. Any other status reports -1 straight away. outer must not be null.
 */
package app.agreement

import androidx.fragment.app.FragmentActivity
import app.http.HttpResponse
import app.net.MtsRequestCallback
import com.fenvetix.android.net.MTSResponse

class DeviceStatusCallback(@JvmField val outer: AgreementHelper?, activity: FragmentActivity?) :
    MtsRequestCallback(activity) {
    override fun onResponseHook(response: MTSResponse, header: HttpResponse) {
        val body = response.data
        // optString returns "" for a missing key, so a missing status goes to the -1 branch.
        val deviceStatus = body.optString("deviceStatus")
        val checkFlag = body.optString("checkFlag")
        if ("0" == deviceStatus) {
            outer!!.showAgreementForCheck(checkFlag)
        } else {
            val listener = outer!!.listener
            listener?.onSuccess(-1)
        }
    }
}

/*
 * Reacts to the binding-status reply for the main screen: when deviceStatus is "0" it opens the
 * login agreement dialog on the stored activity, passing along the reply's checkFlag.
 */
package app.home.push;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.net.MTSResponse;

import app.net.MtsRequestCallback;
import app.http.HttpResponse;

import org.json.JSONObject;

/**
 * 获取绑定状态Callback。
 */
public class MainDeviceStatusCallback extends MtsRequestCallback {

    public final MainActivity activity;

    public MainDeviceStatusCallback(MainActivity activity, final FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {

        JSONObject body = response.body;
        String deviceStatus = body.optString("deviceStatus");
        // A missing checkFlag reaches the dialog as an empty string; any other deviceStatus,
        // including a missing one, leaves the screen unchanged.
        String checkFlag = body.optString("checkFlag");
        if (deviceStatus.equals("0")) {
            MainActivity.openLoginAgreementDialog(activity, checkFlag);
        }

    }
}

/*
 * Hands the body of a successful main info response to the main screen's bill list parser.
 */
package app.bill.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLMainActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import org.json.JSONException;

public class MainInfoCallback extends MtsRequestCallback {
    public final ZDGLMainActivity activity;

    public MainInfoCallback(ZDGLMainActivity activity, FragmentActivity fa) {
        super(fa);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse response) {
        try {
            ZDGLMainActivity.accessParseBillList(activity, mtsResponse.body);
        } catch (JSONException e) {
            // A parse error is only printed; the screen gets no other call and keeps its previous
            // state.
            e.printStackTrace();
        }
    }
}

/*
 * Handles the header-info request for ZhangGuiPresenter. On success the response data goes to the
 * host's header through setYfqData. On failure the error details are sent to analytics and the
 * header gets null.
 */
package main.view;

import androidx.fragment.app.FragmentActivity;

import app.analytics.Analytics;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import com.fenvetix.android.activity.main.presenter.ZhangGuiPresenter;
import com.fenvetix.android.net.MTSResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class HeaderInfoCallback extends MtsRequestCallback {

    public final ZhangGuiPresenter presenter;

    public HeaderInfoCallback(ZhangGuiPresenter presenter, FragmentActivity context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        JSONObject data = response.data;
        ZhangGuiView host = presenter.host;
        // As on the failure path, the header is set only while host still exists.
        if (host != null) {
            host.getHeader().setYfqData(data);
        }
    }

    @Override
    public void onCancelHook() {

    }

    @Override
    public void onFailureHook(boolean flag, MTSResponse response, HttpResponse httpResponse, Throwable e) {
        // Keys are added only for the parts present: ReturnCode and ReturnMsg from the service
        // response, RawCode and RawMessage from the HTTP response, and Exception from the
        // throwable. An HTTP 500 with no service response gives RawCode "500", RawMessage and
        // label.
        Map<String, String> labels = new HashMap<>();
        if (response != null) {
            labels.put("ReturnCode", response.returnCode);
            labels.put("ReturnMsg", response.returnMessage);
        }
        if (httpResponse != null) {
            Response priResponse = httpResponse.response;
            if (priResponse != null) {
                int code = priResponse.code();
                String message = priResponse.message();
                labels.put("RawCode", code + "");
                labels.put("RawMessage", message);
            }
        }
        if (e != null) {
            labels.put("Exception", e.getLocalizedMessage());
        }
        labels.put("label", "headerInfoError");
        Analytics.trackEvent("pageTrace", labels);
        String failureLog = "failureCallback: " + labels.toString();
        ZhangGuiView host = presenter.host;
        // The header is cleared only while the host and its context both exist.
        if (host != null && host.getContext() != null) {
            presenter.host.getHeader().setYfqData(null);
        }
    }

    @Override
    public boolean isShowDialog() {
        return false;
    }
}

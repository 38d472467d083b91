package app.agreement;

import com.fenvetix.android.net.MTSResponse;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * Receives the server's list of agreements not yet signed ("agrtList"), hands it to the
 * AgreementManager and, when it is not empty, posts a sticky SignedEvent so the home screen
 * shows them.
 */
public class UnsignedListCallback extends MtsRequestCallback {
    public final AgreementManager manager;

    public UnsignedListCallback(AgreementManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isShowDialog() {
        return false;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        manager.request = null;
        JSONArray list = response.data == null ? null : response.data.optJSONArray("agrtList");
        manager.unsigned = list == null ? new JSONArray() : list;
        if (manager.unsigned.length() > 0) {
            EventBus.getDefault().postSticky(new AgreementManager.SignedEvent());
        }
    }
}

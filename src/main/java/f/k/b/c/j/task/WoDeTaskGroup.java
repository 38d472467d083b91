package f.k.b.c.j.task;

import com.fenvetix.android.activity.main.presenter.WoDePresenter;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpClient;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * Runs on each refresh of the "mine" tab: asks for the welcome data (wallet balance and the
 * rows' details) and hands it to the header view (name and balance) and to the presenter (the
 * rows). destroy cancels a request still in flight.
 */
public class WoDeTaskGroup {
    public final WoDePresenter presenter;

    public WoDeTaskGroup(WoDePresenter presenter) {
        this.presenter = presenter;
    }

    public void run() {
        HttpClient.newRequest("common/welcomeQry.do").tag(this).setCallback(new MtsRequestCallback() {
            @Override
            public boolean isShowDialog() {
                return false;
            }

            @Override
            public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                if (response.data != null) {
                    presenter.getHeaderView().setBalance(response.data);
                    presenter.applyWoDeData(response.data);
                }
            }
        }).execute();
    }

    public void destroy() {
        HttpClient.getInstance().cancelByTag(this);
    }
}

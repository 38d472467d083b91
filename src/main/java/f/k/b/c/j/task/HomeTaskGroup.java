package f.k.b.c.j.task;

import com.fenvetix.android.net.MTSResponse;

import org.json.JSONArray;

import app.home.push.MainView;
import app.http.HttpClient;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * Runs on each resume of the home screen: asks for the welcome messages and shows their count on
 * the toolbar's message badge. destroy cancels a request still in flight.
 */
public class HomeTaskGroup {
    public final MainView view;

    public HomeTaskGroup(MainView view) {
        this.view = view;
    }

    public void run() {
        HttpClient.newRequest("welMsgQry.do").tag(this).setCallback(new MtsRequestCallback() {
            @Override
            public boolean isShowDialog() {
                return false;
            }

            @Override
            public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                JSONArray list = response.data == null ? null : response.data.optJSONArray("MessageList");
                view.showMessage(list == null ? 0 : list.length());
            }
        }).execute();
    }

    public void destroy() {
        HttpClient.getInstance().cancelByTag(this);
    }
}

package f.k.b.c.j.task;

import com.fenvetix.android.activity.main.presenter.MyLifePresenter;
import com.fenvetix.android.net.MTSResponse;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import app.http.HttpClient;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import business.marketing.model.BusinessListItem;

/**
 * Runs on each resume of the life tab: asks for the welcome data and hands its banners
 * (BusinessList) to the presenter's ad row. destroy cancels a request still in flight.
 */
public class MyLifeTaskGroup {
    public final MyLifePresenter presenter;

    public MyLifeTaskGroup(MyLifePresenter presenter) {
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
                JSONArray list = response.data == null ? null : response.data.optJSONArray("BusinessList");
                List<BusinessListItem> items = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    items.add(new BusinessListItem(list.optJSONObject(i)));
                }
                presenter.setAdsFromResults(items);
            }
        }).execute();
    }

    public void destroy() {
        HttpClient.getInstance().cancelByTag(this);
    }
}

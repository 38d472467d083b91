package f.k.b.c.j.task;

import com.fenvetix.android.activity.business.marketing.BusinessActivity;
import com.fenvetix.android.activity.main.presenter.ZhangGuiPresenter;
import com.fenvetix.android.net.MTSResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.http.HttpClient;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import business.marketing.model.BusinessListItem;

/**
 * Runs on each refresh of the home tab: asks for the welcome data and hands its banners
 * (BusinessList), pop-up ads (PopUpAdverList), payment status and the auth and loan flags to the
 * presenter. destroy cancels a request still in flight.
 */
public class ZhangGuiTaskGroup {
    public final ZhangGuiPresenter presenter;

    public ZhangGuiTaskGroup(ZhangGuiPresenter presenter) {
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
                JSONObject data = response.data == null ? new JSONObject() : response.data;
                List<BusinessListItem> banners = new ArrayList<>();
                JSONArray list = data.optJSONArray("BusinessList");
                for (int i = 0; list != null && i < list.length(); i++) {
                    banners.add(new BusinessListItem(list.optJSONObject(i)));
                }
                JSONArray ads = data.optJSONArray("PopUpAdverList");
                List<BusinessActivity> popUps = ads == null ? new ArrayList<>() : BusinessActivity.parseList(ads);
                JSONObject yfq = data.optJSONObject("YfqData");
                presenter.onHomeDataLoaded(banners, popUps, data.optString("PaymentStatus"), data, data,
                        yfq == null ? new JSONObject() : yfq);
            }
        }).execute();
    }

    public void destroy() {
        HttpClient.getInstance().cancelByTag(this);
    }
}

package f.k.b.c.j.task.impl;

import com.fenvetix.android.activity.main.presenter.ZhangGuiPresenter;
import com.fenvetix.android.net.MTSResponse;

import java.lang.ref.WeakReference;

import app.http.HttpClient;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * Fetches the pop-up ads (PopUpAdverList of the welcome data) for the home tab and hands them to
 * the presenter, if it still exists.
 */
public class PopUpAdverTask implements Runnable {
    public WeakReference<ZhangGuiPresenter> presenterRef;

    @Override
    public void run() {
        HttpClient.newRequest("common/welcomeQry.do").setCallback(new MtsRequestCallback() {
            @Override
            public boolean isShowDialog() {
                return false;
            }

            @Override
            public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
                ZhangGuiPresenter presenter = presenterRef == null ? null : presenterRef.get();
                if (presenter != null && response.data != null) {
                    presenter.loadPopAds(response.data);
                }
            }
        }).execute();
    }
}

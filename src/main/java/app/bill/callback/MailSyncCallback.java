/*
 * After a successful mail sync, overwrites the current user's cached bound-mail JSON with an empty
 * object. It then saves the key and name of each returned mailbox and asks the main bill screen to
 * show email reminders. A failure in the cache step is only logged, and the remaining steps still
 * run.
 */
package app.bill.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLMainActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.log.LogHub;
import app.config2.AppManager;
import app.cache.CacheDate;
import app.cache.CacheKey;
import app.cache.JsonCache;
import app.net.MtsRequestCallback;
import app.account.AccountUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailSyncCallback extends MtsRequestCallback {
    public final ZDGLMainActivity activity;

    public MailSyncCallback(ZDGLMainActivity activity, FragmentActivity fa) {
        super(fa);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
        JSONObject json = mtsResponse.body;
        // 清除已经绑定的整个json对象缓存
        try {
            JsonCache jsonCache = new JsonCache(AppManager.getInstance().getContext());
            CacheKey key =
                    CacheKey.of("bill-mail", AppManager.getInstance().userSession.userInfo.userId);
            // The entry is overwritten with an empty object, not removed, and its expiry is set
            // 120 months ahead.
            jsonCache.putJson(key, CacheDate.plusMonths(120), new JSONObject());
        } catch (Exception e) {
            // Any failure here, including a missing session or user info, is only logged.
            LogHub.errorWithCause("", e, e.getMessage());
        }
        JSONArray emailList = json.optJSONArray("EmailList");
        for (int i = 0; emailList != null && i < emailList.length(); i++) {
            JSONObject email = emailList.optJSONObject(i);
            // optString returns an empty string for a missing field, so such an entry is still
            // saved with empty values.
            String appEmailKey = email.optString("AppEmailKey");
            String emailName = email.optString("Email");
            AccountUtils.saveBillMailItem(appEmailKey, emailName);
        }
        // Called after the loop, so reminders see every saved mailbox.
        ZDGLMainActivity.accessShowEmailReminders(activity);
    }

}

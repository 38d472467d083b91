/*
 * Appends each entry of the response's EmailList to the mail list screen's list. It then creates
 * the list adapter when none exists yet, or refreshes the existing one, and resizes the list view
 * to fit its rows.
 */
package app.bill.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.business.zhangdanguanli.ZDGLMailListActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import app.bill.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailListCallback extends MtsRequestCallback {

    public final ZDGLMailListActivity activity;

    public MailListCallback(ZDGLMailListActivity activity, FragmentActivity fa) {
        super(fa);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
        // optJSONArray gives null when EmailList is absent, and the loop condition then ends at
        // once.
        JSONArray emailList = mtsResponse.body.optJSONArray("EmailList");
        // Entries are added to what the list already holds, so a second response appends rather
        // than replaces.
        for (int i = 0; emailList != null && i < emailList.length(); i++) {
            JSONObject obj = emailList.optJSONObject(i);
            MailInfo mailInfo = new MailInfo();
            // Missing fields become empty strings, not null.
            mailInfo.setEmailName(obj.optString("Email", ""));
            mailInfo.setAppEmailKey(obj.optString("AppEmailKey", ""));
            activity.mailList.add(mailInfo);
        }
        // While the list is still empty, nothing is created, refreshed or resized.
        if (activity.mailList.size() > 0 && activity.adapter == null) {
            activity.adapter = activity.new MailAdapter(activity, activity.mailList);
            activity.mailListView.setAdapter(activity.adapter);
            AppUtils.fitListViewHeight(activity.mailListView);
        } else if (activity.mailList.size() > 0 && activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
            AppUtils.fitListViewHeight(activity.mailListView);
        }
    }
}

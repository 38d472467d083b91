/*
 * Handles the checkUpdate response. It copies UpdateURL and the mandatory flag onto the manager,
 * then shows the update dialog when IsNeedUpdate is "1", or shows an "already the latest version"
 * toast if asked to. Last, it stores the time of the check. Retry and loading-dialog behaviour
 * both follow manager.cancelable.
 */
package app.upgrade;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;

import app.common.PreferenceHelper;
import app.net.MtsRequestCallback;
import app.http.HttpResponse;
import com.fenvetix.library.util.ToastUtil;

import org.json.JSONObject;

public class UpgradeResponseHandler extends MtsRequestCallback {
    public final UpgradeManager manager;
    public final boolean showLatestToast;

    /**
     * showLatestToast is the same showToast value that checkUpdate also stores in
     * manager.cancelable.
     */
    public UpgradeResponseHandler(UpgradeManager manager, FragmentActivity activity, boolean showLatestToast) {
        super(activity);
        this.manager = manager;
        this.showLatestToast = showLatestToast;
    }

    @Override
    public boolean isRetryEnabled() {
        return manager.cancelable;
    }

    @Override
    public boolean isShowDialog() {
        return manager.cancelable;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse resp) {
        JSONObject resultBody = mtsResponse.data;
        // Every field falls back to "", so a missing flag never equals "1".
        String IsNeedUpdate = resultBody.optString("IsNeedUpdate", ""); // 是否需要升级的标志 1：需要升级
        // The URL is overwritten on every response, even with an empty value.
        manager.downloadUrl = resultBody.optString("UpdateURL", "");
        String AimVersion = resultBody.optString("AimVersion", ""); // 升级的目标版本号
        String MustUp = resultBody.optString("MustUp", "");// 是否强制更新的标志 1：强制
        String DescTitle = resultBody.optString("DescTitle", "");// 标题
        String ClientDsc = resultBody.optString("ClientDsc", "");// 描述

        // This only ever sets the flag to true; a later response with MustUp "0" does not clear
        // it.
        if (MustUp.equals("1")) {
            // 强制升级下载
            manager.mustUpdate = true;
        }

        if (IsNeedUpdate.equals("1")) { // 需要升级
            manager.showUpdateDialog(DescTitle, ClientDsc);
        } else { // 已是最新版本
            if (showLatestToast) {
                manager.activity.getApplicationContext();
                ToastUtil.showToast("已是最新版本");
            }
        }

        // 设置本次检查更新的时间
        PreferenceHelper helper = PreferenceHelper.getInstance();
        // The timestamp is saved whether or not an update was offered.
        long currentTimeMillis = System.currentTimeMillis();
        helper.editor.putLong("KEY_SHOW_UPGRADE_TIME", currentTimeMillis);
        helper.save();
    }
}

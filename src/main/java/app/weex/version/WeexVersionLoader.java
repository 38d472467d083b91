/*
 * Provides one shared loader that reports the Weex bundle version as LiveData. A positive version
 * cached in WeexConfig is delivered at once. Otherwise it requests queryWeexVersion.do, then
 * caches the reply's WeexVersion, adds it to the analytics custom info and delivers it. A cancel
 * delivers -112 and a failure -111, and a failure also sends a weexpageLoadErr analytics event
 * with device and version details.
 */
package app.weex.version;

import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;

import com.avos.avoscloud.AVAnalytics;
import com.fenvetix.android.net.MTSResponse;

import app.account.AccountUtils;
import app.analytics.Analytics;
import app.util2.StringUtils2;
import core.common.util.helper.CommonHelper;
import app.config2.AppManager;
import app.core.AppConfig;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.net.MtsRequestCallback;
import app.weex.WeexConfig;
import com.fenvetix.library.util.ToastUtil;
import base.config.AppLabels;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：Weex Version Loader</p>
 */
public class WeexVersionLoader {

    public static volatile WeexVersionLoader instance;

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads.
     */
    public static WeexVersionLoader getInstance() {
        if(instance == null) {
            synchronized (WeexVersionLoader.class) {
                if(instance == null) {
                    instance = new WeexVersionLoader();
                }
            }
        }
        return instance;
    }

    public LiveData<Integer> queryWeexVersion(final FragmentActivity activity) {
        final MutableLiveData<Integer> liveData = new MutableLiveData<>();
        final int weexVersion = WeexConfig.getInstance().getWeexVersion();
        // Only positive values count as cached, so a stored 0 or negative value triggers the
        // network query.
        if (weexVersion > 0) {
            liveData.setValue(weexVersion);
            return liveData;
        }

        RequestParams params = new RequestParams((Map) null);
        CommonHelper.buildRequest(params, "Mobile",
                AppConfig.getUrl(), "queryWeexVersion.do", params)
                .setCallback(new MtsRequestCallback(activity) {
            @Override
            public void onResponseHook(MTSResponse tr, HttpResponse responseData) {
                final int weexVersion = tr.data.optInt("WeexVersion");
                // Stored even when it is 0, in which case the next call queries again.
                WeexConfig.getInstance().setWeexVersion(weexVersion);

                final String version = weexVersion + "";

                Map<String, String> customMap = AVAnalytics.getCustomInfo();
                // getCustomInfo may return null, and then the version tag is not recorded.
                if (customMap != null) {
                    customMap.put("LKL_WEEX_BUNDLE_VER", version);//添加业务自定义参数 Weex版本标识
                }
                // LiveData.setValue throws off the main thread, so this hook and the others must
                // be called there.
                liveData.setValue(weexVersion);
            }

            @Override
            public void onCancelHook() {
                super.onCancelHook();
                liveData.setValue(-112);
            }

            @Override
            public void onFailureHook(boolean isCanceled, MTSResponse tr,
                                      HttpResponse responseData, Throwable tx) {
                // Negative codes, -111 here and -112 on cancel, let observers tell failures apart
                // from a real version.
                liveData.setValue(-111);
                // The analytics event is sent only when both the response and the throwable are
                // present.
                if (tr != null && tx != null) {
                    String code = tr.code;
                    String errMsg = tx.getMessage();
                    String desc = StringUtils2.appendTwo(new StringBuilder(), AppLabels.moduleName, "请求失败");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("label", "queryWeexVersionFailed");
                    params.put("desc", desc);
                    params.put("error", code);
                    params.put("errDetail", code);
                    params.put("errException", errMsg);
                    // Joins the response code, app version, sub-version and current Weex version
                    // through StringUtils2; the OS and model entries below also carry the code as
                    // a prefix.
                    params.put("errAppVersion",
                            StringUtils2.builderOfFive(code, "-M",
                                    ToastUtil.getVersionName(AppManager.getInstance().getContext()),
                                    "S", AccountUtils.getSubVersion())
                                    .append("W")
                                    .append(WeexConfig.getInstance().getWeexVersion())
                                    .toString());
                    params.put("errOSVersion",
                            new StringBuilder().append(code).append("-").append(Build.VERSION.RELEASE).toString());
                    params.put("errPhoneVersion",
                            new StringBuilder().append(code).append("-").append(Build.MODEL).toString());
                    Analytics
                            .trackEvent("weexpageLoadErr", params);
                }
            }

        }).execute();
        return liveData;
    }
}

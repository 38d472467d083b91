/*
 * Process-wide singleton that runs startup integrity checks and reports their result through its
 * IntegrityChecker. fetchConfig loads the "appMode" config, caches it in preferences, and calls
 * verifyIntegrity whether the request succeeds or fails. Outside test mode, verifyIntegrity
 * reports success at once. Otherwise it checks the signing certificate when the "app" flag is 1
 * and root when the "sudo" flag is 1, then runs the checker's verifyTask or stops the guard
 * service. showErrorMessage turns a code into a message and opens IntegrityActivity, and pending
 * and errorId let checkOnResume show it again.
 */
package f.k.b.f.integrity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.common.security.IntegrityActivity;
import com.fenvetix.android.common.security.SecurityService;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.foundation.jni.FenvetixNative;

import app.tools.generated.outline.OutlineSupport;
import app.analytics.Analytics;
import app.config2.AppManager;
import app.net.MtsRequestCallback;
import app.analytics2.EventLogger;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.log.LogHub;
import app.util2.PreferencesUtils;
import app.util2.ProcessUtils;
import app.util2.StringUtils2;
import app.core.AppConfig;
import app.http.HttpClient;
import com.fenvetix.library.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityGuard implements IntegrityChecker.IntegrityListener {

    public static volatile SecurityGuard instance;
    public final IntegrityChecker task;
    public int errorId;
    public boolean pending;
    public JSONObject modeConfig;
    /**
     * Clears any earlier listeners so this guard is the checker's only listener.
     */
    public SecurityGuard() {
        this.task = new IntegrityChecker(AppManager.getInstance().getContext());
        task.listeners.clear();
        task.listeners.add(this);
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls create one instance.
     */
    public static SecurityGuard getInstance() {
        if (instance == null) {
            synchronized (SecurityGuard.class) {
                if (instance == null) {
                    instance = new SecurityGuard();
                }
            }
        }
        return instance;
    }

    /**
     * A pending error is cleared and shown again; showErrorMessage then sets it pending once more.
     * With no error pending, the activity is registered with EventBus once.
     */
    public void checkOnResume(FragmentActivity activity) {
         if (pending) {
             pending = false;
             showErrorMessage(activity, errorId);
         } else {
             if (!EventBus.getDefault().isRegistered(activity)) {
                 EventBus.getDefault().register(activity);
             }
         }
    }

    public void removeActivity(FragmentActivity activity) {
        if (EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
    }

    /**
     * Both callbacks lead to verifyIntegrity, so a failed request falls back on the config cached
     * in preferences.
     */
    public void fetchConfig() {
        Map<String, String> m = null;
        RequestParams q = OutlineSupport.newParams(m, "ConfigKey", "appMode");

        HttpClient.create("common/queryConfigParameter.do").setParams(q).setCallback(new MtsRequestCallback() {
            @Override
            public void onResponseHook(MTSResponse mtsResponse, HttpResponse resp) {
                // When ConfigValue is missing, modeConfig becomes null and the cached copy is left
                // as it was.
                SecurityGuard.this.modeConfig = mtsResponse.data.optJSONObject("ConfigValue");
                if (modeConfig != null) {
                    PreferencesUtils.put(AppManager.getInstance().getContext(), "lklAppModeKey", modeConfig.toString());
                }

                verifyIntegrity();
            }

            @Override
            public void onFailureHook(boolean fatal, MTSResponse mtsResponse, HttpResponse resp, Throwable error) {
                verifyIntegrity();
            }
        }).execute();
    }

    public final void verifyIntegrity() {
        // Outside test mode, every check is skipped and success is reported.
        if (!AppConfig.isTestMode()) {
            task.notifySuccess();
            return;
        }

        // The certificate check runs only when the "app" flag is 1.
        if (isAppModeEnabled()) {
            // 证书校验
            X509Certificate cert = null;
            Signature[] signature;
            byte[] retBit;
            try {
                PackageManager pm = AppManager.getInstance().getApplication().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(AppManager.getInstance().getApplication().getPackageName(), PackageManager.GET_SIGNATURES);
                signature = packageInfo.signatures;
                // Only the first signature is parsed as an X.509 certificate.
                retBit = signature[0].toByteArray();
                try {
                    CertificateFactory cf = null;
                    cf = CertificateFactory.getInstance("X.509");
                    cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(retBit));
                } catch (CertificateException e1) {
                    LogHub.errorWithCause("", e1, e1.getMessage());
                }

            } catch (Exception e) {
                LogHub.errorWithCause("", e, e.getMessage());
            }
            // If the certificate could not be read or parsed, cert stays null and the check counts
            // as passed.
            boolean isCheckSn = false;
            if(cert != null) {
                try {
                    String publicKey =cert.getPublicKey().toString();
                    String signNumber = cert.getSerialNumber().toString();
                    String subjectDN = cert.getSubjectDN().toString();
                    // Lowercases the key text, removes spaces and tabs, turns line breaks into
                    // commas and colons into "=", then takes the text between "modulus=" and
                    // ",publicexponent". For example, "modulus=ab12,publicexponent=10001" gives
                    // "ab12". Any exception here, such as substring failing when those markers are
                    // missing, counts as a pass.
                    String pubKey = publicKey.toLowerCase()
                            .replace(" ", "").replace("\t", "").replace("\n", ",").replace("\r", ",").replace(":", "=");

                    String modelid = pubKey.substring(pubKey.indexOf("modulus=") + 8, pubKey.lastIndexOf(",publicexponent"));

                    LogHub.debug("wcwcwc", "pubKey:" + pubKey+ ", signNumber: " + signNumber+ ", subjectDN:" + subjectDN);
                    isCheckSn = FenvetixNative.isSignValid(modelid, signNumber, subjectDN);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    isCheckSn = true;
                }
            } else {
                isCheckSn = true;
            }

            // A failed signature check is logged and tracked, then reported as -8; the method
            // returns before the root check.
            if (!isCheckSn) {
                EventLogger.getInstance().logCustom2(new CustomEvent("illegal Apk")
                        .putCustomAttribute("phoneModel", ToastUtil.getPhoneModel()));

                Map<String, String> m = new HashMap<>();


                m.put("errorCode", "illegal Apk");
                m.put("label", "failure");

                Analytics.trackEvent("security", m);
                task.notifyFailure(-8);
                return;
            }
        }

        // The sudo flag comes from the live config when it is non-empty, otherwise from the cached
        // JSON; cached JSON that cannot be parsed leaves it false.
        boolean isRooted = false;
        if (modeConfig != null && modeConfig.length() != 0) {
            isRooted = StringUtils2.contentEquals("1", modeConfig.optString("sudo"));
        } else {
            String str = (String) PreferencesUtils.get(AppManager.getInstance().getContext(), "lklAppModeKey");
            if (str != null) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    isRooted = StringUtils2.contentEquals("1", jsonObject.optString("sudo"));
                } catch (JSONException e) {
                }
            }
        }

        if (isRooted) {
            // su 存在且可执行即视为已 Root
            boolean hasRoot = ((OutlineSupport.fileExists("/system/bin/su") && hasSetuidPermission("/system/bin/su")) ||
                    (OutlineSupport.fileExists("/system/xbin/su") && hasSetuidPermission("/system/xbin/su")));
            if (hasRoot) {
                task.notifyFailure(-9);
                return;
            }
        }

        // isAppModeEnabled is read again here: when the flag is on, the checker's verifyTask runs
        // on its executor, and otherwise the guard service is stopped.
        if (isAppModeEnabled()) {
            task.executor.execute(task.verifyTask);
        } else {
            SecurityService.stopGuard();
        }
    }

    /**
     * Stops the guard, clears the pending error, then kills the current process.
     */
    public void reset() {
        SecurityService.stopGuard();
        pending = false;
        ProcessUtils.killCurrentProcess();
    }

    public void showErrorMessage(FragmentActivity activity, int id) {
        LogHub.error("wcwcwc", "showErrorMessage : id - " +id);
        // While an error is pending, further calls return, so only one error screen is started at
        // a time.
        if (pending) return;
        pending = true;
        errorId = id;
        String msg;
        if (id == -9) {
            msg = "对不起！为保证您的交易安全，不支持在已Root的手机上使用示例！";
        } else if (id == -8) {
            msg = "对不起！你使用的示例App版本未通过完整性校验，请卸载并在官方渠道下载最新版！(A)";
        } else if (id == -10) {
            msg = "对不起！你使用的示例App版本未通过完整性校验，请卸载并在官方渠道下载最新版！(B)";
        } else {
            msg = "对不起！你使用的示例App版本未通过完整性校验，请卸载并在官方渠道下载最新版！";
        }

        Intent intent = new Intent(activity, IntegrityActivity.class);
        intent.putExtra("message", msg);
        // SINGLE_TOP reuses IntegrityActivity if it is already on top instead of stacking another
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Reads the "app" flag with the same live-then-cached lookup that the sudo check uses; with no
     * config at all it returns false.
     */
    public final boolean isAppModeEnabled() {
        boolean isRooted = false;
        if (modeConfig != null && modeConfig.length() != 0) {
            isRooted = StringUtils2.contentEquals("1", modeConfig.optString("app"));
        } else {
            String str = (String) PreferencesUtils.get(AppManager.getInstance().getContext(), "lklAppModeKey");
            if (str == null) return false;
            try {
                JSONObject jsonObject = new JSONObject(str);
                isRooted = StringUtils2.contentEquals("1", jsonObject.optString("app"));
            } catch (JSONException e) {
                isRooted = false;
            }
        }
        return isRooted;
    }

    /**
     * Runs "ls -l" on the path and reads the first line of output. For example, "-rwsr-xr-x" has
     * 's' at index 3 and returns true, and a plain 'x' there also returns true. No output gives a
     * null line, whose exception is caught, so the result is false. The process is always
     * destroyed.
     */
    public final boolean hasSetuidPermission(String path) {
        boolean hasRoot = false;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("ls -l " + path);
            String permission = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            LogHub.error("wcwcwc", permission);
            // 第 4 位为属主执行位（s 或 x）
            if (permission.length() >= 4 && (permission.charAt(3) == 's' || permission.charAt(3) == 'x')) {
                hasRoot = true;
            }

        } catch (Exception e) {
            LogHub.errorWithCause("wcwcwc", e, e.getMessage());
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return hasRoot;
    }

}

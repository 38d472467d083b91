/*
 * Decides whether a business action may open and builds the Intent that opens it. preLauncher
 * returns true when it has dealt with the action itself, by showing a closed-product dialog,
 * starting a login or asking for the camera permission, and false otherwise. handleLauncherParam
 * maps the config's "type" to a target screen, reshapes the config JSON as that type needs, and
 * then copies the whole config, with the caller's bundle merged into "parameter", into the Intent
 * extras. One shared instance holds the default SharedPreferences, which are read for the Weex
 * special directory.
 */
package app.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.app.BaseSTActivity;
import com.fenvetix.android.bll.common.BusinessManager;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.external.Utils;
import com.fenvetix.platform.app.LKLCompatActivity;
import com.fenvetix.weex.LWXRenderActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.bill.util.AppUtils;
import app.bundle.LauncherConfig;
import app.bundle.LauncherInterface;
import app.bundle.LauncherManager;
import app.config2.AppContext;
import app.config2.AppManager;
import app.ui.permission.DialogFactory;
import com.fenvetix.library.util.ToastUtil;
import app.ui.permission.RequestCode;
import app.util2.StringUtils2;
import app.weex.WeexConfig;

public class BusinessLauncher2 implements LauncherInterface {
    /**
     * Created lazily by getInstance; volatile so other threads see the finished object.
     */
    public static volatile BusinessLauncher2 instance;
    /**
     * Read once when the instance is built, so AppContext must already hold its context before the
     * first getInstance call.
     */
    public SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().context);

    /**
     * Both null checks run inside the class lock, so at most one instance is created and every
     * call takes the lock.
     */
    public static BusinessLauncher2 getInstance() {
        synchronized (BusinessLauncher2.class) {
            if (instance == null) {
                synchronized (BusinessLauncher2.class) {
                    if (instance == null) {
                        instance = new BusinessLauncher2();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Returns the nested "parameter" bundle, or null when the key is absent; args itself must not
     * be null.
     */
    public static Bundle getParameterBundle(Bundle args) {
        Bundle result = null;
        if (args.containsKey("parameter")) {
            result = args.getBundle("parameter");
        }
        return result;
    }

    /**
     * Returns null when the intent carries no extras at all.
     */
    public static Bundle getParameterBundleFromIntent(Intent intent) {
        Bundle args = intent.getExtras();
        if (args != null) {
            return getParameterBundle(args);
        }
        return null;
    }

    /**
     * Missing "action" gives an empty string rather than null.
     */
    public static String getAction(Bundle args) {
        return args.getString("action", "");
    }

    @Override
    public boolean preLauncher(Activity activity, String action, Bundle result, int requestCode) {
        // The registry is built on first use if nothing else has set it.
        if (ProductRegistry.instance == null) {
            ProductRegistry.instance = new ProductRegistry();
        }
        String errorMessage = "";
        final ProductRegistry productRegistry = ProductRegistry.instance;
        // A disabled action is looked up in the static products map and the activity must be an
        // LKLCompatActivity. The product's own message wins; without one, funcState "0" picks the
        // shutdown text and any other value the pause text, and both earnmoney actions always get
        // their own shutdown text.
        if (!productRegistry.isEnabled(action)) {
            final LKLCompatActivity compatActivity = (LKLCompatActivity) activity;
            final ProductRegistry.ProductInfo productInfo = ProductRegistry.products.get(action);
            if (StringUtils2.isEmpty(productInfo.message)) {
                int message = productInfo.funcState.equals("0") ? R.string.business_shutdown : R.string.business_pause;
                if (action.equals("earnmoney") || action.equals("st_earnmoney")) {
                    message = R.string.business_shutdown_earnmoney;
                }
                errorMessage = compatActivity.getString(message);
            } else {
                errorMessage = productInfo.message;
            }
            DialogController dialogController = DialogController.getInstance();
            // The confirm dialog gets a DismissCallback holding the registry and the controller.
            dialogController.showMessageWithButton(compatActivity, compatActivity.getString(R.string.alert), errorMessage, compatActivity.getString(R.string.com_confirm), new DismissCallback(productRegistry, dialogController));

            return true;
        }

        // creditscore without the lock enabled starts login with request code 37, and still
        // returns true when the activity is not a BaseActivity.
        if ("creditscore".equals(action) && !AppManager.getInstance().isLockEnabled()) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).startLoginForResult(37);
            }
            return true;
        }


        //如果是二维码扫码需要组件内请求权限
        if (action.equals("ScannerQR")) {
            // Only ScannerQR without the camera permission asks for it here; with the permission
            // granted it falls through to false.
            if (!AppUtils.hasPermissions(activity, new String[]{"android.permission.CAMERA"})) {
                DialogFactory.Builder fac = DialogFactory.newBuilder();
                fac.rationale = "请允许示例应用访问您的手机权限";
                fac.requestCode = 111;
                fac.callbacks = new DialogFactory.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {

                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        // Only request code 111 shows the settings rationale, the same code set on
                        // the builder.
                        if (requestCode == 111) {
                            AppUtils.showRationaleDialog(activity, "请在设置中，允许示例应用调用摄像头权限", "确定", "取消", perms);
                        }

                    }

                    // Tagged with request code 111, matching the builder, and relaunches ScannerQR
                    // through LauncherManager.
                    @RequestCode(111)
                    private void getCarmerPermission() {
                        LauncherManager.getInstance().launch(activity, "ScannerQR");
                    }
                };
                fac.permissions = new String[]{"android.permission.CAMERA"};
                fac.build().request(activity);
                // True while the permission request is pending.
                return true;
            }
        }
        return false;

    }


    @Override
    public Intent handleLauncherParam(Activity launcherActivity, LauncherConfig config, Bundle bundle) {
        // A null config shows a toast and yields no Intent.
        if (config == null) {
            ToastUtil.show(R.string.toast_no_business);//如果无法启动组件，给出提示。
            return null;
        }
        String type = config.config.optString("type");
        Intent intent = new Intent();
        // A missing or unknown type leaves c at -1, so no component is set but the extras below
        // are still filled.
        int c = -1;
        switch (type) {
            case "Native":
                c = 0;
                break;
            case "WebApp":
                c = 1;
                break;
            case "WebView":
                c = 2;
                break;
            case "Weex":
                c = 3;
                break;
            default:
                break;
        }

        switch (c) {
            case 0:
                String action = config.config.optString("action");
                // A leading dot is made absolute with the launcher's package name, so
                // ".pay.PayActivity" becomes the package name followed by ".pay.PayActivity".
                if (action.startsWith(".")) {
                    action = launcherActivity.getPackageName() + action;
                }
                // The old launcher's keys (BusinessManager) name their screens; other actions are class names.
                Class mapped = BusinessManager.getActivityClass(action);
                intent.setComponent(mapped != null ? new ComponentName(launcherActivity, mapped) : new ComponentName(launcherActivity, action));
                // The main screen is reused, as the push intents reuse it: its onNewIntent reads the launch's Index and Tag.
                if (mapped == MainActivity.class) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case 1:
                // WebApp actions all open BaseSTActivity; the action is read later from the
                // extras.
                intent.setComponent(new ComponentName(launcherActivity, BaseSTActivity.class));
                break;
            case 2:
                intent.setComponent(new ComponentName(launcherActivity, LKLWebViewActivity.class));

                // Top-level config keys are copied into a copy of "parameter" only where it lacks
                // them, so parameter's own values win. The loop also visits "parameter" itself:
                // config {url:"a", parameter:{url:"b"}} gives {url:"b", parameter:{url:"b"}}.
                JSONObject mainParaMeter = config.config;
                JSONObject parameterJson = new JSONObject();
                try {
                    JSONObject rawParameter = config.config.optJSONObject("parameter");
                    if (rawParameter != null) {
                        // Reparsing makes a copy, so the puts below leave the original parameter
                        // object alone; a parse failure leaves it empty.
                        parameterJson = new JSONObject(rawParameter.toString()); //传递过来的json
                    }
                } catch (JSONException e) {
                }

                Iterator keys = mainParaMeter.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();

                    if (!parameterJson.has(key) || parameterJson.opt(key) == null) {
                        try {
                            parameterJson.put(key, mainParaMeter.opt(key));
                        } catch (JSONException e) {
                        }
                    }
                }

                try {
                    // This changes the caller's config, so the merged object is what jsonToBundle
                    // converts below and what any later use of this LauncherConfig sees.
                    config.config.put("parameter", parameterJson);
                } catch (JSONException e) {
                }

                break;
            case 3:
                intent.setComponent(new ComponentName(launcherActivity, LWXRenderActivity.class));

                String path = config.config.optString("action");
                // Keeps the text after the first colon (all of it when there is none); dots then
                // become slashes, so "weex:bill.detail" gives the url "bill/detail.js".
                path = path.substring(path.indexOf(":") + 1, path.length());

                if (path.contains(".")) {
                    path = path.replace(".", "/");
                }
                // "specialDir" is the not-set marker; only a stored non-empty other value turns
                // WeexConfig's special mode on, and it is never turned off here.
                String specialDir = preferences.getString("specialDir", "specialDir");
                if (specialDir.length() > 0 && !specialDir.equals("specialDir")) {
                    WeexConfig.getInstance().special = true;
                    WeexConfig.getInstance().specialDir = specialDir;
                }

                //bundle传递
                intent.putExtra("url", path + ".js");
                JSONObject par = config.config.optJSONObject("parameter");
                // The parameter keys go into a fastjson object sent as the "bundle" extra; an
                // absent parameter sends an empty one.
                com.alibaba.fastjson.JSONObject bu = new com.alibaba.fastjson.JSONObject();
                if (par != null) {
                    Iterator it = par.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        bu.put(key, par.opt(key));
                    }
                }
                intent.putExtra("bundle", bu);
                break;
            default:
                break;
        }

        // For every type the config becomes the extras; the caller's bundle is merged into
        // "parameter" last, so its keys replace same-named config keys.
        Bundle args = LauncherManager.jsonToBundle(config.config);
        Bundle jsonParam = new Bundle();
        if (args.containsKey("parameter")) {
            Bundle b = args.getBundle("parameter");
            if (b != null) {
                jsonParam = b;
            }
        }

        if (bundle != null) {
            jsonParam.putAll(bundle);
        }
        args.putBundle("parameter", jsonParam);
        intent.putExtras(args);
        // The lottery logs in with the wallet's parameters, as the old launcher hands them on.
        if ("Zch_Lottery".equals(config.config.optString("action"))) {
            Utils.putLotteryParameters(launcherActivity, intent);
        }
        return intent;
    }

    @Override
    public void finishLauncher(String action, Bundle result, int requestCode) {

    }


    @Override
    public String launcherTag() {
        // Fixed tag naming this launcher.
        return "business_launcher";
    }
}

/*
 * Starts app screens by business id, as described by the "config" object of the
 * "business_launcher" file, which is loaded once when the class loads. Each launch path first asks
 * BusinessStateManager whether the id is blocked. It may then swap a WebApp id for its "st_"
 * entry, builds the intent with createIntent, and starts it plainly, for a result, or through a
 * Cordova interface. An id that yields no intent shows a toast. The caller's bundle, action, title
 * and request code travel as extras that getParameterBundle and getAction read back.
 */
package com.fenvetix.android.bll.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.external.Utils;
import com.fenvetix.platform.core.cordova.CordovaInterface;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.common.ConfigFileManager;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.common.PropertiesUtil;

import org.json.JSONObject;

/**
 * 业务启动器
 */
public class BusinessLauncher {

    /**
     * Stays null when loading fails; createIntent then returns null for every id, and each launch
     * ends with the "not configured" toast.
     */
    private static JSONObject config;

    static {
        try {
            config = ConfigFileManager.getInstance().loadConfig("business_launcher")
                    .optJSONObject("config");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launch(Context fromContext, String businessId) {
        launch(fromContext, businessId, null);
    }

    public static void launch(Context context, String businessId, Bundle data) {
        // Availability is checked on the id as given, before any "st_" swap.
        if (!isBusinessAvailable(businessId, context)) {
            return;
        }
        businessId = resolveBusinessId(businessId);
        //业务启动
        Intent intent = createIntent(context, businessId, data, 0);
        if (intent == null) {
            ToastUtil.show(context, "业务Id未配置");
            return;
        }
        Bundle b = intent.getBundleExtra("BUSINESS_BUNDLE_KEY");

        // The lottery entry gets extra parameters from Utils on top of the usual extras.
        if ("Zch_Lottery".equals(businessId)) {
            Utils.putLotteryParameters(context, intent);
        }
        // From a receiver or the application (ClientReceiver's "launcher" action) a screen starts in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 业务启动, 需要接收启动Activity返回参数
     **/
    public static void launchForResult(Activity context, String businessId,
                                       Bundle data, int requestCode) {
        if (!isBusinessAvailable(businessId, context)) {
            return;
        }
        businessId = resolveBusinessId(businessId);
        Intent intent = createIntent(context, businessId, data, requestCode);
        if (intent == null) {
            ToastUtil.show(context, "业务Id未配置");
        } else {
            // Clears the NEW_TASK flag that createIntent sets for WebView entries, since an
            // activity started in a new task returns its result at once as canceled.
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 供Cordova插件调用的业务启动, 需要接受启动Activity返回参数
     **/
    public static void launchFromPlugin(CordovaPlugin plugin,
                                        CordovaInterface cordovaInterface, String bid, Bundle data,
                                        int requestCode) {
        if (!isBusinessAvailable(bid, cordovaInterface.getActivity())) {
            return;
        }
        bid = resolveBusinessId(bid);
        Intent intent = createIntent(cordovaInterface.getActivity(), bid, data,
                requestCode);
        if (intent == null) {
            ToastUtil.show(cordovaInterface.getActivity(), "业务Id未配置");
        } else {
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            // The result goes back to the plugin through the Cordova interface.
            cordovaInterface.startActivityForResult(plugin, intent,
                    requestCode);
        }
    }

    /**
     * Returns null when the id has no entry or its type maps to no class. WebApp, WebView and
     * Cashier use fixed classes. Native looks up the entry's "action" in BusinessManager, or takes
     * the class it names.
     */
    public static Intent createIntent(Context context, String businessId,
                                       Bundle data, int requestCode) {
        Intent intent = null;
        Class targetClass = null;
        if (config != null) {
            // An id with no entry leaves intent null.
            JSONObject businessJSON = config.optJSONObject(businessId);
            if (businessJSON != null) {
                String action = businessJSON.optString("action");
                String title = businessJSON.optString("title");

                if (config == null) {
                    targetClass = null;
                } else {
                    JSONObject businessJSON2 = config.optJSONObject(businessId);
                    String type = businessJSON2.optString("type");
                    String action2 = businessJSON2.optString("action");
                    if ("WebApp".equals(type)) {
                        targetClass = BusinessManager.getWebAppClass();
                    } else if ("Native".equals(type)) {
                        // Native actions resolve first through BusinessManager's keys:
                        // "CheckBalance" gives YuEChaXunActivity.
                        targetClass = BusinessManager.getActivityClass(action2);
                        // An action that is no key names its screen's class, as the live launcher reads it.
                        if (targetClass == null) {
                            try {
                                // A name that is no loadable class leaves targetClass null, and
                                // the method returns null.
                                targetClass = Class.forName(action2);
                            } catch (ClassNotFoundException ignored) {
                            }
                        }
                    } else if ("WebView".equals(type)) {
                        targetClass = BusinessManager.getWebViewClass();
                    } else if ("Cashier".equals(type)) {
                        targetClass = BusinessManager.getCashierClass();
                    } else {
                        targetClass = null;
                    }
                }

                if (targetClass == null)
                    return null;
                intent = new Intent(context, targetClass);
                if (data != null) {
                    intent.putExtra("BUSINESS_BUNDLE_KEY", data);
                    // An entry with an empty action takes the caller's: entry action "" and data
                    // action "pay" put "pay" under BUSINESS_TYPE_KEY.
                    if ("".equals(action))
                        action = data.getString("action");
                }

                String type = businessJSON.optString("type");
                if (type.equals("WebView")) {
                    // A WebView entry launched without data gets its own config entry, as JSON
                    // text under "data", in the bundle.
                    if (data == null) {
                        Bundle b = new Bundle();
                        if (config != null) {
                            b.putString("data",
                                    config.optJSONObject(businessId).toString());
                        }
                        intent.putExtra("BUSINESS_BUNDLE_KEY", b);
                    }
                }
                if (type.equals("Native")) {
                    // setFlags replaces earlier flags: Native reuses an existing instance of the
                    // screen and clears those above it, while WebView starts in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (type.equals("WebView")) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Set for every resolved entry; getAction reads BUSINESS_TYPE_KEY back.
                intent.putExtra("BUSINESS_TYPE_KEY", action);
                intent.putExtra("BUSINESS_TITLE_KEY", title);
                intent.putExtra("BUSINESS_REQUEST_CODE_KEY", requestCode);
            }
        }
        return intent;
    }

    /**
     * A business is blocked only when BusinessStateManager registered it. FuncState "0" shows the
     * shutdown text and any other value the pause text. Without a FragmentActivity the text
     * shows as a toast.
     */
    private static boolean isBusinessAvailable(String businessId,
                                               final Context context) {
        BusinessStateManager businessStateManager = BusinessStateManager
                .getInstance();
        boolean isAvalable = BusinessStateManager.isAvailable(businessId);
        if (!isAvalable) {
            // states holds an entry for every blocked id, so this lookup finds one whenever
            // isAvailable returned false.
            int resId = ((BusinessStateManager.Business) BusinessStateManager.states
                    .get(businessId)).funcState.equals("0") ? R.string.business_shutdown
                    : R.string.business_pause;
            if (!(context instanceof FragmentActivity)) {
                ToastUtil.show(context, context.getString(resId));
                return false;
            }
            FragmentActivity activity = (FragmentActivity) context;
            final DialogController dialogController = DialogController.getInstance();
            // The dialog's only button dismisses it; the method still returns false, so the launch
            // stops.
            dialogController.showMessageWithButton(activity, context.getString(R.string.alert),
                    context.getString(resId),
                    context.getString(R.string.com_confirm),
                    new BusinessStateManager.DismissAlertCallback(businessStateManager, dialogController));
        }
        return isAvalable;
    }

    /**
     * Chooses between an id and its "st_" twin, for WebApp entries only.
     */
    private static String resolveBusinessId(String businessId) {
        JSONObject businessJSON = null, stBusinessJSON = null;
        if (config != null) {
            businessJSON = config.optJSONObject(businessId);
            if (businessJSON == null) {
                // When the id has no entry of its own, the "st_" entry decides whether the id
                // counts as WebApp.
                businessJSON = config.optJSONObject("st_" + businessId);
            }
        }

        boolean isWebApp = businessJSON != null && "WebApp".equals(businessJSON.optString("type"));
        // For a WebApp "pay": if PropertiesUtil.isStEnabled() it returns "st_pay" even when no
        // such entry exists, which then ends in the toast; otherwise "st_pay" is used only when
        // that entry has canUse true, else "pay". Ids already containing "st_", and non-WebApp
        // ids, come back unchanged.
        return isWebApp && !businessId.contains("st_") ? (PropertiesUtil.isStEnabled() ? "st_" + businessId : (config != null ? ((stBusinessJSON = config.optJSONObject("st_" + businessId)) != null && stBusinessJSON.optBoolean("canUse", false) ? ("st_" + businessId) : businessId) : businessId)) : businessId;
    }

    /**
     * An eager singleton for callers that want an instance; its methods only delegate to the
     * static ones.
     */
    private static final BusinessLauncher INSTANCE = new BusinessLauncher();

    public static BusinessLauncher getInstance() {
        return INSTANCE;
    }

    /** Launches the business, for a result when the context is an activity and requestCode is positive. */
    public void launch(Context context, String businessId, Bundle data, int requestCode) {
        // A requestCode of 0 or less, or a context that is not an activity, falls back to a plain
        // launch with no result.
        if (requestCode > 0 && context instanceof Activity) {
            launchForResult((Activity) context, businessId, data, requestCode);
        } else {
            launch(context, businessId, data);
        }
    }

    /**
     * Always the plain launch, even from an activity.
     */
    public void start(Activity activity, String businessId, Bundle data) {
        launch(activity, businessId, data);
    }

    /** The caller's data bundle that createIntent put into the intent's extras. */
    public static Bundle getParameterBundle(Bundle extras) {
        return extras == null ? null : extras.getBundle("BUSINESS_BUNDLE_KEY");
    }

    /** The business action that createIntent put into the intent's extras. */
    public static String getAction(Bundle extras) {
        return extras == null ? null : extras.getString("BUSINESS_TYPE_KEY");
    }
}

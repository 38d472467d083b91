/*
 * Links the web layer to native sharing and to a mini-program launch. For openWXMiniProgram,
 * execute builds a launch request from the arguments and queries a content provider. For share, it
 * stores the callback and passes the share object through an Rx chain on the main thread to
 * SnsIntentFunction and StartSnsIntentConsumer. Share outcomes come back as sticky EventBus
 * events, which the plugin receives only while registered between onResume and onPause. An event
 * posted while paused is delivered on the next resume and then removed, and results go to the
 * stored callbackContext.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.PluginResult;

import app.cordova.plugin.task.SnsIntentFunction;
import app.cordova.plugin.task.StartSnsIntentConsumer;

import f.o.a.a.b.c.d_2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSPlugin extends CordovaPlugin {

    public static class StatusEvent {
        public final int platform;
        public final int status;

        public StatusEvent(int platform, int status) {
            this.platform = platform;
            this.status = status;
        }
    }

    public static class PlatformResultEvent {

        public final int platform;
        public final int status;

        public PlatformResultEvent(int platform, int status) {
            this.platform = platform;
            this.status = status;
        }
    }

    public static class ShareEvent {

    }

    /**
     * Reports the pair through error, which ends the callback. It does nothing if no share has
     * stored a callback, and a JSONException is swallowed, so nothing is sent then.
     */
    public final void notifyStatus(int platform, int status) {
        CallbackContext context = this.callbackContext;
        if (context == null) return;

        JSONObject object;

        try {
            object = new JSONObject();
            object.put("platform", platform);
            object.put("status", status);
            context.error(object);
        } catch (JSONException e) {

        }

    }

    /**
     * Status 0 sends OK with keepCallback so the same callback can receive later results; any
     * other status calls success, which ends it. The sticky event is removed even when there is no
     * callback, so each posted event is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PlatformResultEvent event) {
        if (event == null) return;
        int platform = event.platform;
        int status = event.status;
        CallbackContext context = this.callbackContext;
        if (context != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("platform", platform);
                object.put("status", status);

                if (status == 0) {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, object);
                    result.setKeepCallback(true);
                    context.sendPluginResult(result);
                } else {
                    context.success(object);
                }
            } catch (JSONException e) {

            }
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onPause(boolean multitasking) {
        // Unregistering while paused means events posted now wait as sticky events instead of
        // being handled.
        super.onPause(multitasking);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume(boolean multitasking) {
        // Registering delivers any pending sticky events of the subscribed types straight away, so
        // results that arrived while paused are reported here.
        super.onResume(multitasking);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * StatusEvent results always go out through error via notifyStatus, while PlatformResultEvent
     * reports through success.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent event) {
        if (event == null) return;
        notifyStatus(event.platform, event.status);
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareEvent tobeShared) {
        if (tobeShared == null) return;
        throw null;
    }

    /**
     * Set only by the share action, and the most recent share replaces any earlier one.
     * openWXMiniProgram uses its own callback parameter and never touches this field.
     */
    public CallbackContext callbackContext;


    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Matched case-insensitively, unlike share. A null first argument sends status "-1"
        // through error and returns false.
        if (action.equalsIgnoreCase("openWXMiniProgram")) {
            if (args.isNull(0)) {
                // 参数错误
                JSONObject object = new JSONObject();
                try {
                    object.put("status", "-1");
                    object.put("msg", "参数错误");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.error(object);
                return false;
            }

            Activity activity = cordova.getActivity();
            new StringBuilder("createWXAPI, appId = ").append("YOUR_WECHAT_APP_ID").append(", checkSignature = ")
                    .append(false).toString();
            f.u.b.a.c.b_2 api = new f.u.b.a.c.b_2(activity, "YOUR_WECHAT_APP_ID", false);
            f.u.b.a.b.a_2 req = new f.u.b.a.b.a_2();
            req.c = args.optString(0);                        //要打开的小程序userName
            req.d = args.optString(1);                           //拉起小程序页面的可带参路径
            req.e = args.optInt(2);               //拉起小程序的类型
            if (api.d) {
                throw new IllegalStateException("sendReq fail, WXMsgImpl has been detached");
            }
            Context context = api.a;
            boolean checkSignature = api.c;
            // 校验微信客户端签名
            boolean signatureValid;
            if (!checkSignature) {
                signatureValid = true;
            } else {
                PackageInfo packageInfo;
                // When checkSignature is true, a missing package or NameNotFoundException leaves
                // packageInfo null, which counts as a failed check.
                try {
                    packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
                } catch (PackageManager.NameNotFoundException e) {
                    packageInfo = null;
                }
                signatureValid = packageInfo != null && d_2.a(context, packageInfo.signatures, checkSignature);
            }
            String message;
            if (!signatureValid) {
                message = "sendReq failed for wechat app signature check failed";
            } else if (req.a()) {
                new StringBuilder("sendReq, req type = ").append(19).toString();
                req.a(new Bundle());
                // 通过微信的 ContentProvider 拉起小程序
                Cursor cursor = api.a.getContentResolver()
                        .query(Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"),
                        null, null, new String[]{api.b, req.c, req.d, "" + req.e}, null);
                // The selection args are api.b followed by the three request fields, with the type
                // turned into a string. The cursor is only closed, never read, and success returns
                // true without calling the callback.
                if (cursor != null) {
                    cursor.close();
                }
                return true;
            } else {
                message = "sendReq checkArgs fail";
            }
            Log.e("MicroMsg.SDK.WXApiImplV10", message);
            // Both failure paths log, send status "-1" with the message through the error callback
            // and return true.
            JSONObject failure = new JSONObject();
            try {
                failure.put("status", "-1");
                failure.put("msg", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackContext.error(failure);
            return true;
        }

        if (action.equals("share")) {
            // Stored before the argument check so that notifyStatus can report a missing argument
            // on this same callback.
            this.callbackContext = callbackContext;

            boolean ok = true;
            if (args.isNull(0)) {
                ok = false;
                // A missing share object sends platform -1, status 1 through error, and execute
                // returns false.
                notifyStatus(-1, 1);
            } else {
                JSONObject shareObject = args.optJSONObject(0);

                // The chain runs its map and consumer on the main thread, and execute returns true
                // before they finish.
                Observable.just(shareObject)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new SnsIntentFunction(this))
                        .subscribe(new StartSnsIntentConsumer(SNSPlugin.this));
            }

            return ok;
        }
        return false;
    }
}

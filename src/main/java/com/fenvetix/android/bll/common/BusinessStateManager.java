/*
 * Keeps the set of businesses switched off for Android. register parses a server entry and records
 * it by ProductId unless it is for another platform or has FuncState "2", and isAvailable is true
 * for any id not recorded. BusinessLauncher reads the recorded FuncState to pick the shutdown or
 * pause text, and clearStates empties the record.
 */
package com.fenvetix.android.bll.common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.fenvetix.android.common.DialogController;

import app.ui.dialog.AlertDialogFragment;

public class BusinessStateManager {
    /**
     * Static, unsynchronized and shared by every caller; a later entry with the same ProductId
     * replaces the earlier one.
     */
    static Map states = new HashMap<String, Business>();
    private static BusinessStateManager instance;

    public static BusinessStateManager getInstance() {
        if (instance == null)
            instance = new BusinessStateManager();
        return instance;
    }

    public static void clearStates() {
        states.clear();
    }

    public static void register(JSONObject jsonObject) {
        Business resolved = new Business(jsonObject, (byte) 0);
        // optString gives "" for a missing key, so an entry without PhoneSysType is ignored;
        // {"ProductId":"Pay","PhoneSysType":"android","FuncState":"0"} blocks "Pay" with the
        // shutdown text.
        if (resolved.phoneSysType.equals("android")
                && !resolved.funcState.equals("2")) {
            states.put(resolved.productId, resolved);
        }
    }

    public static boolean isAvailable(String paramString) {
        return !states.containsKey(paramString);
    }

    static class DismissAlertCallback extends AlertDialogFragment.AlertConfig.AlertCallback {
        final BusinessStateManager manager;
        final DialogController dialogController;

        DismissAlertCallback(BusinessStateManager paramBusinessStateManager, DialogController paramDialogController) {
            super();
            manager = paramBusinessStateManager;
            dialogController = paramDialogController;
        }

        @Override
        public final void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType paramButtonType, AlertDialogFragment paramAlertDialog) {
            // Any button closes the dialog through the shared controller.
            this.dialogController.dismiss();
        }
    }

    static class Business
    {
      String productId;
      String phoneSysType;
      String version;
      String funcState;
      String channelId;

      /**
       * The byte argument is not used; this constructor only forwards.
       */
      Business(JSONObject paramJSONObject, byte unused)
      {
        this(paramJSONObject);
      }

      private Business()
      {
      }

      private Business(JSONObject paramJSONObject)
      {
        this.productId = paramJSONObject.optString("ProductId");
        this.phoneSysType = paramJSONObject.optString("PhoneSysType");
        this.version = paramJSONObject.optString("Version");
        this.funcState = paramJSONObject.optString("FuncState");
        this.channelId = paramJSONObject.optString("ChannelId");
      }
    }
}

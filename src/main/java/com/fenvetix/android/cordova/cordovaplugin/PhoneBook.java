/*
 * Cordova plugin that gives JavaScript access to contacts and the dialer. The get action opens the
 * system contact picker. onActivityResult passes the picked contact to
 * AccountUtils.readPhoneContacts, which answers through onSelected with the name and the
 * space-stripped number. The call action requests CALL_PHONE and dials once permission is held,
 * and getName looks up a display name for a number through PhoneLookup. Every execute overwrites
 * callbackContext, so a later call replaces the callback that a pending picker result will answer.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.account.AccountUtils;
import app.common.SelectionCallback;
import app.bill.util.AppUtils;
import app.ui.permission.PermissionCallbacks;
import app.ui.permission.RequestCode;
import com.fenvetix.foundation.util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBook extends CordovaPlugin implements SelectionCallback, PermissionCallbacks {

    /**
     * Callback of the most recent execute. onSelected and onActivityResult answer whichever
     * callback is stored here when their result arrives.
     */
    public CallbackContext callbackContext;
    /**
     * True asks the contact reader for a phone number. It is cleared whenever the first argument
     * of get is non-empty.
     */
    public boolean wantNumber = true;
    /**
     * Arguments of the last get. getPhoneCallPermission reads them again, so a call made before
     * any get sees null here.
     */
    public JSONArray pendingArgs;
    public CallbackContext pendingCallback;

    public FragmentActivity activity;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        // execute requires the host activity to be a FragmentActivity, otherwise the cast throws.
        activity = (FragmentActivity) cordova.getActivity();
        activity.getSupportFragmentManager();

        if (action.equalsIgnoreCase("get")) {
            pendingArgs = args;
            pendingCallback = callbackContext;

            wantNumber = true;
            String filter = "";
            if (pendingArgs != null) {
                // optString returns an empty string for a missing index, so no argument keeps
                // wantNumber true. For example, args ["x"] sets it to false.
                filter = pendingArgs.optString(0);
            }
            if (StringUtils.isNotEmpty(filter)) {
                wantNumber = false;
            }
            this.callbackContext = pendingCallback;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("vnd.android.cursor.dir/contact");
            // Request code 99 routes the picker result to onActivityResult on this plugin, and the
            // JavaScript callback is answered there, not here.
            cordova.startActivityForResult(this, intent, 99);
            return true;
        } else if (action.equalsIgnoreCase("call")) {
            return callNumber(args);
        } else if (action.equalsIgnoreCase("getName")) {
            String number = args.optString(0);
            // The number is URI-encoded into the PhoneLookup filter path and is also passed as the
            // selection argument.
            Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            ContentResolver cr = cordova.getActivity().getContentResolver();
            String[] mPhoneNumberProjection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER};
            Cursor cur = cr.query(personUri, mPhoneNumberProjection, "number=?", new String[]{number}, null);
            String contactPhoneNumber = "";
            if (cur != null && cur.getCount() != 0) {
                // If several rows match, the last row's name wins. With no match the name stays
                // empty, and success still returns {"name":""}.
                while (cur.moveToNext()) {
                    int nameFieldColumnIndex = cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    contactPhoneNumber = cur.getString(nameFieldColumnIndex);
                }
            }
            if (cur != null) {
                cur.close();
            }
            JSONObject result = new JSONObject();
            result.put("name", contactPhoneNumber);
            callbackContext.success(result);
            return true;
        }
        return false;
    }

    public final boolean callNumber(JSONArray args) {
        try {
            // Any exception from the permission request or the call intent is swallowed, and true
            // is returned either way.
            getPhoneCallPermission(args.optString(0));
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Tagged with 2003, the same code passed to easyRequestPermission and handled in
     * onPermissionsDenied.
     */
    @RequestCode(2003)
    private void getPhoneCallPermission(String number) {
        // The call is placed only when easyRequestPermission returns true.
        if (cordova.easyRequestPermission(this, "请允许示例应用访问您的手机权限", 2003, Manifest.permission.CALL_PHONE)) {
            String filter = "";
            if (pendingArgs != null) {
                filter = pendingArgs.optString(0);
            }
            if (StringUtils.isNotEmpty(filter)) {
                wantNumber = false;
            }
            // Uses the raw first argument after the tel: prefix. ACTION_CALL dials directly rather
            // than opening the dialer, which is why CALL_PHONE is requested.
            Uri uri = Uri.parse("tel:" + number);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(uri);
            cordova.getActivity().startActivity(intent);
        }
    }

    @Override
    public void onSelected(String name, String phoneNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            // Removes runs of spaces, so "123 456 7890" becomes "1234567890". Dashes and other
            // separators are kept.
            phoneNumber = phoneNumber.replaceAll(" +", "");
            jsonObject.put("phoneNumber", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callbackContext != null) {
            callbackContext.success(jsonObject);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 99) {
                // A cancelled pick, or a result without data, answers success with an empty string
                // rather than an error.
                if (data == null || data.getData() == null) {
                    callbackContext.success("");
                } else {
                    Uri contactData = data.getData();
                    // wantNumber, set during get, is passed through to the contact reader, and the
                    // result comes back through onSelected.
                    AccountUtils.readPhoneContacts(cordova.getActivity(), wantNumber, contactData, this);
                }
            } else if (requestCode == 500 && resultCode == 501) {
                if (callbackContext != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phoneNumber", data.getStringExtra("mobile"));
                    jsonObject.put("phoneName", data.getStringExtra("name"));
                    callbackContext.success(jsonObject);
                }
            }
        } catch (Exception e) {
            // Any exception, including a JSONException, goes to the current callback's error,
            // provided one is stored.
            if (callbackContext != null) {
                callbackContext.error(e.getMessage());
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Codes 2001 and 2002 show the contacts rationale and 2003 shows the phone-call rationale.
        // Other codes do nothing. The denied permissions are passed along with both button labels.
        switch (requestCode) {
            case 2001:
            case 2002:
                AppUtils.showRationaleDialog(getActivity(), "请在设置中，允许示例应用访问您的通讯录权限", "确定", "取消", perms);
                break;
            case 2003:
                AppUtils.showRationaleDialog(getActivity(), "请在设置中，允许示例应用访问您的通话权限", "确定", "取消", perms);
                break;
        }
    }
}

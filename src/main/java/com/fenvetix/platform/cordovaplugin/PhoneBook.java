/*
 * Lets JavaScript pick a contact, place a call or look up a name for a number. "get" stores its
 * callback and opens the system contact picker; onActivityResult reads the chosen contact's
 * numbers, optionally keeps only those passing the 11-digit mobile check, and answers through
 * onContactPicked or a chooser dialog when several remain. The stored callback is shared state, so
 * each pick result goes to the callback of the most recent "get".
 */
package com.fenvetix.platform.cordovaplugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.foundation.util.MobileNumberUtils;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.foundation.util.ToastUtils;
import com.fenvetix.platform.common.ContactPickCallback;
import com.fenvetix.platform.common.ContactUtils;
import com.fenvetix.platform.common.DialogCancelListener;
import com.fenvetix.platform.common.PhoneNumberPickListener;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBook extends CordovaPlugin
    implements ContactPickCallback
{

    /**
     * Set only by "get" and read later when the picker result arrives; a later "get" replaces it.
     */
    private CallbackContext callbackContext;
    private String pendingName;
    private boolean validateNumbers;
    private String pendingNumber;

    public PhoneBook()
    {
        pendingName = "";
        pendingNumber = "";
        validateNumbers = true;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
        throws JSONException
    {
        boolean result;
        if(action.equalsIgnoreCase("get"))
        {
            // 传入参数时不校验手机号格式
            validateNumbers = !StringUtils.isNotEmpty(args != null ? args.optString(0) : "");
            this.callbackContext = callbackContext;
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("vnd.android.cursor.dir/contact");
            // Request code 99 ties this picker launch to the case handled in onActivityResult.
            cordova.startActivityForResult(this, intent, 99);
            result = true;
        } else
        if(action.equalsIgnoreCase("call"))
        {
            result = callPhone(args);
        } else
        if(action.equalsIgnoreCase("getName"))
        {
            String phoneNumber = args.optString(0);
            JSONObject result1 = new JSONObject();
            // String.valueOf turns a null lookup result into the text "null" instead of leaving
            // the name out.
            result1.put("name", String.valueOf(ContactUtils.findName(cordova.getActivity(), phoneNumber)));
            callbackContext.success(result1);
            result = true;
        } else
        {
            result = false;
        }
        return result;
    }

    private boolean callPhone(JSONArray args)
    {
        try
        {
            // Builds a tel: URI from the first argument; ACTION_CALL places the call directly
            // instead of opening the dialer.
            Uri uri = Uri.parse((new StringBuilder("tel:")).append(args.optString(0)).toString());
            Intent intent = new Intent();
            intent.setAction("android.intent.action.CALL");
            intent.setData(uri);
            cordova.getActivity().startActivity(intent);
        }
        catch(Exception localException) { }
        // Returns true even when starting the call throws, since the exception is swallowed, and
        // no callback reply is sent in either case.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        switch(requestCode)
        {
        case 99:
            Cursor cursor = null;
            Cursor cursor_2nd = null;
            try
            {
                // A cancelled pick delivers no data; returning here sends no reply and skips the
                // super call at the end, though finally still runs.
                if(intent == null || intent.getData() == null)
                    return;
                Uri result = intent.getData();
                Context context = cordova.getActivity();
                // Copied once, so every row of this pick uses the mode set by the matching "get".
                boolean validate = validateNumbers;
                cursor = context.getContentResolver().query(result, null, null, null, null);
                if(cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    // The picker returns a contact URI; its _id selects that contact's rows in the
                    // phone data table.
                    String contactId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    cursor_2nd = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
                        "data1", "display_name"
                    }, "contact_id=" + contactId, null, null);
                    HashSet<String> phoneNumberSet = new HashSet<>();
                    String name = "";
                    boolean validate_and_failed = false;
                    while(cursor_2nd.moveToNext())
                    {
                        String phone = cursor_2nd.getString(0);
                        // Each row repeats the display name, so the last row's value is the one
                        // reported.
                        name = cursor_2nd.getString(1);
                        if(validate)
                        {
                            // 取去掉非数字字符后的末11位作为手机号
                            if(StringUtils.isNotEmpty(phone) && phone.length() >= 11)
                            {
                                // Example: "+12 345-6789-0123" becomes "1234567890123", and its
                                // last 11 digits "34567890123" are checked; the raw-length test
                                // above already drops shorter strings.
                                String digits = phone.replaceAll("[^\\d]*", "");
                                if(digits.length() >= 11)
                                {
                                    String number = digits.substring(digits.length() - 11);
                                    if(MobileNumberUtils.isValid(StringUtils.normalize(number)))
                                    {
                                        // The trimmed form is stored, not the normalized one; the
                                        // set merges duplicates, so a number saved twice is
                                        // offered once.
                                        phoneNumberSet.add(number);
                                        validate_and_failed = false;
                                        continue;
                                    }
                                }
                            }
                            // The flag is overwritten on each row, so after the loop it reflects
                            // only the last row checked.
                            validate_and_failed = true;
                            continue;
                        }
                        phoneNumberSet.add(phone);
                    }
                    cursor_2nd.close();
                    // HashSet does not keep insertion order, so the dialog entries may not follow
                    // the contact's row order.
                    ArrayList<String> phoneNumberList = new ArrayList<>(phoneNumberSet);
                    if(phoneNumberList.size() == 0)
                    {
                        if(validate_and_failed)
                            ToastUtils.show(context, "\u624B\u673A\u53F7\u7801\u6709\u8BEF,\u683C\u5F0F\u4E0D\u6B63\u786E", 0);
                        // No usable number still counts as success and replies with the name and
                        // an empty phoneNumber.
                        onContactPicked(name, "");
                    }
                    if(phoneNumberList.size() == 1)
                        onContactPicked(name, phoneNumberList.get(0));
                    if(phoneNumberList.size() > 1)
                    {
                        // The listener gets the name and the same list that backs the items, so an
                        // item's index matches its position in phoneNumberList.
                        String items[] = phoneNumberList.toArray(new String[phoneNumberList.size()]);
                        (new AlertDialog.Builder(context)).setTitle("\u8BF7\u9009\u62E9\u53F7\u7801\uFF1A")
                                .setItems(items, new PhoneNumberPickListener(this, name, phoneNumberList))
                                .setNegativeButton("\u53D6\u6D88", new DialogCancelListener()).create().show();
                    }
                    cursor.close();
                }
            }
            catch(Exception e) { callbackContext.error(String.valueOf(e.getMessage())); }
            finally
            {
                // Cursors are also closed here, so an exception in the middle of a read does not
                // leave them open.
                if(cursor_2nd != null)
                    cursor_2nd.close();
                if(cursor != null)
                    cursor.close();
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onContactPicked(String name, String phoneNumber)
    {
        JSONObject result = new JSONObject();
        try {
            result.put("name", name);
            result.put("phoneNumber", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replies {"name", "phoneNumber"} to the callback stored by the latest "get"; if no "get"
        // came first, it is null.
        callbackContext.success(result);
    }
}

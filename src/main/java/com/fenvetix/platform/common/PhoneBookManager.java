/*
 * Reads contacts through the Contacts provider. One method maps a phone number to a contact's
 * display name. The other turns a picked contact into a single phone number for a listener.
 * Picking collects the contact's distinct numbers and can keep only mobile ones. It then calls
 * back directly for zero or one number and shows a choice dialog for several.
 */
package com.fenvetix.platform.common;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class PhoneBookManager {
    /**
     * 通过电话号码获取联系人名称
     */
    public static String getDisplayName(Context context, String number) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{"display_name", "number"};
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = resolver.query(uri, projection, "number=?", new String[]{number}, (String) null);
        String name = "";
        if (cursor != null) {
            // A null cursor and an empty result both yield an empty string.
            if(cursor.getCount() == 0){
                cursor.close();
                return "";
            }

            // Each row overwrites name, so when several rows match, the last row's display name is
            // returned.
            while (cursor.moveToNext()) {
                int nameIndex = cursor.getColumnIndex("display_name");
                name = cursor.getString(nameIndex);
            }

            cursor.close();
        }
        return name;
    }

    /**
     * contactUri must return a row with an _id column. If that query gives null or no rows, the
     * listener is never called.
     */
    public static void pickPhoneNumber(Context context, boolean checkMobile, Uri contactUri, final OnPhoneNumberSelectedListener callBack) {
        ContentResolver cr = context.getContentResolver();
        Cursor contactCursor = cr.query(contactUri, null, (String) null, (String[]) null, (String) null);
        if (contactCursor != null && contactCursor.getCount() > 0) {
            contactCursor.moveToFirst();
            String contactId = contactCursor.getString(contactCursor.getColumnIndexOrThrow("_id"));
            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // data1 holds the phone number. The contact id comes from the first contact row only.
            Cursor phoneCursor = cr.query(phoneUri, new String[]{"data1", "display_name"}, "contact_id=" + contactId, (String[]) null, (String) null);
            HashSet numberSet = new HashSet();
            boolean hasInvalidNumber = false;
            String name = "";

            while (phoneCursor.moveToNext()) {
                String number = phoneCursor.getString(0);
                // Each phone row overwrites name, so the last row's name is reported. It stays
                // empty when the contact has no phone rows.
                name = phoneCursor.getString(1);
                boolean valid;
                if (checkMobile) {
                    boolean notEmpty = StringUtil.isNotEmpty(number);
                    valid = false;
                    if (notEmpty) {
                        // Validation runs on StringUtil.removeBlank(number), but the number is
                        // stored and shown as read.
                        valid = StringUtil.isMobileNumber(StringUtil.removeBlank(number));
                        if (valid) {
                            numberSet.add(number);
                        }
                    }
                } else {
                    valid = true;
                    numberSet.add(number);
                }

                // hasInvalidNumber matters only when no number is kept: it decides whether the
                // format warning toast appears.
                if (!valid) {
                    hasInvalidNumber = true;
                }
            }

            phoneCursor.close();
            final ArrayList numbers = new ArrayList(numberSet);
            // With zero numbers the listener still receives the name and an empty number. Example:
            // checkMobile is true and the contact's only number fails isMobileNumber, so the toast
            // shows and then (name, "") is reported.
            if (numbers.size() == 0) {
                if (hasInvalidNumber) {
                    ToastUtil.showToast(context, "手机号码有误,格式不正确");
                }

                callBack.onPhoneNumberSelected(name, "");
            }

            if (numbers.size() == 1) {
                callBack.onPhoneNumberSelected(name, (String) numbers.get(0));
            }

            // Several numbers open a chooser in HashSet order. Tapping item which reports that
            // number; the cancel button does nothing, so the listener is not called.
            if (numbers.size() > 1) {
                final String contactName = name;
                int count = numbers.size();
                String[] items = (String[]) numbers.toArray(new String[count]);
                new AlertDialog.Builder(context).setTitle("请选择号码：").setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onPhoneNumberSelected(contactName, (String) numbers.get(which));
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
            }

            contactCursor.close();
        } else if (contactCursor != null) {
            contactCursor.close();
        }
    }

    /**
     * Receives the contact picked by PhoneBookManager.pickPhoneNumber: its name and the chosen
     * number ("" when the contact has no usable number).
     */
    public interface OnPhoneNumberSelectedListener {
        void onPhoneNumberSelected(String name, String number);
    }
}

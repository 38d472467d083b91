/*
 * Lets a script pick a phone contact and get back its number and name. pickContact keeps the
 * callback in a field and opens the system picker limited to phone entries. The host passes the
 * picker's result to onActivityResult, which reads the first row behind the returned Uri and
 * invokes that stored callback with a map keyed "phone" and "name". pickContact must run first,
 * because the callback field is set only there.
 */
package com.fenvetix.weex.jrweex.module;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class LWXContactsModule extends WXModule {
    /**
     * Holds the latest pickContact callback; a second pick made before the first returns replaces
     * it.
     */
    public JSCallback callback;
    public static final int REQUEST_SELECT_PHONE_NUMBER = 1;

    @JSMethod
    public void pickContact(JSCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_SELECT_PHONE_NUMBER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request code, ends without invoking the
        // callback.
        if (requestCode == REQUEST_SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
            // 选中联系人数据的 Uri
            Uri contactUri = data.getData();
            // query the data with the contactUri
            final String[] PHONES_NUMBER_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME};
            Cursor phones = mWXSDKInstance.getContext().getContentResolver().query(contactUri, PHONES_NUMBER_PROJECTION, null, null, null);
            // A null cursor, or one with no rows (moveToFirst returns false), also ends without a
            // callback.
            if (phones != null && phones.moveToFirst()) {
                int phoneNumberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameFieldIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String phoneNumber = phones.getString(phoneNumberIndex);
                String name = phones.getString(nameFieldIndex);
                Map<String, String> map = new HashMap<>();
                map.put("phone", phoneNumber);
                map.put("name", name);
                callback.invoke(map);
            }
            // The cursor is closed whether or not a row was read.
            if (phones != null) {
                phones.close();
            }
        }
    }
}

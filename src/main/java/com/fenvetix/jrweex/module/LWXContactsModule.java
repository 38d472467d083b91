/*
 * Lets a Weex page pick a phone number from the device contacts. pickContact stores the callback
 * and launches the system picker for phone entries. The host's onActivityResult then queries the
 * chosen entry for number and display name, and passes them to the stored callback as phone and
 * name. Only one pick can be pending, since a new call replaces the stored callback.
 */
package com.fenvetix.jrweex.module;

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
     * Matches the picker's result to its launch in onActivityResult.
     */
    private static final int REQUEST_SELECT_PHONE_NUMBER = 0x01;
    /**
     * Holds the latest caller's callback between launch and result.
     */
    private JSCallback callback;


    @JSMethod
    public void pickContact(JSCallback callback) {
        this.callback = callback;

        // The instance context must be an Activity to start for a result, or the cast fails.
        Intent intentToPickContact = new Intent(Intent.ACTION_PICK);
        // Phone data rows rather than whole contacts, so the returned entry has the NUMBER column.
        intentToPickContact.setType("vnd.android.cursor.dir/phone_v2");
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intentToPickContact, REQUEST_SELECT_PHONE_NUMBER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, and the callback is then not
        // invoked.
        if (requestCode == REQUEST_SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
            Uri contactUri = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            Cursor cursor = mWXSDKInstance.getContext().getContentResolver().query(contactUri, projection, null, null, null);
            // If the query returns no row, the callback is not invoked; the cursor is still closed
            // below.
            if (cursor != null && cursor.moveToFirst()) {
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String number = cursor.getString(numberIndex);
                String name = cursor.getString(nameIndex);
                Map<String, String> contact = new HashMap<>();
                contact.put("phone", number);
                contact.put("name", name);
                callback.invoke(contact);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

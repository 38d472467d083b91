package com.fenvetix.weex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fenvetix.weex.jrweex.module.LWXContactsModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;

import java.util.Arrays;
import java.util.List;

/** A page's call of a registered Weex module reaches its method, and the module's callback answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeexModuleCallTest {
    @Test
    public void pickContactAnswersThePagesCallbackWithThePickedContact() throws Exception {
        WXSDKEngine.registerModule("lwxcontacts", LWXContactsModule.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(activity);

        instance.callModuleMethod("lwxcontacts", "pickContact", JSONArray.parseArray("[\"cb7\"]"));
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        Uri picked = Uri.parse("content://com.android.contacts/data/1");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME));
        cursor.setResults(new Object[][]{{"13800000000", "Li Lei"}});
        shadowOf(activity.getContentResolver()).setCursor(picked, cursor);
        instance.onActivityResult(LWXContactsModule.REQUEST_SELECT_PHONE_NUMBER, Activity.RESULT_OK, new Intent().setData(picked));

        List<String> messages = instance.takeJsMessages();
        assertEquals(1, messages.size());
        assertEquals(JSON.parseObject("{\"callbackId\":\"cb7\",\"data\":{\"phone\":\"13800000000\",\"name\":\"Li Lei\"},\"keepAlive\":false}"),
                JSON.parseObject(messages.get(0)));
    }
}

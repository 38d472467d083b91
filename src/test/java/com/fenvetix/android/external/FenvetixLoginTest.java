package com.fenvetix.android.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A partner app starts the exported login screen with its request in the "message" extra: after
 * the start-up work a readable request has a logged-out user log in; an unreadable one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FenvetixLoginTest {
    @Test
    public void partnerRequestOpensLoginAndUnreadableOneIsRefused() throws Exception {
        StartApp.pointBaseUrlAtThisMachine();
        Intent intent = request("");
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);
        FenvetixLoginActivity screen = (FenvetixLoginActivity) StartApp.start(request(
                "{\"charset\":\"UTF-8\",\"funcNo\":\"101\",\"channelCode\":\"DY\",\"versionCode\":\"1\","
                        + "\"crypType\":\"0\",\"sign\":\"s\",\"params\":\"p\"}"));
        assertEquals("101", screen.deYangMessage.funcNo);
        assertEquals(screen.getString(R.string.fenvetix_login_request, "DY", "101"), screen.statusText.getText().toString());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        FenvetixLoginActivity refused = (FenvetixLoginActivity) StartApp.start(request("not json"));
        assertEquals(screen.getString(R.string.fenvetix_login_invalid), refused.statusText.getText().toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    /** The intent a partner app builds: the exported activity by name, with its message. */
    private static Intent request(String message) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication().getPackageName(), FenvetixLoginActivity.class.getName());
        return intent.putExtra("message", message);
    }
}

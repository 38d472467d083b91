package com.sa.isecurity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The secure-keyboard login screen opens with its inputs set up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivity1Test {
    @Test
    public void opensWithItsSecureInputsSetUp() {
        LoginActivity1 activity = Robolectric.buildActivity(LoginActivity1.class).setup().get();
        assertTrue(activity.secondInput.initialized);
        assertEquals("", activity.accountInput.getText().toString());
    }
}

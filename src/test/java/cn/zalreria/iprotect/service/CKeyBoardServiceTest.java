package cn.zalreria.iprotect.service;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The secure keyboard service: created, it puts the keyboard and its head strip in windows of its
 * own, of a type Android 8 and later let an app add.
 */
@RunWith(RobolectricTestRunner.class)
public class CKeyBoardServiceTest {
    @Test
    public void theKeyboardWindowsAreOnesAndroid8Allows() {
        CKeyBoardService service = Robolectric.buildService(CKeyBoardService.class).create().get();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) service.keyBoardView.getLayoutParams()).type);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) service.rootLayout.getLayoutParams()).type);
    }
}

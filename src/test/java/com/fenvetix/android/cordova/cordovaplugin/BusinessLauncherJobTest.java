package com.fenvetix.android.cordova.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvetix.android.R;
import com.fenvetix.android.StartApp;
import com.fenvetix.android.activity.main.HomeLifeMineTabsTest;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.app.BaseSTActivity;
import com.fenvetix.platform.core.cordova.CordovaWebViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logged in, 生活's 信用卡还款 row opens a page, whose BusinessLauncher.business opens another
 * app's business: a config that gives only a link opens the link.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessLauncherJobTest {
    @Test
    public void aBusinessGivenOnlyALinkOpensTheLink() throws Exception {
        MainActivity main = HomeLifeMineTabsTest.openLoggedIn();
        main.mTabHost.setCurrentTabByTag("生活");
        StartApp.settle();
        RecyclerView life = main.findViewById(R.id.mRecyclerView);
        HomeLifeMineTabsTest.tap(life, HomeLifeMineTabsTest.row(life, "信用卡还款"));
        BaseSTActivity page = (BaseSTActivity) StartApp.start(HomeLifeMineTabsTest.opened(main, BaseSTActivity.class));
        ((CordovaWebViewImpl) page.appView).getBridge().jsExec("BusinessLauncher", "business", "BusinessLauncher1",
                "[\"B1\",{\"BusPara\":\"{\\\"android\\\":{\\\"url\\\":\\\"http://example.com/app\\\"}}\"}]");
        StartApp.settle();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/app", opened.getDataString());
    }
}

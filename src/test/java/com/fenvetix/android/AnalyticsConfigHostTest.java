package com.fenvetix.android;

import static org.junit.Assert.assertTrue;

import com.fenvetix.android.app.TestLKLApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start's analytics config request goes to the host its setting names, here a server on this
 * machine, instead of the build's fixed host.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsConfigHostTest {
    @Test
    public void startAsksThisMachineForTheAnalyticsConfig() throws Exception {
        String path = "/pmobile/statistics-config/queryStatisticsConfig";
        for (int i = 0; i < 100 && !TestLKLApplication.statisticsRequests.contains(path); i++) {
            Thread.sleep(50);
        }
        assertTrue(TestLKLApplication.statisticsRequests.toString(), TestLKLApplication.statisticsRequests.contains(path));
    }
}

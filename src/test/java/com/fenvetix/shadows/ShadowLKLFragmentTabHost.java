package com.fenvetix.shadows;

import android.widget.TabHost;

import com.fenvetix.koalaui.widget.LKLFragmentTabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The main screen's tab host. Robolectric's TabHost shadow selects no tab when tabs are added;
 * registered in robolectric.properties for this host, this one selects the first tab added (and
 * so shows its fragment), as TabHost's own addTab does on a phone. Other tab hosts keep
 * Robolectric's shadow: TabHost's own code would start a TabActivity's intent tabs through
 * LocalActivityManager, which can't run here.
 */
@Implements(value = LKLFragmentTabHost.class, isInAndroidSdk = false)
public class ShadowLKLFragmentTabHost extends ShadowTabHost {
    @RealObject
    private LKLFragmentTabHost host;

    @Implementation
    @Override
    protected void addTab(TabHost.TabSpec tabSpec) {
        super.addTab(tabSpec);
        if (host.tabs.size() == 1) {
            setCurrentTab(0);
        }
    }
}

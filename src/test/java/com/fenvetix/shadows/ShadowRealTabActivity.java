package com.fenvetix.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's own TabActivity shadow hands out a new bare TabHost; registered in
 * robolectric.properties in its place, this one lets TabActivity's own code run, so getTabHost
 * returns the tab host of the screen's layout (as on a phone).
 */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowActivityGroup {
}

package com.fenvetix.koalaui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * A TabHost whose tabs are fragments shown in one container. Before a switch the
 * BeforeTabChangedListener may hand another tab in place of the chosen one, or null to stay.
 */
public class LKLFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    public interface BeforeTabChangedListener {
        TabInfo resolveTab(TabInfo tab);
    }

    public static final class TabInfo {
        public final String tag;
        public final Class<?> clss;
        public final Bundle args;
        public Fragment fragment;

        public TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public final ArrayList<TabInfo> tabs = new ArrayList<>();
    public Context context;
    public FragmentManager fragmentManager;
    public int containerId;
    public OnTabChangeListener onTabChangeListener;
    public BeforeTabChangedListener beforeTabChangedListener;
    public TabInfo currentTab;

    public LKLFragmentTabHost(Context context) {
        super(context, null);
    }

    public LKLFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        this.onTabChangeListener = listener;
    }

    public void setTabHostbeferDoTabChangedListener(BeforeTabChangedListener listener) {
        this.beforeTabChangedListener = listener;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(tag -> new View(context));
        tabs.add(new TabInfo(tabSpec.getTag(), clss, args));
        addTab(tabSpec);
    }

    @Override
    public void clearAllTabs() {
        super.clearAllTabs();
        tabs.clear();
        currentTab = null;
    }

    /**
     * The tab whose fragment shows now.
     */
    public TabInfo getLastTab() {
        return currentTab;
    }

    public void release() {
        tabs.clear();
        currentTab = null;
        onTabChangeListener = null;
        beforeTabChangedListener = null;
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo tab = null;
        for (TabInfo info : tabs) {
            if (info.tag.equals(tabId)) {
                tab = info;
            }
        }
        if (beforeTabChangedListener != null) {
            tab = beforeTabChangedListener.resolveTab(tab);
        }
        if (tab == null) {
            return;
        }
        if (tab != currentTab) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (currentTab != null && currentTab.fragment != null) {
                ft.detach(currentTab.fragment);
            }
            if (currentTab == null) {
                for (TabInfo info : tabs) {
                    Fragment restored = fragmentManager.findFragmentByTag(info.tag);
                    if (info != tab && restored != null && !restored.isDetached()) {
                        ft.detach(restored);
                    }
                }
            }
            if (tab.fragment == null) {
                tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
            }
            if (tab.fragment == null) {
                tab.fragment = Fragment.instantiate(context, tab.clss.getName(), tab.args);
                ft.add(containerId, tab.fragment, tab.tag);
            } else {
                ft.attach(tab.fragment);
            }
            currentTab = tab;
            ft.commitAllowingStateLoss();
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }
}

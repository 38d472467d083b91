/*
 * A base activity that holds a TabHost whose tab contents are embedded activities, run by a
 * LocalActivityManager. Subclasses supply the tabs through getTabItems, and setupTabs turns each
 * TabItem into a tab during onCreate. Each lifecycle callback is forwarded to the manager so the
 * embedded activities follow the host. Activity results go first to the activity of the tab named
 * by currentTabId.
 */
package com.fenvetix.android.activity.common;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.platform.activity.BaseActivity;

import java.util.List;

public abstract class BaseTabHostActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    /**
     * The second constructor argument false lets the manager keep several embedded activities
     * alive at once, one per tab.
     */
    private LocalActivityManager localActivityManager;
    protected String currentTabId;
    protected TabHost tabHost;

    /**
     * Every element must be a TabItem, because setupTabs casts each one.
     */
    protected abstract List getTabItems();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tabhost);
        tabHost = (TabHost) findViewById(R.id.tab_host);
        localActivityManager = new LocalActivityManager(this, false);
        // The manager must receive the create dispatch before tabHost.setup uses it to start tab
        // activities.
        localActivityManager.dispatchCreate(savedInstanceState);
        tabHost.setup(localActivityManager);
        tabHost.setOnTabChangedListener(this);
        setupTabs();
    }

    public void onDestroy() {
        // Passing isFinishing() tells the manager whether the embedded activities are being
        // destroyed for good.
        this.localActivityManager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        this.localActivityManager.dispatchResume();
    }

    public void onPause() {
        this.localActivityManager.dispatchPause(isFinishing());
        super.onPause();
    }

    public void onStop() {
        this.localActivityManager.dispatchStop();
        super.onStop();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity tab = this.localActivityManager.getActivity(this.currentTabId);
        // The instanceof check is false when no activity is found for currentTabId, so the result
        // then goes only to super.
        if (tab instanceof BaseActivity) {
            ((BaseActivity) tab).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupTabs() {
        if (this.toolbar != null) {
            this.toolbar.setTitle(R.string.app_name);
        }
        this.tabHost.setOnTabChangedListener(this);
        List<TabItem> items = getTabItems();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            TabItem tab = (TabItem) items.get(i);
            TabHost.TabSpec spec = this.tabHost.newTabSpec(tab.tag);
            spec.setContent(tab.content);
            // A tab without a custom indicator view gets the shared common_tab layout, with its
            // text set to the tab's title.
            if (tab.indicator == null) {
                View view = getLayoutInflater().inflate(R.layout.common_tab, null);
                TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
                // Scaled pixels (sp), so the 14 follows the user's font-size setting.
                tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                tv_tab.setText(tab.title);
                spec.setIndicator(view);
            } else {
                spec.setIndicator(tab.indicator);
            }
            this.tabHost.addTab(spec);
        }
    }
}

/*
 * Shows the "life" tab as a grid of business entries supplied by MyLifePresenter, and launches the
 * chosen target. initWidget creates the presenter and takes the adapter, span count, span lookup,
 * divider and click listener from it. The fragment's lifecycle callbacks are forwarded to the
 * presenter. launcher is the BusinessHeaderView entry point for a tap: when a bundle update is
 * pending, the launch waits for the update to run.
 */
package com.fenvetix.android.activity.main.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.presenter.MyLifePresenter;
import com.fenvetix.android.activity.main.view.MainToolbar;
import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

import app.bundle.upgrade.UpdateRunner;
import app.upgrade2.SessionHelper;
import app.analytics2.EventLogger;
import main.fragment.BaseMainFragment;
import app.agreement.GridDividerDecoration;
import app.agreement.TabConfig;
import main.view.BusinessHeaderView;
import main.view.ZhangGuiHeaderContract;
import app.bundle.LauncherManager;

/**
 * 生活Fragment
 */

public class MyLifeFragment extends BaseMainFragment implements BusinessHeaderView{

    /**
     * Created in initWidget, so the lifecycle methods check for null in case they run before the
     * view exists.
     */
    public MyLifePresenter  presenter;

    @Override
    public boolean autoRegisterEventBus() {
        return false;
    }

    @Override
    public int inflaterLayout() {
        return R.layout.fragment_main_shenghuo;
    }

    @Override
    public void initWidget(View view) {
        LKLRecyclerView mRecyclerView =  view.findViewById(R.id.mRecyclerView);
        // The GridLayoutManager set below replaces this one, so the grid layout with the
        // presenter's span count is the one in effect.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        presenter = new MyLifePresenter(this);
        mRecyclerView.setAdapter(presenter.getAdapter());
        // Dragging is turned off for this list.
        mRecyclerView.setDragable(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                presenter.getSpanCount());
        gridLayoutManager.setSpanSizeLookup(presenter.getSpanSizeLookup());
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new GridDividerDecoration(getContext(), presenter));
        mRecyclerView.setOnItemClickListener(presenter.getItemListener());
    }

    @Override
    public void setMainToolbar(MainToolbar mainToolbar, String title) {
        mainToolbar.setTitle(title);
        mainToolbar.hideAction();
        mainToolbar.setDefaultMode(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(presenter != null){
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.destroy();
        }
    }

    @Override
    public BaseMainFragment getFragment() {
        return this;
    }

    /**
     * Nothing to bind; the presenter is created locally in initWidget.
     */
    @Override
    public void bindPresenter(ZhangGuiHeaderContract presenter) {
    }

    /**
     * Refreshes the session and then launches the target. If TabConfig reports an updated bundle,
     * the launch and the tab update notice run only in the UpdateRunner callback. Statistics and
     * the "Business[label]" event are logged right away in both cases, so they do not wait for the
     * update.
     */
    @Override
    public void launcher(final String target, String label) {
        SessionHelper.refresh();
        if(TabConfig.Companion.getInstance().isBundleUpdated()) {
            UpdateRunner.getInstance().runUpdate(getContext(), new Runnable() {
                @Override
                public void run() {
                    TabConfig.Companion.getInstance().notifyBundleUpdate(MyLifeFragment.this.title());
                    LauncherManager.getInstance().launch(getContext(), target);
                }
            });
        }else {
            LauncherManager.getInstance().launch(getContext(), target);
        }
        statisticBusiness(target);
        EventLogger.getInstance().logCustom2(new CustomEvent(String.format("Business[%s]", label)));
    }

}

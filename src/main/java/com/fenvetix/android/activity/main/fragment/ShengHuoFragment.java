/*
 * Shows the life-services tab as a vertical list backed by ShengHuoAdapter, with an AdapterTool
 * extension attached to the recycler view. On resume it refreshes the list when a ToolManager
 * setting asks for it, and it registers itself as ToolManager's listener; on destroy it clears
 * that registration only if no other object has replaced it. A tapped item either launches its
 * business by tag or, while ToolManager is upgrading, has its tag passed to decompressBusiness.
 * File-upgrade events arriving on the main thread go to decompressConfig.
 */
package com.fenvetix.android.activity.main.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.model.ShengHuoItem;
import com.fenvetix.android.activity.main.tool.AdapterTool;
import com.fenvetix.android.activity.main.tool.ToolListener;
import com.fenvetix.android.activity.main.tool.ToolManager;
import com.fenvetix.android.activity.main.view.MainToolbar;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.foundation.analytics.AnswersTracker;
import com.fenvetix.foundation.http.RefreshError;
import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;
import com.fenvetix.koalaui.widget.recyclerview.RecyclerItemListener;
import com.fenvetix.platform.FileUpgrade.FileUpgradeEvent;

import java.util.Vector;

/**
 * 生活
 *
 */
public class ShengHuoFragment extends BaseFragment implements ToolListener,RecyclerItemListener{

    private LKLRecyclerView mRecyclerView;
    private ShengHuoAdapter  mAdapter;

    @Override
    protected void setMainToolbar(MainToolbar mainToolbar) {
        // The title comes from the second entry of the context's titles. The toolbar is still
        // reset and given its buttons when there is no context.
        if (getContext() != null)
            mainToolbar.setTitle((CharSequence) getContext().getTitles().get(1));
        mainToolbar.reset();
        mainToolbar.setButtons(true, true);
    }

    @Override
    protected int inflaterLayout() {
        return R.layout.fragment_main_shenghuo;
    }

    @Override
    protected void initWidget(View rootView) {

        mRecyclerView = (LKLRecyclerView) rootView.findViewById(R.id.mRecyclerView);
        mRecyclerView.setItemListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ShengHuoAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        AdapterTool adapterTool = new AdapterTool(getContext(),mAdapter);
        adapterTool.init(getContext());
        // The AdapterTool wraps the same context and adapter that the list uses, and it is added
        // as a recycler view extension after the adapter is set.
        mRecyclerView.addExtension(adapterTool);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refreshed only when the "shengHuoData" entry is true in the settings for
        // ToolManager's current config source.
        Boolean shengHuoRefresh = (Boolean) ToolManager.getSettings(ToolManager.getInstance().
                config.source).get("shengHuoData");
        if (shengHuoRefresh) {
            mAdapter.refresh();
        }
        // ToolManager holds a single listener, so the fragment that resumed last receives the
        // callbacks.
        ToolManager.getInstance().listener = this;
    }

    @Override
    public void onDestroy() {
        // The listener is cleared only if it is still this fragment, so a fragment that resumed
        // later keeps its registration.
        if (ToolManager.getInstance().listener == this) {
            ToolManager.getInstance().listener = null;
        }
        super.onDestroy();
    }

    @Override
    protected void updateConfig() {
        // The reload runs before the refresh, so the refreshed list follows the reloaded
        // configuration.
        ToolManager.getInstance().reload();
        mAdapter.refresh();

    }

    @Override
    public void onRefreshFailure(RefreshError error, Throwable e) {

    }

    @Override
    public void onRefreshSuccess(Vector mData) {
        mAdapter.adapterData.clear();
    }

    @Override
    public void decompressedFileFinish(final String filePath) {
        // The state is set to 1 whether or not a path came back, and only a non-empty path is
        // launched.
        ToolManager.getInstance().setState(1);
        if (!TextUtils.isEmpty(filePath)) {
            BusinessLauncher.launch(this.getContext(), filePath);
        }

    }


    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        ShengHuoItem shouYeItem= (ShengHuoItem) mAdapter.items.get(position);
        // During an upgrade the tag goes to decompressBusiness, and no launch or analytics event
        // happens.
        if(ToolManager.getInstance().isUpgrading())
        {
            decompressBusiness(shouYeItem.tag);
        }else {
            BusinessLauncher.launch(this.getContext(),shouYeItem.tag);
            // The event name embeds the item name: for example, a name of "Water" logs
            // "Business[Water]".
            AnswersTracker.getInstance().logEvent(new CustomEvent(String.format("Business[%s]", shouYeItem.name)));
        }
    }

    public void onEventMainThread(FileUpgradeEvent event) {
        decompressConfig(event.path);
        // Removing the sticky event after it is handled stops EventBus from delivering it again to
        // later registrations.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
    }
}

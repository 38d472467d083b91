package com.fenvetix.android.activity.main.fragment;

import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.config.BusinessConfig;
import com.fenvetix.android.activity.main.tool.HomeDataManager;
import com.fenvetix.android.activity.main.tool.ItemDivider;
import com.fenvetix.android.activity.main.tool.RefreshCallback;
import com.fenvetix.android.activity.main.view.MainToolbar;
import com.fenvetix.android.bll.common.BusinessLauncher;
import com.fenvetix.foundation.analytics.EventTracker;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;
import com.fenvetix.koalaui.widget.recyclerview.OnItemClickListener;
import com.fenvetix.platform.FileUpgrade.ConfigUpgradeEvent;

import app.http.HttpResponse;
import main.fragment.BaseMainFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Vector;

/**
 * Shows a list of business entries in a recycler view. Tapping an entry either decompresses
 * business files first or launches the business through BusinessLauncher. On API 23 and above,
 * launching is held back until camera permission is granted. While resumed, the fragment is
 * HomeDataManager's refresh callback, which ends the pull-to-refresh header on success. A sticky
 * ConfigUpgradeEvent starts config decompression.
 */
public class FaXianFragment extends BaseMainFragment implements RefreshCallback, OnItemClickListener {
    private FaXianAdapter mAdapter;
    private LKLRecyclerView mRecyclerView;
    /**
     * Holds the action waiting for the camera permission result, so it can be launched once the
     * user grants it.
     */
    private String tagForRequestPremission = "";

    public void setMainToolbar(MainToolbar toolbar, String title) {
        if (getContext() != null) {
            // The title comes from the main activity's tab titles at index 2; without a context it
            // is left unchanged.
            toolbar.setTitle(getContext().getTabTitles().get(2));
        }
        toolbar.clearMenu();
        toolbar.setIconsVisible(true, true);
    }

    public int inflaterLayout() {
        return R.layout.fragment_main_faxian;
    }

    public void initWidget(View rootView) {
        this.mRecyclerView = (LKLRecyclerView) rootView.findViewById(R.id.mRecyclerView);
        this.mRecyclerView.setOnItemClickListener(this);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mAdapter = new FaXianAdapter(this);
        this.mRecyclerView.setAdapter(this.mAdapter);
        ItemDivider dividerItemDecoration = new ItemDivider(getContext(), this.mAdapter);
        dividerItemDecoration.setup(getContext());
        this.mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    public void onResume() {
        super.onResume();
        // The list reloads only when the update flags in the current version info mark the
        // faXianData entry as changed.
        if (((Boolean) HomeDataManager.parseUpdateFlags(HomeDataManager.getInstance().versionInfo.updateData).get("faXianData")).booleanValue()) {
            this.mAdapter.reloadData();
        }
        HomeDataManager.getInstance().refreshCallback = this;
    }

    public void onPause() {
        super.onPause();
        // The callback is cleared only if it still points here, so a later registration by another
        // object is kept.
        if (HomeDataManager.getInstance().refreshCallback == this) {
            HomeDataManager.getInstance().refreshCallback = null;
        }
    }

    protected void updateConfig() {
        HomeDataManager.getInstance().reloadConfig();
        this.mAdapter.reloadData();
    }

    public void decompressedFileFinish(String appRoot) {
        HomeDataManager.getInstance().markDecompressed(2);
        // Marks index 2 decompressed whatever appRoot is, but launches only for a non-empty root.
        if (!TextUtils.isEmpty(appRoot)) {
            launchBusiness(appRoot);
        }
    }

    public void onItemClick(RecyclerView vpr, View vs, int position) {
        // The position indexes the adapter's own items, so it must match the list the adapter
        // displays.
        BusinessConfig config = (BusinessConfig) this.mAdapter.items.get(position);
        if (HomeDataManager.getInstance().needsDecompress()) {
            decompressBusiness(config.action);
        } else {
            launchBusiness(config.action);
            // The event name embeds the config name, so a config named "Scan" is tracked as
            // "Business[Scan]".
            EventTracker.getInstance().track(new CustomEvent(String.format("Business[%s]", config.name)));
        }
    }

    private void launchBusiness(String action) {
        // Runtime permissions apply from API 23; a result other than 0 (PERMISSION_GRANTED) means
        // the camera is not yet allowed.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.CAMERA") != 0) {
                this.tagForRequestPremission = action;
                // Request code 1 is the case that onRequestPermissionsResult handles by launching
                // the stored action.
                requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
                return;
            }
            BusinessLauncher.launch(getContext(), action);
        } else {
            BusinessLauncher.launch(getContext(), action);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An interrupted request delivers empty result arrays
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    BusinessLauncher.launch(getContext(), this.tagForRequestPremission);
                    return;
                } else {
                    // On denial the user gets a toast pointing to the app's camera permission in
                    // system settings.
                    ToastUtil.show(getContext(), "请在 设置－应用－权限里 允许示例应用访问您的相机权限", Toast.LENGTH_SHORT);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Sticky delivery means an upgrade event posted before this fragment registered still reaches
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ConfigUpgradeEvent appConfig) {
        decompressConfig(appConfig.path);
        // Removing the sticky event stops it from being delivered again when the fragment
        // registers later.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(appConfig);
    }

    public void onRefreshSuccess(Vector vector) {
        // Only ends the refresh header animation; the returned vector is not used.
        this.mAdapter.refreshHeader.complete();
    }

    public void onRefreshFailure(HttpResponse responseStatus, Throwable throwable) {
    }
}

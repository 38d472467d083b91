/*
 * Home tab fragment built around a ZhangGuiPresenter. initWidget creates the presenter, lays its
 * adapter out in a grid whose span count and span sizes come from the presenter, and inflates a
 * detached header that getHeader exposes. On every login-state emission, an observer runs two
 * presenter tasks, rewrites the greeting in that header and toggles its welcome area. launcher
 * opens a business action, running a bundle update first when TabConfig reports one, and logs the
 * visit. Lifecycle, result and permission callbacks are forwarded to the presenter.
 */
package com.fenvetix.android.activity.main.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.fenvetix.foundation.util.StringUtils;
import main.view.ListFragmentView;
import main.view.ZhangGuiView;
import main.fragment.BaseMainFragment;
import app.agreement.TabConfig;
import f.k.b.c.j.task.impl.PopUpAdverTask;
import f.k.b.c.j.task.impl.StripMessageTask;
import app.analytics2.EventLogger;
import app.config2.AppManager;
import app.rtc.RtcManager;
import app.upgrade2.SessionHelper;
import app.bundle.upgrade.UpdateRunner;
import app.bundle.LauncherManager;
import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.presenter.ZhangGuiPresenter;
import com.fenvetix.android.activity.main.view.MainToolbar;
import com.fenvetix.android.activity.main.view.ZhangGuiHeader;
import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class ZhangGuiFragment extends BaseMainFragment implements ZhangGuiView {
    public ListFragmentView presenter;
    public ZhangGuiHeader header;

    static {
        new DecimalFormat("#,##0.00");
    }

    @Override
    public boolean autoRegisterEventBus() {
        return false;
    }

    @Override
    public int inflaterLayout() {
        return R.layout.fragment_main_zhanggui;
    }

    @Override
    public ZhangGuiHeader getHeader() {
        return header;
    }

    @Override
    public void initWidget(View parent) {

        LKLRecyclerView zhangGuiRecyclerView = parent.findViewById(R.id.zhangGuiRecyclerView);
        presenter = new ZhangGuiPresenter(this);

        zhangGuiRecyclerView.setDragable(false);
        zhangGuiRecyclerView.setMode(2);
        zhangGuiRecyclerView.setMode(0);
        // Span count and per-item span sizes come from the presenter, so the presenter must exist
        // before the layout manager is built.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), presenter.getSpanCount());
        layoutManager.setSpanSizeLookup(presenter.getSpanSizeLookup());
        zhangGuiRecyclerView.setLayoutManager(layoutManager);
        // The header is inflated with no parent and is not added to the list here. It must exist
        // before the login observer is registered, because that observer reads views from it.
        header = (ZhangGuiHeader) LayoutInflater.from(getActivity()).inflate(R.layout.item_zhangguiheader, null);
        zhangGuiRecyclerView.setAdapter(presenter.getAdapter());

        // LiveData delivers the current login state once this fragment is active and again on each
        // change, so the tasks and the greeting are redone on every login and logout.
        AppManager.getInstance().userSession.observeLoginState().observe(this, isLogin -> {
            StripMessageTask task = new StripMessageTask();
            // The tasks hold the presenter only through weak references. The cast needs presenter
            // to be the ZhangGuiPresenter assigned above.
            task.presenterRef = new WeakReference<>((ZhangGuiPresenter) presenter);
            task.run();
            PopUpAdverTask task2 = new PopUpAdverTask();
            task2.presenterRef = new WeakReference<>((ZhangGuiPresenter) presenter);
            task2.run();
            //更新欢迎语
            TextView nameTextView = header.findViewById(R.id.name_textview);
            String name = "欢迎您!";
            // The greeting follows userInfo.loggedIn in the session, while the welcome area below
            // follows the emitted isLogin value.
            if (AppManager.getInstance().userSession.userInfo.loggedIn) {
                String userName = AppManager.getInstance().userSession.userInfo.realName;
                if (StringUtils.isNotBlank(userName)) {
                    // Only the last character of the real name follows the asterisk, so a name
                    // ending in Z gives "*Z" plus the greeting suffix. Without a real name, the
                    // last four digits of the mobile number are used, such as "*1234".
                    name = "*" + userName.substring(userName.length() - 1) + ",您好!";
                } else {
                    String phoneNum = AppManager.getInstance().userSession.userInfo.mobile;
                    if (StringUtils.isNotBlank(phoneNum)) {
                        name = "*" + phoneNum.substring(phoneNum.length() - 4) + ",您好!";

                    }
                }

            }
            nameTextView.setText(name);
            header.findViewById(R.id.welcome_top).setVisibility(isLogin ? View.VISIBLE : View.GONE);


            // Login runs RtcManager.checkUserInfo(true). Logout clears the bundle-updated flag in
            // TabConfig, so the next launcher call opens the action directly.
            if (isLogin) {
                RtcManager.checkUserInfo(true);
            } else {
                TabConfig.Companion.getInstance().setBundleUpdated(false);
            }
        });
    }

    @Override
    public void launcher(final String action, final String title) {
        SessionHelper.prepare();
        // When TabConfig reports an updated bundle, the launch waits inside the callback given to
        // UpdateRunner; otherwise the action opens at once.
        if (TabConfig.Companion.getInstance().isBundleUpdated()) {
            UpdateRunner.getInstance().runUpdate(getContext(), new Runnable() {
                @Override
                public void run() {
                    TabConfig.Companion.getInstance().notifyBundleUpdate(title());
                    LauncherManager.getInstance().launch(getContext(), action);
                }
            });
        } else {
            LauncherManager.getInstance().launch(getContext(), action);
        }
        // Statistics are logged right away in both branches, even when the launch is still waiting
        // on the update. The event is named Business[title].
        statisticBusiness(action);
        EventLogger logger = EventLogger.getInstance();
        CustomEvent event = new CustomEvent(String.format("Business[%s]", title));
        logger.logCustom2(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.init();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // The presenter refreshes on every resume.
            presenter.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void setMainToolbar(MainToolbar toolbar, String title) {
        toolbar.applyHomeStyle();
        // This tab applies the home style, turns both right buttons off and does not use the
        // title.
        toolbar.setRightButtons(false, false);
    }

    @Override
    public BaseMainFragment getFragment() {
        return this;
    }

    @Override
    public void bindPresenter(ListFragmentView presenter) {

    }
}

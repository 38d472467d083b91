/*
 * Tab fragment whose list and header are driven by a WoDePresenter created in initWidget. The
 * presenter supplies the recycler view's adapter and item-click listener. It calls back through
 * the MyPageView methods to update the header, open targets and log statistics. Lifecycle and
 * result callbacks are forwarded to the presenter, each behind a null check because the presenter
 * and header exist only after initWidget.
 */
package com.fenvetix.android.activity.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import main.view.LifeFragmentView;
import main.view.MyPageView;
import main.fragment.BaseMainFragment;
import app.agreement.ListDividerDecoration;
import app.analytics2.EventLogger;
import app.bill.util.AppUtils;
import app.bundle.LauncherManager;
import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.presenter.WoDePresenter;
import com.fenvetix.android.activity.main.tool.WrappingLinearLayoutManager;
import com.fenvetix.android.activity.main.view.MainToolbar;
import com.fenvetix.android.activity.main.view.WoDeHeader;
import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

import org.json.JSONObject;

public class WoDeFragment extends BaseMainFragment implements MyPageView, WoDeHeader.PhotoClickListener {
    public WoDeHeader header;
    public LifeFragmentView presenter;

    @Override
    public boolean autoRegisterEventBus() {
        return false;
    }

    @Override
    public int inflaterLayout() {
        return R.layout.fragment_main_wode;
    }

    @Override
    public void changeShield(boolean state) {
        if (header != null) {
            header.setShieldState(state);
        }
    }

    @Override
    public void initWidget(View parent) {
        presenter = new WoDePresenter(this);
        header = (WoDeHeader) parent.findViewById(R.id.wodeHeader);
        LKLRecyclerView recyclerView = (LKLRecyclerView) parent.findViewById(R.id.woDeRecyclerView);
        // Both the click listener and the adapter come from the presenter, so the presenter has to
        // be created before this point.
        recyclerView.setOnItemClickListener(presenter.getLoadMoreListener());
        recyclerView.setLayoutManager(new WrappingLinearLayoutManager(getContext()));
        // Nested scrolling is off and the size is not fixed, so a change in the presenter's item
        // count may change the list's height inside the page.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(presenter.getAdapter());
        // The divider reads the same adapter as the list; its inset is 20 dp converted to pixels
        // for this screen.
        ListDividerDecoration decoration = new ListDividerDecoration(getContext(), presenter.getAdapter());
        decoration.dividerInset = AppUtils.dpToPx(getContext(), 20);
        recyclerView.addItemDecoration(decoration);
        // A missing header only skips the photo listener and the collapse; the list is already
        // wired by this point.
        if (header == null) {
            return;
        }
        header.setPhotoClickListener(WoDeFragment.this);
        header.collapseLayout();
    }

    @Override
    public void launcher(String target, Bundle bundle) {
        // Opens the target through LauncherManager with the given bundle.
        LauncherManager.getInstance().launch(getContext(), target, bundle);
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
            presenter.initData();
        }
    }

    @Override
    public void onPhotoClick(View view) {
        if (presenter != null) {
            presenter.setup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // The presenter refreshes on every resume, not only the first.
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
    public void refreshHeaderArrow() {
        if (header != null) {
            header.updateArrow();
        }
    }

    @Override
    public void refreshHeaderCertification() {
        if (header != null) {
            header.updateCertification();
        }
    }

    @Override
    public void setBalance(JSONObject data) {
        // Skips the update when the fragment has no context, when the activity has no MainToolbar, or when the
        // header is missing.
        if (getContext() == null) {
            return;
        }
        if (getContext().getMainToolbar() == null) {
            return;
        }
        if (header == null) {
            return;
        }
        header.setWalletData(data);
    }

    @Override
    public void setMainToolbar(MainToolbar toolbar, String title) {
        toolbar.setTitle(title);
        toolbar.applyDefaultHeaderStyle();
        toolbar.hideAction(); // a web tab's action listener no longer takes the message button's tap
        // Unlike the other main tabs shown here, this one turns the right button on.
        toolbar.setRightButton(true);
    }

    @Override
    public void setPhoto(Bitmap bitmap) {
        // A null bitmap leaves the current photo unchanged.
        if (header == null || bitmap == null) {
            return;
        }
        header.setPhoto(bitmap);
    }

    @Override
    public void statisticBusiness(String target, String title) {
        // Records the business through the base fragment's one-argument statisticBusiness, then
        // logs a custom event named from the title; a title of Wallet gives Business[Wallet].
        statisticBusiness(target);
        EventLogger logger = EventLogger.getInstance();
        CustomEvent event = new CustomEvent(String.format("Business[%s]", title));
        logger.logCustom2(event);
    }

    @Override
    public BaseMainFragment getFragment() {
        return this;
    }

    @Override
    public void bindPresenter(LifeFragmentView presenter) {

    }
}

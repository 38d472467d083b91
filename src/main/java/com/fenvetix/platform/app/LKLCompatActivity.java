/*
 * Builds every screen from one vertical stack: a status-bar strip, an LKLToolbar and a FrameLayout
 * that holds the caller's content. Each setContentView overload rebuilds that stack, installs the
 * toolbar as the support action bar, wires its click listeners and delegate, and then runs
 * ButterKnife. The strip stays hidden until a colour is applied; it is then sized to the
 * status-bar height from SystemBarHelper, after the window is switched to a translucent status
 * bar. Toolbar clicks reach onToolbarItemClick by index unless a popup is open, in which case the
 * click closes the popup. The launcher hooks are default no-ops for subclasses to override.
 */
package com.fenvetix.platform.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.fenvetix.platform.widget.LKLToolbar;

import app.base.widget.popup.ToolbarPopup;
import app.base.widget.popup.ToolbarPopup.PopupItem;
import app.base.widget.popup.ToolbarPopup.PopupPosition;
import app.base.widget.popup.ToolbarPopup.PopupSize;

import app.base.framework.systembar.SystemBarHelper;

import app.bundle.LauncherConfig;
import app.bundle.LauncherInterface;

import app.web.WebCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LKLCompatActivity extends AppCompatActivity implements LauncherInterface {

    /**
     * The frame that holds all caller content. rootView creates it on first use and reuses it
     * afterwards.
     */
    public FrameLayout mContentView;
    public LKLToolbar mToolbar;
    /**
     * Coloured strip placed above the toolbar. It is GONE until setSystemBar gives it the
     * status-bar height and a colour.
     */
    public LinearLayout mSystemBar;

    /**
     * Cached thread pool owned by this activity instance and also returned by threadPool().
     */
    public final ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Set once by ensureSystemBarTintManagerConfig. It stays null until setToolbar or setSystemBar
     * first runs.
     */
    public SystemBarHelper.SystemBarConfig config;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // The frame only exists once rootView has run, so calling this before setContentView does
        // nothing.
        if (mContentView != null) {
            mContentView.addView(view, params);
        }
    }

    /**
     * Root background colour, used by rootView. Subclasses override it to change the colour.
     */
    public int background() {
        return Color.parseColor("#f3f3f3");
    }

    public final int getSystemBarHeight() {
        // Returns 0 until the system bar config has been loaded.
        return config != null ? config.systemBarHeight : 0;
    }

    public final LKLToolbar getToolbar() {
        return mToolbar;
    }

    public final int getToolbarHeight() {
        // Returns 0 before setContentView has created the toolbar.
        return mToolbar != null ? mToolbar.getToolbarSize() : 0;
    }

    public final void hideSystemBar() {
        if (mSystemBar != null) mSystemBar.setVisibility(View.GONE);
    }

    public final void hideToolbar() {
        // Hides mToolbar, because setToolbar registers it as the support action bar. Unlike
        // showToolbar, this leaves the strip's visibility unchanged.
        if (getSupportActionBar() != null) getSupportActionBar().hide();
    }

    /**
     * Override hook. The actionId is 0 for navigation, 1 for sub-navigation, 2 for the title and 3
     * for the action, matching the listeners set up in setToolbar.
     */
    public void onToolbarItemClick(int actionId, View view) {

    }

    /**
     * The launcher hooks are defaults: not handled (false), no Intent, nothing on finish, and the
     * tag "launcher".
     */
    @Override
    public boolean preLauncher(Activity source, String tag, Bundle bundle, int delta) {
        return false;
    }

    @Override
    public Intent handleLauncherParam(Activity source, LauncherConfig launcherConfig, Bundle bundle) {
        return null;
    }

    @Override
    public void finishLauncher(String launcher, Bundle data, int requestCode) {

    }

    @Override
    public String launcherTag() {
        return "launcher";
    }

    /**
     * The ensure calls detach existing views from any old parent, so later setContentView calls
     * reuse the same instances. Without that, adding a view that already has a parent makes
     * addView throw IllegalStateException. Children are stacked top to bottom: strip, toolbar,
     * content.
     */
    public View rootView() {

        ensureSystemBar();
        ensureToolbar();
        ensureContentView();

        LinearLayout rootView = new LinearLayout(this);
        // -1 is MATCH_PARENT for both width and height.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(-1, -1);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(rootParams);
        rootView.setBackgroundColor(background());

        rootView.addView(mSystemBar);
        rootView.addView(mToolbar);
        rootView.addView(mContentView);

        return rootView;
    }

    public final void setBackgroundColor(int color) {
        // Precondition: mContentView exists only after setContentView has run.
        mContentView.setBackgroundColor(color);
    }

    @Override
    public void setContentView(int layoutResID) {
        // rootView must run first, because setToolbar uses mToolbar and the inflation below needs
        // mContentView.
        super.setContentView(rootView());
        setToolbar();
        // A resource id of 0 gives a screen with just the toolbar and an empty frame.
        if (layoutResID != 0) {
            // Because the frame is passed as the parent, the inflated layout is attached straight
            // into it.
            ViewGroup.inflate(this, layoutResID, this.mContentView);
        }
        // Binding runs after the content is attached, so the views it looks up already exist.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(rootView());
        setToolbar();
        if (view != null) {
            mContentView.addView(view);
        }
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(rootView());
        setToolbar();
        if (view != null) {
            mContentView.addView(view, params);
        }
        ButterKnife.bind(this);
    }

    public final void setSystemBarColor(int color) {
        setSystemBar(color);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes to the toolbar, not to the window. The call is ignored before the toolbar
        // exists.
        if (getToolbar() != null) getToolbar().setTitle(title);
    }

    @Override
    public void setTitle(int titleResID) {
        if (getToolbar() != null) getToolbar().setTitle(titleResID);
    }

    public final void setToolbarBackgroundColor(int color) {
        // Paints the strip with the same colour so the status area matches the toolbar. Requires
        // setContentView to have run first.
        mToolbar.setBackgroundColor(color);
        setSystemBar(color);
    }

    public final LKLToolbar setUseSupportToolbar(boolean useSupportToolbar) {
        mToolbar.setUseSupportToolbar(useSupportToolbar);
        return mToolbar;
    }

    public final void showToolbar() {
        // The strip is shown only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            if (mSystemBar != null) mSystemBar.setVisibility(View.VISIBLE);
        }
    }

    public ExecutorService threadPool() {
        return threadPool;
    }

    /**
     * Given to the toolbar by setToolbar. It builds a ToolbarPopup and stores it as the target
     * view's tag, so ToolbarClickListener can close it on the next click. The tag is cleared again
     * when an item is picked or the popup is dismissed.
     */
    public class ToolbarSubMenuDelegate implements WebCallbacks {

        private ToolbarSubMenuDelegate() {

        }

        public void showPopup(View target, int align, int window, List<Object> items, final WebCallbacks.ResultCallback resultCallback, WebCallbacks.WebPageListener pageListener) {

            // Mapping of align: 0 gives wrap content with no position; 2 gives match parent,
            // centred; 3 gives wrap content, on the right. For 1 or any other value, the wrap
            // content and null position defaults stay.
            PopupSize size = PopupSize.WRAP_CONTENT;
            PopupPosition position = null;
            switch (align) {
                case 0: {
                    size = PopupSize.WRAP_CONTENT;
                    break;
                }
                case 2: {
                    size = PopupSize.MATCH_PARENT;
                    position = PopupPosition.CENTER_POP;
                    break;
                }
                case 3: {
                    size = PopupSize.WRAP_CONTENT;
                    position = PopupPosition.RIGHT_POP;
                    break;
                }
                case 1:
                default:
                    break;
            }

            List<PopupItem> objectList = new ArrayList<>();
            // Entries that are not PopupItem are skipped. For example, [item, "x", item] gives two
            // popup items.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof PopupItem) {
                    objectList.add((PopupItem) items.get(i));
                }
            }

            // Uses getToolbar() directly, so the toolbar must already exist.
            ToolbarPopup popup = new ToolbarPopup(target, size, getToolbar().getToolbarSize(), objectList, new ToolbarPopup.OnItemClick() {
                @Override
                public void onItemClick(PopupItem object) {
                    // Reports RESULT_OK with the chosen item's value, then frees the target's tag.
                    resultCallback.onResult(Activity.RESULT_OK, object.value);
                    clearTag(target);
                }
            }, new ToolbarPopup.OnDismiss() {
                @Override
                public void onDismiss() {
                    clearTag(target);
                }
            }, window, position);
            // Storing the popup as the tag is what makes the next click on the target dismiss it.
            target.setTag(popup);
        }

        public void clearTag(View target) {
            if (target != null) {
                target.setTag(null);
            }
        }

    }

    public class ToolbarClickListener implements View.OnClickListener {

        /**
         * Passed unchanged to onToolbarItemClick as the actionId.
         */
        public final int index;

        public ToolbarClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            Object object = view.getTag();
            // While the target holds an open popup, a click closes the popup instead of firing the
            // action.
            if ((object != null) && ((object instanceof ToolbarPopup))) {
                ((ToolbarPopup) object).dismiss();
            } else {
                onToolbarItemClick(this.index, view);
            }
        }
    }

    /**
     * On the first call this creates the frame; on later calls it only detaches the frame from the
     * previous root.
     */
    private void ensureContentView() {
        if (mContentView == null) {
            mContentView = new FrameLayout(this);
            ViewGroup.LayoutParams contentViewParams = new ViewGroup.LayoutParams(-1, -1);
            mContentView.setLayoutParams(contentViewParams);
        } else {
            if (mContentView.getParent() != null) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
        }
    }

    private void ensureSystemBar() {
        if (mSystemBar == null) {
            mSystemBar = new LinearLayout(this);
            LinearLayout.LayoutParams systemBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mSystemBar.setLayoutParams(systemBarParams);
            // Starts hidden. setSystemBar makes it visible.
            mSystemBar.setVisibility(View.GONE);
        } else {
            if (mSystemBar.getParent() != null) {
                ((ViewGroup) mSystemBar.getParent()).removeView(mSystemBar);
            }
        }
    }

    /**
     * Runs once. It creates a SystemBarHelper, sets FLAG_TRANSLUCENT_STATUS so the window draws
     * under the status bar, and keeps the helper's config.
     */
    private void ensureSystemBarTintManagerConfig() {
        if (config == null) {
            SystemBarHelper systemBarHelper = new SystemBarHelper(this);
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(layoutParams);
            config = systemBarHelper.config;
        }
    }

    private void ensureToolbar() {
        if (mToolbar == null) {
            mToolbar = new LKLToolbar(this, null);
        } else {
            if (mToolbar.getParent() != null) {
                ((ViewGroup) mToolbar.getParent()).removeView(mToolbar);
            }
        }
    }

    private void setSystemBar(int color) {
        ensureSystemBarTintManagerConfig();

        // The strip's height is the status-bar height from config, so it fills the area behind the
        // translucent status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, config.systemBarHeight);
        mSystemBar.setLayoutParams(params);
        mSystemBar.setBackgroundColor(color);
        mSystemBar.setVisibility(View.VISIBLE);
    }

    private void setToolbar() {
        // Registers the toolbar as the support action bar and turns off the action bar's own
        // title, since setTitle writes to the toolbar.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
        ensureSystemBarTintManagerConfig();

        // The indices 0 to 3 here are the actionIds that onToolbarItemClick receives.
        mToolbar.setNavigationOnClickListener(new ToolbarClickListener(0));
        mToolbar.setSubNavigationOnClickListener(new ToolbarClickListener(1));
        mToolbar.setTitleOnClickListener(new ToolbarClickListener(2));
        mToolbar.setActionOnClickListener(new ToolbarClickListener(3));
        mToolbar.setSubMenuDelegate(new ToolbarSubMenuDelegate());
    }

}

/*
 * Base activity that wraps every content view in a vertical page made of a status-bar placeholder,
 * a toolbar and a content frame. Each setContentView overload rebuilds the page with createLayout,
 * installs the toolbar as the support action bar, places the caller's content in the frame and
 * then binds ButterKnife fields. The three child views are created once and reused across calls.
 * The status bar height is measured on first need and kept in statusBarConfig, and the toolbar and
 * placeholder can be recolored or hidden afterwards.
 */
package com.fenvetix.foundation.app;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenvetix.platform.widget.LKLToolbar;

import app.base.framework.systembar.SystemBarHelper;

/**
 * 带状态栏占位、工具栏和内容区的activity基类。
 */
public class LKLCompatActivity extends AppCompatActivity {
    /**
     * Created by createLayout on the first setContentView unless a subclass assigned one earlier;
     * setToolbarColor needs it to be set.
     */
    public LKLToolbar toolbar;
    public SystemBarHelper.SystemBarConfig statusBarConfig;
    private LinearLayout statusBarView;
    private FrameLayout contentFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(createLayout());
        // initToolbar runs after createLayout because createLayout is what guarantees the toolbar
        // exists.
        initToolbar();
        // A resource id of 0 leaves the content frame empty.
        if (layoutResID != 0) {
            ViewGroup.inflate(this, layoutResID, contentFrame);
        }
        // Binding comes last so the inflated content is already attached and its views can be
        // found.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(createLayout());
        initToolbar();
        if (view != null) {
            contentFrame.addView(view);
        }
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(createLayout());
        initToolbar();
        if (view != null) {
            contentFrame.addView(view, lp);
        }
        ButterKnife.bind(this);
    }

    public final void updateActionBar() {
        if (getSupportActionBar() != null) {
            // initToolbar shows the bar again on the next setContentView.
            getSupportActionBar().hide();
        }
    }

    public final void hideStatusBar() {
        if (statusBarView != null) {
            statusBarView.setVisibility(View.GONE);
        }
    }

    /**
     * 修改toolbar和状态栏的颜色
     *
     * @param colorInt 修改后的颜色
     */
    public final void setToolbarColor(int colorInt) {
        toolbar.setBackgroundColor(colorInt);
        setStatusBarColor(colorInt);

    }

    public final void setStatusBarColor(int colorInt) {
        // Below KitKat the call does nothing and the placeholder keeps its current state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Ensures statusBarConfig is set before its height is read.
            initStatusBar();

            // The placeholder takes exactly the system bar height, replacing the wrap-content size
            // from createLayout.
            LinearLayout.LayoutParams statusParamsLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarConfig.systemBarHeight);
            statusBarView.setLayoutParams(statusParamsLP);
            statusBarView.setBackgroundColor(colorInt);
            statusBarView.setVisibility(View.VISIBLE);
        }
    }

    private void initToolbar() {
        LKLToolbar toolbar = this.toolbar;
        this.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        initStatusBar();
    }

    private View createLayout() {
        // The placeholder starts hidden and only appears once setStatusBarColor gives it a color
        // and height.
        if (statusBarView == null) {
            statusBarView = new LinearLayout(this);
            LinearLayout.LayoutParams statusParamsLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statusBarView.setLayoutParams(statusParamsLP);
            statusBarView.setVisibility(View.GONE);
        } else if (statusBarView.getParent() != null) {
            ((ViewGroup) statusBarView.getParent()).removeView(statusBarView);
        }
        if (toolbar == null) {
            toolbar = new LKLToolbar(this);
        } else if (toolbar.getParent() != null) {
            ((ViewGroup) toolbar.getParent()).removeView(toolbar);
        }
        if (contentFrame == null) {
            contentFrame = new FrameLayout(this);
            ViewGroup.LayoutParams contentLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentFrame.setLayoutParams(contentLP);
        } else if (contentFrame.getParent() != null) {
            ((ViewGroup) contentFrame.getParent()).removeView(contentFrame);
        }
        // Each call builds a fresh page but reuses the same three children; they are detached from
        // any earlier page above because a view can have only one parent.
        LinearLayout pageLayout = new LinearLayout(this);
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.setLayoutParams(pageParams);
        pageLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));

        pageLayout.addView(statusBarView);
        pageLayout.addView(toolbar);
        pageLayout.addView(contentFrame);
        return pageLayout;
    }

    private void initStatusBar() {
        // The null check means the helper runs only once per activity; later calls keep the first
        // config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && statusBarConfig == null) {
            SystemBarHelper helper = new SystemBarHelper(this);
            SystemBarHelper.init(this);
            statusBarConfig = helper.config;
        }
    }

}

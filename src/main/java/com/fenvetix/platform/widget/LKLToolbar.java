/*
 * Builds a toolbar whose visible content is a hand-made view tree rather than the stock Toolbar
 * layout. That tree is a vertical column holding a fixed-height row, a frame and a thin bottom
 * line; the row carries a navigation group on the start side, a centered title and an action on
 * the end side. Each slot is a ToolbarItem that shows either a single-line label or an icon
 * button, and the label can shrink its font by binary search to fit its width. Two flags turn the
 * custom tree off: setUseSupportToolbar hands title and navigation calls to the base Toolbar, and
 * setCustomView replaces everything with one caller view, so most setters check these flags and
 * return early. The ensure helpers create views lazily, and the ensure...Attached helpers re-link
 * any missing parent before a slot is filled. Sub-menus are shown through a delegate, anchored on
 * the slot picked by a numeric tag.
 */
package com.fenvetix.platform.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.TintTypedArray;

import cn.com.dorrario.R;

import com.fenvetix.platform.app.LKLCompatActivity;

import app.bill.util.AppUtils;
import app.web.WebCallbacks;

import java.util.List;

public class LKLToolbar extends Toolbar{

    /**
     * The constructor reads position 1 of this array as the bar height, so the order of entries
     * must stay in step with that index.
     */
    public static int[] toolbarAttrs = new int[]{R.attr.windowActionBarOverlay, R.attr.actionBarSize};
    /**
     * Frame that sits between the center row and the bottom line inside contentLayout, with
     * MATCH_PARENT width and height.
     */
    public FrameLayout customViewFrame;
    // containers
    public LinearLayout contentLayout;
    /**
     * Row of height toolbarSize. Its three children are navigationContainer, titleItem and
     * actionContainer; both containers are MATCH_PARENT wide, so all three overlap, and their add
     * order decides which is drawn on top.
     */
    public RelativeLayout centerLayout;
    // end

    public final AppCompatDrawableManager drawableLoader;

    // items
    public ToolbarItem navigationItem;
    /**
     * Second navigation slot, placed at index 1 after navigationItem with a 10dp left margin.
     */
    public ToolbarItem subNavigationItem;
    /**
     * End-aligned slot inside actionContainer.
     */
    public ToolbarItem actionItem;
    public ToolbarItem titleItem;

    // end
    public View bottomLine;
    /**
     * Full-width RelativeLayout wrapper, so actionItem can use ALIGN_PARENT_END inside it.
     */
    public RelativeLayout actionContainer;
    /**
     * Horizontal row holding navigationItem first and then subNavigationItem.
     */
    public LinearLayout navigationContainer;
    /**
     * Height in pixels used for the center row, both containers and every item; fixed once in the
     * constructor.
     */
    public final int toolbarSize;
    /**
     * Set by setCustomView and never cleared in this class; once true, the guarded setters return
     * without touching the item tree.
     */
    public boolean hasCustomView;
    // 是否使用系统的toolbar来完成布局
    public boolean useSupportToolbar;
    // submenu relative
    public WebCallbacks subMenuDelegate;
    /**
     * Kept by dispatchSubMenuItem so notifySubMenuClick can hand the same view back to the
     * delegate; it is null until the first dispatch with a tag from 0 to 3.
     */
    public View subMenuAnchor;

    /**
     * Passes the toolbarStyle theme attribute so the base Toolbar picks up the themed style.
     */
    public LKLToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    @SuppressLint("RestrictedApi")
    public LKLToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init vars
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(), null, toolbarAttrs, 0, 0);
        // The array is read from the theme only, because a null attribute set is passed, so XML
        // attributes on this view do not change toolbarSize. If the theme has no actionBarSize,
        // the dimension resource is the fallback; the float pixel value is truncated to int.
        toolbarSize = (int) a.getDimension(1, (int) getResources().getDimension(com.fenvetix.android.R.dimen.lkl_action_bar_default_height_material));
        // Recycling must come after the last read from the array.
        a.recycle();
        useSupportToolbar = false;
        drawableLoader = AppCompatDrawableManager.get();

        // init Toolbar
        setPadding(0, 0, 0, 0);
        setMinimumHeight(toolbarSize);
        setContentInsetsAbsolute(0, 0);
        setContentInsetStartWithNavigation(0);
        setContentInsetEndWithActions(0);

        // init containers
        ensureContentLayout();
        ensureCenterLayout();

        if (customViewFrame == null) {
            customViewFrame = new FrameLayout(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.END;

            customViewFrame.setLayoutParams(params);

        }

        ensureNavigationContainer();
        ensureActionContainer();

        // ensure items
        ensureNavigationItem();
        ensureActionItem();
        ensureSubNavigationItem();
        ensureTitleItem();

        // init bottom line
        if (bottomLine == null) {
            bottomLine = new View(getContext());
            // The line is 1dp tall, converted to pixels through AppUtils.dpToPx, and spans the
            // full width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(getContext(), 1.0F));
            params.gravity = Gravity.END;
            bottomLine.setBackgroundColor(Color.parseColor("#e7e7e7"));
            bottomLine.setLayoutParams(params);
        }

        // add to toolbar
        addView(contentLayout);
        contentLayout.addView(centerLayout);
        contentLayout.addView(customViewFrame);
        contentLayout.addView(bottomLine);
        // add containers
        centerLayout.addView(navigationContainer);
        centerLayout.addView(titleItem);
        centerLayout.addView(actionContainer);
        // add items to containers
        navigationContainer.addView(navigationItem, 0);
        navigationContainer.addView(subNavigationItem, 1);
        actionContainer.addView(actionItem);
    }

    /**
     * Picks the anchor from menuTag (0 navigation, 1 sub navigation, 2 title, 3 action) and asks
     * the delegate to show a popup there, passing the other arguments through unchanged. It does
     * nothing in custom-view or support-toolbar mode, or when no delegate is set. Any other tag
     * leaves subMenuAnchor as it was, so the popup reuses the previous anchor, or gets null before
     * any valid tag. The delegate is cast to LKLCompatActivity.ToolbarSubMenuDelegate, so any
     * other WebCallbacks stored here throws ClassCastException.
     */
    public void dispatchSubMenuItem(int menuTag, int callback, List<Object> list, WebCallbacks.ResultCallback resultHandler, WebCallbacks.WebPageListener webPageListener) {
        //使用系统的toolbar，则不需要进行布局
        if (hasCustomView || useSupportToolbar) {
            return;
        }
        if (subMenuDelegate == null) {
            return;
        }
        switch (menuTag) {
            case 2:
                subMenuAnchor = titleItem;
                break;
            case 0:
                subMenuAnchor = navigationItem;
                break;
            case 1:
                subMenuAnchor = subNavigationItem;
                break;
            case 3:
                subMenuAnchor = actionItem;
                break;
            default:
                break;
        }
        ((LKLCompatActivity.ToolbarSubMenuDelegate) subMenuDelegate).showPopup(subMenuAnchor, menuTag, callback, list, resultHandler, webPageListener);
    }

    /**
     * Asks the delegate to clear its tag on the anchor chosen by the latest dispatchSubMenuItem
     * call, using the same cast. Before any dispatch the anchor passed is null.
     */
    public void notifySubMenuClick() {
        //使用系统的toolbar，则不需要进行布局
        if (hasCustomView || useSupportToolbar) {
            return;
        }
        if (subMenuDelegate != null) {
            ((LKLCompatActivity.ToolbarSubMenuDelegate) subMenuDelegate).clearTag(subMenuAnchor);
        }
    }

    /**
     * 设置底部线条的颜色
     */
    public void setBottomLineColor(int color) {
        if (bottomLine != null) {
            bottomLine.setBackgroundColor(color);
        }
    }

    /**
     * 显示底部线条
     */
    public void showBottomLine() {
        if (bottomLine != null) {
            bottomLine.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏底部线条
     */
    public void hideBottomLine() {
        if (bottomLine != null) {
            bottomLine.setVisibility(GONE);
        }
    }


    /**
     * @return toolbar的高度
     */
    public int getToolbarSize() {
        return toolbarSize;
    }

    // containers only layout
    public final void ensureContentLayout() {
        // Vertical column that becomes the toolbar's child; it uses Toolbar.LayoutParams because
        // its parent is the Toolbar itself.
        if (contentLayout == null) {
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public final void ensureCenterLayout() {
        if (centerLayout == null) {
            centerLayout = new RelativeLayout(getContext());

            // Height is fixed at toolbarSize; LinearLayout params because the row lives inside
            // contentLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarSize);
            params.gravity = Gravity.START;

            centerLayout.setLayoutParams(params);
        }
    }

    /**
     * Walks up the chain so centerLayout ends up inside contentLayout and contentLayout inside the
     * toolbar, adding only the links that are missing. The check stops at the first attached link:
     * if centerLayout already has a parent, contentLayout is not checked.
     */
    public final void ensureCenterAttached() {
        ensureCenterLayout();

        if (centerLayout.getParent() == null) {
            ensureContentLayout();
            if (contentLayout.getParent() == null) {
                addView(contentLayout);
            }
            // Appended last, so after a re-attach the row follows the frame and the line instead
            // of preceding them.
            contentLayout.addView(centerLayout);
        }
    }

    public final void ensureNavigationContainer() {
        if (navigationContainer == null) {
            navigationContainer = new LinearLayout(getContext());
            navigationContainer.setOrientation(LinearLayout.HORIZONTAL);
            // RelativeLayout params because the container's parent is centerLayout.
            navigationContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarSize));
        }
    }

    /**
     * The same pattern one level down: the container goes into centerLayout, and centerLayout is
     * attached first when needed.
     */
    public final void ensureNavigationContainerAttached() {
        ensureNavigationContainer();
        if (navigationContainer.getParent() == null) {
            ensureCenterAttached();
            centerLayout.addView(navigationContainer);
        }
    }

    /**
     * Navigation slot whose width follows its content and whose height is toolbarSize.
     */
    public final void ensureNavigationItem() {
        if (navigationItem == null) {
            navigationItem = new ToolbarItem(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, toolbarSize);
            params.gravity = Gravity.START;

            // Works only because the ToolbarItem constructor already created textView;
            // setAutoSizeEnabled touches an existing textView and nothing else.
            navigationItem.setAutoSizeEnabled(true);
            navigationItem.setLayoutParams(params);
        }
    }

    public final void ensureActionItem() {
        if (actionItem == null) {
            actionItem = new ToolbarItem(getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, toolbarSize);
            // End alignment works inside actionContainer, which spans the full row width.
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            actionItem.setAutoSizeEnabled(true);
            actionItem.setLayoutParams(params);
        }
    }

    public final void ensureActionContainer() {
        if (actionContainer == null) {
            actionContainer = new RelativeLayout(getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarSize);

            actionContainer.setLayoutParams(params);
        }
    }

    public final void ensureSubNavigationItem() {
        if (subNavigationItem == null) {
            subNavigationItem = new ToolbarItem(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, toolbarSize);
            // setMargins gives a 10dp left gap from navigationItem; auto-sizing is left off for
            // this slot.
            params.setMargins(AppUtils.dpToPx(getContext(), 10.0F), 0, 0, 0);
            subNavigationItem.setLayoutParams(params);
        }
    }

    public final void ensureTitleItem() {
        if (titleItem == null) {
            titleItem = new ToolbarItem(getContext());
            titleItem.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, toolbarSize);
            // These params center the item itself in centerLayout, while the gravity above centers
            // its children.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            titleItem.setLayoutParams(params);
        }
    }

    /**
     * Switches to stock Toolbar behaviour by removing the custom tree from the toolbar; the
     * containers and items stay in their fields and stay linked to each other.
     */
    public void setUseSupportToolbar(boolean useSupportToolbar) {
        this.useSupportToolbar = useSupportToolbar;
        removeAllViews();
    }

    /**
     * 设置子菜单的代理
     *
     */
    public void setSubMenuDelegate(WebCallbacks callback) {
        //使用系统的toolbar，则不需要进行布局
        if (hasCustomView || useSupportToolbar) {
            return;
        }

        // Both sub-menu methods cast this callback to LKLCompatActivity.ToolbarSubMenuDelegate, so
        // only that type works here.
        subMenuDelegate = callback;
    }

    /**
     * 使用字符串的方式设置标题
     *
     * @param title 标题
     */
    @Override
    public void setTitle(CharSequence title) {
        //使用系统的toolbar，则不需要进行布局
        if (useSupportToolbar) {
            // Support mode uses the base Toolbar's own title view.
            super.setTitle(title);
            return;
        }
        //如果有自定义布局
        if (hasCustomView) {
            // With a custom view the title is ignored, while getTitle still returns the old text
            // of the item.
            return;
        }

        ensureTitleItem();

        // Re-adds the title only if it was detached; it goes to the end of centerLayout and is
        // then drawn above both containers.
        if (titleItem.getParent() == null) {
            // display title
            ensureCenterAttached();
            centerLayout.addView(titleItem);
        }

        // Labels longer than 10 characters are shortened inside setLabel.
        titleItem.setLabel(title);
    }

    @Override
    public CharSequence getTitle() {
        //使用系统的toolbar，则不需要进行布局
        if (useSupportToolbar) {
            return super.getTitle();
        }

        // Outside support mode this returns the item's text even when a custom view hides it.
        if (titleItem != null) {
            return titleItem.getLabelText();
        }

        return "";
    }

    /**
     * 使用字符串资源的方式设置标题
     *
     * @param title 标题 id
     */
    @Override
    public void setTitle(int title) {
        // getText keeps any styling spans from the string resource, unlike the getString used by
        // the navigation and action text setters.
        setTitle(getContext().getText(title));
    }

    /**
     * 设置标题的颜色
     *
     * @param color 颜色值
     */
    @Override
    public void setTitleTextColor(int color) {
        // Changes only the custom title view, never the base Toolbar's title, whatever the mode.
        if (titleItem != null && titleItem.textView != null) {
            titleItem.textView.setTextColor(color);
        }
    }

    /**
     * 设置导航文字与图片的间距
     */
    public void setNavigationCompoundDrawablePadding(int padding) {
        //使用系统的toolbar，则不需要进行布局
        if (useSupportToolbar) {
            return;
        }

        //如果有自定义布局
        if (hasCustomView) {
            return;
        }
        if (navigationItem != null && navigationItem.textView != null){
            navigationItem.textView.setCompoundDrawablePadding(padding);
        }
    }

    /**
     * 使用图片资源设置标题
     *
     * @param drawableId 标题ImageButton的resId
     */
    @SuppressLint("RestrictedApi")
    public void setTitleIcon(int drawableId) {
        setTitleIcon(drawableLoader.getDrawable(getContext(), drawableId));
    }

    /**
     * 使用ImageButton来填充标题
     */
    public void setTitleIcon(Drawable titleDrawableCompat) {
        //使用系统的toolbar，则不需要进行布局
        if (hasCustomView || useSupportToolbar) {
            return;
        }

        ensureTitleItem();
        if (titleItem.getParent() == null) {
            ensureCenterAttached();
            centerLayout.addView(titleItem);
        }

        // A non-null drawable replaces any label; null only hides the button and leaves the text
        // as it was.
        titleItem.setIcon(titleDrawableCompat);
    }

    /**
     * 设置标题的大小
     *
     * @param size 标题大小的dimen资源id
     */
    public void setTitleTextSize(int size) {
        if (titleItem != null) {
            // Takes a dimension resource id; the resolved pixel value goes through setTextSizePx,
            // which also turns auto-sizing off.
            titleItem.setTextSizeRes(size);
        }
    }

    /**
     * 设置标题的大小
     *
     * @param size 标题的大小
     */
    public void setTitleTextSize(float size) {
        if (titleItem != null) {
            titleItem.setTextSizePx(size);
        }
    }

    /**
     * 设置导航的图片和文字
     *
     * @param drawableCompat 图片资源
     * @param text           文字资源
     */
    public void setNavigationIconAndText(Drawable drawableCompat, CharSequence text) {
        //使用系统的toolbar，则不需要进行布局
        if (useSupportToolbar) {
            return;
        }

        //如果有自定义布局
        if (hasCustomView) {
            return;
        }

        ensureNavigationItem();
        if (navigationItem.getParent() == null) {
            // display navigation icon
            ensureNavigationContainerAttached();
            navigationContainer.addView(navigationItem, 0);
        }

        // Label and drawable are applied together: the drawable becomes a left compound drawable
        // of the text, so with an empty text neither one is shown.
        navigationItem.setIconAndLabel(drawableCompat, text);
    }

    /**
     * 获取导航的文字
     */
    public CharSequence getNavigationText() {
        if (navigationItem != null) {
            return navigationItem.getLabelText();
        }
        return "";
    }

    /**
     * 设置导航的图片
     *
     * @param navigationIcon 图片的resId
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void setNavigationIcon(int navigationIcon) {
        setNavigationIcon(drawableLoader.getDrawable(getContext(), navigationIcon));
    }

    /**
     * 设置导航的图片
     *
     * @param drawable 图片资源
     */
    @Override
    public void setNavigationIcon(Drawable drawable) {
        //使用系统的toolbar，则不需要进行布局
        if (useSupportToolbar) {
            // Support mode hands the icon to the base Toolbar's own navigation button.
            super.setNavigationIcon(drawable);
            return;
        }

        //如果有自定义布局
        if (hasCustomView) {
            return;
        }

        ensureNavigationItem();

        if (navigationItem.getParent() == null) {
            // display navigation icon
            ensureNavigationContainerAttached();
            // Index 0 keeps navigation first in its container even when sub navigation is already
            // there.
            navigationContainer.addView(navigationItem, 0);
        }

        navigationItem.setIcon(drawable);
    }

    @Override
    public Drawable getNavigationIcon() {
        //使用系统的toolbar，则不需要进行布局
        if (useSupportToolbar) {
            return super.getNavigationIcon();
        }

        Drawable drawable = null;
        if (navigationItem != null) {
            // Creates a button if there is none, so this returns null rather than failing when no
            // icon was set.
            navigationItem.ensureImageButton();
            drawable = navigationItem.imageButton.getDrawable();
        }
        return drawable;
    }

    /**
     * 隐藏导航
     */
    public void hideNavigationItem() {
        if (navigationItem != null) {
            // Hides both text and icon; showNavigationItem brings back only one of them.
            navigationItem.hideContent();
        }
    }

    /**
     * 显示导航
     */
    public void showNavigationItem() {
        if (navigationItem != null) {
            navigationItem.showContent();
        }
    }

    /**
     * 通过字符串资源设置导航文字
     *
     * @param text 文字的string
     */
    public void setNavigationText(int text) {
        // getString returns a plain String, so styling spans in the resource are dropped.
        setNavigationText(getContext().getString(text));
    }

    /**
     * 通过字符串设置导航文字
     *
     * @param text 文字
     */
    public void setNavigationText(CharSequence text) {
        //使用系统的toolbar，则不需要进行布局
        if (hasCustomView || useSupportToolbar) {
            return;
        }

        ensureNavigationItem();

        if (navigationItem.getParent() == null) {
            // display navigation icon
            ensureNavigationContainerAttached();
            navigationContainer.addView(navigationItem, 0);
        }

        navigationItem.setLabel(text);
    }

    /**
     * 设置导航文字的颜色
     *
     * @param color 文字颜色值
     */
    public void setNavigationTextColor(int color) {
        if (navigationItem != null && navigationItem.textView != null) {
            navigationItem.textView.setTextColor(color);
        }
    }

    /**
     * 设置导航文字的可点击事件
     *
     * @param listener 可点击事件监听
     */
    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        //使用系统的toolbar，则不需要进行布局
        if (useSupportToolbar) {
            // In support mode the listener is given to the base Toolbar and then also set on
            // navigationItem, unless a custom view is present.
            super.setNavigationOnClickListener(listener);
        }

        //如果有自定义布局
        if (hasCustomView) {
            return;
        }

        if (navigationItem != null) {
            navigationItem.setOnClickListener(listener);
        }
    }

    /**
     * 设置导航文字的大小
     *
     * @param size 文字大小的dimen资源id
     */
    public void setNavigationTextSize(int size) {
        if (navigationItem != null) {
            navigationItem.setTextSizeRes(size);
        }
    }

    /**
     * 设置导航文字的大小
     *
     * @param size 文字的大小
     */
    public void setNavigationTextSize(float size) {
        if (navigationItem != null) {
            navigationItem.setTextSizePx(size);
        }
    }

    /**
     * 设置子导航的图片
     *
     * @param drawableId 子导航图片的resiId
     */
    @SuppressLint("RestrictedApi")
    public void setSubNavigationIcon(int drawableId) {
        setSubNavigationIcon(drawableLoader.getDrawable(getContext(), drawableId));
    }

    /**
     * 设置子导航的图片
     *
     * @param drawable 子导航图片的资源
     */
    public void setSubNavigationIcon(Drawable drawable) {
        //使用系统的toolbar，则不需要进行布局
        if (hasCustomView || useSupportToolbar) {
            return;
        }

        ensureSubNavigationItem();

        if (subNavigationItem.getParent() == null) {
            ensureNavigationContainerAttached();
            // Appended without an index, so it lands after navigationItem when that is present.
            navigationContainer.addView(subNavigationItem);
        }
        subNavigationItem.setIcon(drawable);

    }

    /**
     * 设置子导航的文字
     *
     * @param text 子导航文字的resId
     */
    public void setSubNavigationText(int text) {
        setSubNavigationText(getContext().getString(text));
    }

    /**
     * 设置子导航的文字
     *
     * @param text 子导航文字
     */
    public void setSubNavigationText(CharSequence text) {
        //使用系统的toolbar，则不需要进行布局
        if (hasCustomView || useSupportToolbar) {
            return;
        }

        ensureSubNavigationItem();

        if (subNavigationItem.getParent() == null) {
            ensureNavigationContainerAttached();
            navigationContainer.addView(subNavigationItem);
        }

        subNavigationItem.setLabel(text);
    }

    /**
     * 获取子导航的文案
     *
     * @return 子导航项的文案
     */
    public CharSequence getSubNavigationText() {
        return subNavigationItem != null ? subNavigationItem.getLabelText() : "";
    }

    /**
     * 设置子导航文字的大小
     *
     * @param size 文字大小的dimen资源id
     */
    public void setSubNavigationTextSize(int size) {
        if (subNavigationItem != null) {
            subNavigationItem.setTextSizeRes(size);
        }
    }

    /**
     * 设置子导航的可点击监听事件
     *
     * @param listener 可点击事件监听器
     */
    public void setSubNavigationOnClickListener(OnClickListener listener) {
        //使用系统的toolbar，则不需要进行布局
        if (hasCustomView || useSupportToolbar) {
            return;
        }

        if (subNavigationItem != null) {
            subNavigationItem.setOnClickListener(listener);
        }
    }

    /**
     * 设置子导航项文字的大小
     *
     * @param size 文字的大小
     */
    public void setSubNavigationTextSize(float size) {
        if (subNavigationItem != null) {
            subNavigationItem.setTextSizePx(size);
        }
    }

    /**
     * 设置子导航文字颜色
     *
     * @param color 文字颜色值
     */
    public void setSubNavigationTextColor(int color) {
        if (subNavigationItem != null && subNavigationItem.textView != null) {
            subNavigationItem.textView.setTextColor(color);
        }
    }

    /**
     * 隐藏子导航
     */
    public void hideSubNavigationItem() {
        if (subNavigationItem != null) {
            subNavigationItem.hideContent();
        }
    }

    /**
     * 显示子导航
     */
    public void showSubNavigationItem() {
        if (subNavigationItem != null) {
            subNavigationItem.showContent();
        }
    }

    /**
     * 隐藏最右侧的导航项Action
     */
    public void hideActionItem() {
        if (actionItem != null) {
            actionItem.hideContent();
        }
    }

    /**
     * 显示最右侧的导航项Action
     */
    public void showActionItem() {
        if (actionItem != null) {
            actionItem.showContent();
        }
    }

    /**
     * 设置Action的图片
     *
     * @param drawableId Action图片的resId
     */
    @SuppressLint("RestrictedApi")
    public void setActionIcon(int drawableId) {
        setActionIcon(drawableLoader.getDrawable(getContext(), drawableId));
    }

    /**
     * 设置Action的图片
     *
     * @param drawable Action图片的资源
     */
    public void setActionIcon(Drawable drawable) {
        //使用系统的toolbar，则不需要进行布局
        if (hasCustomView || useSupportToolbar) {
            return;
        }
        ensureActionItem();
        // Attaches the action through the full chain: actionContainer into centerLayout, with
        // centerLayout itself attached first if needed.
        if (actionItem.getParent() == null) {
            ensureActionContainer();
            if (actionContainer.getParent() == null) {
                ensureCenterAttached();
                centerLayout.addView(actionContainer);
            }
            actionContainer.addView(actionItem);
        }
        actionItem.setIcon(drawable);
    }

    /**
     * 设置Action文字
     *
     * @param text Action文字的resId
     */
    public void setActionText(int text) {
        setActionText(getContext().getString(text));
    }

    /**
     * 获取Action的文字内容
     */
    public CharSequence getActionText() {
        return actionItem != null ? actionItem.getLabelText() : "";
    }

    /**
     * 设置Action文字
     *
     * @param text Action文字
     */
    public void setActionText(CharSequence text) {
        //使用系统的toolbar，则不需要进行布局
        if (hasCustomView || useSupportToolbar) {
            return;
        }
        ensureActionItem();
        if (actionItem.getParent() == null) {
            ensureActionContainer();
            if (actionContainer.getParent() == null) {
                ensureCenterAttached();
                centerLayout.addView(actionContainer);
            }
            actionContainer.addView(actionItem);
        }
        // Replaces the padding on each call with a 10dp right gap, so repeated calls do not add
        // up; setActionIcon does not reset it.
        actionItem.setPadding(0, 0, AppUtils.dpToPx(getContext(), 10.0F), 0);
        actionItem.setLabel(text);
    }

    /**
     * 设置Action文字的颜色
     *
     * @param color Action文字颜色值
     */
    public void setActionTextColor(int color) {
        if (null != actionItem && null != actionItem.textView) {
            actionItem.textView.setTextColor(color);
        }
    }

    /**
     * 设置Action文字的大小
     *
     * @param size Action文字大小的dimen资源id
     */
    public void setActionTextSize(int size) {
        if (actionItem != null) {
            actionItem.setTextSizeRes(size);
        }
    }

    /**
     * 设置Action文字的大小
     *
     * @param size Action文字的大小
     */
    public void setActionTextSize(float size) {
        if (actionItem != null) {
            actionItem.setTextSizePx(size);
        }
    }

    /**
     * 设置Action的可点击事件监听
     *
     * @param listener Action的可点击事件监听器
     */
    public void setActionOnClickListener(OnClickListener listener) {
        //使用系统的toolbar，则不需要进行布局
        if (hasCustomView || useSupportToolbar) {
            return;
        }

        if (actionItem != null) {
            actionItem.setOnClickListener(listener);
        }
    }

    /**
     * 设置TitleItem的可点击事件监听
     *
     * @param listener Action的可点击事件监听器
     */
    public void setTitleOnClickListener(OnClickListener listener) {
        //使用系统的toolbar，则不需要进行布局
        if (hasCustomView || useSupportToolbar) {
            return;
        }

        if (titleItem != null) {
            titleItem.setOnClickListener(listener);
        }
    }


    /**
     * The flag is set before the views are cleared so later guarded setters stop at once. The
     * given layout becomes the toolbar's only child, while contentLayout and all items leave the
     * toolbar but stay in their fields. Returns this for chaining.
     */
    public LKLToolbar setCustomView(View layout) {
        hasCustomView = true;
        removeAllViews();
        addView(layout);
        return this;
    }

    /**
     * The plain toolbar of a screen: navigation and title, no sub navigation or action, with the
     * bottom line shown.
     */
    public void applyDefaultStyle() {
        // showNavigationItem shows the text if there is any and otherwise the icon; with neither
        // set, the navigation slot stays hidden.
        showNavigationItem();
        hideSubNavigationItem();
        hideActionItem();
        showBottomLine();
    }

    /**
     * Brackets a batch of changes: the toolbar lays itself out once, at endConfig.
     */
    public boolean configuring;

    /**
     * Layout requests made between beginConfig and endConfig are dropped by the override below,
     * and endConfig issues one request. Pairs are not counted, so the first endConfig ends the
     * batch even when calls are nested.
     */
    public void beginConfig() {
        configuring = true;
    }

    public void endConfig() {
        configuring = false;
        requestLayout();
    }

    @Override
    public void requestLayout() {
        // While configuring is true, every request is dropped, including those from the base class
        // and those that child views pass up to this parent.
        if (!configuring) {
            super.requestLayout();
        }
    }

    /**
     * Lets the custom view set by setCustomView take the toolbar's whole width.
     */
    public void applyCustomView() {
        setContentInsetsAbsolute(0, 0);
    }

    public final int dipToPixels(float dipValue, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Divides the value by the display density and adds 0.5 before the int cast; with a
        // density of 2.0, 30 gives 15.5 and then 15.
        return (int) (dipValue / density + 0.5f);
    }

    public void setTitleCompoundDrawables(int left,int top,int right,int bottom) {
        // The arguments are drawable resource ids for the left, top, right and bottom sides of the
        // title text, with 0 meaning none. The text is shown, the icon button is hidden, and
        // drawable and text are 5dp apart.
        if (titleItem != null) {

            if (titleItem.textView != null){
                titleItem.textView.setVisibility(View.VISIBLE);
                titleItem.textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
                titleItem.textView.setCompoundDrawablePadding(AppUtils.dpToPx(titleItem.getContext(), 5.0F));
            }

            if (titleItem.imageButton != null){
                titleItem.imageButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Inner non-static class, so it can call the outer dipToPixels. Each item holds one text view
     * and one image button, and both stay hidden until a label or icon is set.
     */
    public class ToolbarItem extends LinearLayout{
        public AutoSizeTextView textView;
        public ImageButton imageButton;

        public ToolbarItem(Context context) {
            super(context, null);

            setGravity(Gravity.CENTER);

            ensureTextView();
            ensureImageButton();

            // Both children are added once here; later setters re-add a child only if it has no
            // parent.
            addView(textView);
            addView(imageButton);

            textView.setVisibility(View.GONE);
            imageButton.setVisibility(View.GONE);
            // Items start with white text until a color setter changes it.
            textView.setTextColor(Color.parseColor("#ffffff"));
        }

        public ToolbarItem setTextSizeRes(int res) {
            setTextSizePx(getContext().getResources().getDimension(res));
            return this;
        }

        public final void ensureTextView() {
            if (textView == null) {
                textView = new AutoSizeTextView(getContext());
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(params);
                // Single line with an end ellipsis, so text wider than the item is cut unless
                // auto-sizing shrinks it first.
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        public CharSequence getLabelText() {
            // Relies on textView existing, which the constructor guarantees.
            return textView.getText();
        }

        public final void ensureImageButton() {
            if (imageButton == null) {
                // Uses the toolbar navigation button style from the theme for the button's look.
                imageButton = new ImageButton(getContext(), null, R.attr.toolbarNavigationButtonStyle);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageButton.setLayoutParams(params);
            }
        }

        public void hideContent() {
            textView.setVisibility(GONE);
            imageButton.setVisibility(GONE);
        }

        /**
         * Text wins: if it has any characters only the text is made visible; otherwise the button
         * is shown only when it holds a drawable. With neither, the item stays hidden, and neither
         * branch hides the other child.
         */
        public void showContent() {
            if (textView != null && !TextUtils.isEmpty(textView.getText())) {
                textView.setVisibility(VISIBLE);
            } else if (imageButton != null && imageButton.getDrawable() != null) {
                imageButton.setVisibility(VISIBLE);
            }
        }

        @Override
        public Parcelable onSaveInstanceState() {
            return super.onSaveInstanceState();
        }

        @Override
        public void onRestoreInstanceState(Parcelable state) {
            super.onRestoreInstanceState(state);
        }

        // just in case, use size_x to identify px
        public ToolbarItem setTextSizePx(float size) {
            if (textView != null) {
                // The value goes through dipToPixels and is then applied with the SP unit; for
                // size 30 on a density 2.0 screen this sets 15sp.
                int pixel = dipToPixels(size, getContext());
                // Turning auto-sizing off keeps onSizeChanged and onTextChanged from overriding
                // this explicit size.
                textView.autoSizeEnabled = false;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixel);
            }
            return this;
        }

        /**
         * @param label 标签的文字
         */
        public ToolbarItem setLabel(CharSequence label) {
            // Null and empty labels both take the else branch, which hides only the text and
            // leaves the icon untouched.
            if (!TextUtils.isEmpty(label)) {
                ensureTextView();

                if (textView.getParent() == null) {
                    addView(textView);
                }

                // A label replaces the icon: the button is hidden and its drawable dropped, so
                // showContent cannot bring it back.
                if (imageButton != null) {
                    imageButton.setVisibility(GONE);
                    imageButton.setImageDrawable(null);
                }

                textView.setVisibility(VISIBLE);
                // Over 10 characters keeps the first 9 plus three dots: a 15-character label
                // becomes 12 characters, while one of exactly 10 is kept whole. The concatenation
                // yields a plain String, dropping any spans.
                if (label.length() > 10) {
                    label = label.subSequence(0, 9) + "...";
                }
                textView.setText(label);

            } else if (textView != null) {
                textView.setVisibility(GONE);
            }

            return this;
        }

        /**
         * Like setLabel, but also puts the drawable left of the text, with a 40px left padding and
         * a 10px gap. A null drawable leaves whatever compound drawable and padding the text
         * already had, and with an empty label the drawable is not applied at all.
         */
        public void setIconAndLabel(Drawable drawableCompat,CharSequence label) {
            if (!TextUtils.isEmpty(label)) {
                ensureTextView();
                if (textView.getParent() == null) {
                    addView(textView);
                }

                if (imageButton != null) {
                    imageButton.setVisibility(GONE);
                    imageButton.setImageDrawable(null);
                }

                textView.setVisibility(VISIBLE);
                if (label.length() > 10) {
                    label = label.subSequence(0, 9) + "...";
                }

                if (null != drawableCompat) {
                    // setCompoundDrawables needs bounds set beforehand, unlike the
                    // WithIntrinsicBounds variant, so the minimum size is used here.
                    drawableCompat.setBounds(0, 0, drawableCompat.getMinimumWidth(), drawableCompat.getMinimumHeight());
                    textView.setPadding(40, 0, 0, 0);
                    textView.setCompoundDrawablePadding(10);
                    textView.setCompoundDrawables(drawableCompat, null, null, null);
                }
                textView.setText(label);
            } else if (textView != null) {
                textView.setVisibility(GONE);
            }
        }

        /**
         * @param enable 打开或者关闭TextView的自动调整字号
         */
        public void setAutoSizeEnabled(boolean enable) {

            if (textView != null) {
                // Only toggles the flag; fitting happens on the next width or text change, not at
                // once.
                textView.autoSizeEnabled = enable;
            }

        }

        /**
         * @param drawable 图片资源
         */
        public ToolbarItem setIcon(Drawable drawable) {
            // A non-null icon replaces the text: the label is hidden and cleared, so getLabelText
            // then returns empty text.
            if (drawable != null) {
                ensureImageButton();

                if (imageButton.getParent() == null) {
                    addView(imageButton);
                }

                if (textView != null) {
                    textView.setVisibility(GONE);
                    textView.setText(null);
                }

                imageButton.setVisibility(VISIBLE);
                imageButton.setImageDrawable(drawable);

            } else if (imageButton != null) {
                // Null hides the button but keeps its old drawable, so showContent can show it
                // again when there is no text.
                imageButton.setVisibility(GONE);
            }
            return this;
        }

    }

    /**
     * Text view that, while autoSizeEnabled is true, shrinks its font to the largest size whose
     * single-line width fits the view, searching between 10px and the size it had when built.
     */
    public class AutoSizeTextView extends AppCompatTextView {
        // just local variables used in measuring
        public Paint measurePaint;
        /**
         * Search bounds in pixels, reset at the start of every fit; after a fit minTextSize holds
         * the size applied.
         */
        public float minTextSize;
        public float maxTextSize;
        public boolean autoSizeEnabled;
        /**
         * Upper bound for every search: the text size at construction, so a fit never goes above
         * it even if setTextSize raised the size later.
         */
        private float initialMaxTextSize;

        public AutoSizeTextView(Context ctx) {
            super(ctx, null, 0);

            measurePaint = new Paint();
            // set to restrict the min/max text size
            minTextSize = 10;
            autoSizeEnabled = false;
            maxTextSize = getTextSize();
            initialMaxTextSize = maxTextSize;
        }

        public final void fitTextToWidth(String text, int w) {

            // Zero or negative width, or empty text, returns early and leaves the current size.
            if (w <= 0 || text == null || text.length() == 0) {
                return;
            }

            // available rect width
            int availableWidth = w - getPaddingLeft() - getPaddingRight();

            // Copies the live paint so typeface and flags match, then varies only the size on the
            // copy, leaving the view's own paint unchanged until the final setTextSize.
            measurePaint.set(getPaint());

            // The bounds are reset each time so an earlier fit does not narrow this search.
            minTextSize = 10;
            maxTextSize = initialMaxTextSize;

            // binaray search the best text size (with max and min restrict)
            while (maxTextSize - minTextSize > 0.5f) {
                // Each pass halves the range until it is at most 0.5px wide; from 10 to 48 the gap
                // goes 38, 19, 9.5, 4.75, 2.375, 1.1875, 0.59375, then 0.296875, so 7 passes.
                // minTextSize moves only to sizes that measured narrower than the space. If the
                // starting size is 10.5px or less, the loop does not run and 10px is applied.
                float pivotSize = (maxTextSize + minTextSize) / 2;

                measurePaint.setTextSize(pivotSize);
                float needWidth = measurePaint.measureText(text);
                if (needWidth < availableWidth) {
                    minTextSize = pivotSize;
                } else {
                    maxTextSize = pivotSize;
                }
            }
            // Applied in pixels, the same unit as the paint sizes measured above.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {

            if (autoSizeEnabled) {
                // Only width changes trigger a refit; a change in height alone is ignored.
                if (w != oldw) {
                    // handle text size changed after size changed
                    fitTextToWidth(getText().toString(), w);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before,
                                     int after) {
            if (autoSizeEnabled) {
                // Runs on every text change with the current width. Before the first layout the
                // width is 0, so the fit returns early and onSizeChanged does the fit once the
                // width is known.
                fitTextToWidth(text.toString(), getWidth());
            }
        }

    }

    /**
     * Constructor for code use; the null attribute set is forwarded together with the toolbarStyle
     * attribute.
     */
    public LKLToolbar(Context context) {
        this(context, null);
    }
}

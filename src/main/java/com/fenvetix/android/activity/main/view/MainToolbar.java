/*
 * Custom header bar for the main screen. It inflates the toolbar layout into itself, lets
 * ButterKnife fill its view fields and click handlers, and offers methods that switch between a
 * default style, a home style, a web mode and an action mode. Taps on the message button or the
 * action area go through showMessagePopup, which hands the tap to an action listener, a web action
 * listener or, failing both, a lazily built popup menu. hasMessages and messageIconBlack carry
 * badge state across resets. The header heights read in initView grow with each setSystemBarHeight
 * call.
 */
package com.fenvetix.android.activity.main.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.Analytics;
import app.config2.AppManager;
import app.common.PreferenceHelper;
import app.bill.util.AppUtils;
import app.bundle.LauncherManager;
import app.ui.badge.BadgeHelper;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import com.fenvetix.android.R;

public class MainToolbar extends RelativeLayout {
    /**
     * Created in every constructor before initView, and reset each time the popup is opened from
     * showMessagePopup.
     */
    public final BadgeHelper badgeHelper;

    /**
     * All three constructors do the same setup, so the layout, heights and title colors are ready
     * however the view is created.
     */
    public MainToolbar(Context context) {
        super(context);
        AppUtils.dpToPx(getContext(), 26.0f);
        badgeHelper = new BadgeHelper();
        initView(context);
    }

    /**
     * Builds the popup on the first call and caches it in popupWindow; later calls reuse it.
     * Either way the popup's badge copies the toolbar badge's text and visibility, so it shows the
     * current count each time it opens.
     */
    private PopupWindow getPopupWindow() {
        if (this.popupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_message, null, false);
            this.popupMessageCount = (TextView) view.findViewById(R.id.message_count);
            // Item one dismisses the popup and passes the tap to the toolbar listener. Item two
            // launches the service center, and the cast needs the context to be an Activity.
            view.findViewById(R.id.item1).setOnClickListener(clickedView -> {
                Analytics.trackLabeledEvent("pageTrace", "HomeClick-messagelist", "");
                popupWindow.dismiss();
                listener.onMessageClick(clickedView);
            });
            view.findViewById(R.id.item2).setOnClickListener(clickedView -> {
                popupWindow.dismiss();
                Analytics.trackLabeledEvent("pageTrace", "HomeClick-ServiceCenter", "");
                LauncherManager.getInstance().launch((Activity) getContext(), "ServiceCenter");
            });
            // The popup is 178 by 140 dp, converted with the screen density. The final true makes
            // the popup focusable.
            this.popupWindow = new PopupWindow(view, AppUtils.dpToPxByDensity(178f, this.getContext()), AppUtils.dpToPxByDensity(140f, this.getContext()), true);
            // A transparent background together with outside-touchable lets a tap outside the
            // popup dismiss it.
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setAnimationStyle(R.style.main_pop_animation);
        }
        // Mirror the toolbar badge in the popup
        if (popupMessageCount != null) {
            popupMessageCount.setText(this.messageCount.getText());
            popupMessageCount.setVisibility(this.messageCount.getVisibility());
        }
        return this.popupWindow;
    }

    /**
     * Reads the theme's action bar height, falling back to the default dimension resource when the
     * theme has none, and the fixed home header height. It then inflates the layout into this view
     * and binds it; the binding also sets both title colors.
     */
    @SuppressLint("RestrictedApi")
    public final void initView(Context context) {
        TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(getContext(), null, ATTRS, 0, 0);
        // Index 1 is actionBarSize
        this.defaultHeaderHeight = (int) typedArray.getDimension(1, (float) ((int) getResources().getDimension(R.dimen.lkl_action_bar_default_height_material)));
        typedArray.recycle();
        this.zhangGuiHeaderHeight = getResources().getDimensionPixelSize(R.dimen.tam_zhanggui_header_height);

        // View.inflate with this as root returns this toolbar, so the binding target is the
        // toolbar itself.
        View inflate = View.inflate(context, R.layout.toolbar_main, this);
        ButterKnife.bind(inflate, inflate);
    }

    /**
     * Restores the normal header: default height (including any system bar height added earlier),
     * a visible title at full opacity, the divider shown, and the standard background, system bar,
     * title and divider colors.
     */
    public void applyDefaultHeaderStyle() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, defaultHeaderHeight);
        customHeaderView.setLayoutParams(layoutParams);
        showTitle();
        ViewCompat.setAlpha(this.mainToolbarTitle, 1.0F);
        line.setVisibility(View.VISIBLE);
        customHeaderView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_toolbar_background));
        systemBar.setBackgroundColor(Color.parseColor("#bab9b9"));
        mainToolbarTitle.setTextColor(defaultTitleColor);
        line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_header_footer_divide_color));
    }

    /**
     * INVISIBLE, unlike GONE in setIconsVisible and setRightButtons, keeps the button's space in
     * the layout.
     */
    public void hidePopBtn() {
        popBtn.setVisibility(INVISIBLE);
    }

    /**
     * Clearing hasMessages keeps later resetToolbar and setRightButton calls from showing the
     * badge again.
     */
    public void hideMessageCount() {
        hasMessages = false;
        messageCount.setVisibility(GONE);
    }

    public void onMessageClicked(View view) {
        showMessagePopup();
    }

    /**
     * Only one handler gets the tap, in this order: the action listener, the web action listener,
     * then the toolbar listener's popup. With none set, the tap does nothing. resetToolbar and
     * hideAction clear the first two so the popup becomes reachable again.
     */
    public final void showMessagePopup() {
        if (actionListener != null) {
            actionListener.actionClick();
        } else if (webActionListener != null) {
            webActionListener.actionClick();
        } else if (listener != null) {
            toolbarMessageBtn.clearAnimation();
            badgeHelper.reset();
            getPopupWindow().showAsDropDown(toolbarMessageBtn);
        }
    }

    /**
     * The service center button is acted on only while the message button is visible;
     * setMessageButtonVisibility keeps the two in step. The cast needs an Activity context.
     */
    public void ontoolbarMessageBtn1Clicked() {
        if (toolbarMessageBtn.getVisibility() == VISIBLE) {
            Analytics.trackLabeledEvent("pageTrace", "HomeClick-ServiceCenter", "");
            //Jump to Customer service center.
            LauncherManager.getInstance().launch((Activity) getContext(), "ServiceCenter");
        }
    }

    /**
     * Ignored until a toolbar listener is set.
     */
    public void popBtnClick(View view) {
        if (listener == null) {
            return;
        }
        listener.onPopClick(view);
    }

    public void resetToolbar(boolean isBlack) {
        resetToolbar(isBlack, true);
    }

    /**
     * Returns the toolbar to message mode. Both action listeners are cleared, the message and
     * service buttons are shown, and the action text is hidden. The badge shows only when
     * hasMessages is set. isBlack is stored for setMessageCount and clearMenu.
     */
    public void resetToolbar(boolean isBlack, boolean hidePopBtn) {
        actionListener = null;
        webActionListener = null;

        setMessageButtonVisibility(View.VISIBLE);
        actionTextView.setVisibility(GONE);

        if (hidePopBtn) {
            hidePopBtn();
        }
        messageIconBlack = isBlack;
        if (hasMessages) {
            messageCount.setVisibility(VISIBLE);
            toolbarMessageBtn.setBackgroundResource(R.drawable.tam_toolbar_message_icon_black);
        } else {
            messageCount.setVisibility(GONE);
            toolbarMessageBtn.setBackgroundResource(R.drawable.tam_toolbar_message_icon_black);
        }
    }

    /**
     * Action mode: the message button, service button, badge and action text are all hidden. Taps
     * on the action area then reach this listener ahead of the others.
     */
    public void setActionListener(OnActionClickListener onActionClickListener) {
        actionListener = onActionClickListener;

        applyDefaultHeaderStyle();
        setMessageButtonVisibility(GONE);
        messageCount.setVisibility(GONE);
        actionTextView.setVisibility(GONE);
    }

    public void setDefaultTitle() {
        applyDefaultHeaderStyle();
        line.setVisibility(GONE);
        setTitle("示例支付");
    }

    /**
     * Marks that there are messages and makes the badge follow the message button's visibility.
     * Counts below 100 show as they are and larger ones get a plus sign: 5 gives "5" and 150 gives
     * "150+". Zero or a negative count hides the badge and clears hasMessages.
     */
    public void setMessageCount(int i) {
        hasMessages = true;
        messageCount.setVisibility(toolbarMessageBtn.getVisibility());
        if (i > 0) {
            TextView textView = messageCount;
            String str = "";
            if (i < 100) {
                textView.setText(i + str);
            } else {
                textView.setText(i + "+");
            }
        } else {
            hideMessageCount();
        }
        // With the black icon the badge visibility is set again, so it stays hidden when the count
        // was zero or less.
        if (messageIconBlack) {
            toolbarMessageBtn.setBackgroundResource(R.drawable.tam_toolbar_message_icon_black);
            messageCount.setVisibility(hasMessages ? this.toolbarMessageBtn.getVisibility() : GONE);
        }
    }

    public void setOnMainToolbarClickListener(OnMainToolbarClickListener onMainToolbarClickListener) {
        listener = onMainToolbarClickListener;
    }

    /**
     * Web mode: default header style, then the message button is shown with its background
     * cleared, ready for setWebAppFragmentActionImage or setWebAppFragmentActionText.
     */
    public void setWebActionListener(OnWebActionClickListener onWebActionClickListener) {
        webActionListener = onWebActionClickListener;

        applyDefaultHeaderStyle();
        setWebAppFragmentActionImage(null);
    }

    // Stored per user
    public void setPaymentOffStatus(String paramString) {
        // The key is the prefix followed by the signed-in user's id, so user 42 gives
        // "paymentStatus42". A user session with a non-null id must exist.
        String statusKey =
                "paymentStatus".concat(AppManager.getInstance().userSession.userInfo.userId);
        PreferenceHelper.getInstance().putString(statusKey, paramString);
    }

    /** The older tab fragments' reset: no action listeners, message button back, pop button kept. */
    public void clearMenu() {
        resetToolbar(messageIconBlack, false);
    }

    /** Shows or hides the message button and the pop button. */
    public void setIconsVisible(boolean message, boolean pop) {
        setMessageButtonVisibility(message ? VISIBLE : GONE);
        popBtn.setVisibility(pop ? VISIBLE : GONE);
    }

    /**
     * Returns quietly if called before binding. A null or empty title hides the title view instead
     * of showing blank text.
     */
    public void setTitle(CharSequence charSequence) {
        if (mainToolbarTitle == null) {
            return;
        }
        if (TextUtils.isEmpty(charSequence)) {
            mainToolbarTitle.setVisibility(GONE);
        } else {
            mainToolbarTitle.setVisibility(VISIBLE);
            mainToolbarTitle.setText(charSequence);
        }
    }

    /**
     * Shows the message button with the given background and hides the badge and action text. A
     * null drawable leaves the button with no background.
     */
    public void setWebAppFragmentActionImage(Drawable drawable) {
        actionTextView.setVisibility(GONE);
        setMessageButtonVisibility(VISIBLE);
        messageCount.setVisibility(GONE);
        toolbarMessageBtn.setBackgroundDrawable(drawable);
    }

    /**
     * Swaps the message button and badge for the action text.
     */
    public void setWebAppFragmentActionText(CharSequence charSequence) {
        setMessageButtonVisibility(GONE);
        messageCount.setVisibility(GONE);
        actionTextView.setVisibility(VISIBLE);
        actionTextView.setText(charSequence);
    }

    public void showTitle() {
        mainToolbarTitle.setVisibility(View.VISIBLE);
    }

    public void showPopBtn() {
        popBtn.setVisibility(VISIBLE);
    }

    /**
     * Shows the system bar at the given height and adds that height to both saved header heights
     * and to the current header. applyDefaultHeaderStyle and applyHomeStyle later use the grown
     * heights. Each call adds again: two calls with 24 make every height 48 pixels taller.
     */
    public void setSystemBarHeight(int height) {
        this.systemBar.setVisibility(VISIBLE);
        this.systemBar.setBackgroundColor(Color.parseColor("#bab9b9"));
        LayoutParams systemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        this.systemBar.setLayoutParams(systemLayoutParams);
        this.zhangGuiHeaderHeight += height;
        this.defaultHeaderHeight += height;
        ViewGroup.LayoutParams params = customHeaderView.getLayoutParams();
        params.height += height;
        customHeaderView.setLayoutParams(params);
    }

    public void toolbarMessageBtnClicked(View view) {
        showMessagePopup();
    }

    public View getPopBtn() {
        return popBtn;
    }

    public interface OnActionClickListener {
        void actionClick();
    }

    public interface OnMainToolbarClickListener {
        void onMessageClick(View view);

        void onPopClick(View view);
    }

    public interface OnWebActionClickListener {
        void actionClick();
    }

    /**
     * Theme attributes read by index in initView.
     */
    public static int[] ATTRS = new int[]{R.attr.windowActionBarOverlay, R.attr.actionBarSize};

    public int defaultHeaderHeight;
    public int defaultTitleColor;
    public OnMainToolbarClickListener listener;
    public OnActionClickListener actionListener;
    public OnWebActionClickListener webActionListener;
    /**
     * True after a positive setMessageCount and false after hideMessageCount; decides whether the
     * badge comes back after a reset.
     */
    public boolean hasMessages;
    public int zhangGuiTitleColor;
    public int zhangGuiHeaderHeight;
    /**
     * Stored by resetToolbar and reused by clearMenu and setMessageCount.
     */
    public boolean messageIconBlack;
    public PopupWindow popupWindow;
    public TextView popupMessageCount;

    public TextView actionTextView;
    public RelativeLayout customHeaderView;
    public View line;
    public TextView mainToolbarTitle;
    public TextView messageCount;
    public ImageButton popBtn;
    public View systemBar;
    public ImageButton toolbarMessageBtn;

    public MainToolbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AppUtils.dpToPx(getContext(), 26.0f);
        badgeHelper = new BadgeHelper();
        initView(context);
    }

    @TargetApi(11)
    public MainToolbar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        AppUtils.dpToPx(getContext(), 26.0f);
        badgeHelper = new BadgeHelper();
        initView(context);
    }

    /**
     * The progress view is looked up by id on each call, since it has no bound field.
     */
    public void showProgress() {
        findViewById(R.id.toolbar_progress).setVisibility(VISIBLE);
    }

    public void hideProgress() {
        findViewById(R.id.toolbar_progress).setVisibility(GONE);
    }
    /**
     * Hides the text action and drops both action listeners, so a message tap reaches the popup
     * again.
     */
    public void hideAction() {
        actionListener = null;
        webActionListener = null;
        actionTextView.setVisibility(GONE);
    }

    /**
     * The default header with the message button shown or hidden.
     */
    public void setDefaultMode(boolean showRightButton) {
        applyDefaultHeaderStyle();
        setRightButton(showRightButton);
    }

    /**
     * The message button with its picture (a web page may have cleared it); its badge comes back
     * with it only when there are messages.
     */
    public void setRightButton(boolean visible) {
        setMessageButtonVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            toolbarMessageBtn.setBackgroundResource(R.drawable.tam_toolbar_message_icon_black);
        }
        messageCount.setVisibility(visible && hasMessages ? VISIBLE : GONE);
    }

    /** 服务中心 (toolbarMessageBtn1) shows beside the message button only while that button shows. */
    private void setMessageButtonVisibility(int visibility) {
        toolbarMessageBtn.setVisibility(visibility);
        findViewById(R.id.toolbarMessageBtn1).setVisibility(visibility);
    }

    /**
     * The pop button uses GONE here, unlike hidePopBtn.
     */
    public void setRightButtons(boolean showMessageButton, boolean showPopButton) {
        setRightButton(showMessageButton);
        popBtn.setVisibility(showPopButton ? VISIBLE : GONE);
    }

    /**
     * The home tab's header: its own height and title color, no title or divider, and a
     * transparent background so the page's header shows through.
     */
    public void applyHomeStyle() {
        setTitle(null);
        customHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, zhangGuiHeaderHeight));
        customHeaderView.setBackgroundColor(Color.TRANSPARENT);
        mainToolbarTitle.setTextColor(zhangGuiTitleColor);
        line.setVisibility(GONE);
    }

    /**
     * Weex pages draw their own divider and have no pop menu.
     */
    public void applyWeexStyle() {
        line.setVisibility(GONE);
        hidePopBtn();
    }

    /**
     * Shows the action tap area again after hideAction; the caller then sets its listener and,
     * for a web page, the action text or image.
     */
    public void showAction() {
        actionTextView.setVisibility(VISIBLE);
    }
}

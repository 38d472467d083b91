/*
 * Message-centre screen that hosts two fragments in tab_content, trading messages as tab 0 and
 * system messages as tab 1. switchTab swaps between them with hide and show fragment transactions.
 * The launch intent's parameter bundle decides which tab appears first. initContent builds a popup
 * of tab entries with red-dot indicators and hands this activity to its listener classes. The
 * fragment callback interfaces toggle those dots, and the title's right button clears unread state
 * for the tab named by currentTab.
 */
package com.fenvetix.android.activity.message;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;

import app.bill.util.AppUtils;
import app.message.MessageDismissListener;
import app.message.MessageSortClickListener;
import app.message.MessageTabAllClickListener;
import app.message.MessageTabSecondClickListener;
import app.message.TransInfoQueryTask;
import app.message.trading.MessageCenterFragment;
import app.message.trading.TradingMessageTabsFragment;
import app.net.MtsRequestCallback;
import app.common.BusinessLauncher2;
import app.http.HttpResponse;
import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;
import app.account.AccountUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息中心
 *
 */
public class MessageActivity extends BaseActivity implements
        View.OnClickListener, TradingMessageTabsFragment.RedDotListener,
        MessageCenterFragment.TabSelectCallback,
        TradingMessageTabsFragment.RedDotVisibilityCallback {

    // 0-交易消息，1-系统消息
    public int currentTab = 0;
    /**
     * Used by switchTab; fragments are found again by their class-name tags, so an existing
     * instance is reused rather than added twice.
     */
    public FragmentManager fragmentManager;
    public MessageCenterFragment systemFragment;
    public TradingMessageTabsFragment tradingFragment;
    /**
     * Makes onRedDotsChanged ignore its first call after the trading fragment exists.
     */
    public boolean firstResume = true;
    public TextView titleContent, rightButton, titleRedDot;
    public ImageView titleIcon;
    public LinearLayout systemRedDot, tradingRedDot;
    public PopupWindow popupWindow;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.message_activity);
        View toolbar = findViewById(R.id.message_title_layout);
        LinearLayout lift_button = (LinearLayout) toolbar.findViewById(R.id.message_title_lift_button);
        titleContent = (TextView) toolbar.findViewById(R.id.message_title_content);
        titleIcon = (ImageView) toolbar.findViewById(R.id.message_title_icon);
        rightButton = (TextView) toolbar.findViewById(R.id.message_title_right_button);
        titleRedDot = (TextView) toolbar.findViewById(R.id.message_activity_title_red_dot);

        lift_button.setOnClickListener(this);
        titleContent.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // The screen draws its own title bar from message_title_layout, so the standard toolbar is
        // hidden.
        hideToolbar();

        titleContent.setText(getString(R.string.message_trading));
        titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.tam_message_arrow_down));

        fragmentManager = this.getSupportFragmentManager();

        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.message_activity_popupwindow, null);

        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        systemRedDot = (LinearLayout) popupView.findViewById(R.id.message_title_system_reddot);
        tradingRedDot = (LinearLayout) popupView.findViewById(R.id.message_title_trading_reddot);
        LinearLayout tabSecond = (LinearLayout) popupView.findViewById(R.id.message_popupwindow_system);
        LinearLayout tabAll = (LinearLayout) popupView.findViewById(R.id.message_popupwindow_trading);
        popupWindow.setOnDismissListener(new MessageDismissListener(this));
        tabAll.setOnClickListener(new MessageTabAllClickListener(this));
        tabSecond.setOnClickListener(new MessageTabSecondClickListener(this));
        popupView.setOnClickListener(new MessageSortClickListener(this));

        //判断是从哪个页面进入消息中心
        Bundle bundle = getIntent().getExtras();
        // Only a parameter bundle whose "from" equals "main" opens the system tab; a missing
        // bundle, a missing key or any other value falls through to the trading tab.
        if (bundle != null) {
            Bundle parameterBundle = BusinessLauncher2.getParameterBundle(bundle);
            if (parameterBundle != null) {
                String from = parameterBundle.getString("from", "");
                if (!StringUtils2.isEmpty(from) && StringUtils2.contentEquals(from, "main")) {
                    switchTab(1, false);
                    // Both entry paths hide the arrow and disable the title, so title taps no
                    // longer reach onClick. Nothing in this class enables the title again.
                    titleIcon.setVisibility(View.GONE);
                    titleContent.setEnabled(false);
                    return;
                }
            }

        }

        //默认情况下进入消息中心展示交易消息
        switchTab(0, false);
        titleIcon.setVisibility(View.GONE);
        titleContent.setEnabled(false);

    }

    @Override
    public void onRedDotsChanged(boolean hasRedDot) {
        // Calls are ignored while no trading fragment exists, and firstResume stays true until one
        // does. After that, the first call only flips the flag, and later calls set the trading
        // dot.
        if (tradingFragment != null) {
            if (!firstResume)
                setTradingRedDotVisible(hasRedDot);
            else
                firstResume = false;
        }
    }

    @Override
    public void onAllRedDotChanged(boolean hasRedDot) {
        // Unlike onRedDotsChanged, this sets the trading dot on every call, including the first.
        setTradingRedDotVisible(hasRedDot);
    }

    public void updateArrow(boolean isExpand) {
        // The arrow points up while the tab popup is open and down otherwise.
        if (isExpand) {
            titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.tam_message_arrow_up));
        } else {
            titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.tam_message_arrow_down));
        }
    }

    public void setSystemRedDotVisible(boolean visible) {
        systemRedDot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTradingRedDotVisible(boolean visible) {
        tradingRedDot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_title_lift_button:
                finish();
                break;
            case R.id.message_title_content:
                titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.tam_message_arrow_up));
                popupWindow.showAsDropDown(v, popupWindow.getWidth(),
                        AppUtils.dpToPxByDensity(2, getApplicationContext()));
                break;
            case R.id.message_title_right_button:
                // On the system tab, unread ids are sent to the server through hideMessageList.
                // When there are none, only a toast appears.
                if (currentTab == 1) {
                    if (systemFragment.getUnreadIds().length > 0) {

                        AccountUtils.hideMessageList(systemFragment.getUnreadIds()).setCallback(messageCallback).execute();

                    } else {
                        ToastUtil.show("暂无未读消息");
                    }
                } else {
                    // On the trading tab the dots are cleared locally at once. TransInfoQueryTask
                    // then runs on a fresh single-thread executor, and shutdown lets that
                    // submitted task finish before the thread ends.
                    setTradingRedDotVisible(false);
                    tradingFragment.hideAllRedDots();
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    TransInfoQueryTask task = new TransInfoQueryTask(this);
                    executor.submit(task);
                    executor.shutdown();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Success and failure both mark the current unread ids read in the system fragment. The local
     * list is cleared even if the server request failed.
     */
    public MtsRequestCallback messageCallback = new MtsRequestCallback() {

        @Override
        public void onResponseHook(MTSResponse response, HttpResponse res) {
            if (systemFragment != null) {
                systemFragment.markMessagesRead(systemFragment.getUnreadIds());
            }
        }

        @Override
        public void onFailureHook(boolean isNetException, MTSResponse response, HttpResponse res, Throwable e) {
            if (systemFragment != null) {
                systemFragment.markMessagesRead(systemFragment.getUnreadIds());
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down closes the activity. Repeated events and all other keys go
        // only to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据标签切换Fragment, 并把其加入 FragmentManager stack 对应tab：0交易消息，1-系统消息
     */
    public void switchTab(int tab, boolean liftShowing) {

        if (tab == 0) {
            titleContent.setText(getString(R.string.message_trading));
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // When the system fragment has not been created yet, the red-dot check throws and is
            // caught. The dots stay as they were, but the right button is already hidden.
            try {
                rightButton.setVisibility(View.GONE);
                if (systemFragment.isAllRedDotVisible()) {
                    titleRedDot.setVisibility(View.VISIBLE);
                    systemRedDot.setVisibility(View.VISIBLE);
                } else {
                    titleRedDot.setVisibility(View.INVISIBLE);
                    systemRedDot.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
            }

            if (systemFragment != null) {
                transaction.hide(systemFragment);
            }
            tradingFragment = (TradingMessageTabsFragment) fragmentManager
                    .findFragmentByTag(TradingMessageTabsFragment.class.getName());

            // The red-dot listener is only attached when a new trading fragment is created. A
            // reused fragment keeps the listener it already has.
            if (tradingFragment == null) {
                tradingFragment = new TradingMessageTabsFragment();
                transaction.add(R.id.tab_content, tradingFragment, TradingMessageTabsFragment.class.getName());
                tradingFragment.setRedDotListener(this);
            } else {
                transaction.show(tradingFragment);
            }
            tradingFragment.setMessageActivity(this);
            // Every switch is pushed on the back stack. The back key is handled in onKeyDown,
            // which finishes the activity instead of popping these entries.
            transaction.addToBackStack(null);
            transaction.commit();
            currentTab = 0;
        } else if (tab == 1) {
            titleContent.setText(getString(R.string.message_system));
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Same pattern as tab 0: a missing trading fragment throws and is caught, after the
            // right button is already shown.
            try {
                rightButton.setVisibility(View.VISIBLE);
                if (tradingFragment.hasUnreadMessage()) {
                    titleRedDot.setVisibility(View.VISIBLE);
                    tradingRedDot.setVisibility(View.VISIBLE);
                } else {
                    titleRedDot.setVisibility(View.INVISIBLE);
                    tradingRedDot.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
            }

            if (tradingFragment != null) {
                transaction.hide(tradingFragment);
            }
            systemFragment = (MessageCenterFragment) fragmentManager.findFragmentByTag(MessageCenterFragment.class.getName());

            if (systemFragment == null) {
                systemFragment = new MessageCenterFragment();
                transaction.add(R.id.tab_content, systemFragment, MessageCenterFragment.class.getName());
            } else {
                transaction.show(systemFragment);
            }
            systemFragment.setActivity(this);
            transaction.addToBackStack(null);
            transaction.commit();
            currentTab = 1;
        }

        updateArrow(liftShowing);
    }

    @Override
    public void onCallbackState(boolean hasMessage) {
        setSystemRedDotVisible(hasMessage);
    }
}

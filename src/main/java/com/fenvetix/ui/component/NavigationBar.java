package com.fenvetix.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of the older screens: a back item on the left, the title in the middle, and on
 * the right an action (text and icon) and a free button. Taps on the back and action items go to
 * onNavBarClickListener.
 */
public class NavigationBar extends RelativeLayout implements View.OnClickListener {

    public enum NavigationBarItem {
        back, action
    }

    public interface OnNavBarClickListener {
        void onNavBarClick(NavigationBarItem navigationBarItem);
    }

    public OnNavBarClickListener onNavBarClickListener;
    public TextView backTextView;
    public TextView titleTextView;
    public TextView actionTextView;
    public ImageView actionIconView;
    public ImageButton rightButton;
    public LinearLayout actionLayout;

    public NavigationBar(Context context) {
        super(context);
        init(context);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        backTextView = new TextView(context);
        backTextView.setGravity(Gravity.CENTER_VERTICAL);
        backTextView.setOnClickListener(this);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backTextView, backParams);

        titleTextView = new TextView(context);
        titleTextView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleTextView, titleParams);

        actionLayout = new LinearLayout(context);
        actionLayout.setGravity(Gravity.CENTER_VERTICAL);
        actionLayout.setOnClickListener(this);
        actionIconView = new ImageView(context);
        actionTextView = new TextView(context);
        actionLayout.addView(actionIconView);
        actionLayout.addView(actionTextView);
        rightButton = new ImageButton(context);
        actionLayout.addView(rightButton);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        actionParams.addRule(ALIGN_PARENT_RIGHT);
        addView(actionLayout, actionParams);
        reset();
    }

    /** Back item shown, no title, no action, no right button. */
    public void reset() {
        backTextView.setVisibility(VISIBLE);
        titleTextView.setText(null);
        actionLayout.setVisibility(GONE);
        actionIconView.setVisibility(GONE);
        rightButton.setVisibility(GONE);
    }

    public void setTitle(int resId) {
        titleTextView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setActionText(int resId) {
        actionTextView.setText(resId);
    }

    public void setBackVisibility(int visibility) {
        backTextView.setVisibility(visibility);
    }

    public void setActionVisibility(int visibility) {
        actionLayout.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
        if (visibility == VISIBLE) {
            actionLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (onNavBarClickListener == null) {
            return;
        }
        onNavBarClickListener.onNavBarClick(view == backTextView ? NavigationBarItem.back : NavigationBarItem.action);
    }
}

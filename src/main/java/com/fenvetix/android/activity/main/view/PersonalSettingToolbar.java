/*
 * Header for the personal settings page, showing the user's photo, name and phone. Every
 * constructor inflates the layout into this view and binds it. After that, the fluent setters fill
 * the views and return this for chaining, and a photo tap is passed to the listener if one is set.
 */
package com.fenvetix.android.activity.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvetix.android.R;

public class PersonalSettingToolbar extends LinearLayout {

    public TextView userName;
    public TextView userPhone;
    public RoundImageView wodeUserPhoto;
    public OnPhotoClickListener listener;

    public PersonalSettingToolbar(Context context) {
        super(context);

        initView(context);
    }

    /**
     * Inflating with this as root returns this view, which then becomes the binding target.
     */
    public final void initView(Context context) {
        View inflate = inflate(context, R.layout.toolbar_main_personal, this);
        ButterKnife.bind(inflate, inflate);
    }

    public RoundImageView getPhotoView() {
        return this.wodeUserPhoto;
    }

    /**
     * Taps before a listener is set are ignored.
     */
    public void userPhoteClick(View view) {
        OnPhotoClickListener onPhotoClickListener = this.listener;
        if (onPhotoClickListener != null) {
            onPhotoClickListener.onPhotoClick(view);
        }
    }

    public PersonalSettingToolbar setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.listener = onPhotoClickListener;
        return this;
    }

    /**
     * Skips quietly if the photo view was not bound.
     */
    public PersonalSettingToolbar setPhoto(Bitmap paramBitmap) {
        if (wodeUserPhoto != null) {
            this.wodeUserPhoto.setImageBitmap(paramBitmap);
        }
        return this;
    }

    /**
     * Shows the name unless it is empty or the text "null" in any letter case, in which case the
     * view is hidden. The argument must not be null, because toString is called on it.
     */
    public PersonalSettingToolbar setUserName(CharSequence paramString) {
        if (this.userName != null) {
            if (!TextUtils.isEmpty(paramString.toString()) && !paramString.toString().equalsIgnoreCase("null")) {
                this.userName.setVisibility(View.VISIBLE);
                this.userName.setText(paramString);
            } else {
                this.userName.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Works like setUserName, except only an empty phone hides the view; the argument must not be
     * null either.
     */
    public PersonalSettingToolbar setUserPhone(CharSequence paramString) {
        if (this.userPhone != null) {
            if (!TextUtils.isEmpty(paramString.toString())) {
                this.userPhone.setVisibility(View.VISIBLE);
                this.userPhone.setText(paramString);
            } else {
                this.userPhone.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(View paramView);
    }

    public PersonalSettingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    @TargetApi(11)
    public PersonalSettingToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    @TargetApi(21)
    public PersonalSettingToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }
}

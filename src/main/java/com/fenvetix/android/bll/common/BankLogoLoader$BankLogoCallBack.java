package com.fenvetix.android.bll.common;

import android.graphics.drawable.Drawable;

/**
 * Implemented by the activity given to BankLogoLoader. It receives the logo or a failure notice.
 */
public interface BankLogoLoader$BankLogoCallBack {
    public Drawable setLogo(Drawable drawable);

    public void onLoadFailed();
}

package com.fenvetix.android.bll.common;

import android.graphics.drawable.Drawable;

import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.ImageUtil;
import com.fenvetix.platform.http.BusinessResponseHandler;

/**
 * Passes a downloaded logo or a failure on to loader.callback. The callback must be non-null when
 * either arrives.
 */
public class BankLogoLoader$1 extends BusinessResponseHandler {
    public BankLogoLoader$1(BankLogoLoader loader) {
        super();
        this.loader = loader;
    }

    final BankLogoLoader loader;

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(byte[] bs) {
        super.onSuccess(bs);
        ImageUtil.getInstance(loader.activity);
        // The response bytes are decoded to a bitmap and then wrapped as a Drawable.
        Drawable logo = ImageUtil.bitmapToDrawable(ImageUtil.bytesToBitmap(bs));
        loader.callback.setLogo(logo);
    }

    @Override
    public final void onFailure(BaseException baseException) {
        super.onFailure(baseException);
        loader.callback.onLoadFailed();
    }
}

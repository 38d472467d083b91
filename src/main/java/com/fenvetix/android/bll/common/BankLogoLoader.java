/*
 * Opens locally stored bank logos by id, and passes logos or failures from a network response to
 * the hosting activity through BankLogoCallBack.
 */
package com.fenvetix.android.bll.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.ImageUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.PackageFileManager;
import com.fenvetix.platform.http.BusinessResponseHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BankLogoLoader {

    /**
     * For bankId "102" this opens <package root>/bank/102.png; a missing or unreadable file gives
     * null, and the caller owns any returned stream and must close it.
     */
    public static InputStream openBankLogo(String bankId) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(bankLogoDir + bankId + ".png");
        } catch (IOException e) {
            // missing logo file: return null
        }
        return fileInputStream;
    }

    public Activity activity;
    public BankLogoCallBack callback;
    /**
     * The root path is read once, when the class loads.
     */
    private static final String bankLogoDir = PackageFileManager.getInstance().getRootPath() + "/bank/";

    public BankLogoLoader(Activity _activity) {
        activity = _activity;
        try {
            // An activity that does not implement BankLogoCallBack only logs the cast failure and
            // leaves callback null.
            callback = (BankLogoCallBack) activity;
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    public static class LogoResponseHandler extends BusinessResponseHandler {
        public LogoResponseHandler(BankLogoLoader loader) {
            super();
            this.loader = loader;
        }

        final BankLogoLoader loader;

        /**
         * Start and finish do nothing, and because they are final, subclasses cannot change that.
         */
        @Override
        public final void onStart() {
        }

        @Override
        public final void onFinish() {
        }

        /**
         * The bytes become a bitmap and then a drawable before they reach the activity's setLogo.
         */
        @Override
        public final void onSuccess(byte[] bs) {
            super.onSuccess(bs);
            ImageUtil.getInstance(loader.activity);
            Drawable logo = ImageUtil.bitmapToDrawable(ImageUtil.bytesToBitmap(bs));
            loader.callback.setLogo(logo);
        }

        @Override
        public final void onFailure(BaseException baseException) {
            super.onFailure(baseException);
            loader.callback.onLoadFailed();
        }
    }

    public interface BankLogoCallBack {
        public Drawable setLogo(Drawable drawable);

        public void onLoadFailed();
    }
}

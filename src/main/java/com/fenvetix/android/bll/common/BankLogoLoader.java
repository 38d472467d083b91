package com.fenvetix.android.bll.common;

import android.app.Activity;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.PackageFileManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BankLogoLoader {

    /**
     * Opens "<root>/bank/<bankId>.png" and returns null when the file cannot be opened. On success
     * the caller owns and must close the stream.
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
    public BankLogoLoader$BankLogoCallBack callback;
    /**
     * The root path is resolved once, when the class loads.
     */
    private static final String bankLogoDir = PackageFileManager.getInstance().getRootPath() + "/bank/";

    public BankLogoLoader(Activity _activity) {
        activity = _activity;
        try {
            // The activity should implement BankLogoCallBack. If it does not, the failed cast is
            // logged and callback stays null.
            callback = (BankLogoLoader$BankLogoCallBack) activity;
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }
}

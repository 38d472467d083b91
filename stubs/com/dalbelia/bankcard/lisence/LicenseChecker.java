// Stand-in for the bank-card OCR SDK's licence helper: where the SDK keeps its licence files, the
// device id and app key a licence is bound to, the recognition kernel, and the last licence error.
// No licence can be had here (the licence server always refuses), so errorCode stays NO_LICENCE and
// the kernel's bank lookup is never reached through a granted licence.
package com.dalbelia.bankcard.lisence;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ImageView;

import com.dalbelia.bankcard.BankCardAPI;

import java.io.InputStream;

public class LicenseChecker {
    /** The error of a licence check that found no valid licence. */
    public static final int NO_LICENCE = -10500;
    public static int errorCode = NO_LICENCE;

    /** The result of the last check against the licence settings; 0 means granted. */
    public static class VerifyResult {
        public int code = NO_LICENCE;
    }

    /** The licence settings the app itself passes: off, so only the authmode file decides. */
    public static class ModeSetting {
        public boolean enabled;
        public String mode = "";
    }

    public Context context;
    public String deviceId;
    public String appKey = "";
    /** A device code the licence module was built with; none here, so the caller's is used. */
    public String presetDevCode;
    public String rootDir = Environment.getExternalStorageDirectory() + "/AndroidWT/";
    public String authDir = rootDir + "BankCard/";
    public AuthConfig authMode = new AuthConfig();
    public ModeSetting authConfig = new ModeSetting();
    public VerifyResult verifyResult = new VerifyResult();
    public BankCardAPI bankCardApi = new BankCardAPI();

    public LicenseChecker(Context context) {
        this.context = context;
        this.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
    }

    /** The text of a file among the app's assets, or null when there is none. */
    public String readAsset(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            byte[] buffer = new byte[in.available()];
            int read = in.read(buffer);
            return new String(buffer, 0, Math.max(read, 0));
        } catch (Exception e) {
            return null;
        }
    }

    /** The view that shows the licensee's copyright line over the camera preview (empty without one). */
    public ImageView createCopyrightView(String devCode, String copyrightInfo) {
        ImageView view = new ImageView(context);
        view.setContentDescription(copyrightInfo);
        return view;
    }

    /** Bank name, card name, bank code and card type of a card number; the kernel holds no bank table, so the type is unknown (" "). */
    public String[] realCardRecInfo(String cardNumber) {
        return new String[] {" ", "", "", ""};
    }
}

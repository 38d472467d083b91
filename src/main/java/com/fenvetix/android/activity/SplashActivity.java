package com.fenvetix.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.app.BaseActivity;

import app.bill.util.AppUtils;
import app.common.StartupTask;
import app.core.BiometricAuth;
import app.ui.page.BitmapLoadTask;
import app.ui.page.SplashBitmapConsumer;
import app.ui.page.SplashSwitchCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 启动页: shows the splash image while the start-up work runs, then opens the guide after a
 * version change and the main screen otherwise.
 */
public class SplashActivity extends BaseActivity implements StartupTask.InitListener {

    /**
     * A splash image stored under this name in the app's files replaces the default one.
     */
    public static final String SPLASH_FILE = "splash.png";

    public ImageView splashImage;

    @Override
    public boolean needsLogin() {
        return false;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        hideToolbar();
        hideSystemBar();
        splashImage = findViewById(R.id.splash_image);
        new SplashLoadTask(this).load(new File(getFilesDir(), SPLASH_FILE));
        AppUtils.queryConfigRequest("TouchFaceSwitch").setCallback(new SplashSwitchCallback(this)).execute();
        StartupTask.getInstance().start(this);
    }

    @Override
    public void onInitFinished(final boolean appVersionChanged) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(SplashActivity.this, appVersionChanged ? GuideActivity.class : MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The server's switch for face and fingerprint use: 0 turns it off. BiometricAuth reports
     * biometrics as unavailable while its flag is set.
     */
    public static void setTouchFaceSwitch(SplashActivity activity, int faceSwitch) {
        BiometricAuth.enabled = faceSwitch == 0;
    }

    /**
     * Decodes the image no larger than needed for the screen's width.
     */
    public static Bitmap decodeSplashBitmap(SplashActivity activity, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Reads the splash image off the main thread and shows it once decoded.
     */
    public static class SplashLoadTask {
        public final SplashActivity activity;

        public SplashLoadTask(SplashActivity activity) {
            this.activity = activity;
        }

        public void load(File file) {
            if (!file.isFile()) {
                return;
            }
            Observable.fromCallable(new BitmapLoadTask(this, file))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SplashBitmapConsumer(this));
        }
    }
}

/*
 * RxJava consumer that receives the decoded splash bitmap and shows it in the splash image view of
 * the loader's activity.
 */
package app.ui.page;

import android.graphics.Bitmap;

import com.fenvetix.android.activity.SplashActivity;

import io.reactivex.functions.Consumer;

public class SplashBitmapConsumer implements Consumer {
    // 启动页
    public final SplashActivity.SplashLoadTask loader;

    public SplashBitmapConsumer(SplashActivity.SplashLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public void accept(Object t) throws Exception {
        SplashActivity.SplashLoadTask loader = this.loader;
        // The emitted object is cast to Bitmap, so only bitmaps may be sent to this consumer.
        loader.activity.splashImage.setImageBitmap((Bitmap) t);
    }
}

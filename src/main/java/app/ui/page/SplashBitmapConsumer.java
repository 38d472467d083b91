package app.ui.page;

import android.graphics.Bitmap;

import com.fenvetix.android.activity.SplashActivity;

public class SplashBitmapConsumer implements h.b.s.b_2 {
    // 启动页
    public final SplashActivity.SplashLoadTask loader;

    public SplashBitmapConsumer(SplashActivity.SplashLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public void a(Object t) throws Exception {
        SplashActivity.SplashLoadTask loader = this.loader;
        loader.activity.splashImage.setImageBitmap((Bitmap) t);
    }
}

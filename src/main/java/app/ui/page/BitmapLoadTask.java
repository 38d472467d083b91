/*
 * A Callable that reads the given file's bytes and decodes them through
 * SplashActivity.decodeSplashBitmap, using the loader's activity. An OutOfMemoryError is caught
 * and the call then returns null, so a caller has to expect a null result.
 */
package app.ui.page;

import android.graphics.Bitmap;

import com.fenvetix.android.activity.SplashActivity;

import app.bill.util.AppUtils;

import java.io.File;
import java.util.concurrent.Callable;

public class BitmapLoadTask implements Callable {
    // 启动页面加载器
    public final SplashActivity.SplashLoadTask loader;

    // 文件
    public final File file;

    public BitmapLoadTask(SplashActivity.SplashLoadTask loader, File file) {
        this.loader = loader;
        this.file = file;
    }

    @Override
    public Object call() throws Exception {
        Bitmap bitmap = null;
        try {
            SplashActivity.SplashLoadTask loader = BitmapLoadTask.this.loader;
            bitmap = SplashActivity.decodeSplashBitmap(loader.activity, AppUtils.readFileBytes(BitmapLoadTask.this.file));
        } catch (OutOfMemoryError err) {
        }
        return bitmap;
    }
}

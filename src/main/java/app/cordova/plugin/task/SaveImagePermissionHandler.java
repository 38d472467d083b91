/*
 * Saves an image to the 示例 folder on external storage in connection with a storage permission
 * request using code 100. result, tagged with that code, takes one of two paths. An http or https
 * address is fetched on the IO scheduler and passed through ResponseUnwrapper,
 * ExtractResponseFunction and SaveBytesConsumer. Any other path is read relative to the bundle
 * root dir and copied into the folder with PhotoFileFactory and FileCopyConsumer. Both paths end
 * in error consumers on the same callback. A denial for code 100 shows a dialog asking the user to
 * allow storage access in settings.
 */
package app.cordova.plugin.task;

import android.os.Environment;

import com.fenvetix.android.cordova.cordovaplugin.OpenSystemAppPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.bill.util.AppUtils;
import app.bundle.upgrade2.BundlePaths;
import app.config2.AppManager;
import app.http.HttpRequest;
import app.ui.permission.RequestCode;
import app.ui.permission.PermissionHelper;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class SaveImagePermissionHandler implements PermissionHelper.PermissionCallbacks {
    public final String filePath;
    public final CallbackContext callback;

    public SaveImagePermissionHandler(OpenSystemAppPlugin plugin, String filePath, CallbackContext callback) {
        this.filePath = filePath;
        this.callback = callback;
    }

    /**
     * Tagged with request code 100; nothing in this class calls it directly.
     */
    @RequestCode(value = 100)
    private void result() {
        String filePath = this.filePath;
        CallbackContext callbackContext = this.callback;
        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder();
            requestBuilder.requestBuilder.url(filePath);
            requestBuilder.method = "GET";
            Observable.just(requestBuilder.build())
                    .subscribeOn(Schedulers.io())
                    .map(new ResponseUnwrapper())
                    .map(new ExtractResponseFunction())
                    .subscribe(new SaveBytesConsumer(callbackContext), new SaveErrorConsumer(callbackContext));
            return;
        }

        // A leading slash is added only when missing, e.g. root /data/bundle and img/a.png give
        // /data/bundle/img/a.png.
        final String resolvedPath = BundlePaths.getInstance().rootDir
                + (filePath.startsWith("/") ? "" : "/") + filePath;

        File source = new File(resolvedPath);
        try {
            // Paths that leave the bundle root once resolved, such as ../../x, are rejected before
            // any copy starts, and so is a path that cannot be canonicalised.
            if (!isWithin(new File(String.valueOf(BundlePaths.getInstance().rootDir)), source)) {
                callbackContext.error("保存失败");
                return;
            }
        } catch (IOException e) {
            callbackContext.error("保存失败");
            return;
        }

        Observable.just(new File(Environment.getExternalStorageDirectory(), "示例"))
                .subscribeOn(Schedulers.io())
                .doOnNext(new EnsureDirectoryConsumer())
                .map(new PhotoFileFactory())
                .doOnNext(new FileCopyConsumer(source))
                .subscribe(new OpenAppConsumer(callbackContext), new SaveFailureConsumer(callbackContext));
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first; the
     * separator suffix keeps /root2 from matching base /root, while the base itself still matches.
     */
    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (requestCode == 100) {
            AppUtils.showRationaleDialog(AppManager.getInstance().getContext(), "请在设置中，允许示例应用调用存储权限", "确定", "取消", list);
        }
    }
}

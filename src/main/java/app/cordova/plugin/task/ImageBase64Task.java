/*
 * Copies a file through the plugin's copyFileTo, reads the copy back, and returns it as a JSON
 * object whose base64 field holds a JPEG data URI. Every callback call is posted to the activity's
 * UI thread. Bad arguments, a null copy result and any thrown exception each end in an error
 * message.
 */
package app.cordova.plugin.task;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.cordova.cordovaplugin.FileHandlePlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import java.io.File;

import org.json.JSONObject;

import app.bill.util.AppUtils;
import app.util2.StringUtils2;
import app.util2.codec.Base64Utils;

/**
 * 移动文件后，以 base64 图片数据返回文件内容。
 */
public class ImageBase64Task implements Runnable {

    public final FileHandlePlugin plugin;
    public final String path;
    public final String dir;
    public final CallbackContext callback;

    public ImageBase64Task(FileHandlePlugin plugin, String path, String dir, CallbackContext callback) {
        this.plugin = plugin;
        this.path = path;
        this.dir = dir;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {

            // Both strings must be non-empty, and dir must contain a separator because dir's
            // parent is used when path is a bare name.
            if(!StringUtils2.isEmpty(path) && !StringUtils2.isEmpty(dir) && dir.contains(File.separator)) {
                String path2;
                String fileName;
                // When path has no separator, the target directory is dir's parent. For example,
                // path "a.jpg" with dir "/x/y" gives path2 "/x" and name "a.jpg". Otherwise path
                // is split at its last separator, so "/p/q/a.jpg" gives "/p/q" and "a.jpg".
                if (path.lastIndexOf(File.separator) == -1) {
                    path2 = dir.substring(0, dir.lastIndexOf(File.separator));
                    fileName = path;
                } else {
                    path2 = path.substring(0, path.lastIndexOf(File.separator));
                    fileName = path.substring(path.lastIndexOf(File.separator) + 1);
                }

                File file = plugin.copyFileTo(dir, path2, fileName);
                if (file != null) {

                    // The data URI prefix is fixed to image/jpeg, whatever the file actually
                    // contains.
                    String imageBase64 = Base64Utils.encodeToString(AppUtils.readFileBytes(file), 0);
                    final JSONObject json = new JSONObject();
                    json.put("base64", "data:image/jpeg;base64," + imageBase64);
                    plugin.cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(json);
                        }
                    });

                } else {
                    plugin.cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.error("文件移动失败");
                        }
                    });
                    return;
                }
            }else {

                plugin.cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.error("参数错误");
                    }
                });
                return;
            }

        } catch (Exception e) {
            // Any exception, including a failed file read or JSON put, is logged to Crashlytics.
            // It is then reported with the same message as a failed copy.
            Crashlytics.logException(e);
            plugin.cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.error("文件移动失败");
                }
            });
        }
    }
}

/*
 * Reads a file named by the first argument of a plugin call and returns it to JavaScript as a
 * base64 data URL, together with its resolved path. The path is resolved through
 * FileHandlePlugin.resolvePath. The file is read with AppUtils and encoded with Base64Utils on
 * whatever thread runs this task. Every result or error is handed back through runOnUiThread on
 * the plugin's activity. An empty resolved path, a missing file and an exception each produce an
 * error callback with its own message.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.FileHandlePlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bill.util.AppUtils;
import app.log.LogHub;
import app.util2.StringUtils2;
import app.util2.codec.Base64Utils;

public class ReadImageFileTask implements Runnable {
    public final FileHandlePlugin plugin;
    public final JSONArray array;
    public final CallbackContext callback;

    public ReadImageFileTask(FileHandlePlugin plugin, JSONArray array, CallbackContext callback) {
        this.plugin = plugin;
        this.array = array;
        this.callback = callback;
    }

    @Override
    public void run() {
        // optString returns an empty string when the array has no first element, and that empty
        // string is what gets passed to resolvePath.
        String path = this.array.optString(0);
        String resolvedPath = plugin.resolvePath(path);
        if (StringUtils2.isNotEmpty(resolvedPath)) {
            try {
                // 判断文件是否存在
                File file = new File(resolvedPath);
                if (file.exists()) {
                    byte[] buffer = AppUtils.readFileBytes(file);
                    JSONObject imageJson = new JSONObject();
                    // The prefix always declares image/jpeg, whatever format the file's bytes are
                    // in.
                    imageJson.put("base64", "data:image/jpeg;base64," + Base64Utils.encodeBase64(buffer, 0));
                    imageJson.put("path", resolvedPath);
                    plugin.cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReadImageFileTask.this.callback.success(imageJson);
                        }
                    });
                } else {
                    plugin.cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReadImageFileTask.this.callback.error("文件不存在");
                        }
                    });
                }
            } catch (Exception ex2) {
                // The exception is logged and its message, which may be null, is sent as the error
                // text.
                LogHub.error("", ex2.getMessage());
                plugin.cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReadImageFileTask.this.callback.error(ex2.getMessage());
                    }
                });
            }
        } else {
            plugin.cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReadImageFileTask.this.callback.error("文件路径为空");
                }
            });
        }
    }
}

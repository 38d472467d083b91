/*
 * Reads a whole file as UTF-8 text and delivers the text to the Cordova callback on the UI thread.
 * The path comes from the first element of the JSON arguments. An IOException is reported as an
 * error carrying its message.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.FileHandlePlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;

import app.bill.util.AppUtils;

/**
 * 读取本地文件的文本内容（UTF-8）
 */
public class FileReadTask implements Runnable {

    public final FileHandlePlugin plugin;
    public final JSONArray array;
    public final CallbackContext callback;

    public FileReadTask(FileHandlePlugin plugin, JSONArray array, CallbackContext callback) {
        this.plugin = plugin;
        this.array = array;
        this.callback = callback;
    }

    @Override
    public void run() {
        final String content;

        try {
            // optString returns an empty string when index 0 is missing. Opening that empty path
            // then fails with an IOException.
            String filepath = array.optString(0);
            File file = new File(filepath);

            FileInputStream in = new FileInputStream(file);
            try {
                content = AppUtils.readTextStream(in, "UTF-8");
            } finally {
                // Closing in finally releases the stream even when reading throws.
                AppUtils.closeQuietly(in);
            }
            plugin.cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.success(content);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            callback.error(e.getMessage());
        }

    }
}

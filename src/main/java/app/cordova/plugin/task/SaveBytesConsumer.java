/*
 * Final RxJava consumer for downloaded image bytes. It writes them to a new IMG-<current
 * millis>.jpg file in the 示例 folder on external storage, creating the folder when needed. It then
 * asks OpenSystemAppPlugin.MediaScanHelper to scan the file, passing a NotifySuccessTask that
 * reports success through the stored callback.
 */
package app.cordova.plugin.task;

import android.os.Environment;

import com.fenvetix.android.cordova.cordovaplugin.OpenSystemAppPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import java.io.File;

import app.bill.util.AppUtils;
import io.reactivex.functions.Consumer;

public final class SaveBytesConsumer implements Consumer<byte[]> {
    public final CallbackContext callback;

    public SaveBytesConsumer(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void accept(byte[] data) throws Exception {
        File targetDirectory = new File(Environment.getExternalStorageDirectory(), "示例");
        if (!targetDirectory.exists()) {
            AppUtils.ensureDirectoryExists(targetDirectory);
        }
        File photoFile = new File(targetDirectory, "IMG-" + System.currentTimeMillis() + ".jpg");
        AppUtils.writeBytesToFile(photoFile, data);
        OpenSystemAppPlugin.MediaScanHelper mediaScanHelper = new OpenSystemAppPlugin.MediaScanHelper();
        mediaScanHelper.scan(photoFile, new NotifySuccessTask(this));
    }
}

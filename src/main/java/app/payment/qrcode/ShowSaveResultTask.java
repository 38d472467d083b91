/*
 * Reports a SaveImageThread's outcome on the UI thread, where a non-empty fragment imagePath means
 * success. Only save runs show a toast. A successful save also drops the encoded image and marks
 * it as saved.
 */
package app.payment.qrcode;

import android.text.TextUtils;

import com.fenvetix.library.util.ToastUtil;

public class ShowSaveResultTask implements Runnable {
    public final SaveImageThread thread;

    public ShowSaveResultTask(SaveImageThread thread) {
        this.thread = thread;
    }

    @Override public void run() {
        if (!TextUtils.isEmpty(thread.fragment.imagePath)) {
            if (thread.save) {
                thread.fragment.encodedImage = null;
                thread.fragment.imageSaved = true;        //保存图片标记
                ToastUtil.show((CharSequence) ("图片路径:" + thread.fragment.imagePath));
            }
        } else {
            if (thread.save) {
                ToastUtil.show((CharSequence) "图片保存失败");
            }
        }
    }
}

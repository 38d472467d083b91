/*
 * Loads a captcha image for the forgotten-password screen. parse decodes the raw response body
 * into a Bitmap, and onSuccess puts that result into the activity's verifyImage view.
 */
package app.login.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvetix.android.activity.login.ForgetPasswordActivity;

import app.http.HttpResponse;
import app.http.callback.ResponseCallback;

/**
 * 更新验证码图片回调类
 *
 */
@SuppressWarnings("all")
public class CaptchaImageCallback extends ResponseCallback {

    private final ForgetPasswordActivity activity;

    public CaptchaImageCallback(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object parse(HttpResponse response) throws Exception {
        byte[] ret = response.response.body().bytes();
        // BitmapFactory returns null for bytes it cannot decode. onSuccess then sets a null
        // bitmap, which clears the image.
        return BitmapFactory.decodeByteArray(ret, 0, ret.length);
    }

    @Override
    public void onSuccess(Object bitmap, HttpResponse httpResponse) {
        Bitmap bm = (Bitmap) bitmap;
        activity.verifyImage.setImageBitmap(bm);
    }

}

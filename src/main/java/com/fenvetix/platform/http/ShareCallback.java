package com.fenvetix.platform.http;

import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.foundation.http.ResponseType;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;

import org.json.JSONObject;

import app.bundle.dialog.LoadingDialog;
import app.http.HttpResponse;
import app.http.callback.ResponseCallback;

/**
 * The answer of a ShareRequest, read as the request's response type. A JSON answer counts as a
 * success when its _ReturnCode is TS0000 (as in the platform's core.http layer); then onSucceed
 * gets its _ReturnData, otherwise _ReturnMsg is shown. An image or raw answer goes to onData.
 * With a title, a loading dialog shows while the request runs.
 */
public abstract class ShareCallback extends ResponseCallback {

    public final FragmentActivity context;
    public final String title;
    public ResponseType responseType = ResponseType.JSON;
    private LoadingDialog loadingDialog;

    public ShareCallback(FragmentActivity context, String title) {
        this.context = context;
        this.title = title;
    }

    @Override
    public String getAccept() {
        return responseType.accept;
    }

    @Override
    public Object parse(HttpResponse response) throws Exception {
        byte[] body = response.response.body().bytes();
        switch (responseType) {
            case IMAGE:
                return BitmapFactory.decodeByteArray(body, 0, body.length);
            case DATA:
                return body;
            default:
                return new JSONObject(decode(body));
        }
    }

    @Override
    public void onStart() {
        if (title != null && !context.isFinishing()) {
            loadingDialog = new LoadingDialog(context, title);
            loadingDialog.fragment.showDialog();
        }
    }

    @Override
    public void onFinish(HttpResponse response) {
        if (loadingDialog != null) {
            loadingDialog.fragment.closeDialog(true, false);
            loadingDialog = null;
        }
    }

    @Override
    public void onSuccess(Object result, HttpResponse response) {
        if (!(result instanceof JSONObject)) {
            onData(result);
            return;
        }
        JSONObject json = (JSONObject) result;
        if ("TS0000".equals(json.optString("_ReturnCode"))) {
            JSONObject data = json.optJSONObject("_ReturnData");
            onSucceed(data == null ? new JSONObject() : data);
        } else {
            ToastUtil.show(context, json.optString("_ReturnMsg"));
            onFailed();
        }
    }

    @Override
    public void onError(HttpResponse response, Throwable throwable) {
        ToastUtil.show(context, context.getString(R.string.plat_http_error));
        onFailed();
    }

    /** A JSON answer with a success code. */
    public void onSucceed(JSONObject data) {
    }

    /** An image (a Bitmap, null when the bytes are no image) or raw answer (a byte[]). */
    public void onData(Object data) {
    }

    /** A failed request or an answer with an error code, after its message was shown. */
    public void onFailed() {
    }
}

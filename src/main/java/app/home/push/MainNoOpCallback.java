/*
 * Request callback that ignores every response, for calls whose reply needs no handling here.
 */
package app.home.push;

import com.fenvetix.android.net.MTSResponse;

import app.net.MtsRequestCallback;
import app.http.HttpResponse;

/**
 * 空callback操作。
 */
public class MainNoOpCallback extends MtsRequestCallback {

    public MainNoOpCallback(MtsRequestCallback dialogCallback) {
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {

    }
}

/*
 * Callback base class for HttpRequest; every method is empty, so callers override only the
 * outcomes they need.
 */
package com.fenvetix.core.http;

import com.fenvetix.library.exception.BaseException;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpResoponseHandler {

    Header[] headers;
    /**
     * HttpRequest sets this for text-mode replies, so onSuccess(String) may still carry a failed
     * result.
     */
    public BaseException error;

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onFailure(BaseException error) {
    }

    public void onSuccess(String string) {
    }

    public void onSuccess(JSONObject response) {
    }

    public void onSuccess(JSONArray response) {
    }

    public void onSuccess(byte[] binaryData) {
    }

    public void onSuccess(File file) {
    }

    public void onProgress(int bytesWritten, int totalSize) {
    }
}

package com.fenvetix.platform.http;

import com.fenvetix.library.net.HttpRequestParams;

import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

/**
 * The params of a BusinessRequest: the backend's fields, sent as JSON, or as multipart when a
 * stream is part of them.
 */
public class BusinessRequestParams extends HttpRequestParams {

    public void putParam(String key, String value) {
        put(key, value);
    }

    public void putStream(String key, InputStream stream, String fileName) {
        put(key, stream, fileName);
    }

    /** The plain fields, which the MAC of a request is computed over. */
    public List<BasicNameValuePair> getNameValuePairs() {
        return getParamsList();
    }

    /** Identifies this request in the request-duration statistics. */
    public String guid = UUID.randomUUID().toString();
}

package com.fenvetix.platform.http;

import com.fenvetix.foundation.http.ResponseType;

import app.http.Callback;
import app.http.HttpClient;
import app.http.RequestParams;

/**
 * A request of the platform screens: a backend path (resolved against the app's url setting by
 * HttpClient), its params and the kind of answer expected. execute sends it over app.http.
 */
public class ShareRequest {

    public String path;
    public RequestParams params;
    public String method = "POST";
    public ResponseType responseType = ResponseType.JSON;
    public HttpClient client;

    /**
     * method follows the usual numbering of request methods: 0 is GET, 1 is POST.
     */
    public static ShareRequest create(String path, RequestParams params, int method) {
        ShareRequest request = new ShareRequest();
        request.post(path, params);
        request.method = method == 0 ? "GET" : "POST";
        return request;
    }

    public void post(String path, RequestParams params) {
        this.path = path;
        this.params = params;
        this.method = "POST";
    }

    public void setResponseType(ResponseType responseType) {
        this.responseType = responseType;
    }

    /**
     * A ShareCallback reads the answer as this request's response type and asks for it in the
     * Accept header.
     */
    public ShareRequest execute(Callback callback) {
        if (callback instanceof ShareCallback) {
            ((ShareCallback) callback).responseType = responseType;
        }
        client = HttpClient.post(path).setParams(params).setMethod(method).execute(callback);
        return this;
    }
}

package app.http.callback;

import org.json.JSONObject;

import app.http.HttpResponse;
import app.http.ParsingCallback;

/**
 * A callback that reads the answer as a JSON object, handed to onSuccess as a ResponseData.
 * Errors go to onFailure, and onFinally follows every answer.
 */
public abstract class RequestCallback<T> extends ParsingCallback<T> {

    public static class ResponseData {
        public final JSONObject json;
        public final String code;
        public final String message;

        public ResponseData(JSONObject json) {
            this.json = json;
            this.code = json.optString("_ReturnCode");
            this.message = json.optString("_ReturnMsg");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parse(HttpResponse response) throws Exception {
        return (T) new ResponseData(new JSONObject(decode(response.response.body().bytes())));
    }

    @Override
    public final void onError(HttpResponse response, Throwable throwable) {
        onFailure(response, throwable);
    }

    public void onFailure(HttpResponse response, Throwable throwable) {
    }

    @Override
    public void onFinish(HttpResponse response) {
        onFinally(response);
    }

    public void onFinally(HttpResponse response) {
    }
}

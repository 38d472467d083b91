package app.http.callback;

import app.http.HttpResponse;
import app.http.ParsingCallback;

/**
 * A callback that parses the answer itself (for example into a Bitmap); errors are ignored unless
 * overridden.
 */
public abstract class ResponseCallback extends ParsingCallback<Object> {
    @Override
    public void onError(HttpResponse response, Throwable throwable) {
    }
}

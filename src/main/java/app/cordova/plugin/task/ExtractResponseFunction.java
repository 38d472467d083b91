/*
 * RxJava mapping step that turns an HttpResponse into its body bytes when the response is
 * successful and has a body. In any other case it closes the body if there is one and throws,
 * which sends the stream to its error consumer.
 */
package app.cordova.plugin.task;

import app.http.HttpResponse;
import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

public final class ExtractResponseFunction implements Function<HttpResponse, byte[]> {

    @Override
    public byte[] apply(HttpResponse httpResponse) throws Exception {
        if (httpResponse.response.isSuccessful()) {
            ResponseBody body = httpResponse.response.body();
            if (body != null) {
                return body.bytes();
            }
        }
        ResponseBody errorBody = httpResponse.response.body();
        if (errorBody != null) {
            errorBody.close();
        }
        throw new RuntimeException("请求失败");
    }
}

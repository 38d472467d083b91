/*
 * Extends OkHttp's callback with two hooks: bind, which HttpRequest.enqueue calls before sending,
 * and getAccept. An empty getAccept result makes the request fall back to a JSON Accept header.
 */
package app.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface Callback extends okhttp3.Callback {
  /**
   * Ignores failures and closes each response so its connection is released.
   */
  Callback NO_OP = new Callback() {

    @Override
    public String getAccept() {
      return "";
    }

    @Override
    public void onFailure(Call call, IOException e) {}

    @Override
    public void onResponse(Call call, Response response)
        throws IOException {
      response.close();
    }

    @Override
    public void bind(HttpRequest request) {

    }
  };

  void bind(HttpRequest request);

  String getAccept();
}

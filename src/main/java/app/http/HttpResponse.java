/*
 * Pairs an OkHttp response with the HttpRequest that produced it, so callbacks can reach both.
 */
package app.http;

import okhttp3.Response;

public final class HttpResponse {
  public final HttpRequest request;
  public final Response response;

  public HttpResponse(HttpRequest request, Response response)
  {
    this.request = request;
    this.response = response;
  }

  public HttpRequest getRequest()
  {
    return request;
  }
}

/*
 * Two roles share this class. The singleton from getInstance owns the OkHttpClient and its
 * timeouts. Instances from the url constructor hold only request settings and have no client of
 * their own. execute turns those settings into an HttpRequest.RequestBuilder, then builds and
 * enqueues it. The built request reaches back to getInstance for the shared client, so timeout
 * changes made for any request affect all later calls.
 */
package app.http;

import app.http.defaults.HttpDefaults;

import app.core.AppConfig;
import app.net.DeviceParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Process-wide holder of the OkHttpClient that every HttpRequest uses. An instance made by one of
 * the static factories (forUrl, create, request, post, newRequest, createRequest) is also the
 * builder of one backend request: a relative url is resolved against AppConfig.getUrl(), the
 * stored base url that ChangeUrlOfServerActivity switches.
 */
public final class HttpClient {
  public OkHttpClient client;

  /**
   * Volatile so that double-checked locking in getInstance hands other threads a fully built
   * instance.
   */
  public static volatile HttpClient instance = null;

  /**
   * Of the two constructors, only this one builds an OkHttpClient, with the default interceptor
   * from HttpDefaults attached.
   */
  public HttpClient() {

    this.client = new OkHttpClient.Builder()
        .addInterceptor(HttpDefaults.INSTANCE.interceptor())
        .build();
  }

  /**
   * The unlocked null check keeps the common path lock-free; the second check inside the lock
   * stops two threads from both creating an instance.
   */
  public static HttpClient getInstance()
  {
    if (instance == null)
    {
      synchronized (HttpClient.class)
      {
        if (instance == null)
        {
          instance = new HttpClient();
        }
      }
    }

    return instance;
  }

  /**
   * Rebuilds from the given client so its settings are kept, adding the default interceptor unless
   * the builder's interceptor list already contains it; the result replaces this instance's
   * client.
   */
  public HttpClient withClient(OkHttpClient client) {
    OkHttpClient.Builder builder = client.newBuilder();
    if (!builder.interceptors().contains(HttpDefaults.INSTANCE.interceptor())) {
      builder.addInterceptor(HttpDefaults.INSTANCE.interceptor());
    }
    this.client = builder.build();
    return this;
  }

  /**
   * Each step builds a new client from the previous one, so all three timeouts end up equal; for
   * example 30 gives 30-second connect, read and write timeouts. Calls created earlier keep the
   * client they were made from.
   */
  public HttpClient setTimeoutSeconds(int timeoutSeconds)
  {
    this.client = client.newBuilder().connectTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
    this.client = client.newBuilder().readTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
    this.client = client.newBuilder().writeTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
    return this;
  }

  /**
   * Both the waiting queue and the running set are scanned, so a call is caught at either stage.
   * The given tag must not be null, since equals is called on it.
   */
  public HttpClient cancelByTag(Object tag) {
    for(Call call : client.dispatcher().queuedCalls()) {
      Object call_tag = call.request().tag();
      if (tag.equals(call_tag)) {
        call.cancel();
      }
    }

    for(Call call : client.dispatcher().runningCalls()) {
      Object call_tag = call.request().tag();
      if (tag.equals(call_tag)) {
        call.cancel();
      }
    }
    return this;
  }

  /**
   * These request settings are read by execute; method starts as POST, unlike the GET default of
   * HttpRequest.RequestBuilder.
   */
  public String url;
  public String method = "POST";
  public RequestParams params;
  public Callback callback;
  public Object tag;
  public boolean cached;
  public boolean async = true;
  public boolean showProgress;
  public HttpRequest request;

  /**
   * Leaves client null; requests sent from such an instance go through the singleton's client
   * instead.
   */
  public HttpClient(String url) {
    this.url = url;
  }

  public static HttpClient forUrl(String url) {
    return new HttpClient(url);
  }

  public static HttpClient create(String url) {
    return new HttpClient(url);
  }

  public static HttpClient request(String url) {
    return new HttpClient(url);
  }

  public static HttpClient post(String url) {
    return new HttpClient(url);
  }

  public static HttpClient newRequest(String url) {
    return new HttpClient(url);
  }

  public static HttpClient createRequest(String url) {
    return new HttpClient(url);
  }

  /**
   * An absolute url stays as it is; a relative one is appended to the base url with one '/'
   * between them.
   */
  public static String resolveUrl(String url) {
    if (url.startsWith("http://") || url.startsWith("https://")) {
      return url;
    }
    // With base "api/" and url "/x" the result is "api/x"; base "api" with "x" gets a slash added,
    // also giving "api/x"; base "api" with "/x" is joined as it is.
    String base = AppConfig.getUrl();
    if (base.endsWith("/") && url.startsWith("/")) {
      return base + url.substring(1);
    }
    return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
  }

  public static String decodeUrl(String url) {
    try {
      // Turns percent escapes and '+' back into text; the catch only covers the checked exception,
      // since every Java platform supports UTF-8.
      return URLDecoder.decode(url, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return url;
    }
  }

  /**
   * Replaces any params set earlier.
   */
  public HttpClient withParams(RequestParams params) {
    this.params = params;
    return this;
  }

  public HttpClient setParams(RequestParams params) {
    return withParams(params);
  }

  public HttpClient params(RequestParams params) {
    return withParams(params);
  }

  public HttpClient setMethod(String method) {
    this.method = method;
    return this;
  }

  public HttpClient method(String method) {
    return setMethod(method);
  }

  public HttpClient setCallback(Callback callback) {
    this.callback = callback;
    return this;
  }

  public HttpClient setRequestCallback(Callback callback) {
    return setCallback(callback);
  }

  public HttpClient callback(Callback callback) {
    return setCallback(callback);
  }

  public HttpClient tag(Object tag) {
    this.tag = tag;
    return this;
  }

  public HttpClient setCached(boolean cached) {
    this.cached = cached;
    return this;
  }

  public HttpClient setAsync(boolean async) {
    this.async = async;
    return this;
  }

  public HttpClient setShowProgress(boolean showProgress) {
    this.showProgress = showProgress;
    return this;
  }

  /**
   * Sends the request asynchronously, with the device params added to the given ones.
   */
  public HttpClient execute() {
    HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
    builder.requestBuilder.url(resolveUrl(url));
    builder.method = method;
    // The params are wrapped in DeviceParams, and the builder uses the result as its body or query
    // source.
    builder.params = new DeviceParams(params);
    // Without a callback the builder keeps Callback.NO_OP, which only closes the response.
    if (callback != null) {
      builder.callback = callback;
    }
    if (tag != null) {
      builder.setTag(tag);
    }
    // The built request is kept so cancel and start can find it; start treats a non-null request
    // as already sent.
    request = builder.build();
    request.enqueue();
    return this;
  }

  public HttpClient send() {
    return execute();
  }

  /** Sends the request unless this builder has sent it already (as execute(callback) does). */
  public HttpClient start() {
    return request == null ? execute() : this;
  }

  /**
   * Does nothing before execute, because no request exists yet.
   */
  public HttpClient cancel() {
    if (request != null) {
      request.cancel();
    }
    return this;
  }

  public static HttpClient create(String url, RequestParams params) {
    return new HttpClient(url).withParams(params);
  }

  /** Marks the request as one whose answer may be cached, as setCached does. */
  public HttpClient setFlag(boolean flag) {
    return setCached(flag);
  }

  public HttpClient bind(Callback callback) {
    return setCallback(callback);
  }

  public HttpClient onStart() {
    return start();
  }

  /**
   * Sets the callback and sends at once, so a later start returns without sending again.
   */
  public HttpClient execute(Callback callback) {
    return setCallback(callback).execute();
  }
}

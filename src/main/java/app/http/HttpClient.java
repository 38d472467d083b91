package app.http;

import app.http.defaults.HttpDefaults;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Process-wide holder of the OkHttpClient that every HttpRequest uses.
 */
public final class HttpClient {
  public OkHttpClient client;

  public static volatile HttpClient instance = null;

  public HttpClient() {

    this.client = new OkHttpClient.Builder()
        .addInterceptor(HttpDefaults.INSTANCE.interceptor())
        .build();
  }

  public static HttpClient getInstance()
  {
    // Double-checked locking. instance is volatile, so other threads see a fully built client.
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

  public HttpClient withClient(OkHttpClient client) {
    OkHttpClient.Builder builder = client.newBuilder();
    // The default interceptor is added only if the supplied client lacks it, so it is not applied
    // twice.
    if (!builder.interceptors().contains(HttpDefaults.INSTANCE.interceptor())) {
      builder.addInterceptor(HttpDefaults.INSTANCE.interceptor());
    }
    this.client = builder.build();
    return this;
  }

  public HttpClient setTimeoutSeconds(int timeoutSeconds)
  {
    // Each line rebuilds the shared client. Calls already created keep the client they came from.
    this.client = client.newBuilder().connectTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
    this.client = client.newBuilder().readTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
    this.client = client.newBuilder().writeTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
    return this;
  }

  /**
   * Cancels matching queued and running calls. tag must be non-null and is compared with equals.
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
}

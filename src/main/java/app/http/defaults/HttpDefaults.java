package app.http.defaults;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The interceptor every client of app.http.HttpClient carries: it logs each request's method and
 * url, and the answer's code.
 */
public enum HttpDefaults {
  INSTANCE;

  public final Interceptor logInterceptor = new Interceptor() {
    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      Log.d("http", request.method() + " " + request.url());
      Response response = chain.proceed(request);
      Log.d("http", response.code() + " " + request.url());
      return response;
    }
  };

  public Interceptor interceptor() {
    return logInterceptor;
  }
}

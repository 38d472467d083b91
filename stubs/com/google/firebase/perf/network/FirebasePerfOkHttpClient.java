// Stand-in for the performance-monitoring SDK's OkHttp wrapper (com.google.firebase.perf, not served
// on Maven Central): it measures nothing and hands the call on to OkHttp.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
  public static void enqueue(Call call, Callback callback) {
    call.enqueue(callback);
  }

  public static Response execute(Call call) throws IOException {
    return call.execute();
  }
}

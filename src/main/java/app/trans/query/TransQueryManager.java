/*
 * Lazily created singleton that sends transaction-list and transaction-delete requests and hands
 * the results to the caller's callback. Each call replaces the stored request handle, so cancel()
 * stops only the most recently started request.
 */
package app.trans.query;

import android.text.TextUtils;

import app.http.RequestParams;
import app.net.MtsRequestCallback;
import app.core.DateUtils;
import app.http.HttpClient;

import java.util.Date;
import java.util.Map;

public class TransQueryManager {

  public static TransQueryManager instance;

  /**
   * The instance is created on the first call and reused afterwards.
   */
  public static TransQueryManager getInstance() {
    if (instance == null) {
      instance = new TransQueryManager();
    }
    return instance;
  }

  // 当前请求
  public HttpClient request;

  public void queryTransInfoList(
          String transType,
          String transTerminal,
          String startPage,
          String pageSize,
          String startCount,
          MtsRequestCallback callback) {

    RequestParams params = new RequestParams((Map) null);
    // Each optional filter is left out when null or empty, while StartCount is always put,
    // whatever its value.
    if (!TextUtils.isEmpty(transType))
      params.putString("TransType", transType);
    // TransTerninal is the same key spelling that TransRecord.fillFrom reads back.
    if (!TextUtils.isEmpty(transTerminal))
      params.putString("TransTerninal", transTerminal);
    if (!TextUtils.isEmpty(startPage))
      params.putString("StartPage", startPage);
    if (!TextUtils.isEmpty(pageSize))
      params.putString("PageSize", pageSize);

    params.putString("StartCount", startCount);

    // Keeping the handle lets cancel() abort this request; starting another query or delete before
    // this one ends overwrites it.
    request = HttpClient.create("query/queryTransInfoList.do")
            .setParams(params)
            .setCallback(callback)
            .execute();
  }

  public void deleteTransInfo(String serialNo, MtsRequestCallback callback) {
    RequestParams params = new RequestParams((Map) null);
    params.putString("", serialNo);
    params.putString("TransTime", DateUtils.formatDate(new Date(), ""));
    request = HttpClient.create("query/delTransInfo.do")
            .setParams(params)
            .setCallback(callback)
            .execute();
  }

  // 取消当前请求
  public void cancel() {
    if (request != null) {
      request.cancel();
    }
  }
}

/*
 * Sends one HTTP request through HttpRequestUtil and reports the outcome to an
 * HttpResoponseHandler, optionally answering from or refreshing a database cache. execute() reads
 * the stored row for cacheKey and picks whether a network refresh is needed from
 * cacheRule.updateMode. It then delivers the cached value, sends the request, or both.
 * sendRequest() pairs the method with a library handler built by createHandler() for the dataType,
 * and JSON or TEXT replies go through handleResponse(), which checks the server's return-code
 * envelope, writes the cache via saveToCache() and passes results on. deliverSuccess() and
 * deliverError() are the only places that set responded.
 */
package com.fenvetix.core.http;

import android.content.Context;

import com.fenvetix.core.LibApplicationEx;
import com.fenvetix.core.cache.CacheKey;
import com.fenvetix.core.cache.CacheRule;
import com.fenvetix.core.cache.ExpireDate;
import com.fenvetix.core.dao.DBCache;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.exception.HttpException;
import com.fenvetix.library.exception.ServerResultDataException;
import com.fenvetix.library.exception.TradeException;
import com.fenvetix.library.net.HttpRequestParams;
import com.fenvetix.library.net.HttpRequestUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.platform.common.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import net.sqlcipher.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    /**
     * When set, sendRequest() uses the context-taking send methods of HttpRequestUtil; when null,
     * the plain ones.
     */
    public Context context;
    /**
     * Receives every callback; execute() assigns it before any cache read or network call.
     */
    HttpResoponseHandler responseHandler;
    /**
     * Once true, success, error, start and progress callbacks are suppressed, but onFinish is
     * still forwarded.
     */
    public boolean cancelled = false;
    /**
     * Only POST and GET send anything; any other value makes sendRequest() do nothing.
     */
    public ERequestMethod method = ERequestMethod.POST;
    public ERequestDataType dataType = ERequestDataType.JSON;
    /**
     * 用来识别请求的标记
     */
    public String tag = "";
    /**
     * Row key in the "cache" table; saveToCache() writes nothing while it is null.
     */
    public CacheKey cacheKey;
    /**
     * Null disables both reading and writing the cache; its updateMode chooses the staleness test
     * in execute() and the storage form in saveToCache().
     */
    public CacheRule cacheRule;
    /**
     * 设置此值为true后，对ERequestDataType.JSON数据类型的响应内容也以原始文本返回
     */
    public boolean forceText = false;
    public String url;
    public HttpRequestParams requestParams;
    /**
     * Holds execute()'s staleness decision; being a field, it carries over between calls on the
     * same object.
     */
    private boolean needsRefresh;
    /**
     * Becomes true on the first delivery, even when the request was cancelled or the response was
     * null.
     */
    public boolean responded = false;


    /**
     * The no-arg constructor leaves requestParams null, and execute() reads it for the Accept
     * header, so this factory supplies it; a null dataType becomes JSON while method is stored as
     * given.
     */
    public static HttpRequest create(ERequestDataType dataType, ERequestMethod method) {
        if (dataType == null) {
            dataType = ERequestDataType.JSON;
        }

        HttpRequestParams params = new HttpRequestParams();
        HttpRequest request = new HttpRequest();
        request.requestParams = params;
        request.dataType = dataType;
        request.method = method;
        return request;
    }

    public HttpRequest() {
        // Every construction installs a cookie store backed by the application instance into
        // HttpRequestUtil, so cookies persist across requests.
        HttpRequestUtil.setCookieStore(new PersistentCookieStore(LibApplicationEx.getInstance()));
    }

    public String getUrl() {
        return url;
    }

    /**
     * responseHandler is assigned first because cached data may be delivered synchronously inside
     * this call, before execute() returns.
     */
    public final void execute(HttpResoponseHandler responseHandler) {
        this.responseHandler = responseHandler;
        // requestParams must be non-null here, which create() ensures.
        HttpRequestUtil.setHeader("Accept", requestParams.accept.mimeType);
        // The cache is consulted only with a non-empty tag and a cacheRule; otherwise the request
        // always goes to the network.
        if (!StringUtil.isNotEmpty(tag) || cacheRule == null) {
            sendRequest();
            return;
        }
        LibApplicationEx.getInstance().getApplicationContext();
        DBCache dbCache = new DBCache();
        // Reads the stored data column for this key; only the first matching row is used.
        Cursor cursor = dbCache.database.query("cache", DBCache.DATA_COLUMNS, DBCache.KEY_SELECTION,
                new String[]{dbCache.getKeyString(cacheKey)}, null, null, null);
        String cache;
        if (cursor.moveToFirst()) {
            cache = cursor.getString(cursor.getColumnIndex("data"));
        } else {
            cache = null;
        }
        cursor.close();
        // A missing row or empty stored value goes straight to the network, whatever the update
        // mode.
        if (StringUtil.isEmpty(cache)) {
            sendRequest();
            return;
        }

        // EveryTime always refreshes, Never never does, and ByDate refreshes only once the stored
        // expiry has passed.
        switch (cacheRule.updateMode) {
            case CacheUpdateModeEveryTime:
                needsRefresh = true;
                break;
            case CacheUpdateModeNever:
                needsRefresh = false;
                break;
            case CacheUpdateModeByDate:
                needsRefresh = dbCache.isCacheExpired(cacheKey);
                break;
            case CacheUpdateModeByVersion: {
                int version = cacheRule.version;
                if (version == -1) {
                    /** 版本号为-1时按日期判断 */
                    needsRefresh = dbCache.isCacheExpired(cacheKey);
                } else {
                    Cursor versionCursor = dbCache.database.query("cache", DBCache.VERSION_COLUMNS, DBCache.KEY_SELECTION,
                            new String[]{dbCache.getKeyString(cacheKey)}, null, null, null);
                    // With rule version 3 and stored version 2, 3 > 2 forces a refresh; a stored 3
                    // or higher keeps the cache, and a missing row forces a refresh.
                    needsRefresh = !versionCursor.moveToFirst()
                            || version > versionCursor.getInt(versionCursor.getColumnIndex("version"));
                    versionCursor.close();
                }
                break;
            }
            case CacheUpdateModeByVersionAndDate: {
                int version = cacheRule.version;
                boolean refresh = true;
                if (version == -1) {
                    /** 版本号为-1时按日期判断 */
                    refresh = dbCache.isCacheExpired(cacheKey);
                } else {
                    Cursor versionCursor = dbCache.database.query("cache", DBCache.VERSION_COLUMNS, DBCache.KEY_SELECTION,
                            new String[]{dbCache.getKeyString(cacheKey)}, null, null, null);
                    if (versionCursor.moveToFirst()) {
                        ExpireDate expireDate = ExpireDate.parse(
                                versionCursor.getString(versionCursor.getColumnIndex("expire_date")));
                        int cachedVersion = versionCursor.getInt(versionCursor.getColumnIndex("version"));
                        // Refresh happens only when the stored expiry has passed and the rule
                        // version is newer: with stored 2 and rule 3, an expired date refreshes
                        // but an unexpired one keeps the cache, and rule 2 keeps it either way;
                        // with no row, refresh stays true.
                        if (!DBCache.isDateExpired(expireDate) || version <= cachedVersion) {
                            refresh = false;
                        }
                    }
                    versionCursor.close();
                }
                needsRefresh = refresh;
                break;
            }
            // Any other mode leaves needsRefresh as an earlier execute() on this object set it,
            // false for a new object.
            default:
                break;
        }

        if (!needsRefresh) {
            dispatchCachedData(cache);
        } else {
            // With useCacheWhileUpdating the stale value is shown before the request goes out, so
            // the handler may get onSuccess twice, once from the cache and once from the network.
            if (!cacheRule.useCacheWhileUpdating) {
                sendRequest();
            } else {
                dispatchCachedData(cache);
                sendRequest();
            }
        }
    }

    /**
     * Cached data is delivered for TEXT, JSON and FILE; TEXT and forceText JSON get the raw cached
     * text. Other JSON text that parses as neither an object nor an array falls back to a network
     * request, and for FILE the stored value is the saved file's path.
     */
    private void dispatchCachedData(String cache) {
        /** 从缓存中读取的数据返回回调 */
        if (dataType == ERequestDataType.TEXT || (forceText && dataType == ERequestDataType.JSON)) {
            deliverSuccess(cache);
        } else if (dataType == ERequestDataType.JSON) {
            try {
                JSONObject jsonObject = new JSONObject(cache);
                deliverSuccess(jsonObject);
            } catch (JSONException e) {
                JSONArray array;
                try {
                    array = new JSONArray(cache);
                    deliverSuccess(array);
                } catch (JSONException e1) {
                    sendRequest();
                }
            }
        } else if (dataType == ERequestDataType.FILE) {
            File file = new File(cache);
            deliverSuccess(file);
        }
    }

    /**
     * POST uses the JSON send methods and GET the plain ones, each in its context-taking variant
     * when context is set; every call builds a new handler through createHandler().
     */
    private void sendRequest() {
        AsyncHttpResponseHandler handler;
        switch (method) {
            case POST:
                handler = createHandler();
                if (context != null) {
                    HttpRequestUtil.sendJsonWithContext(context, getUrl(), requestParams, handler);
                    return;
                } else {
                    HttpRequestUtil.sendJson(getUrl(), requestParams, handler);
                }
                break;
            case GET:
                handler = createHandler();
                if (context != null) {
                    HttpRequestUtil.sendWithContext(context, getUrl(), requestParams, handler);
                } else {
                    HttpRequestUtil.send(getUrl(), requestParams, handler);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes the object to the onSuccess overload matching its runtime type; types other than the
     * five listed are dropped.
     */
    private void deliverSuccess(Object response) {
        LogUtil.trace();
        responded = true;
        // responded is already set, so a null or cancelled result counts as answered without any
        // callback.
        if (response == null || cancelled) {
            return;
        }
        if (response instanceof JSONObject) {
            responseHandler.onSuccess((JSONObject) response);
        } else if (response instanceof JSONArray) {
            responseHandler.onSuccess((JSONArray) response);
        } else if (response instanceof String) {
            responseHandler.onSuccess((String) response);
        } else if (response instanceof File) {
            responseHandler.onSuccess((File) response);
        } else if (response instanceof byte[]) {
            responseHandler.onSuccess((byte[]) response);
        }
    }

    /**
     * Like deliverSuccess(), sets responded even when cancelled; only HttpException values can
     * have their status code rewritten before onFailure.
     */
    private void deliverError(BaseException error) {
        LogUtil.trace();
        responded = true;
        if (!cancelled) {
            if (error instanceof HttpException) {
                HttpException httpError = (HttpException) error;
                if (httpError.statusCode == 0 && !NetworkUtil.isNetworkAvailable(LibApplicationEx.getInstance())) {
                    //0表示在超时内服务器未收到请求，判断为无可用网络
                    Throwable cause = httpError.getWrappedCause();
                    // With status 0 and no network, a socket or socket-timeout cause becomes 1008
                    // and any other cause 1004; the exception object itself is changed before
                    // being passed on.
                    if (cause instanceof SocketException || cause instanceof SocketTimeoutException) {
                        httpError.statusCode = 1008;
                    } else {
                        httpError.statusCode = 1004;
                    }

                    responseHandler.onFailure(httpError);
                } else {
                    responseHandler.onFailure(error);
                }
            } else {
                responseHandler.onFailure(error);
            }
        }
    }

    /**
     * 根据dataType创建不同的回调句柄
     */
    private AsyncHttpResponseHandler createHandler() {
        // Since execute() always assigns responseHandler first, this branch is reached only when
        // execute() got null; results are discarded and only onFinish is forwarded, if a handler
        // has been set since.
        if (responseHandler == null) {
            return new AsyncHttpResponseHandler() {
                @Override
                public final void onFinish() {
                    super.onFinish();
                    if (responseHandler != null) {
                        responseHandler.onFinish();
                    }
                }

                @Override
                public final void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {

                }

                @Override
                public final void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] binaryData) {

                }
            };
        }

        if (dataType == ERequestDataType.JSON || dataType == ERequestDataType.TEXT) {
            return new TextHttpResponseHandler() {
                @Override
                public final void onStart() {
                    LogUtil.trace();
                    if (!cancelled) {
                        responseHandler.onStart();
                    }
                }

                @Override
                public final void onSuccess(int statusCode, org.apache.http.Header[] headers, String response) {
                    LogUtil.log("httprequst---onSuccess");
                    // Headers are stored on the caller's handler before handleResponse(), so they
                    // can be read inside its onSuccess or onFailure.
                    responseHandler.headers = headers;
                    // forceText takes priority: with it set, even a JSON request hands the raw
                    // body to the caller after the envelope check.
                    if (forceText || dataType == ERequestDataType.TEXT) {
                        handleResponse(response, true);
                    } else if (dataType == ERequestDataType.JSON) {
                        handleResponse(response, false);
                    }
                }

                @Override
                public final void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable error) {
                    LogUtil.log("httprequst---onFailure");
                    // Keeps the failure body text and the cause's message; deliverError() may
                    // still rewrite the status for a 0 code.
                    HttpException httpE = new HttpException(statusCode, responseString, error.getMessage(), error);
                    deliverError(httpE);
                }

                @Override
                public final void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    if (!cancelled) {
                        responseHandler.onProgress(bytesWritten, totalSize);
                    }
                }

                // Forwarded even when cancelled, unlike start and progress.
                @Override
                public final void onFinish() {
                    if (responseHandler != null) {
                        responseHandler.onFinish();
                    }
                }
            };

        }

        // The download is written to this thread's dataType.file, and its absolute path is cached
        // before success is delivered.
        if (dataType == ERequestDataType.FILE) {
            return new FileAsyncHttpResponseHandler(dataType.file.get()) {
                @Override
                public final void onStart() {
                    LogUtil.trace();
                    if (!cancelled) {
                        responseHandler.onStart();
                    }
                }

                @Override
                public final void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable error, File file) {
                    HttpException httpError = new HttpException(statusCode, "", error.getMessage(), error);
                    deliverError(httpError);
                }

                @Override
                public final void onSuccess(int statusCode, org.apache.http.Header[] headers, File response) {
                    // The absolute path is what gets cached, which is why dispatchCachedData()
                    // rebuilds a File from the cached string.
                    saveToCache(response.getAbsolutePath());
                    deliverSuccess(response);
                }

                @Override
                public final void onFinish() {
                    if (responseHandler != null) {
                        responseHandler.onFinish();
                    }
                }

                @Override
                public final void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    if (!cancelled) {
                        responseHandler.onProgress(bytesWritten, totalSize);
                    }
                }
            };
        }

        if (dataType == ERequestDataType.BINARY) {
            // Binary results are delivered as bytes and never written to the cache.
            return new BinaryHttpResponseHandler() {
                @Override
                public final void onStart() {
                    LogUtil.trace();
                    if (!cancelled) {
                        responseHandler.onStart();
                    }
                }

                @Override
                public final void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] binaryData) {
                    deliverSuccess(binaryData);
                }

                @Override
                public final void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] binaryData, Throwable error) {
                    // The failure body is decoded as UTF-8 for the exception's text; it stays
                    // empty when there is no body.
                    String binaryString = "";
                    if (binaryData != null) {
                        try {
                            binaryString = new String(binaryData, "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            // 保持空字符串
                        }
                    }
                    HttpException httpError = new HttpException(statusCode, binaryString, error.getMessage(), error);
                    deliverError(httpError);
                }

                @Override
                public final void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    if (!cancelled) {
                        responseHandler.onProgress(bytesWritten, totalSize);
                    }
                }

                @Override
                public final void onFinish() {
                    if (responseHandler != null) {
                        responseHandler.onFinish();
                    }
                }
            };
        }

        // Any other dataType yields no handler.
        return null;
    }

    /**
     * Unlike execute(), does not require a non-empty tag, so replies are stored even when reading
     * is disabled by an empty tag.
     */
    private void saveToCache(String value) {
        if (cacheRule == null || cacheKey == null) {
            return;
        }

        LibApplicationEx.getInstance().getApplicationContext();
        DBCache dbCache = new DBCache();
        // ByDate stores an expiry parsed from cacheRule.expireDate, ByVersionAndDate stores both
        // expiry and version, and every other mode, including EveryTime and Never, stores only the
        // version.
        switch (cacheRule.updateMode) {
            case CacheUpdateModeByDate:
                ExpireDate expireDate = ExpireDate.parse(cacheRule.expireDate);
                dbCache.putWithExpireDate(cacheKey, expireDate, value);
                break;
            case CacheUpdateModeByVersion:
                dbCache.putWithVersion(cacheKey, cacheRule.version, value);
                break;
            case CacheUpdateModeByVersionAndDate:
                ExpireDate expireDate2 = ExpireDate.parse(cacheRule.expireDate);
                dbCache.putWithExpireDateAndVersion(cacheKey, expireDate2, value, cacheRule.version);
                break;
            case CacheUpdateModeEveryTime:
                dbCache.putWithVersion(cacheKey, cacheRule.version, value);
                break;
            default:
                dbCache.putWithVersion(cacheKey, cacheRule.version, value);
        }
    }

    /**
     * 解析服务器返回数据，如果字符串可用，则进行缓存操作
     * 此处全局判定服务器返回标志
     */
    private void handleResponse(String response, boolean returnText) {
        JSONObject jsonObject;
        try {
            // A body that is not a JSON object, a bare array included, counts as a parse error.
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            /** 数据解析错误 */
            handleParseError(response, returnText);
            return;
        }
        /** 获取服务端数据错误码("_ReturnCode")并判断 */
        String retCode = jsonObject.optString("_ReturnCode");
        String retMsg = jsonObject.optString("_ReturnMsg");

        // Any code other than TS0000, a missing one included, is a server-side failure, and failed
        // replies are never cached.
        if (!"TS0000".equals(retCode)) {
            /** 数据请求/返回错误 */
            TradeException error = new TradeException(retCode, retMsg);
            // In text mode a failure still arrives through onSuccess(String), so callers must read
            // responseHandler.error to tell the two apart.
            if (returnText) {
                responseHandler.error = error;
                deliverSuccess(response);
            } else {
                deliverError(error);
            }
        } else {
            JSONObject dataObject;
            try {
                /** 获取服务端返回数据("_ReturnData") */
                dataObject = jsonObject.getJSONObject("_ReturnData");

                // error is cleared because the same handler may still carry one from an earlier
                // text-mode reply.
                if (returnText) {
                    /**
                     * 此处可能出现problem：
                     * 当本地数据与服务器端数据不一致时，应返回哪些数据？是用户可见的UI正确
                     * 还是缓存程序可以正确解析
                     */
                    responseHandler.error = null;
                    // Text mode caches the whole envelope, while JSON mode caches only the
                    // _ReturnData object, which dispatchCachedData() later delivers as-is, so JSON
                    // callers get the same shape from cache and network.
                    saveToCache(response);
                    deliverSuccess(response);
                } else {
                    saveToCache(dataObject.toString());
                    deliverSuccess(dataObject);
                }
            } catch (JSONException e1) {
                JSONArray dataArray;
                try {
                    dataArray = jsonObject.getJSONArray("_ReturnData");
                    // An array _ReturnData is cached as the bare array in both modes, unlike the
                    // object case, where text mode caches the whole envelope.
                    saveToCache(dataArray.toString());
                    if (returnText) {
                        responseHandler.error = null;
                        deliverSuccess(response);
                    } else {
                        /** 兼容JSONArray类型 */
                        deliverSuccess(dataArray);
                    }
                } catch (JSONException e2) {
                    // A missing _ReturnData, or one that is neither an object nor an array, counts
                    // as a parse error.
                    handleParseError(response, returnText);
                }
            }
        }
    }

    /**
     * Text-mode callers get the ServerResultDataException through responseHandler.error alongside
     * onSuccess(body); others get it through onFailure.
     */
    private void handleParseError(String response, boolean returnText) {
        ServerResultDataException error = new ServerResultDataException(response, "fenvetix server response data error");
        if (returnText) {
            responseHandler.error = error;
            deliverSuccess(response);
        } else {
            deliverError(error);
        }
    }
}

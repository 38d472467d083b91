/*
 * Sends module results to url as form POSTs. uploadAndSaveFailedInformation encrypts one record
 * and, on failure, can save the whole request as JSON in DelegatingDataStorage, keyed by the
 * current time. uploadLocalStorage later replays one such saved record and deletes it on success.
 * Its onFinally also keeps StorageUploadProcessor's pass count. url, publicKey and extraParams are
 * filled by DataModuleManager.init and read on every call.
 */
package datamodule;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.util.Pair;

import com.fenvetix.basedatamodule.MonitorService;

import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.http.RequestState;
import app.http.callback.RequestCallback;
import app.log.LogHub;
import com.fenvetix.foundation.util.StringUtils;
import app.util2.codec.Base64Utils;
import app.util.security.TripleDesUtils;
import app.bill.util.AppUtils;
import app.selection.SelectableItem;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传异常信息处理类
 */
public class DataUploader {

    public static volatile DataUploader instance;

    public String publicKey;
    public String url;
    public Map<String, String> extraParams;

    public DataUploader setParams(Map<String, String> params) {
        extraParams = new HashMap<>(params);
        return this;
    }

    public static DataUploader getInstance() {
        if (instance == null) {
            synchronized (DataUploader.class) {
                if (instance == null) {
                    instance = new DataUploader();
                }
            }
        }
        return instance;
    }

    public void uploadAndSaveFailedInformation(final String type, DataModel data, final boolean isSaveFailedInformation) {
        if (data == null) {
            LogHub.error("LKLDataModule", "===== [ uploadAndSaveFailedInformation() - data == null ] =====");
            return;
        }

        // data must be a SelectableItem: its title is the payload and its subtitle the error
        // message. Any other DataModel type throws ClassCastException here.
        SelectableItem item = (SelectableItem) data;
        String resultData = item.mTitle;
        String resultMsg = item.mSubtitle;
        if (StringUtils.isEmpty(resultData)) {
            LogHub.error("LKLDataModule", "===== [ uploadAndSaveFailedInformation() - data.jsonString() == null ] =====");
            return;
        }

        // Works on a copy so the per-request fields below never end up in the shared extraParams.
        Map<String, String> params = extraParams == null ? new HashMap<String, String>() : new HashMap<>(extraParams);

        Pair<String, String> pair;
        try {
            // Without a public key, both mode and friends are sent empty, so the payload itself is
            // not sent in that case.
            if (TextUtils.isEmpty(publicKey)) {
                pair = new Pair<>("", "");
            } else if (!TextUtils.isEmpty(publicKey)) {
                PublicKey pubKey = AppUtils.parsePublicKey(publicKey);

                //生成对称秘钥
                byte[] key = TripleDesUtils.generateKey();

                // A fresh 3DES key is made on each call to encrypt the payload, and only that key
                // is RSA-encrypted with the public key.
                byte[] enKey = AppUtils.rsaEncrypt(key, pubKey);
                if (enKey == null) {
                    pair = new Pair<>("", "");
                } else {
                    // friends is the Base64 (no line wraps) of the RSA-encrypted 3DES key. mode is
                    // the Base64 of the 3DES ciphertext of the UTF-8 payload, so a receiver
                    // decrypts friends first to recover the key for mode.
                    enKey = Base64Utils.encode(enKey, Base64.NO_WRAP);
                    String friends = new String(enKey);

                    //encrypt
                    byte[] encrypt = TripleDesUtils.encrypt(key, resultData.getBytes("UTF-8"));
                    //encrypt base64
                    String mode = Base64Utils.encodeToString(encrypt, Base64.NO_WRAP);
                    pair = new Pair<>(mode, friends);
                }
            } else {
                pair = new Pair<>("", "");
            }
        } catch (Exception ex) {
            // A failure while parsing the key or encrypting still sends the request, only with
            // empty mode and friends.
            pair = new Pair<>("", "");
        }
        //加密后的数据
        params.put("mode", pair.first);
        //加密后的对称密钥
        params.put("friends", pair.second);
        //异常信息生成时间
        params.put("readTime", System.currentTimeMillis() + "");
        //类型
        params.put("type", encrypt(type));
        //结果
        params.put("result", encrypt(StringUtils.isEmpty(resultData) ? "-1" : "0"));
        //错误信息
        params.put("errorMessage", encrypt(resultMsg));

        // type, result and errorMessage pass through encrypt, so they are RSA ciphertext when a
        // key is set and plain text otherwise. result is always "0" here because an empty payload
        // already returned earlier.
        final RequestParams requestParams = new RequestParams(params);
        requestParams.setContentType("application/x-www-form-urlencoded");

        RequestCallback<RequestCallback.ResponseData> callback = new RequestCallback<RequestCallback.ResponseData>() {
            @Override
            public void onSuccess(RequestCallback.ResponseData responseData, HttpResponse httpResponse) {
            }

            @Override
            public void onFailure(HttpResponse httpResponse, Throwable throwable) {
                // Only failures are saved, and only when the caller asks for it. The saved JSON of
                // these same params is what uploadLocalStorage later parses back field by field.
                if (isSaveFailedInformation) {
                    // The current time in milliseconds becomes the storage key, which
                    // SqliteDataStorage uses as primary key. A second save in the same millisecond
                    // is therefore not stored.
                    DelegatingDataStorage
                            .getInstance()
                            .save(type, "" + System.currentTimeMillis(), requestParams.toJson());

                    //触发上传
                    MonitorService.postNotifyEvent(null);
                    LogHub.error("LKLDataModule", "===== [ uploadAndSaveFailedInformation() - " + type + " - onFailure(isSaveFailedInformation = " + isSaveFailedInformation + ") ] =====");
                }
            }

            @Override
            public void onStart() {
                LogHub.error("LKLDataModule", "===== [ uploadAndSaveFailedInformation() - " + type + " - onStart() ] =====");
            }

            @Override
            public void onFinally(HttpResponse httpResponse) {
                LogHub.error("LKLDataModule", "===== [ uploadAndSaveFailedInformation() - " + type + " - onFinally() ] =====");
            }
        };

        //网络请求
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
        builder.requestBuilder.url(url);
        builder.method = "POST";
        builder.params = requestParams;
        builder.callback = callback;
        builder.build().enqueue();
    }

    /**
     * type here is the record's storage key (its save time) as passed by StorageUploadProcessor,
     * and data is its saved JSON.
     */
    public void uploadLocalStorage(final String type, String data) {
        // Requires a Looper on the calling thread; without one the record is left in storage
        // untouched.
        if (Looper.myLooper() == null) {
            LogHub.error("LKLDataModule", "===== [ uploadLocalStorage() - Looper.myLooper() == null ] =====");
            return;
        }

        // Rebuilds the form from the saved JSON: each top-level key becomes one string field. For
        // example, {"mode":"x","type":"y"} gives mode=x and type=y. An object with no keys, or
        // JSON that cannot be parsed, sends nothing.
        final RequestParams params = new RequestParams((Map<String, String>) null);
        params.setContentType("application/x-www-form-urlencoded");


        JSONObject jo;
        try {
            jo = new JSONObject(data);
            JSONArray names = jo.names();
            if (names == null) return;

            int size = names.length();
            for (int i = 0; i < size; ++i) {
                String key = names.optString(i);
                params.putString(key, jo.optString(key));
            }
        } catch (JSONException e) {
            return;
        }

        RequestCallback<RequestCallback.ResponseData> callback = new RequestCallback<RequestCallback.ResponseData>() {
            @Override
            public void onSuccess(ResponseData responseData, HttpResponse httpResponse) {
                // Deletes by save time, so only this record is removed once the server accepts it.
                // On failure the record stays for the next pass.
                DelegatingDataStorage.getInstance().delete(type);
                LogHub.error("LKLDataModule", "===== [ uploadLocalStorage() - " + type + " - onSuccess() ] =====");
            }

            @Override
            public void onFailure(HttpResponse httpResponse, Throwable throwable) {
                LogHub.error("LKLDataModule", "===== [ uploadLocalStorage() - " + type + " - onFailure() ] =====");
            }

            @Override
            public void onFinally(HttpResponse httpResponse) {
                // Each finished request counts the pass down. With 3 records, the third onFinally
                // brings pendingCount to 0 and clears running. If pending was set during the pass,
                // it then posts the processor on its handler for a fresh pass.
                StorageUploadProcessor processor = StorageUploadProcessor.getInstance();
                //全部排空
                if (processor.running.get() && processor.pendingCount.decrementAndGet() == 0) {
                    processor.running.set(false);
                    LogHub.error("LKLDataModule", "===== [ StorageUploadProcessor - finish() ] =====");

                    if (processor.pending.getAndSet(false)) {
                        processor.handler.post(processor);
                        LogHub.error("LKLDataModule", "===== [ StorageUploadProcessor - " + (StringUtils.isEmpty(processor.moduleName) ? "All" : processor.moduleName) + " - notifyLocationStorageChanged() ] =====");
                    }
                }
            }

            @Override
            public void onStart() {
                LogHub.error("LKLDataModule", "===== [ uploadLocalStorage() - " + type + " - onStart() ] =====");
            }
        };

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
        builder.requestBuilder.url(url);
        builder.method = "POST";
        builder.params = params;
        builder.threadMode = RequestState.SENDING;
        builder.callback = callback;
        builder.build().enqueue();
    }

    /**
     * Empty input gives "" and no public key gives the text unchanged. Otherwise the result is the
     * Base64 of the RSA encryption of the UTF-8 bytes. A null result or any exception gives "".
     */
    public final String encrypt(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (TextUtils.isEmpty(publicKey)) {
            return str;
        }
        try {
            PublicKey pubKey = AppUtils.parsePublicKey(publicKey);
            byte[] bytes = AppUtils.rsaEncrypt(str.getBytes("UTF-8"), pubKey);
            if (bytes == null) return "";
            bytes = Base64Utils.encode(bytes, Base64.NO_WRAP);
            return new String(bytes);
        } catch (Exception ignore) {
            return "";
        }
    }
}

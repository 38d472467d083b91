/*
 * Immutable, serializable settings for the upgrade request: public key, endpoint URL, common
 * parameters and timeout. The caller sets the fields of a mutable Builder directly, and the
 * constructor copies them once.
 */
package app.bundle.upgrade2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class RequestConfig implements Serializable {

    public static final long serialVersionUID = 87239L;

    public final String publicKey;
    public final String requestUrl;
    public final Map<String, String> requestCommonParams;
    public final int requestTimeout;// 请求超时时间

    public static class Builder {

        public String publicKey;
        public String requestUrl; // 请求地址
        public Map<String, String> requestCommonParams = new HashMap<String, String>(); // 请求时附带的公共参数
        public int requestTimeout = 100; // 请求超时时间
    }

    public RequestConfig(Builder builder) {
        publicKey = builder.publicKey;
        requestUrl = builder.requestUrl;
        // The map reference is shared with the builder, so later edits to the builder's map show
        // through.
        requestCommonParams = builder.requestCommonParams;
        requestTimeout = builder.requestTimeout;
    }
}

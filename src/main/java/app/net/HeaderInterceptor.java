/*
 * OkHttp interceptor that stamps client identification headers on every outgoing request and then
 * continues the chain. A single instance is created lazily on first access through provider.
 */
package app.net;

import app.util2.LazyValue;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.account.AccountUtils;
import com.fenvetix.library.util.ToastUtil;
import app.config2.AppManager;

public class HeaderInterceptor implements Interceptor {

    public static final LazyValue<HeaderInterceptor> provider = new LazyValue<HeaderInterceptor>() {
        @Override
        protected HeaderInterceptor create() {
            return new HeaderInterceptor();
        }
    };

    /**
     * Private so that instances come only from provider.
     */
    private HeaderInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // header replaces any existing value with the same name. The version values are read on
        // every call, so a change takes effect on the next request.
        Request.Builder requestBuilder = chain.request().newBuilder();

        requestBuilder.header("User-Agent", "Fenvetix Android Client");
        requestBuilder.header("Platform", "android");
        String appVersion = ToastUtil.getAppVersion(AppManager.getInstance().getContext());
        requestBuilder.header("AppVersion", appVersion);
        requestBuilder.header("SubChannelId", "");
        String bundleVersion = AccountUtils.getSubVersion();
        requestBuilder.header("BundleVersion", bundleVersion);

        Request request = requestBuilder.build();

        return chain.proceed(request);
    }
}

/*
 * RxJava function that maps each HttpRequest item to the result of its execute call.
 */
package app.cordova.plugin.task;

import io.reactivex.functions.Function;

import app.http.HttpRequest;

public final class ResponseUnwrapper implements Function {
    @Override public Object apply(Object ssoHttpRequest) throws Exception {
        return ((HttpRequest) ssoHttpRequest).execute();
    }
}

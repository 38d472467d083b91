package sdk.api;

import sdk.error.SdkException;

/**
 * callback interface for errors reported by the sdk
 */
public interface ErrorCallback {
    /**
     * Called by collectAndReport when device collection yields no parameters.
     */
    void onError(SdkException exception);
}

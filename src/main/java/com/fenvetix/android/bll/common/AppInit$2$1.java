package com.fenvetix.android.bll.common;

import com.fenvetix.platform.http.BusinessResponseHandler;

/**
 * Response handler for the push-token upload. It overrides nothing, so default handling applies.
 */
class AppInit$2$1 extends BusinessResponseHandler {
    final AppInit$2 appInit;

    AppInit$2$1(final AppInit$2 saveCallback) {
        super();
        appInit = saveCallback;
    }
}

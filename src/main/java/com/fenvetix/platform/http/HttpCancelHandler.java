/*
 * Static, process-wide cancellation state: BusinessRequest.prepareAndExecute registers the latest
 * request in currentRequest, and BusinessResponseHandler.dismissDialog resets cancelPending.
 */
package com.fenvetix.platform.http;

public class HttpCancelHandler
{
    public static boolean cancelPending;
    public static BusinessRequest currentRequest;

    static 
    {
        HttpCancelHandler.cancelPending = false;
    }

    public HttpCancelHandler()
    {
        super();
    }

    public static void cancelCurrentRequest()
    {
        if(HttpCancelHandler.currentRequest == null)
        {
            return;
        }

        if(HttpCancelHandler.currentRequest.detached)
        {
            return;
        }

        if(HttpCancelHandler.currentRequest.responded)
        {
            return;
        }

        // Cancels only when cancelPending is already true, then clears it so a repeat call does
        // nothing; null, detached or already-responded requests are skipped.
        if(HttpCancelHandler.cancelPending)
        {
            HttpCancelHandler.currentRequest.cancelled = true;
            HttpCancelHandler.cancelPending = false;
        }
    }
}

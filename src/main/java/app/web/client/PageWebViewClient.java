/*
 * Drives the host's progress bar from WebView page events: the bar is shown when a page starts
 * loading and hidden when it finishes. Both the host and the bar are null-checked, so a missing
 * host skips the bar updates.
 */
package app.web.client;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageWebViewClient extends WebViewClient {

    public ViewHost host;

    public PageWebViewClient(ViewHost host) {
        super();
        this.host = host;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling the handler stops the load on any certificate error instead of proceeding.
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (host != null && host.getProgressBar() != null) {
            host.getProgressBar().setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (host != null && host.getProgressBar() != null) {
            host.getProgressBar().setVisibility(View.GONE);
        }
    }

}

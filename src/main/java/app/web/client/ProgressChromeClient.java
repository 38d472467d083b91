/*
 * Feeds WebView load progress into the host's progress bar, skipping the update when the host or
 * bar is null.
 */
package app.web.client;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {

    public ViewHost host;

    public ProgressChromeClient(ViewHost host) {
        super();
        this.host = host;
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (host != null && host.getProgressBar() != null) {
            // PageWebViewClient sets the bar to GONE when a page finishes, so a later progress
            // event makes it visible again before updating it.
            if (host.getProgressBar().getVisibility() == View.GONE) {
                host.getProgressBar().setVisibility(View.VISIBLE);
            }
            // newProgress runs from 0 to 100, matching the bar's default maximum.
            host.getProgressBar().setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}

/*
 * Supplies the progress bar and activity that the WebView clients update.
 */
package app.web.client;

import android.app.Activity;
import android.widget.ProgressBar;

public interface ViewHost {

    public ProgressBar getProgressBar();

    public Activity getActivity();

}

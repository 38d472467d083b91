/*
 * Click listener that holds a result fragment, a validity flag and a URL, and forwards each click
 * to OtherScanResultFragment.openLinkFrom.
 */
package app.scan.result;

import android.view.View;

public class WebLinkClickListener implements View.OnClickListener {

    public final OtherScanResultFragment fragment;
    public final boolean isValid;
    public final String url;

    public WebLinkClickListener(OtherScanResultFragment other, boolean isValid, String url) {
        this.fragment = other;
        this.isValid = isValid;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        OtherScanResultFragment.openLinkFrom(fragment, isValid, url);
    }
}

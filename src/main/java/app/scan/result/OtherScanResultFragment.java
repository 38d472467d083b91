/*
 * Shows decoded scan text and an optional link, both selectable by long press, using the fragment
 * arguments "data", "url" and "isValid". The inflated view is cached in rootView, so a recreated
 * view reuses it and the arguments are read only once. Tapping the link goes through
 * WebLinkClickListener into openLink. That method opens the in-app web view when isValid is true;
 * otherwise it hands the URI to any app that can view it, and shows a toast if none can.
 */
package app.scan.result;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.common.LKLWebViewActivity;

import app.analytics.Analytics;
import app.ui.page.ClickGuardFragment;
import com.fenvetix.library.util.ToastUtil;

public class OtherScanResultFragment extends ClickGuardFragment {

    /**
     * Kept across onCreateView calls; once non-null, the child views below have already been found
     * and filled.
     */
    public View rootView;
    public TextView urlTextView;
    public TextView contextTextView;
    public TextView urlLabelTextView;
    public TextView urlWarningTextView;

    /**
     * Static entry point used by WebLinkClickListener; it does the same as calling openLink on the
     * given fragment.
     */
    public static void openLinkFrom(OtherScanResultFragment other, boolean isValid, String url) {
        other.openLink(isValid, url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and fills the views; later calls return the cached tree
        // unchanged.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragement_scan_other_result, container, false);

            contextTextView = (TextView) rootView.findViewById(R.id.fragement_scan_other_result_context_textview);
            urlTextView = (TextView) rootView.findViewById(R.id.fragement_scan_other_result_weburl_textview);
            urlLabelTextView = (TextView) rootView.findViewById(R.id.fragement_scan_other_result_weburl_lable_textview);
            urlWarningTextView = (TextView) rootView.findViewById(R.id.fragement_scan_other_result_weburl_warning_textview);

            makeTextSelectable(contextTextView);
            makeTextSelectable(urlTextView);

            // With no arguments the views keep their layout defaults. A missing "isValid" reads as
            // false, so the link then goes to the system viewer.
            Bundle bundle = getArguments();
            if (bundle != null) {
                String data = bundle.getString("data");
                final String url = bundle.getString("url");
                final boolean isValid = bundle.getBoolean("isValid");
                if (!TextUtils.isEmpty(data)) {
                    contextTextView.setText(data);
                } else {
                    contextTextView.setVisibility(View.GONE);
                }

                // An empty or missing url hides the link, its label and its warning together.
                if (!TextUtils.isEmpty(url)) {
                    urlTextView.setText(url);
                    urlTextView.setOnClickListener(new WebLinkClickListener(this, isValid, url));
                } else {
                    urlWarningTextView.setVisibility(View.GONE);
                    urlLabelTextView.setVisibility(View.GONE);
                    urlTextView.setVisibility(View.GONE);
                }
            }
        } else {
            // A view can have only one parent, so the cached tree is first detached from its old
            // container. Adding it while it is still attached would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public final void openLink(boolean isValid, String url) {
        // Only this branch logs the "Scan-7" page event, and it does so after the web view has
        // been started.
        if (isValid) {
            Intent i = new Intent(getActivity(), LKLWebViewActivity.class);
            i.putExtra("url", url);
            startActivity(i);
            Analytics.trackLabeledEvent("pageTrace", "Scan-7", "");
        } else {
            // If starting the VIEW intent throws for any reason, for example
            // ActivityNotFoundException when no app handles the URI, the invalid-website toast is
            // shown instead of crashing.
            try {
                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(i);
            } catch (Exception e) {
                getActivity();
                ToastUtil.show(R.string.scan_invalid_website);
            }
        }
    }

    //文本可以被复制
    public final void makeTextSelectable(TextView textView) {
        // Focus in touch mode plus long-click give selection handles, while the hidden cursor
        // keeps the view from looking editable.
        textView.setFocusableInTouchMode(true);
        textView.setFocusable(true);
        textView.setClickable(true);
        textView.setCursorVisible(false);
        textView.setLongClickable(true);
        textView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        // Setting the current text again as SPANNABLE gives the selection spans something to
        // attach to.
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
    }
}

/*
 * Shows the text and an optional URL from a scanned code, both taken from the fragment arguments
 * "data", "url" and "isValid". Both text views are made selectable for copying. Tapping the URL
 * opens it in the app's web view when it was flagged valid and logs an analytics event; otherwise
 * it hands the URL to any app that can view it and shows a toast if that fails.
 */
package com.fenvetix.android.activity.business.scan.twodimencode;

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
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.activity.BaseFragement;
import com.fenvetix.platform.common.ApplicationEx;
import app.analytics.Analytics;

public class OtherScanResultFragement extends BaseFragement {

	private final String tag = "OtherScanResultFragement";
	private View rootView;
	private TextView contextTextView;
	private TextView webUrlTextView;
	private TextView webUrlWarningTextView;
	private TextView webUrlLabelTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once and cached; later calls only detach the view from its previous parent so it
		// can be attached again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragement_scan_other_result,container, false);
			contextTextView = (TextView) rootView.findViewById(R.id.fragement_scan_other_result_context_textview);
			webUrlTextView = (TextView) rootView.findViewById(R.id.fragement_scan_other_result_weburl_textview);
			webUrlLabelTextView = (TextView) rootView.findViewById(R.id.fragement_scan_other_result_weburl_lable_textview);
			webUrlWarningTextView = (TextView) rootView.findViewById(R.id.fragement_scan_other_result_weburl_warning_textview);
			OtherScanResultFragement.makeSelectable(contextTextView);
			OtherScanResultFragement.makeSelectable(webUrlTextView);
			Bundle bundle = getArguments();
			if (bundle != null) {
				final String context = bundle.getString("data");
				final String url = bundle.getString("url");
				// getBoolean returns false when the key is missing, so an unflagged URL goes to
				// the external viewer.
				final boolean valid = bundle.getBoolean("isValid");
				if (!TextUtils.isEmpty(context)) {
					contextTextView.setText(context);
				} else {
					contextTextView.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(url)) {
					webUrlTextView.setText(url);
					webUrlTextView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (valid) {
								Intent webIntent = new Intent(getActivity(),LKLWebViewActivity.class);
								webIntent.putExtra("url", url);
								startActivity(webIntent);
								Analytics.setContext(getActivity());
								// Logged after the web view starts; it reads the user id from the
								// current session.
								Analytics.onEvent("pageTrace","Scan-7", "",ApplicationEx.getInstance().session.user.userId);
							} else {
								try {
									Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
									fallbackIntent.setData(Uri.parse(url));
									// With this flag the opened viewer is cleared from the task
									// when the task is reset, for example when the app is
									// relaunched from the launcher.
									fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
									startActivity(fallbackIntent);
								} catch (Exception e) {
									ToastUtil.showTextRes(getActivity(), R.string.scan_invalid_website);
								}
							}
							
						}
					});
				} else {
					// Without a URL, its label, warning and value are all hidden.
					webUrlWarningTextView.setVisibility(View.GONE);
					webUrlLabelTextView.setVisibility(View.GONE);
					webUrlTextView.setVisibility(View.GONE);
				}
			}
		}else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	// Lets the text be selected and copied without showing a cursor
	private static void makeSelectable(TextView tv) {
		tv.setFocusableInTouchMode(true);
		tv.setFocusable(true);
		tv.setClickable(true);
		tv.setCursorVisible(false);
		tv.setLongClickable(true);
		tv.setMovementMethod(ArrowKeyMovementMethod.getInstance());
		// Setting the current text again as SPANNABLE gives it a buffer that selection can be
		// attached to.
		tv.setText(tv.getText(), TextView.BufferType.SPANNABLE);
	}

}

/*
 * Shows the text of one agreement in a dialog once its content request succeeds. The response's
 * agrtContent markup is wrapped in a full HTML page and handed to a new PrivacyDialog stored on
 * the register screen, which also listens for the dialog's result and dismissal.
 */
package app.login.callback;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.login.RegisterActivity;
import com.fenvetix.android.net.MTSResponse;

import app.common.PrivacyDialog;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * 获取协议详情回调类
 *
 */
@SuppressWarnings("all")
public class AgreementContentCallback extends MtsRequestCallback {

    private final RegisterActivity activity;
    private final String title2;

    public AgreementContentCallback(RegisterActivity activity, FragmentActivity fragmentActivity, String title2) {
        super(fragmentActivity);
        this.activity = activity;
        this.title2 = title2;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        // optString yields an empty string when agrtContent is absent, so a reply without that
        // field shows no dialog at all.
        String content = response.data.optString("agrtContent");

        if (content.length() > 0) {
            StringBuilder s = new StringBuilder();
            // The viewport meta tag fixes the page to the device width with zoom locked at 1.0, so
            // the HTML body renders at screen width inside the dialog.
            s.append("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0 minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/></head>");

            s.append("<body style=\"background-color:#f5f5f5\">").append(content).append("</body></html>");
            // Each response builds a new dialog into activity.presenter. The activity gets
            // both the result and the dismiss events.
            activity.presenter = new PrivacyDialog();
            activity.presenter.setResultListener(activity);
            activity.presenter.setDismissListener(activity);

            activity.presenter.setContent(s.toString());
            activity.presenter.setTitle(title2);
            activity.presenter.setCloseVisibility(View.GONE);
            activity.presenter.show(activity.getSupportFragmentManager());
        }
    }
}

package app.agreement;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.AccountUtils;
import app.common.PrivacyDialog;
import app.http.HttpClient;
import app.net.MtsRequestCallback;

/**
 * Keeps the agreements the user has not signed yet, as listed by the server, and shows them for
 * signing. HomePresenter asks for the list; UnsignedListCallback stores it here and posts
 * SignedEvent, on which the dialog is shown.
 */
public final class AgreementManager {
    public static volatile AgreementManager instance;

    /** The list request in flight, cancelled when a new one starts. */
    public HttpClient request;
    /** Unsigned agreements: objects with agrtType, agrtName and agrtContent. */
    public JSONArray unsigned = new JSONArray();

    public static AgreementManager getInstance() {
        if (instance == null) {
            synchronized (AgreementManager.class) {
                if (instance == null) {
                    instance = new AgreementManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shows every unsigned agreement in one dialog; agreeing signs each of them. With none
     * unsigned nothing is shown.
     */
    public void showAgreementDialog(FragmentActivity activity) {
        final JSONArray list = unsigned;
        if (list.length() == 0) {
            return;
        }
        StringBuilder html = new StringBuilder("<html><body style=\"background-color:#f5f5f5\">");
        for (int i = 0; i < list.length(); i++) {
            JSONObject agreement = list.optJSONObject(i);
            html.append("<h4>").append(agreement.optString("agrtName")).append("</h4>")
                    .append(agreement.optString("agrtContent"));
        }
        html.append("</body></html>");
        PrivacyDialog dialog = new PrivacyDialog();
        dialog.setContent(html.toString());
        dialog.setResultListener(agree -> {
            if (!agree) {
                return;
            }
            for (int i = 0; i < list.length(); i++) {
                AccountUtils.signAgrtByDeviceAndUserId(list.optJSONObject(i).optString("agrtType"))
                        .setCallback(new MtsRequestCallback()).execute();
            }
            unsigned = new JSONArray();
        });
        dialog.show(activity.getSupportFragmentManager());
    }

    /** Posted (sticky) when the server lists agreements still to be signed. */
    public static class SignedEvent {
    }
}

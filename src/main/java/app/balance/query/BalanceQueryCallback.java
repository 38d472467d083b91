/*
 * Handles the result of a balance query for the query screen. On success it wraps the response
 * body in a bean and opens the result screen. On failure it clears both input fields and shows the
 * error view. The screen it acts on is kept in its own field, apart from the context handed to the
 * superclass.
 */
package app.balance.query;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.yuechaxun.YuEChaXunActivity;
import com.fenvetix.android.activity.business.yuechaxun.YuEChaXunResultActivity;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.android.request.yuechaxun.YuEChaXunBean;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import com.fenvetix.library.util.ToastUtil;

import org.json.JSONObject;

public class BalanceQueryCallback extends MtsRequestCallback {
    public final YuEChaXunActivity activity;

    public BalanceQueryCallback(YuEChaXunActivity activity, FragmentActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
        YuEChaXunActivity instance = activity;
        JSONObject obj = mtsResponse.body;
        // The toast appears only when the screen's showToast flag is set, and navigation follows
        // either way.
        if (instance.showToast) {
            ToastUtil.show((CharSequence) instance.getString(R.string.plat_emv_finished_toast));
        }
        // The bean is built from the body's JSON text and sent as the "data" extra, so the result
        // screen must read it under that key.
        YuEChaXunBean bean = new YuEChaXunBean(obj.toString());
        Intent intent = new Intent(instance, YuEChaXunResultActivity.class);
        intent.putExtra("data", bean);
        instance.startActivity(intent);
        // Finishing after the start takes the query screen off the back stack, so back from the
        // result does not return to it.
        instance.finish();
    }

    @Override
    public void onFailureHook(boolean b, MTSResponse mtsResponse, HttpResponse httpResponse, Throwable throwable) {
        activity.cardNoInput.setText("");
        activity.nameInput.setText("");
        activity.errorView.setVisibility(View.VISIBLE);
    }
}

/*
 * Handles the identification confirm request. On success it marks the current user's authFlag,
 * shows a toast and finishes the activity with the JSON result {"verify":"verify ok"}. On failure
 * it shows a toast, opens ErrorShowActivity and finishes the host activity. Retry is disabled for
 * this request.
 */
package app.realname;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.realname.ErrorShowActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.common.ActivityResultHelper;
import app.config2.AppManager;
import app.net.MtsRequestCallback;
import com.fenvetix.library.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyCallback extends MtsRequestCallback {
    public final BankCardVerifyFragment fragment;

    public IdentifyCallback(BankCardVerifyFragment fragment, FragmentActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public void onResponseHook(MTSResponse mtsResponse, HttpResponse response) {
        {
            // userInfo must be non-null here, or this line throws before the activity is finished.
            AppManager.getInstance().userSession.userInfo.authFlag = true;
            fragment.getActivity();
            ToastUtil.show("认证成功");
            JSONObject data = new JSONObject();
            try {
                data.put("verify", "verify ok");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ActivityResultHelper.finishWithResult(fragment.getActivity(), data.toString());
        }
    }

    @Override
    public void onFailureHook(boolean isTimeout,
                                 MTSResponse mtsResponse,
                                 HttpResponse response, Throwable e) {
        fragment.getActivity();
        ToastUtil.show("认证失败");
        //启动认证出错显示Activity
        fragment.startActivity(new Intent(fragment.getActivity(), ErrorShowActivity.class));
        fragment.getActivity().finish();
    }

    @Override
    public String getTitle() {
        return "验证中...";
    }

    @Override
    public boolean isRetryEnabled() {
        return false;
    }
}

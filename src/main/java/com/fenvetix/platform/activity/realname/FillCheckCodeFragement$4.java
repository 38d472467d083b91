package com.fenvetix.platform.activity.realname;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.ToastUtil;
import app.common.ActivityResultHelper;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.http.BusinessResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class FillCheckCodeFragement$4 extends BusinessResponseHandler {
    final FillCheckCodeFragement fragement;

    FillCheckCodeFragement$4(FillCheckCodeFragement fragement, FragmentActivity activity, String message) {
        super(activity, message, (byte)0);
        this.fragement = fragement;
    }

    @Override
    public final void onSuccess(JSONObject data) {
        super.onSuccess(data);
        // Marks the session user as verified, then returns {"verify":"verify ok"} to the caller
        // through ActivityResultHelper.
        ApplicationEx.getInstance().session.user.authFlag = true;
        ToastUtil.show(this.fragement.getActivity(), new StringBuilder().append("认证成功").toString());
        JSONObject verifyResult = new JSONObject();
        // put with a fixed key and string value only needs the catch because JSONException is
        // checked.
        try {
            verifyResult.put("verify", "verify ok");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        ActivityResultHelper.finishWithResult(this.fragement.getActivity(), verifyResult.toString());
    }

    @Override
    public final void onFailure(BaseException exception) {
        // Does not call super. It shows its own toast, opens ErrorShowActivity and finishes the
        // flow's activity.
        ToastUtil.show(this.fragement.getActivity(), new StringBuilder().append("认证失败").toString());
        this.fragement.startActivity(new Intent(this.fragement.getActivity(), ErrorShowActivity.class));
        this.fragement.getActivity().finish();
    }
}
